/*
 * Tests how incoming messages are announced and how content shared from another app reaches a
 * room. A message for a room that is not open, arriving while the app is in front, gives a toast.
 * The same message arriving while the app is stopped gives a system notification. Sharing goes
 * through SharingReceiverActivity: the job sends an ACTION_SEND intent, picks a room, and then
 * checks what the other user hears and what the server stored. OtherAppFiles and OtherAppStream
 * act as another app's content provider. Both serve the shared static temp file: the first opens
 * it directly, the second feeds it through a named pipe.
 */
package online.pelsalor.app;

import static online.pelsalor.app.ConversationListJobsTest.dialogFrom;
import static online.pelsalor.app.ConversationListJobsTest.roomList;
import static online.pelsalor.app.ConversationListJobsTest.row;
import static online.pelsalor.app.ConversationListJobsTest.say;
import static online.pelsalor.app.ConversationListJobsTest.uniqueName;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Random;

import online.pelsalor.app.activity.DialogActivity;
import online.pelsalor.app.activity.HomeActivity;
import online.pelsalor.app.activity.SharingReceiverActivity;
import online.pelsalor.app.service.model.response.LoginResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Notices of incoming messages, and sharing into the app from another app. */
public class NoticeAndSharingJobsTest extends ServerTest {

    /** Another app's file, as its content provider hands it out. */
    public static class OtherAppFiles extends ReadOnlyProvider {
        /**
         * Static, so each job that registers a provider must set it first; both provider classes
         * read it.
         */
        static File file;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Returns the two OpenableColumns a receiver reads, the display name and the size; for
            // a uri ending in photo.png the name is photo.png.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), file.length()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // A plain file descriptor, which has a known length and can be seeked, unlike the pipe
            // that OtherAppStream hands out.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /**
     * With the home screen in front, a message for a room that is not open shows a toast and posts
     * no system notification.
     */
    @Test
    public void aMessageForAnotherRoomIsToldInTheApp() throws Exception {
        String me = newUser("Ayse", uniqueName("Demir"));
        String aliName = uniqueName("Kaya");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", aliName);
        String room = dialogFrom(ali, me);
        logIn(me);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = roomList(home);
        // Waits for the room row, so the app is connected and listening before the message is
        // sent.
        waitUntil("the room of Ali", () -> row(list, R.id.from, "Ali " + aliName) != null);

        say(ali, room, "Merhaba");

        String notice = home.getString(R.string.in_app_message_from, "Ali " + aliName);
        waitUntil("the notice", () -> notice.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, shadowOf(notifications()).size());
        ali.close();
    }

