/*
 * Chat message model whose getViewType maps each message to a list row kind. It asks, in order,
 * whether the message is a date separator, whether it has content, whether the sender key matches
 * the user stored in Hawk under "ME", and what content type it carries. Read and delivery state
 * come from the per-recipient info list. File URLs are built from the configured file server, the
 * content key and the session token stored under "LOGIN_RESPONSE", and Gson maps created_at and
 * starred onto date and pinned.
 */
package online.pelsalor.app.model;

import com.google.gson.annotations.SerializedName;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import online.pelsalor.app.helper.AppConstraintProvider;
import online.pelsalor.app.service.model.response.LoginResponse;

@Data
@ToString
@EqualsAndHashCode
public class Message {

    /**
     * Row kinds returned by getViewType; each content type has a ME and a FROM variant chosen by
     * sender, while info, separator, empty and poll rows are shared by both sides.
     */
    public static final int VIEW_TYPE_TEXT_ME = 0;
    public static final int VIEW_TYPE_TEXT_FROM = 1;
    public static final int VIEW_TYPE_IMAGE_ME = 2;
    public static final int VIEW_TYPE_IMAGE_FROM = 3;
    public static final int VIEW_TYPE_FILE_ME = 4;
    public static final int VIEW_TYPE_FILE_FROM = 5;
    public static final int VIEW_TYPE_INFO = 6;
    public static final int VIEW_TYPE_DATE_SEPARATOR = 7;
    public static final int VIEW_TYPE_AUDIO_FROM = 8;
    public static final int VIEW_TYPE_AUDIO_ME = 9;
    public static final int VIEW_TYPE_LOCATION_FROM = 10;
    public static final int VIEW_TYPE_LOCATION_ME = 11;
    public static final int VIEW_TYPE_EMPTY = 12;
    public static final int VIEW_TYPE_POLL = 13;
    /**
     * Values of MessageContent.type that getViewType and MessageContent.toMessageString switch on;
     * voice and video calls are shown as info rows.
     */
    public static final String TYPE_LOCATION = "location";
    public static final String TYPE_INFO = "info";
    public static final String TYPE_FILE = "file";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_POLL = "poll";
    public static final String TYPE_COMMAND = "command";
    public static final String TYPE_VOICE_CALL = "voice_call";
    public static final String TYPE_VIDEO_CALL = "video_call";

    @SerializedName("created_at")
    private Date date;
    private String key;
    private User sender;
    private MessageContent content;
    private ChatRoom room;
    /**
     * One entry per recipient; isSeen and isDelivered need every entry stamped, so an empty list
     * reads as neither seen nor delivered.
     */
    private List<MessageInfo> info = new ArrayList<>();
    private Message reply_to;
    /**
     * When set, the message is a date separator row and getViewType ignores every other field.
     */
    private Date separatorDate;
    private boolean replyState;
    @SerializedName("starred")
    private boolean pinned;

    public Message() {
    }

    /**
     * Wraps the text in a new MessageContent, whose type defaults to text and whose temp_id is
     * stamped from the current time.
     */
    public Message(String text) {
        content = new MessageContent(text);
    }

    /**
     * Builds a separator row with no content or sender.
     */
    public Message(Date separatorDate) {
        this.separatorDate = separatorDate;
    }

    public int getViewType() {
        User user = Hawk.get("ME");
        if (separatorDate != null) {
            return VIEW_TYPE_DATE_SEPARATOR;
        } else if (content == null) {
            return VIEW_TYPE_EMPTY;
        } else {
            // Ownership compares the sender key with the stored user's key, and a null sender
            // counts as incoming. For an own message whose type is not listed, such as command,
            // the switch breaks and the method returns VIEW_TYPE_TEXT_FROM.
            if (sender != null && user.getKey().equals(sender.getKey())) {
                switch (content.getType()) {
                    case TYPE_TEXT:
                        return VIEW_TYPE_TEXT_ME;
                    case TYPE_IMAGE:
                        return VIEW_TYPE_IMAGE_ME;
                    case TYPE_FILE:
                        // A file whose mime contains audio gets the audio row, e.g. audio/mpeg
                        // gives VIEW_TYPE_AUDIO_ME; isAudio reads mime, so file content needs a
                        // mime set.
                        return content.isAudio() ? VIEW_TYPE_AUDIO_ME : VIEW_TYPE_FILE_ME;
                    case TYPE_LOCATION:
                        return VIEW_TYPE_LOCATION_ME;
                    case TYPE_INFO:
                    case TYPE_VIDEO_CALL:
                    case TYPE_VOICE_CALL:
                        return VIEW_TYPE_INFO;
                    case TYPE_POLL:
                        return VIEW_TYPE_POLL;
                    default:
                        break;
                }
            } else {
                // This switch has no text case, so incoming text reaches the shared fallback
                // below.
                switch (content.getType()) {
                    case TYPE_IMAGE:
                        return VIEW_TYPE_IMAGE_FROM;
                    case TYPE_FILE:
                        return content.isAudio() ? VIEW_TYPE_AUDIO_FROM : VIEW_TYPE_FILE_FROM;
                    case TYPE_LOCATION:
                        return VIEW_TYPE_LOCATION_FROM;
                    case TYPE_INFO:
                    case TYPE_VIDEO_CALL:
                    case TYPE_VOICE_CALL:
                        return VIEW_TYPE_INFO;
                    case TYPE_POLL:
                        return VIEW_TYPE_POLL;
                }
            }
        }
        return VIEW_TYPE_TEXT_FROM;
    }


    /**
     * True only when the info list is non-empty and every entry has seen_at; one unseen recipient
     * makes it false.
     */
    public boolean isSeen() {
        if (info != null && !info.isEmpty()) {
            for (MessageInfo info : this.info) {
                if (info.getSeen_at() == null) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Same rule as isSeen, applied to delivered_at.
     */
    public boolean isDelivered() {
        if (info != null && !info.isEmpty()) {
            for (MessageInfo info : this.info) {
                if (info.getDelivered_at() == null) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public boolean isMine() {
        User user = Hawk.get("ME");
        return sender != null && user.getKey().equals(sender.getKey());
    }

    /**
     * Appends the session token as a query parameter, or an empty token when no login response is
     * stored; for content key k and token abc the result is fileServerUrl/k?token=abc.
     */
    public String getRealUrl() {
        String token = "";
        LoginResponse response = Hawk.get("LOGIN_RESPONSE", null);
        if (response != null) {
            token = response.getSession().getToken();
        }
        return AppConstraintProvider.getInstance().getFileServerUrl() + "/" + content.getKey() + "?token=" + token;
    }

    /**
     * Builds the same URL as getRealUrl from the content key.
     */
    public String getThumbUrl() {
        String token = "";
        LoginResponse response = Hawk.get("LOGIN_RESPONSE", null);
        if (response != null) {
            token = response.getSession().getToken();
        }
        return AppConstraintProvider.getInstance().getFileServerUrl() + "/" + content.getKey() + "?token=" + token;
    }
}
