/*
 * Robolectric tests of message content in an open conversation: polls, images, files, voice
 * messages and link previews, sent by Ali or by the user's other device through the servers.
 * ShadowDownloadManager only records requests, so the tests read the last request, fetch its bytes
 * with OkHttp into the request's destination and, for audio, send the completion broadcast
 * themselves. Local HttpServer instances on free ports serve the pages, redirects and images for
 * link previews. They log every path asked for, so a test can tell what the app fetched.
 */
package online.pelsalor.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import online.pelsalor.app.activity.GalleryActivity;
import online.pelsalor.app.adapter.MyDialogRecyclerViewAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Polls, images, files, audio and links inside a conversation. */
public class MessageContentJobsTest extends ConversationJobs {

    @Test
    public void aVoteOfOneChoiceGoesToTheServerAndThePollShowsTheAnswer() throws Exception {
        // send returns the message key, which vote uses to find the poll in the server's copy. A
        // single-choice poll offers Pizza and Soup.
        String poll = send(ali, room, "type", "poll", "text", "Lunch?", "poll", new JSONObject().put("id", "p1")
                .put("type", "single").put("choices", new JSONObject().put("a", "Pizza").put("b", "Soup")));
        open(room);
        View answer = message("Lunch?").itemView.findViewById(R.id.send_poll_answer);

        // A box ticked and unticked leaves no answer to send.
        box("Soup").performClick();
        box("Soup").performClick();
        answer.performClick();
        // The pause gives any wrongly sent answer time to reach the server before the check.
        settle(300);
        assertNull(vote(poll));
        // One choice at a time.
        box("Pizza").performClick();
        box("Soup").performClick();
        assertFalse(box("Pizza").isChecked());
        answer.performClick();

        // Once the answer is accepted, the answer button hides and the boxes lock with the chosen
        // one ticked.
        waitUntil("the answered poll", () -> message("Lunch?").itemView.findViewById(R.id.send_poll_answer)
                .getVisibility() == View.GONE);
        assertTrue(box("Soup").isChecked());
        assertFalse(box("Soup").isEnabled());
        assertFalse(box("Pizza").isChecked());
        // The server records the vote as the choice's text.
        assertEquals("Soup", vote(poll));
    }

    @Test
    public void theUsersOwnPollIsAPollAndARedrawnPollSendsNoEarlierTick() throws Exception {
        // mine runs on the user's own number, so its poll is the user's own.
        OtherUser mine = other(me, "Ayse", "Demir");
        String lunch = send(ali, room, "type", "poll", "text", "Lunch?", "poll", new JSONObject().put("id", "p1")
                .put("type", "single").put("choices", new JSONObject().put("a", "Pizza").put("b", "Soup")));
        send(mine, room, "type", "poll", "text", "Dinner?", "poll", new JSONObject().put("id", "p2")
                .put("type", "single").put("choices", new JSONObject().put("a", "Fish").put("b", "Rice")));
        open(room);
        // The user's own poll, sent from another device, is a poll too.
        assertNotNull(message("Dinner?").itemView.findViewById(R.id.send_poll_answer));
        box("Soup").performClick();

        // Ali viewing the room sends an event to the user's devices. mine waiting for it shows the
        // push went out, and the pause lets the app handle it.
        ali.send("chat view room", room);
        mine.waitFor("chat view room");
        settle(300);

        // The rows are drawn again, with no box ticked and no answer to send.
        assertFalse(box("Soup").isChecked());
        message("Lunch?").itemView.findViewById(R.id.send_poll_answer).performClick();
        settle(300);
        // The tick made before the redraw must not be sent with the answer.
        assertNull(vote(lunch));
    }

