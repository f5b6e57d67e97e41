/*
 * Starts a camera capture or a gallery pick, then maps the activity result back to an image Uri.
 * takeFromCamera keeps the Uri it gives the camera in an instance field, so the same helper
 * instance must receive the result. A fresh instance returns null for the camera case. The two
 * request codes tell the flows apart.
 */
package online.pelsalor.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TakePictureHelper {

    private Uri cameraImageUri;

    public static final int REQUEST_CAMERA = 1023;
    public static final int REQUEST_OTHER = 2023;

    public void takeFromCamera(Activity activity, String message) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // A file Uri may not leave the app, so the camera app writes through the app's provider.
        cameraImageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        , createCameraImageFileName()));
        // The camera writes the photo to this Uri, a timestamp-named file in the public Pictures
        // folder; the FileProvider authority is the package name plus ".fileprovider".
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        // Gives the camera app write access to that Uri.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The chooser only wraps the intent; the result still arrives with REQUEST_CAMERA.
        activity.startActivityForResult(Intent.createChooser(takePictureIntent, message), REQUEST_CAMERA);
    }

    public void takeFromOther(Activity activity, String message) {
        Intent takePictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
        takePictureIntent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(takePictureIntent, message), REQUEST_OTHER);
    }

    /**
     * Cancelled results and unknown request codes give null; a gallery pick returns the Uri
     * carried by the result intent.
     */
    public Uri retrievePicture(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_OTHER) {
                return data.getData();
            } else if (requestCode == REQUEST_CAMERA) {
                return cameraImageUri;
            }
        }
        return null;
    }

    private String createCameraImageFileName() {
        // The pattern yyyyMMdd_HHmmss plus ".jpg" gives two captures in the same second the same
        // name.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String fileName = simpleDateFormat.format(new Date());
        fileName += ".jpg";
        return fileName;
    }

}
