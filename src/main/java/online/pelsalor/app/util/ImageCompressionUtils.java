/*
 * Shrinks and re-encodes a picked image to match a quality choice. compress first reads only the
 * image bounds and fits them into a 540x960 or 1080x1920 box, keeping the aspect ratio. It then
 * decodes a subsampled bitmap sized by calculateInSampleSize, draws it scaled onto a bitmap of the
 * target size, and applies the EXIF rotation. The result is written as JPEG at quality 85 into the
 * app's files directory. Out-of-memory during decoding and errors while writing return the source
 * file unchanged.
 */
package online.pelsalor.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import online.pelsalor.app.dialog.ImageQualityPickerDialog;

public class ImageCompressionUtils {

    public static File compress(File sourceFile, Context context, ImageQualityPickerDialog.Quality quality) {

        // ORIGINAL skips all work; every quality other than LOW uses the larger box.
        if (quality == ImageQualityPickerDialog.Quality.ORIGINAL) {
            return sourceFile;
        }

        float maxHeight;
        float maxWidth;
        if (quality == ImageQualityPickerDialog.Quality.LOW) {
            maxHeight = 960.0f;
            maxWidth = 540.0f;
        } else {
            maxHeight = 1920.0f;
            maxWidth = 1080.0f;
        }
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled, and the returned bitmap
        // is null.
        Bitmap bmp = BitmapFactory.decodeFile(sourceFile.getPath(), options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        float imgRatio = (float) actualWidth / (float) actualHeight;
        float maxRatio = maxWidth / maxHeight;

        // With the 1080x1920 box (ratio 0.5625), a 3000x4000 photo has ratio 0.75 and is wider
        // than the box, so width becomes 1080 and height 0.36 × 4000 = 1440. A 2000x4000 image
        // (0.5) is taller, so height becomes 1920 and width 960. Images already inside the box
        // keep their size.
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;
            }
        }
        // This must run while options still hold the original bounds. For 3000x4000 into 1080x1440
        // both ratios round to 3, and the decoder rounds that down to a power of two, so it
        // decodes at 1500x2000.
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
            bmp = BitmapFactory.decodeFile(sourceFile.getPath(), options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            return sourceFile;
        }
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            return sourceFile;
        }

        // After the second decode, outWidth and outHeight hold the subsampled size, so these
        // ratios stretch that bitmap to the target; for example 1080 / 1500 = 0.72.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // Scaling about the centre while drawing the bitmap centred on that point lines it up with
        // the target. With middle 540 and bitmap width 1500, the left edge is -210, and 540 +
        // (-210 − 540) × 0.72 = 0.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        //check image rotation
        ExifInterface exif;
        try {
            exif = new ExifInterface(sourceFile.getPath());

            // A missing tag reads as 0. Only the three rotations change the matrix, so every other
            // value, flips included, leaves it as identity.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // For 90 and 270 degrees the width and height swap.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The output name appends ".jpeg" to the whole source name, as in "picked123.tmp.jpeg", in
        // the app's private files directory. An existing file of that name is overwritten.
        File imageFile = new File(context.getFilesDir(), sourceFile.getName() + ".jpeg");
        try {
            imageFile.createNewFile();
            OutputStream out = new BufferedOutputStream(new FileOutputStream(imageFile));
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return sourceFile;
        } catch (IOException e) {
            e.printStackTrace();
            return sourceFile;
        }

        return imageFile;
    }

    /**
     * Takes the smaller of the rounded height and width ratios, then raises it until the decoded
     * pixel count is at most twice the target's. An image already within the target stays at 1
     * unless its pixel count breaks that cap.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

}
