package online.pelsalor.app.helper;

import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Singleton that records the microphone as AAC in an ADTS stream, writing to a timestamped file in
 * the public Downloads directory.
 */
public class RecorderHelper {
    private MediaRecorder mediaRecorder;
    private MyFileObserver myFileObserver;
    private String filePath;
    private static RecorderHelper instance;

    private RecorderHelper() {
    }

    public static RecorderHelper getInstance() {
        if (instance != null) {
            return instance;
        }

        instance = new RecorderHelper();
        return instance;
    }

    public void start() {

        // The millisecond timestamp gives each recording its own file name.
        filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/ses_kaydı_" + new Date().getTime() + ".aac";

        ParcelFileDescriptor parcelRead;
        ParcelFileDescriptor[] parcelFileDescriptors = new ParcelFileDescriptor[0];
        try {
            parcelFileDescriptors = ParcelFileDescriptor.createPipe();
        } catch (IOException e) {
            e.printStackTrace();
        }

        parcelRead = new ParcelFileDescriptor(parcelFileDescriptors[0]);
        new ParcelFileDescriptor(parcelFileDescriptors[1]);
        inputStream = new ParcelFileDescriptor.AutoCloseInputStream(parcelRead);

        // A new recorder on each start, the one left by stop released first. MediaRecorder
        // requires the source before the format, the format before the encoder, and prepare
        // before start.
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        mediaRecorder = new MediaRecorder();

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        mediaRecorder.setOutputFile(filePath);

        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing is recorded; stop then finds no recorder.
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        }

        mediaRecorder.start();
    }

    private InputStream inputStream;

    /**
     * Valid only after start, since stopping a recorder that is not recording throws. A fresh
     * recorder replaces the released one, and the returned Uri points to the file from the last
     * start. After a start that could not prepare, there is no recorder and null is returned.
     */
    public Uri stop() {
        if (mediaRecorder == null) {
            return null;
        }
        mediaRecorder.stop();
        mediaRecorder.release();

        mediaRecorder = new MediaRecorder();

        return Uri.fromFile(new File(filePath));
    }

    /**
     * The observer starts before the recorder stops, so the close-write from finishing the file is
     * not missed; the callback runs on the observer's thread. The observer is kept in a field, so
     * it is not collected before the event. After a start that could not prepare, nothing is
     * watched and null is returned.
     */
    public Uri stop(RecorderHelper.RecorderStopCallback recorderStopCallback) {
        if (mediaRecorder == null) {
            return null;
        }
        myFileObserver = new MyFileObserver(filePath, FileObserver.CLOSE_WRITE, recorderStopCallback);
        myFileObserver.startWatching();

        mediaRecorder.stop();
        mediaRecorder.release();

        mediaRecorder = new MediaRecorder();

        return Uri.fromFile(new File(filePath));
    }

    class MyFileObserver extends FileObserver {

        private final RecorderHelper.RecorderStopCallback recorderStopCallback;

        MyFileObserver(String path, int mask, RecorderHelper.RecorderStopCallback recorderStopCallback) {
            super(path, mask);
            this.recorderStopCallback = recorderStopCallback;
        }

        @Override
        public void onEvent(int event, String path) {
            // Notify once the recorder has finished writing the file
            if (event == FileObserver.CLOSE_WRITE) {
                recorderStopCallback.onFinished(Uri.fromFile(new File(filePath)));
                // Watching stops after the first event, so the callback fires only once.
                stopWatching();
            }
        }
    }

    public interface RecorderStopCallback {
        void onFinished(Uri uri);
    }

}