    /**
     * With one chat open, a message in that room makes no toast, while a message in another room
     * does.
     */
    @Test
    public void noNoticeForTheRoomThatIsOpen() throws Exception {
        String me = newUser("Ayse", uniqueName("Demir"));
        String aliName = uniqueName("Kaya");
        String boraName = uniqueName("Sen");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", aliName);
        OtherUser bora = new OtherUser(servers, newPhone(), "Bora", boraName);
        String aliRoom = dialogFrom(ali, me);
        String boraRoom = dialogFrom(bora, me);
        logIn(me);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView list = roomList(home.get());
        waitUntil("the room of Ali", () -> row(list, R.id.from, "Ali " + aliName) != null);
        row(list, R.id.from, "Ali " + aliName).performClick();
        // Pause, start the chat activity, then stop: the order Android follows when one activity
        // opens another over it.
        home.pause();
        Robolectric.buildActivity(DialogActivity.class).setup();
        home.stop();
        // The app records the open room under ACTIVE_ROOM in Hawk; waiting for it ensures the app
        // knows which room is showing before the messages arrive.
        waitUntil("Ali's chat open", () -> aliRoom.equals(Hawk.get("ACTIVE_ROOM", "")));

        say(ali, aliRoom, "Merhaba");
        say(bora, boraRoom, "Selam");

        String notice = home.get().getString(R.string.in_app_message_from, "Bora " + boraName);
        waitUntil("the notice", () -> notice.equals(ShadowToast.getTextOfLatestToast()));
        // The message for the open room comes first, so a count of one shows that it made no toast
        // of its own.
        assertEquals(1, ShadowToast.shownToastCount());
        ali.close();
        bora.close();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aMessageWhileInTheBackgroundPostsANotification() throws Exception {
        String me = newUser("Ayse", uniqueName("Demir"));
        String aliName = uniqueName("Kaya");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", aliName);
        String room = dialogFrom(ali, me);
        logIn(me);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView list = roomList(home.get());
        waitUntil("the room of Ali", () -> row(list, R.id.from, "Ali " + aliName) != null);
        // Pausing and stopping the only activity puts the app in the background.
        home.pause().stop();

        say(ali, room, "Merhaba");

        NotificationManager manager = notifications();
        waitUntil("the notification", () -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Ali " + aliName, shadowOf(notification).getContentTitle().toString());
        assertTrue(shadowOf(notification).getContentText().toString()
                .startsWith(home.get().getString(R.string.incoming_message)));
        // In the background the message is announced only by the notification, with no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        ali.close();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> lastContent(String phone, String room) {
        // The room's messages as stored on the server; the last one is the newest, and an empty
        // list throws on index -1.
        List<Object> messages = servers.messages(phone, room);
        return (Map<String, Object>) ((Map<String, Object>) messages.get(messages.size() - 1)).get("content");
    }

    /** Another app's file that its provider streams through a pipe, a piece at a time. */
    public static class OtherAppStream extends OtherAppFiles {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The nanoTime suffix gives each open its own pipe path, so repeated opens do not
            // collide.
            File pipe = new File(file.getPath() + "." + System.nanoTime());
            try {
                // mkfifo creates a named pipe; waitFor ensures it exists before either end opens
                // it.
                new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor();
                pipe.deleteOnExit();
            } catch (IOException | InterruptedException e) {
                throw new AssertionError(e);
            }
            // Opening one end of a pipe blocks until the other end is opened, so the writer needs
            // its own thread while the read end is returned.
            new Thread(() -> {
                try (OutputStream out = new FileOutputStream(pipe)) {
                    byte[] data = Files.readAllBytes(file.toPath());
                    // Writes in 64 KiB pieces, each after a 10 ms pause; 1,300,000 bytes become 19
                    // full pieces plus one piece of 54,816 bytes.
                    for (int at = 0; at < data.length; at += 65536) {
                        Thread.sleep(10);
                        out.write(data, at, Math.min(65536, data.length - at));
                    }
                } catch (IOException | InterruptedException e) {
                    // The reader went away before the end.
                }
            }).start();
            // A pipe has no known length, so the reader gets the data only by reading until the
            // writer closes.
            return ParcelFileDescriptor.open(pipe, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /**
     * Forces the action to ACTION_SEND, waits for the room titled roomTitle to be listed, and taps
     * it.
     */
    private static SharingReceiverActivity share(Intent intent, String roomTitle) {
        SharingReceiverActivity sharing = Robolectric.buildActivity(SharingReceiverActivity.class,
                intent.setAction(Intent.ACTION_SEND)).setup().get();
        RecyclerView rooms = roomList(sharing);
        waitUntil("the rooms to pick from", () -> row(rooms, R.id.from, roomTitle) != null);
        row(rooms, R.id.from, roomTitle).performClick();
        return sharing;
    }

    @Test
    public void shareTextIntoARoom() throws Exception {
        String me = newUser("Ayse", uniqueName("Demir"));
        String aliName = uniqueName("Kaya");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", aliName);
        String room = dialogFrom(ali, me);
        logIn(me);

        SharingReceiverActivity sharing = share(new Intent().setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://example.org/haber"), "Ali " + aliName);

        // Text needs no upload, so the activity is already finishing right after the room is
        // tapped.
        assertTrue(sharing.isFinishing());
        Object[] heard = ali.waitFor("chat message");
        assertEquals(room, heard[0]);
        assertEquals("https://example.org/haber", lastContent(me, room).get("text"));
        ali.close();
    }

    @Test
    public void shareAFileIntoARoom() throws Exception {
        String me = newUser("Ayse", uniqueName("Demir"));
        String aliName = uniqueName("Kaya");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", aliName);
        String room = dialogFrom(ali, me);
        LoginResponse login = logIn(me);
        byte[] image = new byte[1500];
        // Bytes cycle through 0 to 255, since the (byte) cast wraps 256 back to 0, so a shifted or
        // dropped byte shows up in the comparison.
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) i;
        }
        OtherAppFiles.file = File.createTempFile("shared", ".png");
        Files.write(OtherAppFiles.file.toPath(), image);
        // Registers the provider under the authority named in the shared uri.
        Robolectric.setupContentProvider(OtherAppFiles.class, "org.example.gallery");

        SharingReceiverActivity sharing = share(new Intent().setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://org.example.gallery/photo.png")), "Ali " + aliName);

        // The activity finishes only after the upload, so waiting for that is waiting for the
        // upload.
        waitUntil("the upload done", sharing::isFinishing);
        Object[] heard = ali.waitFor("chat message");
        assertEquals(room, heard[0]);
        Map<String, Object> content = lastContent(me, room);
        assertEquals("image", content.get("type"));
        assertEquals("photo.png", content.get("name"));
        // Downloads the stored file by its key with the session token and compares it byte for
        // byte with what was shared.
        try (InputStream stored = new URL(servers.fileUrl() + "/" + content.get("key") + "?token="
                + login.getSession().getToken()).openStream()) {
            assertArrayEquals(image, stored.readAllBytes());
        }
        ali.close();
    }

    @Test
    public void shareAFileThatTheOtherAppStreamsIntoARoom() throws Exception {
        String me = newUser("Ayse", uniqueName("Demir"));
        String aliName = uniqueName("Kaya");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", aliName);
        String room = dialogFrom(ali, me);
        LoginResponse login = logIn(me);
        // Random data of 1.3 MB spans many pipe pieces, so the upload has to wait on the slow
        // writer several times.
        byte[] video = new byte[1_300_000];
        new Random().nextBytes(video);
        OtherAppFiles.file = File.createTempFile("shared", ".mp4");
        Files.write(OtherAppFiles.file.toPath(), video);
        Robolectric.setupContentProvider(OtherAppStream.class, "org.example.drive");

        SharingReceiverActivity sharing = share(new Intent().setType("video/mp4")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://org.example.drive/clip.mp4")), "Ali " + aliName);

        waitUntil("the upload done", sharing::isFinishing);
        ali.waitFor("chat message");
        try (InputStream stored = new URL(servers.fileUrl() + "/" + lastContent(me, room).get("key") + "?token="
                + login.getSession().getToken()).openStream()) {
            assertArrayEquals(video, stored.readAllBytes());
        }
        ali.close();
    }
}
