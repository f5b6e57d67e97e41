/*
 * Links Uris, files and downloads for chat attachments. saveFile writes a bitmap as PNG into a
 * "pelsalor" folder on external storage, and downloadAndPromptUser queues an authenticated
 * DownloadManager request into Downloads. getFile turns a Uri into a File, first trying a path
 * from the provider and otherwise copying the content into the cache directory. getMimeType,
 * getFileName and getMessageTypeFromMime describe the result for sending.
 */
package online.pelsalor.app.util;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import online.pelsalor.app.helper.AppConstraintProvider;
import online.pelsalor.app.service.model.response.LoginResponse;

public class FileUtils {

    /**
     * Returns a file Uri of the saved PNG, or null when the folder, the stream or compression
     * fails. A file of the same name is overwritten.
     */
    public static Uri saveFile(Bitmap bitmap, String name) {
        OutputStream fOutputStream = null;
        Uri uri = null;

        try {
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "pelsalor" + File.separator);
            // The mkdirs result is ignored; if the folder cannot be made, the stream constructor
            // throws and the method returns null.
            file.mkdirs();
            File f = new File(file, name);
            uri = Uri.fromFile(f);
            fOutputStream = new FileOutputStream(f);
        } catch (Exception e) { // Catch the exception
            e.printStackTrace();
            return null;
        }

        // Try-with-resources closes the stream opened above on both the success and the failure
        // path.
        try (OutputStream out = fOutputStream) {
            // PNG is lossless, so compress ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) { // Catch the exception
            e.printStackTrace();
            return null;
        }

        return uri;
    }

    /**
     * Returns the DownloadManager id of the queued download. The session token from the stored
     * login response becomes the Authorization header, and with no login the header is sent empty.
     * inProgress chooses between a notification shown during and after the download and none at
     * all.
     */
    public static long downloadAndPromptUser(String url, String name, Context context, boolean inProgress) {
        LoginResponse loginResponse = Hawk.get("LOGIN_RESPONSE");
        String authHeaderVal = "";
        if (loginResponse != null) {
            authHeaderVal = loginResponse.getSession().getToken();
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        // add headers
        request.addRequestHeader("Application-Key", AppConstraintProvider.getInstance().getAppKey());
        request.addRequestHeader("Application-Secret", AppConstraintProvider.getInstance().getAppSecret());
        request.addRequestHeader("Authorization", authHeaderVal);

        //Set the local destinatin for the downloaded file
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        request.allowScanningByMediaScanner();
        if (!inProgress) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        } else {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }

        return downloadManager.enqueue(request);
    }

    /**
     * The Uri must have a scheme. For content Uris the resolver answers and may return null. Other
     * Uris are judged by the extension in their string, which gives null for an unknown or missing
     * extension.
     */
    public static String getMimeType(Uri uri, Context ctx) {
        String mimeType;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = ctx.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }

    /**
     * A direct path is preferred: content Uris use the MediaStore DATA column, and others use
     * their own path. With no path the content is copied into the cache, and the result is null if
     * that copy fails.
     */
    public static File getFile(Uri uri, Context context) {
        String path = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) ? getPath(uri, context) : uri.getPath();
        return path != null ? new File(path) : copy(uri, context);
    }

    /**
     * A Uri whose provider names no file path (a document picker's, for one) is read into a new
     * file in the cache folder.
     */
    private static File copy(Uri uri, Context context) {
        try {
            // createTempFile gives a unique name with the "picked" prefix and a ".tmp" suffix, so
            // repeated picks never overwrite each other; the copies stay in the cache directory.
            File file = File.createTempFile("picked", null, context.getCacheDir());
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks, so the whole file is never held in memory; read returns
                // -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the provider gives no cursor, has no DATA column or has no rows.
     */
    private static String getPath(Uri contentUri, Context context) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        String res = column_index != -1 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
        cursor.close();
        return res;
    }

    public static String getFileName(Uri uri, Context context) {
        String result = null;

        // Content Uris take the provider's DISPLAY_NAME. Otherwise, or when that name is null, the
        // text after the last '/' of the path is used, so "/storage/x/photo.jpg" gives
        // "photo.jpg".
        boolean isSchemeContent = uri.getScheme().equals("content");
        if (isSchemeContent) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }
        }

        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }

        return result;
    }

    /**
     * Any type containing "image", such as "image/png", counts as an image; all other types become
     * "file".
     */
    public static String getMessageTypeFromMime(String mime) {
        if (mime.contains("image")) {
            return "image";
        } else {
            return "file";
        }

    }
}
