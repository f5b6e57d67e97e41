/*
 * Tests that work started without a connection reaches the servers once a connection exists. Task
 * saves made before the task socket is up, or while the server has dropped it, must each arrive
 * exactly once. A file upload left in the Hawk queue must resume from its saved chunk when the
 * chat client starts. An upload that cannot finish must stay queued under its file id. Each test
 * creates its own user and logs in before it touches the app's helpers.
 */
package online.pelsalor.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import online.pelsalor.app.helper.FileUploadHelper;
import online.pelsalor.app.model.TaskSave;
import online.pelsalor.app.rtc.Rtc;
import online.pelsalor.app.rtc.TaskRtc;
import online.pelsalor.app.service.model.response.LoginResponse;
import online.pelsalor.app.util.TaskRtcUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Requests and uploads that wait for a connection are sent once it is there. */
public class ReplayTest extends ServerTest {

    @Test
    public void taskRequestsMadeBeforeTheTaskSocketIsReadyOrWhileItIsDownReachTheTaskServerOnce() throws Exception {
        String me = newUser("Ayse", "Demir");
        logIn(me);

        TaskSave task = new TaskSave();
        task.setSubject("Check the fuel");
        task.setDescription("Before take-off");
        task.setLevel(2);
        task.setDeadline("2030-01-01T10:00:00.000Z");
        task.getSlaves().add(servers.userKey(me));
        // Saved right after logging in, possibly before the task socket is connected; the empty
        // callback means only the server's copy is checked.
        TaskRtcUtils.saveTask(task, (saved, args) -> { });

        waitUntil("the queued task on the task server",
                () -> servers.tasks(me).toString().contains("Check the fuel"));

        // The server drops the task connection and the test waits until the client sees it down,
        // so the second save is made while disconnected.
        servers.dropTasks(me);
        waitUntil("the task socket down", () -> !TaskRtc.getInstance().isConnected());
        task.setSubject("Check the tyres");
        TaskRtcUtils.saveTask(task, (saved, args) -> { });
        TaskRtc.getInstance().connect();
        waitUntil("the task saved while down on the task server",
                () -> servers.tasks(me).toString().contains("Check the tyres"));
        settle(300);
        // Waits a little longer for a duplicate that should not arrive: two saves must give
        // exactly two tasks on the server.
        assertEquals(2, servers.tasks(me).size());
    }

    @Test
    public void anUploadLeftInTheQueueIsSentAgainFromItsCurrentChunkOnReconnect() throws Exception {
        String me = newUser("Ayse", "Demir");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", "Kaya");
        ali.emit("chat create dialog", servers.userKey(me));
        String room = roomWith(me);
        LoginResponse login = logIn(me);

        // One full chunk plus 300,000 bytes, so the file has exactly two chunks and the second is
        // partial.
        byte[] bytes = new byte[FileUploadHelper.CHUNK_SIZE + 300000];
        // A fixed seed makes the file content the same on every run.
        new Random(7).nextBytes(bytes);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.pdf");
        Files.write(file.toPath(), bytes);

        // An earlier run sent the first chunk and stopped; its holder stayed in the queue.
        String fileId = "a1b2c3";
        // Sends only the first chunk straight to the file server under the chosen file id, with
        // the full file size, as the earlier run would have done.
        new OkHttpClient().newCall(new Request.Builder().url(servers.fileUrl() + "/")
                .header("Authorization", login.getSession().getToken())
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", "report.pdf", RequestBody.create(MediaType.parse("application/pdf"),
                                Arrays.copyOf(bytes, FileUploadHelper.CHUNK_SIZE)))
                        .addFormDataPart("fileName", "report.pdf")
                        .addFormDataPart("fileId", fileId)
                        .addFormDataPart("fileSize", String.valueOf(bytes.length))
                        .addFormDataPart("mimeType", "application/pdf")
                        .build()).build()).execute().close();
        FileUploadHelper.UploadHolder holder = new FileUploadHelper.UploadHolder(room, Uri.fromFile(file), "");
        holder.setFileId(fileId);
        // The holder is marked as being at chunk 1, the second chunk, so resuming must not send
        // the first chunk again.
        holder.setCurrentChunk(1);
        List<FileUploadHelper.UploadHolder> queue = new ArrayList<>();
        queue.add(holder);
        Hawk.put("FILE_MESSAGE_UPLOAD_QUEUE3", queue);

        // Creating the chat client is the only step taken; nothing else calls the upload code, so
        // it is this start-up that has to resume the queue.
        Rtc.getInstance();

        waitUntil("the file message in the room", () -> servers.messages(me, room).toString().contains(fileId));
        // The holder leaves the queue only after its file message has been sent.
        waitUntil("the queue emptied", () -> Hawk.get("FILE_MESSAGE_UPLOAD_QUEUE3", new ArrayList<>()).isEmpty());
        Response download = new OkHttpClient().newCall(new Request.Builder()
                .url(servers.fileUrl() + "/" + fileId + "?token=" + login.getSession().getToken()).build()).execute();
        assertEquals(200, download.code());
        // The downloaded file must match byte for byte, which shows the second chunk was appended
        // to the first rather than replacing it.
        assertArrayEquals(bytes, download.body().bytes());
    }

    @Test
    public void anUploadStaysQueuedUnderItsIdUntilItsMessageIsSent() throws Exception {
        String me = newUser("Ayse", "Demir");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", "Kaya");
        ali.emit("chat create dialog", servers.userKey(me));
        String room = roomWith(me);
        LoginResponse login = logIn(me);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        Files.write(file.toPath(), "minutes of the meeting".getBytes());

        // The file server refuses a session it does not know, so this upload cannot finish.
        login.getSession().setToken("expired");
        // The changed session is saved where the app reads it from, so the upload uses the refused
        // token.
        Hawk.put("LOGIN_RESPONSE", login);
        FileUploadHelper.UploadHolder holder = new FileUploadHelper.UploadHolder(room, Uri.fromFile(file), "");
        FileUploadHelper.getInstance().sendFile(RuntimeEnvironment.getApplication(), holder, true);

        waitUntil("the holder in the queue", () -> {
            List<FileUploadHelper.UploadHolder> queue = Hawk.get("FILE_MESSAGE_UPLOAD_QUEUE3", new ArrayList<>());
            // The queued holder must keep the file id it was given, so a later retry continues the
            // same upload.
            return queue.size() == 1 && queue.get(0).getFileId().equals(holder.getFileId());
        });
    }

    /**
     * Returns the name of the user's first room; in these tests it is the only room, the one Ali
     * opened.
     */
    private static String roomWith(String phone) {
        return (String) ((Map<?, ?>) servers.rooms(phone).get(0)).get("name");
    }
}
