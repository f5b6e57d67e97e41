/*
 * Drives the attachment paths of the DialogActivity chat screen under Robolectric and checks, for
 * each, the chat message the other side hears and the row the screen shows. Each test opens the
 * dialog, presses the mic or picks an attachment choice, then builds the activity that would
 * answer or hands a result back directly. It then reads the message content and downloads the
 * uploaded bytes by key to compare sizes or bytes. Two content providers play the device's media
 * store and document picker, and a FileObserver shadow raises the close-write event for the
 * recorder's file.
 */
package online.pelsalor.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.media.MediaRecorder;
import android.os.FileObserver;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.google.android.gms.location.places.ui.PlacePickerActivity;
import com.orhanobut.hawk.Hawk;
import com.vincent.filepicker.FilePickerActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import online.pelsalor.app.activity.DialogActivity;
import online.pelsalor.app.adapter.MyDialogRecyclerViewAdapter;
import online.pelsalor.app.helper.RecorderHelper;
import online.pelsalor.app.service.model.response.LoginResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowFileObserver;
import org.robolectric.util.ReflectionHelpers;

/** A voice message, a photo, files from the file picker, a location. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AttachmentJobsTest.ShadowInotifyFileObserver.class)
public class AttachmentJobsTest extends ChatScreenTest {

    /**
     * Press shows the recording panel; after a hold of over a second the recorder's output file
     * gets random bytes, the finger lifts near where it landed, and the close-write event is
     * raised. The message must be an audio file whose downloaded bytes equal those written.
     */
    @Test
    public void holdingTheMicOverASecondRecordsUploadsAndSendsAVoiceMessage() throws Exception {
        DialogActivity dialog = open();
        View mic = dialog.findViewById(R.id.mic_button);

        touch(mic, MotionEvent.ACTION_DOWN, 20);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.voice_recording_root).getVisibility());
        // The hold must last over a second; this wait covers it with margin.
        settle(2100);
        // Only valid after the press, since record reads the output path from the recorder the
        // press started.
        byte[] voice = record(new byte[3000]);
        // Lifting at x 25, five pixels from the press at 20, counts as a release in place.
        touch(mic, MotionEvent.ACTION_UP, 25);
        // Android's shadow never raises CLOSE_WRITE, so the shadow here raises it for the
        // recorder's output file.
        ShadowInotifyFileObserver.closeWrite(recording);

        JSONObject content = ((JSONObject) ali.waitFor("chat message")[1]).getJSONObject("content");
        assertEquals("file", content.getString("type"));
        assertTrue(content.getString("mime").startsWith("audio/"));
        assertArrayEquals(voice, download(content.getString("key")));
        waitUntil("the sent voice message", () -> last(dialog) instanceof MyDialogRecyclerViewAdapter.AudioViewHolderMe
                && ((MyDialogRecyclerViewAdapter.AudioViewHolderMe) last(dialog)).playerRoot.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dialog.findViewById(R.id.voice_recording_root).getVisibility());
    }

    /**
     * Two attempts that must send nothing: a press released at once, then a hold of over two
     * seconds released at x 200, 180 pixels from the press, as a slide away. Each still gets its
     * close-write event so the finished file is reported in both cases.
     */
    @Test
    public void aShortPressOrASlideAwayFromTheMicDiscardsTheRecording() throws Exception {
        DialogActivity dialog = open();
        View mic = dialog.findViewById(R.id.mic_button);
        int shown = rows(dialog).size();

        touch(mic, MotionEvent.ACTION_DOWN, 20);
        record(new byte[300]);
        touch(mic, MotionEvent.ACTION_UP, 20);
        ShadowInotifyFileObserver.closeWrite(recording);
        touch(mic, MotionEvent.ACTION_DOWN, 20);
        settle(2100);
        record(new byte[3000]);
        touch(mic, MotionEvent.ACTION_UP, 200);
        ShadowInotifyFileObserver.closeWrite(recording);

        settle(1000);
        // After a further second no chat message may have been heard and the row count must be
        // unchanged.
        assertEquals(0, ali.heard("chat message").size());
        assertEquals(shown, rows(dialog).size());
    }

    /**
     * A right swipe marks the row as the message to answer. The place picker is built from the
     * intent the screen started, its two fields are filled with latitude and longitude, its third
     * child is clicked, and its result is handed back.
     */
    @Test
    public void aPickedPlaceGoesAsALocationMessageShownWithAMapInReplyToTheSwipedMessage() throws Exception {
        String question = aliSays("Neredesin?");
        DialogActivity dialog = open();
        swipe(dialog, row(dialog, "Neredesin?"), ItemTouchHelper.RIGHT);
        ShadowActivity.IntentForResult asked = attach(dialog, R.id.attach_location);
        Activity picker = Robolectric.buildActivity(PlacePickerActivity.class, asked.intent).setup().get();
        // Read by position: the form is the first child of the picker's content view, holding two
        // text fields and then the button.
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("41.0082");
        ((EditText) form.getChildAt(1)).setText("28.9784");
        form.getChildAt(2).performClick();
        // Handing the result back under the started intent lets the screen match it to its
        // request.
        shadowOf(dialog).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        JSONObject got = (JSONObject) ali.waitFor("chat message")[1];
        // The reply refers to the swiped message by the key aliSays returned.
        assertEquals(question, got.getJSONObject("reply_to").getString("key"));
        JSONObject content = got.getJSONObject("content");
        assertEquals("location", content.getString("type"));
        // The tolerance allows for the round trip of the doubles through JSON.
        assertEquals(41.0082, content.getDouble("lat"), 1e-9);
        assertEquals(28.9784, content.getDouble("lon"), 1e-9);
        waitUntil("the map", () -> last(dialog) instanceof MyDialogRecyclerViewAdapter.LocationHolderMe);
        // Without Play services the map library shows its notice in place of the map.
        ViewGroup map = ((MyDialogRecyclerViewAdapter.LocationHolder) last(dialog)).mapView;
        // The notice text sits two levels down inside the map view.
        TextView notice = (TextView) ((ViewGroup) map.getChildAt(0)).getChildAt(0);
        assertTrue(notice.getText().toString().contains("without Google Play services"));
    }

    /**
     * The camera is reached through a chooser: the started intent carries the capture intent as
     * EXTRA_INTENT, and its EXTRA_OUTPUT Uri is where the photo is written. A 2000 by 1500 photo
     * at High quality must come back 1080 wide: 1080/2000 = 0.54, so the height becomes 810.
     */
    @Test
    public void aCameraPhotoIsCompressedAtTheChosenQualityUploadedAndSent() throws Exception {
        // As on a phone, Pictures lies in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        DialogActivity dialog = open();
        ShadowActivity.IntentForResult asked = attach(dialog, R.id.attach_camera);
        Intent camera = asked.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app writes the photo through the Uri it was given.
        try (OutputStream out = dialog.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo(out, 2000, 1500);
        }
        // No data is returned: with EXTRA_OUTPUT the photo is already at the Uri, not in the
        // result.
        shadowOf(dialog).receiveResult(asked.intent, Activity.RESULT_OK, null);
        pick("High quality");

        JSONObject content = ((JSONObject) ali.waitFor("chat message")[1]).getJSONObject("content");
        assertEquals("image", content.getString("type"));
        assertEquals("image/jpeg", content.getString("mime"));
        assertEquals("1080x810", size(download(content.getString("key"))));
        waitUntil("the photo", () -> last(dialog) instanceof MyDialogRecyclerViewAdapter.ImageViewHolderMe);
    }

    /**
     * Two routes from an image app. A media-store Uri resolves to the file's path through
     * MediaStoreStandIn. A documents Uri has a row with no path, so only opening the document
     * yields the bytes.
     */
    @Test
    public void aPhotoFromAnImageAppIsCompressedUploadedAndSent() throws Exception {
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
        File file = photo(new File(Environment.getExternalStorageDirectory(), "DCIM/kedi.jpg"), 1500, 2000);
        DialogActivity dialog = open();
        ShadowActivity.IntentForResult asked = attach(dialog, R.id.attach_image_app);
        // The image app hands back the photo's Uri in the media store.
        Uri photo = MediaStoreStandIn.scanned(file);
        shadowOf(dialog).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // Low quality fits the width to 540: 1500 by 2000 times 0.36 gives 540 by 720.
        pick("Low quality");

        JSONObject content = ((JSONObject) ali.waitFor("chat message")[1]).getJSONObject("content");
        assertEquals("image", content.getString("type"));
        assertEquals("540x720", size(download(content.getString("key"))));

        // The device's picker hands back a document's Uri, which names no file path.
        Robolectric.buildContentProvider(PickedDocument.class).create("com.android.providers.media.documents");
        PickedDocument.file = photo(new File(Environment.getExternalStorageDirectory(), "Download/kus.jpg"), 2000, 1500);
        asked = attach(dialog, R.id.attach_image_app);
        shadowOf(dialog).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A7")));
        pick("Low quality");
        // Waits by count because the first message has already been heard.
        waitUntil("the second photo", () -> ali.heard("chat message").size() == 2);
        content = ((JSONObject) ali.heard("chat message").get(1)[2]).getJSONObject("content");
        // 2000 by 1500 at Low quality: 540/2000 = 0.27, so the height becomes 405.
        assertEquals("540x405", size(download(content.getString("key"))));
    }

    @Test
    public void anImageFromTheFilePickerIsSentAtLowQuality() throws Exception {
        File file = photo(new File(Environment.getExternalStorageDirectory(), "DCIM/deniz.jpg"), 1500, 2000);
        DialogActivity dialog = open();
        ShadowActivity.IntentForResult asked = attach(dialog, R.id.attach_images);
        pickFiles(dialog, asked, file.getName());
        pick("Low quality");

        JSONObject content = ((JSONObject) ali.waitFor("chat message")[1]).getJSONObject("content");
        assertEquals("image", content.getString("type"));
        // Same Low quality scaling as from the image app: 1500 by 2000 becomes 540 by 720.
        assertEquals("540x720", size(download(content.getString("key"))));
    }

    @Test
    public void aDocumentFromTheFilePickerIsUploadedInChunksAndSent() throws Exception {
        // 1.5 million random bytes; an exact match after download fails if any chunk is lost,
        // repeated or reordered.
        byte[] pdf = new byte[1_500_000];
        new Random().nextBytes(pdf);
        File file = new File(Environment.getExternalStorageDirectory(), "Documents/rapor.pdf");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), pdf);
        DialogActivity dialog = open();
        ShadowActivity.IntentForResult asked = attach(dialog, R.id.attach_files);
        // The screen must start the picker with the picker's own request code.
        assertEquals(FilePickerActivity.REQUEST_PICK_FILE, asked.requestCode);
        pickFiles(dialog, asked, file.getName());

        JSONObject content = ((JSONObject) ali.waitFor("chat message")[1]).getJSONObject("content");
        assertEquals("file", content.getString("type"));
        assertEquals("application/pdf", content.getString("mime"));
        assertEquals("rapor.pdf", content.getString("name"));
        assertArrayEquals(pdf, download(content.getString("key")));
        // The row is found by the file name it shows.
        waitUntil("the file", () -> texts(dialog).contains("rapor.pdf"));
    }

    /**
     * Output path of the recorder's current file, set by record and passed to closeWrite.
     */
    private String recording;

    /** What the microphone records goes to the file the recorder was told to write. */
    private byte[] record(byte[] sound) throws IOException {
        // Reads the private mediaRecorder field of the RecorderHelper singleton; the shadow of
        // that recorder reports the output path the app gave it.
        MediaRecorder recorder = ReflectionHelpers.getField(RecorderHelper.getInstance(), "mediaRecorder");
        recording = shadowOf(recorder).getOutputPath();
        // Random content makes a byte-for-byte match after download meaningful.
        new Random().nextBytes(sound);
        new File(recording).getParentFile().mkdirs();
        Files.write(new File(recording).toPath(), sound);
        return sound;
    }

    /** A finger on the view at that x. */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Both times are now and y stays at 20, so only x tells a release in place from a slide
        // away.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 20, 0));
    }

    /** Ticks that file in the file picker the screen started, and hands its answer back. */
    private static void pickFiles(DialogActivity dialog, ShadowActivity.IntentForResult asked, String name) {
        // The picker's layout is read by position: the file list first, the confirm button as the
        // third child.
        Activity picker = Robolectric.buildActivity(FilePickerActivity.class, asked.intent).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) screen.getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            // Checks every entry whose text equals the name and unchecks all others.
            list.setItemChecked(i, name.equals(list.getItemAtPosition(i)));
        }
        screen.getChildAt(2).performClick();
        shadowOf(dialog).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** A JPEG photo of that size at that place. */
    private static File photo(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo(out, width, height);
        }
        return file;
    }

    private static void photo(OutputStream out, int width, int height) {
        // A solid fill is enough, as the tests compare only the decoded size.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /** Opens the attachment panel and picks that choice; returns what it started for a result. */
    private static ShadowActivity.IntentForResult attach(DialogActivity dialog, int choice) {
        dialog.findViewById(R.id.attachment_button).performClick();
        // Each short wait lets the panel open and the choice start its activity before the next
        // step.
        settle(50);
        dialog.findViewById(choice).performClick();
        settle(50);
        // Null when the choice started no activity for a result.
        return shadowOf(dialog).getNextStartedActivityForResult();
    }

    private static String size(byte[] image) {
        // decodeByteArray returns null for bytes that are not an image, so a bad upload fails
        // here.
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /** The file as the server serves it to the user. */
    private static byte[] download(String key) throws IOException {
        // The session token stored in Hawk at login goes in the query string of the download URL.
        LoginResponse login = Hawk.get("LOGIN_RESPONSE");
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(servers.fileUrl() + "/" + key + "?token=" + login.getSession().getToken()).build()).execute()) {
            // Reads the whole body; the try block closes the response afterwards.
            return response.body().bytes();
        }
    }

    private static MyDialogRecyclerViewAdapter.BaseHolder last(DialogActivity dialog) {
        List<MyDialogRecyclerViewAdapter.BaseHolder> rows = rows(dialog);
        // Throws when the screen shows no rows.
        return rows.get(rows.size() - 1);
    }

    /** The device's media store, as far as the app asks it for the file behind one of its Uris. */
    public static class MediaStoreStandIn extends ReadOnlyProvider {
        /**
         * Static, so Uris from scanned are found by whichever provider instance is queried.
         */
        private static final Map<Uri, File> SCANNED = new HashMap<>();

        /** The content Uri of a file the media store has scanned. */
        static Uri scanned(File file) {
            Uri uri = Uri.parse("content://media/external/file/" + (SCANNED.size() + 1));
            SCANNED.put(uri, file);
            return uri;
        }

        /** A scanned file's path, as its DATA column. */
        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            // An unknown Uri gives an empty cursor, not null.
            if (SCANNED.containsKey(uri)) {
                cursor.addRow(new Object[]{SCANNED.get(uri).getPath()});
            }
            return cursor;
        }
    }

    /** A document the device's picker hands back: its row has no file path, but the document opens. */
    public static class PickedDocument extends ReadOnlyProvider {
        static File file;

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Answers with the columns asked for and a single row of nulls, so a path lookup finds
            // a row but no path.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[columns.length]);
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Whatever the Uri, this opens the file the test set, read only.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /**
     * Android's own shadow reports no CLOSE_WRITE; on a device the kernel reports it when the
     * recorder closes the file it wrote.
     */
    @Implements(FileObserver.class)
    public static class ShadowInotifyFileObserver extends ShadowFileObserver {
        /**
         * Every observer that started and has not stopped watching, so closeWrite can find those
         * on a path.
         */
        private static final List<ShadowInotifyFileObserver> WATCHING = new ArrayList<>();
        /**
         * The FileObserver behind this shadow, whose onEvent receives the raised event.
         */
        @RealObject
        private FileObserver real;
        private String path;
        private int mask;

        @Override
        @Implementation
        protected void __constructor__(String path, int mask) {
            super.__constructor__(path, mask);
            // Path and mask are kept to match events in closeWrite.
            this.path = path;
            this.mask = mask;
        }

        @Override
        @Implementation
        protected synchronized void startWatching() throws IOException {
            super.startWatching();
            // Registered only after the real start has returned without throwing.
            WATCHING.add(this);
        }

        @Override
        @Implementation
        protected void stopWatching() {
            super.stopWatching();
            WATCHING.remove(this);
        }

        /** The file at that path was written and closed: the event comes on the observer's thread. */
        static void closeWrite(String path) throws InterruptedException {
            // Loops over a copy, so an onEvent that stops watching can remove its observer from
            // WATCHING without breaking the loop.
            for (ShadowInotifyFileObserver observer : new ArrayList<>(WATCHING)) {
                // Only observers of this exact path whose mask includes CLOSE_WRITE get the event;
                // for example, a mask of CLOSE_WRITE or MODIFY matches.
                if (observer.path.equals(path) && (observer.mask & FileObserver.CLOSE_WRITE) != 0) {
                    Thread thread = new Thread(() -> observer.real.onEvent(FileObserver.CLOSE_WRITE, null));
                    thread.start();
                    // The join makes closeWrite return only after onEvent has run, so the next
                    // step sees its effects.
                    thread.join();
                }
            }
        }
    }
}
