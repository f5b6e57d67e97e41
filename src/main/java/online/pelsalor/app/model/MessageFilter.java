/*
 * Holds on/off flags for message kinds and builds a pipe-joined content-type string from them.
 */
package online.pelsalor.app.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data public class MessageFilter {
    private boolean text;
    private boolean file;
    private boolean image;
    private boolean location;
    private boolean pinned;

    String getContentTypeString(){
        List<String> acc = new ArrayList<>();
        if(isFile()) acc.add("file");
        if(isImage()) acc.add("image");
        if(isText()) acc.add("text");
        if(isLocation()) acc.add("location");

        // Returns null when no content flag is set, and pinned never enters the string; for
        // example, file and text together give "file|text".
        if(acc.isEmpty()) return null;
        else {
            return TextUtils.join("|", acc);
        }
    }

}
