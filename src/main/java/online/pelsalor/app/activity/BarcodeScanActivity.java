/*
 * Camera use follows onResume and onPause: each resume makes a fresh single-thread executor and
 * opens the camera once the permission is granted, and each pause releases the camera and stops
 * that executor. The preview needs both an open camera and a surface holder, so openCamera and
 * surfaceCreated each start it if the other has already happened. Each preview frame is handed to
 * a decode task on the executor. The flags decoding and found, shared by the UI and worker
 * threads, let one frame be decoded at a time and let only the first decoded text reach deliver on
 * the UI thread.
 */
package online.pelsalor.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import online.pelsalor.app.R;

/**
 * Scans a QR code with the back camera. The preview frames are decoded one at a time on a worker
 * thread; the first code found is returned with RESULT_OK and its text in the extra "data".
 */
public class BarcodeScanActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * onRequestPermissionsResult matches this code, so results of other permission requests are
     * ignored there.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 388;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.preview)
    SurfaceView preview;

    /**
     * Null while no camera is open; openCamera and releaseCamera keep that true, so either can run
     * again safely in the next resume.
     */
    private Camera camera;
    /**
     * Set by the surface callbacks and cleared when the surface is destroyed; startPreview needs
     * it non-null.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Read when the camera opens; each decode task captures it to tell the luminance source how
     * large the frame is.
     */
    private int previewWidth;
    private int previewHeight;

    /**
     * Reused for every frame; decode resets it after each attempt.
     */
    private final QRCodeReader qrCodeReader = new QRCodeReader();
    /**
     * Replaced on every resume, because onPause shuts the previous one down and a shut-down
     * executor accepts no more tasks.
     */
    private ExecutorService decoder;
    /**
     * Frames that arrive while one is being decoded are dropped.
     */
    private volatile boolean decoding;
    /**
     * Set once a code has been read, so later frames and late decode results are ignored while the
     * screen closes.
     */
    private volatile boolean found;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scan);
        // Binding comes after setContentView, since it looks the views up in the inflated layout.
        ButterKnife.bind(this);

        toolbar.setTitle(R.string.scan_title);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just passed to setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The surface callbacks tell this activity when the preview surface can be drawn on and
        // when it goes away.
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        decoder = Executors.newSingleThreadExecutor();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            // The answer arrives later in onRequestPermissionsResult, which opens the camera when
            // access is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released first so frames stop arriving; shutdownNow then drops queued
        // decode tasks and interrupts a running one.
        releaseCamera();
        decoder.shutdownNow();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        // Without the camera nothing can be scanned, so the screen closes without a result.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            Toast.makeText(this, R.string.scan_camera_permission_needed, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void openCamera() {
        // onResume and a granted permission result can both lead here, so a second call returns at
        // once.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open with no id opens the first back-facing camera and returns null when
            // there is none; it throws RuntimeException when the camera is in use or cannot be
            // reached.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e("BarcodeScanActivity", "camera could not be opened", e);
        }
        if (camera == null) {
            // No back camera, or it is in use by another app.
            Toast.makeText(this, R.string.scan_camera_unavailable, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        // Continuous picture focus keeps the code sharp without explicit autofocus calls; devices
        // without this mode keep their default.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // Read from the camera's current parameters, so it matches the frames the camera will
        // deliver.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        // This only rotates what is drawn on the surface; the byte arrays passed to onPreviewFrame
        // keep the sensor's orientation, and decode reads them as they are.
        camera.setDisplayOrientation(getDisplayOrientation());

        // When the surface already exists, surfaceCreated has already run and will not run again,
        // so the preview starts here.
        if (surfaceHolder != null) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            // setPreviewDisplay must precede startPreview; if it fails the preview stays off and
            // no frames arrive.
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            Log.e("BarcodeScanActivity", "preview could not be shown", e);
            return;
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is removed before stopping so no further frame reaches onPreviewFrame
            // for this camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The rotation that shows the back camera's picture upright for the current screen rotation.
     */
    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Reads the mounting orientation of the sensor with camera id 0.
        Camera.getCameraInfo(0, info);
        int degrees;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        // The sensor angle minus the screen rotation. For a sensor at 90 and a screen at 0 this
        // gives 90; at screen rotation 90 it gives 0. Adding 360 keeps the value non-negative: a
        // sensor at 90 with the screen at 270 gives (90 − 270 + 360) % 360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Whichever of surfaceCreated and openCamera runs second starts the preview.
        surfaceHolder = holder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the holder is stored; the preview size stays as the camera reported it.
        surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a later openCamera does not start a preview on a destroyed surface; the
        // camera itself stays open until onPause.
        surfaceHolder = null;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // A frame is dropped while another is being decoded or once a code is found, so no backlog
        // of old frames builds up on the worker.
        if (decoding || found) {
            return;
        }
        decoding = true;
        // Captured on the UI thread, so the task decodes with the size in effect when the frame
        // arrived.
        final int width = previewWidth;
        final int height = previewHeight;
        decoder.execute(() -> {
            String text = decode(data, width, height);
            // Cleared before the result is checked, so the next frame can start decoding while
            // this result is handed on.
            decoding = false;
            // Testing found again here lets only one result through even if two tasks both read a
            // code.
            if (text != null && !found) {
                found = true;
                // deliver sets the result and finishes the activity, which has to happen on the UI
                // thread.
                runOnUiThread(() -> deliver(text));
            }
        });
    }

    /**
     * Reads a QR code from one NV21 preview frame, whose first width × height bytes are the
     * luminance plane. Returns null when the frame holds no readable code.
     */
    private String decode(byte[] data, int width, int height) {
        // The crop is the whole frame (left 0, top 0, full width and height), not mirrored. For a
        // 640×480 preview the first 307,200 bytes are read as luminance and the colour bytes after
        // them are ignored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result result = qrCodeReader.decode(bitmap);
            return result.getText();
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return null;
        } finally {
            // Runs on every path, so state left by one attempt does not carry into the next frame.
            qrCodeReader.reset();
        }
    }

    private void deliver(String text) {
        Intent intent = new Intent();
        // The caller reads the scanned text from this extra.
        intent.putExtra("data", text);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes without setResult, so the caller receives RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