    @Test
    public void anImageOpensFullScreenFromTheFileServer() throws Exception {
        // The image is 320 by 200 pixels, so its width tells the full image from a smaller one.
        aliSendsFile("image", "harbour.png", "image/png", png(320, 200));
        open(room);

        message("harbour.png").itemView.findViewById(R.id.image).performClick();

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started(GalleryActivity.class))
                .setup().get();
        ImageView image = gallery.findViewById(R.id.gallery_image);
        waitUntil("the full image", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 320);
        assertEquals(200, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void aFileIsDownloadedFromTheFileServerThenOpensInItsViewer() throws Exception {
        // As on a phone, Downloads lies in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        byte[] plan = "%PDF-1.4 plan".getBytes(StandardCharsets.US_ASCII);
        String key = aliSendsFile("file", "plan.pdf", "application/pdf", plan);
        // Only the last part of a name counts: the file stays in Downloads.
        aliSendsFile("file", "../private/notes.txt", "text/plain", new byte[]{1});
        // The session token opened with the room is what the download URL must carry.
        String token = open(room).getSession().getToken();
        // The row shows the file type's glyph, not its markup.
        assertEquals(String.valueOf(FontAwesomeIcons.fa_file_pdf_o.character()),
                ((TextView) message("plan.pdf").itemView.findViewById(R.id.icon)).getText().toString());

        message("plan.pdf").itemView.findViewById(R.id.icon).performClick();

        DownloadManager.Request request = lastDownload();
        // The download URL is the file server, the file key and the token as a query parameter.
        assertEquals(servers.fileUrl() + "/" + key + "?token=" + token, shadowOf(request).getUri().toString());
        File saved = download(request);
        assertArrayEquals(plan, Files.readAllBytes(saved.toPath()));
        // With the file now on disk, a second tap opens it in a viewer instead of downloading
        // again.
        message("plan.pdf").itemView.findViewById(R.id.icon).performClick();
        Intent viewer = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("content", viewer.getData().getScheme());
        // The content URI given to the viewer reads back the same bytes.
        assertArrayEquals(plan, dialog.getContentResolver().openInputStream(viewer.getData()).readAllBytes());
        message("../private/notes.txt").itemView.findViewById(R.id.icon).performClick();
        // Worked case: "../private/notes.txt" is saved as notes.txt in the same folder as
        // plan.pdf.
        assertEquals(new File(saved.getParentFile(), "notes.txt"), new File(shadowOf(lastDownload()).getDestination().getPath()));
    }

    @Test
    public void aVoiceMessageIsFetchedOnceAndPlays() throws Exception {
        aliSendsFile("file", "voice.aac", "audio/aac", new byte[]{(byte) 0xFF, (byte) 0xF1, 1, 2});
        open(room);
        MyDialogRecyclerViewAdapter.BaseHolder row = message("voice.aac");
        ImageView play = row.itemView.findViewById(R.id.play_pause_button);

        // The first tap hides the play button and shows the loading bar while the file downloads.
        play.performClick();
        assertEquals(View.INVISIBLE, play.getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.loading_bar).getVisibility());
        File saved = download(lastDownload());
        // ShadowMediaPlayer plays only sources it has been told about. This gives the saved path a
        // length of 3000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // As DownloadManager announces its first download of the test done.
        dialog.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        settle(100);

        // After the broadcast, playback starts and the button shows pause; a second tap pauses and
        // shows play.
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(android.R.drawable.ic_media_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        // A single recorded request shows that playing used the downloaded file and fetched
        // nothing again.
        assertEquals(1, shadowOf((DownloadManager) dialog.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void aLinkShowsThePagesTitleDescriptionAndImageIfItCanBeRead() throws Exception {
        // Server threads add to this list while the test reads it, hence a thread-safe list.
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer site = site(asked);
        String url = "http://127.0.0.1:" + site.getAddress().getPort();
        String anchor = "<a href=\"" + url + "/page\">Harbour</a>";
        // The four messages hold a link in text, a page that gives 404, a page without a title,
        // and an HTML anchor.
        for (String text : new String[]{"See " + url + "/page today", url + "/missing", url + "/untitled", anchor}) {
            aliSays(text);
        }
        open(room);
        // The first bind of a row makes its link tappable; a tap opens the page in the app's web view.
        TextView link = message(anchor).itemView.findViewById(R.id.message);
        ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class);
        // The anchor turns into exactly one ClickableSpan, and clicking it shows a dialog holding
        // a web view.
        assertEquals(1, spans.length);
        spans[0].onClick(link);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.webview));

        ViewGroup preview = message("See " + url + "/page today").itemView.findViewById(R.id.webSitePreviewContainer);
        TextView title = preview.findViewById(R.id.title);
        // The og:title "Harbour news" is shown in place of the page's title element "Harbour".
        waitUntil("the preview", () -> "Harbour news".contentEquals(title.getText()));
        assertEquals("Ferries run late", ((TextView) preview.findViewById(R.id.description)).getText().toString());
        // The relative og:image path is resolved against the page and fetched.
        waitUntil("the page's image", () -> asked.contains("/cover.png"));
        preview.getChildAt(0).performClick();
        assertEquals(url + "/page", shadowOf(dialog).getNextStartedActivity().getDataString());
        // The preview is hidden both for the page that gives 404 and for the page without a title.
        for (String text : new String[]{url + "/missing", url + "/untitled"}) {
            ViewGroup none = message(text).itemView.findViewById(R.id.webSitePreviewContainer);
            waitUntil("no preview of " + text, () -> none.getChildAt(0).getVisibility() == View.GONE);
        }
        site.stop(0);
    }

    @Test
    public void aPreviewThatComesAfterTheScreenIsClosedIsLeftUnshown() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer site = site(asked);
        // The latch holds the /late answer until the screen has been destroyed.
        CountDownLatch closed = new CountDownLatch(1);
        // This page is served only once the user has left the conversation.
        site.createContext("/late", exchange -> {
            try {
                closed.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // The redirect sends the still-running preview fetch to /page after the screen is
            // gone.
            exchange.getResponseHeaders().add("Location", "/page");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        String url = "http://127.0.0.1:" + site.getAddress().getPort() + "/late";
        aliSays(url);
        open(room);
        message(url);
        controller.pause().stop().destroy();
        closed.countDown();
        // /page being asked for shows the fetch went on after the screen closed. The pause lets
        // its result reach the destroyed screen, and the test passes if nothing throws.
        waitUntil("the page", () -> asked.contains("/page"));
        settle(300);
        site.stop(0);
    }

    /** A site with a page that has a title, a description and an image, one without a title, and nothing else. */
    private static HttpServer site(List<String> asked) throws Exception {
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context answers every path not claimed by a longer one, such as /late.
        site.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            byte[] body = path.equals("/page") ? ("<html><head><title>Harbour</title><meta property=\"og:title\" "
                    + "content=\"Harbour news\"><meta name=\"description\" content=\"Ferries run late\">"
                    + "<meta property=\"og:image\" content=\"/cover.png\"></head></html>").getBytes(StandardCharsets.UTF_8)
                    : path.equals("/untitled") ? "<html><body>Hi</body></html>".getBytes(StandardCharsets.UTF_8)
                    : path.equals("/cover.png") ? png(60, 40) : null;
            // A length of -1 sends headers with no body, which is used for the 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        site.start();
        return site;
    }

    private static byte[] png(int width, int height) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only the size matters, so a blank RGB image of that size is encoded.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private CheckBox box(String choice) {
        // The box is found by its choice text within the poll row.
        return (CheckBox) find(message("Lunch?").itemView, choice);
    }

    /** The poll's answer as the server gives it to the user. */
    private Object vote(String key) {
        for (Object message : servers.messages(me, room)) {
            if (key.equals(((Map<?, ?>) message).get("key"))) {
                // The vote is null while the poll is unanswered.
                return ((Map<?, ?>) ((Map<?, ?>) ((Map<?, ?>) message).get("content")).get("poll")).get("vote");
            }
        }
        throw new AssertionError("no poll " + key);
    }

    private DownloadManager.Request lastDownload() {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) dialog.getSystemService(Context.DOWNLOAD_SERVICE));
        // Requests are numbered from zero, so the last one is at count minus one.
        return downloads.getRequest(downloads.getRequestCount() - 1);
    }

    /** Fetches the file as DownloadManager does, with the request's headers, to the request's destination. */
    private static File download(DownloadManager.Request request) throws Exception {
        Request.Builder get = new Request.Builder().url(shadowOf(request).getUri().toString());
        // The request's headers are copied so the fetch reaches the file server as DownloadManager
        // would send it.
        shadowOf(request).getRequestHeaders().forEach(h -> get.header(h.first, h.second));
        File saved = new File(shadowOf(request).getDestination().getPath());
        // The Downloads folder may not exist yet in Robolectric's storage, so it is created first.
        saved.getParentFile().mkdirs();
        try (Response response = new OkHttpClient().newCall(get.build()).execute()) {
            assertEquals(200, response.code());
            Files.write(saved.toPath(), response.body().bytes());
        }
        return saved;
    }
}
