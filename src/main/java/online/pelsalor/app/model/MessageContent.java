/*
 * Payload of a chat message: text, file metadata, call details, location, poll or command data,
 * selected by the type string. getInfoText and toMessageString turn it into a one-line display
 * string through Android string resources. Call direction is taken from the user stored in Hawk
 * under "ME". isImage, isAudio and getIconString classify files by substring search in the mime
 * string.
 */
package online.pelsalor.app.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.orhanobut.hawk.Hawk;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import online.pelsalor.app.R;

@ToString
@EqualsAndHashCode
@Setter
@Getter
public class MessageContent {

    /**
     * Values of the info field that getInfoText checks to pick a system-event sentence.
     */
    public static final String INFO_REMOVED_FROM_ROOM = "removed_from_room";
    public static final String INFO_JOINED_ROOM = "joined_room";
    public static final String INFO_ROOM_CREATED = "created_room";
    public static final String INFO_USER_IS_AUTHOR_NOW = "user_is_author_now";
    public static final String INFO_USER_IS_NOT_AUTHOR_NOW = "user_is_not_author_now";
    public static final String INFO_ADDED_TO_ROOM = "added_to_room";
    public static final String INFO_LEAVED = "leaved_from_room";

    private String key;
    private String text;
    /**
     * Defaults to text, so content built with the text constructor is rendered as text unless type
     * is set later.
     */
    private String type = "text";
    private String temp_id;
    private String mime;
    private String status;
    private String path;
    private String name;
    private long size;
    private Message reply_to;
    private String call_at;
    private int duration;
    private List<User> callee;
    private User caller;
    private String info;
    private User user;
    private User by;
    private double lat;
    private double lon;
    private String firstUrl;
    private int progress = 0;
    @SerializedName("deleted_at")
    private String deletedAt;
    private Poll poll;
    private HashMap<String, String> command;

    /**
     * temp_id is the current time in milliseconds as a string, so two contents created in the same
     * millisecond get the same value.
     */
    public MessageContent(String text) {
        this.text = text;
        temp_id = String.valueOf(new Date().getTime());
    }

    /**
     * Substring match, so image/png and image/jpeg both pass; mime must be set before calling.
     */
    public boolean isImage() {
        return mime.contains("image");
    }

    public boolean isAudio() {
        return mime.contains("audio");
    }

    /**
     * Branches are tried in order and the first match wins. Any content with a caller is described
     * as a call before the info value is read, and content matching none of the branches returns
     * its text.
     */
    public String getInfoText(Context context) {
        if (getCaller() != null) {
            // Outgoing when the stored user placed the call, incoming otherwise.
            String type = ((User) Hawk.get("ME")).getKey().equals(caller.getKey()) ? context.getString(R.string.outgoing) : context.getString(R.string.incoming);
            // Durations under 60 seconds stay in seconds, and longer ones split into minutes and
            // seconds; e.g. 125 gives 2 minute 5 second with the localized words.
            String duration = getDuration() < 60 ? getDuration() + " " + context.getString(R.string.second) : getDuration() / 60 + " " + context.getString(R.string.minute) + " " + getDuration() % 60 + " " + context.getString(R.string.second);
            // A zero duration replaces the computed text with the missed label.
            if (getDuration() == 0) {
                duration = context.getString(R.string.missed);
            }
            // Video versus voice is read from type, not from the caller fields.
            String callType = isVideoCall() ? context.getString(R.string.video_call) : context.getString(R.string.voice_call);
            return type + " " + duration + " " + callType;
        } else if (getInfo() != null && getInfo().equals(INFO_LEAVED) && getUser() != null) {
            return getUser().getTitle() + " " + context.getString(R.string.leaved_from_conversation);
        } else if (getInfo() != null && getInfo().equals(INFO_ROOM_CREATED)) {
            // The room created, added and removed events all read the acting user from by and put
            // text between the by word and the event phrase.
            return getBy().getTitle() + " " + context.getString(R.string.by) + " " + getText() + " " + context.getString(R.string.group_created);
        } else if (getInfo() != null && getInfo().equals(INFO_ADDED_TO_ROOM)) {
            return getBy().getTitle() + " " + context.getString(R.string.by) + " " + getText() + " " + context.getString(R.string.added_to_room);
        } else if (getInfo() != null && getInfo().equals(INFO_REMOVED_FROM_ROOM)) {
            return getBy().getTitle() + " " + context.getString(R.string.by) + " " + getText() + " " + context.getString(R.string.removed_from_group);
        } else if (getInfo() != null && getInfo().equals(INFO_JOINED_ROOM)) {
            // The joined event uses only the text field and no user.
            return getText() + " " + context.getString(R.string.joined_to_room);
        } else if (getInfo() != null && getInfo().equals(INFO_USER_IS_AUTHOR_NOW)) {
            return getUser().getTitle() + " " + context.getString(R.string.is_author_now);
        } else if (getInfo() != null && getInfo().equals(INFO_USER_IS_NOT_AUTHOR_NOW)) {
            return getUser().getTitle() + " " + context.getString(R.string.is_not_author_now);
        } else {
            return getText();
        }
    }

    private boolean isVideoCall() {
        return getType().equals(Message.TYPE_VIDEO_CALL);
    }

    /**
     * Checks run in this order and the first substring found picks the icon; a mime containing
     * none of them gets the generic file icon. The returned strings are icon-font tokens in
     * braces.
     */
    public String getIconString() {
        if (getMime().contains("word")) {
            return "{fa-file-word-o}";
        }
        if (getMime().contains("excel")) {
            return "{fa-file-excel-o}";
        }
        if (getMime().contains("pdf")) {
            return "{fa-file-pdf-o}";
        }
        if (getMime().contains("zip")) {
            return "{fa-file-archive-o}";
        }
        if (getMime().contains("video")) {
            return "{fa-file-video-o}";
        }
        return "{fa-file}";
    }

    /**
     * Gives a short preview line per type. Info and call types defer to getInfoText, and media and
     * poll types give a fixed localized label. Text or any unlisted type returns the raw text.
     */
    public String toMessageString(Context context) {
        switch (type) {
            case Message.TYPE_INFO:
                return getInfoText(context);
            case Message.TYPE_FILE:
                return context.getString(R.string.file);
            case Message.TYPE_IMAGE:
                // The label is followed by a space and an emoji written as Unicode escapes.
                return context.getString(R.string.pic) + " \uD83D\uDDBC\uFE0F";
            case Message.TYPE_LOCATION:
                return context.getString(R.string.location) + " \uD83D\uDCCD";
            case Message.TYPE_VOICE_CALL:
                return getInfoText(context);
            case Message.TYPE_VIDEO_CALL:
                return getInfoText(context);
            case Message.TYPE_POLL:
                return context.getString(R.string.poll);
            case Message.TYPE_COMMAND:
                return context.getString(R.string.poll_answer);
        }
        return this.text;
    }
}
