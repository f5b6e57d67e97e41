package online.pelsalor.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TakePictureHelper {

    private Uri cameraImageUri;

    public static final int REQUEST_CAMERA = 1023;
    public static final int REQUEST_OTHER = 2023;

    public void takeFromCamera(Activity activity, String message) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        cameraImageUri = Uri.fromFile(
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        , createCameraImageFileName()));
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        activity.startActivityForResult(Intent.createChooser(takePictureIntent, message), REQUEST_CAMERA);
    }

    public void takeFromOther(Activity activity, String message) {
        Intent takePictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
        takePictureIntent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(takePictureIntent, message), REQUEST_OTHER);
    }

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
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String fileName = simpleDateFormat.format(new Date());
        fileName += ".jpg";
        return fileName;
    }

}
