// Stand-in for the file picker API the chat uses: lists the images, videos, audio or other files on the device's storage and returns the ticked ones.
package com.vincent.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vincent.filepicker.filter.entity.AudioFile;
import com.vincent.filepicker.filter.entity.BaseFile;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;
import com.vincent.filepicker.filter.entity.VideoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Started for a result with EXTRA_REQUEST_CODE set to one of the REQUEST_PICK_ codes. Done
 * returns RESULT_OK with the ticked files, as an ArrayList of the entity of that kind, under
 * "ResultPickImage", "ResultPickVideo", "ResultPickAudio" or "ResultPickFILE".
 */
public class FilePickerActivity extends Activity {

    public static final String EXTRA_REQUEST_CODE = "RequestCode";
    public static final int REQUEST_PICK_IMAGE = 256;
    public static final int REQUEST_PICK_VIDEO = 512;
    public static final int REQUEST_PICK_AUDIO = 768;
    public static final int REQUEST_PICK_FILE = 1024;

    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov", "avi");
    private static final List<String> AUDIO_TYPES = Arrays.asList("mp3", "aac", "m4a", "wav", "ogg", "amr", "flac", "opus");

    private int requestCode;
    private final List<File> files = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCode = getIntent().getIntExtra(EXTRA_REQUEST_CODE, REQUEST_PICK_FILE);
        setTitle(requestCode == REQUEST_PICK_IMAGE ? "Images"
                : requestCode == REQUEST_PICK_VIDEO ? "Videos"
                : requestCode == REQUEST_PICK_AUDIO ? "Audio" : "Files");

        // This stub finds files by walking external storage and matching file extensions, where
        // the library queries the Android media store.
        collect(Environment.getExternalStorageDirectory());
        // Newest first, like a gallery.
        files.sort((a, b) -> a.lastModified() != b.lastModified()
                ? Long.compare(b.lastModified(), a.lastModified()) : a.getPath().compareTo(b.getPath()));
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }

        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(this);
        // Any number of rows may be ticked here; the library caps the choice at the maximum number
        // passed in its Intent.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        TextView empty = new TextView(this);
        empty.setText("Nothing found");
        empty.setGravity(Gravity.CENTER);
        list.setEmptyView(empty);
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> done());
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Math.round(56 * density)));
        setContentView(root);
    }

    private void done() {
        ArrayList<BaseFile> picked = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int position = 0; position < files.size(); position++) {
            if (checked.get(position)) {
                String path = files.get(position).getPath();
                // Each entity holds only its path here; the library's entities also carry name,
                // size and other details.
                picked.add(requestCode == REQUEST_PICK_IMAGE ? new ImageFile(path)
                        : requestCode == REQUEST_PICK_VIDEO ? new VideoFile(path)
                        : requestCode == REQUEST_PICK_AUDIO ? new AudioFile(path) : new NormalFile(path));
            }
        }
        String key = requestCode == REQUEST_PICK_IMAGE ? "ResultPickImage"
                : requestCode == REQUEST_PICK_VIDEO ? "ResultPickVideo"
                : requestCode == REQUEST_PICK_AUDIO ? "ResultPickAudio" : "ResultPickFILE";
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(key, picked));
        finish();
    }

    /**
     * Walks the folder, leaving out hidden files and folders. Images, videos and audio are told
     * apart by extension; the file kind takes every file.
     */
    private void collect(File folder) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child);
            } else if (isOfKind(child.getName())) {
                files.add(child);
            }
        }
    }

    private boolean isOfKind(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                return IMAGE_TYPES.contains(extension);
            case REQUEST_PICK_VIDEO:
                return VIDEO_TYPES.contains(extension);
            case REQUEST_PICK_AUDIO:
                return AUDIO_TYPES.contains(extension);
            default:
                // The file kind takes every file in this stub; the library keeps only the suffixes
                // passed in its Intent.
                return true;
        }
    }
}
