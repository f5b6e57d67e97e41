/*
 * Lombok data holder for a chat room whose display helpers branch on kind, one of the four TYPE
 * constants. Several helpers find the current user by comparing keys with the User stored in Hawk
 * under "ME", so that entry must be saved first; without it a dialog name falls back to
 * "Undefined", the participant list is empty and the admin check returns false.
 */
package online.pelsalor.app.model;

import com.orhanobut.hawk.Hawk;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.ToString;
import online.pelsalor.app.helper.AppConstraintProvider;

@ToString
@Data
public class ChatRoom {
    public static final String TYPE_BROADCAST = "broadcast";
    public static final String TYPE_CONFERENCE = "conference";
    public static final String TYPE_DIALOG = "dialog";
    public static final String TYPE_SERVICE = "service";

    private String name;
    private String title;
    private Date last_activity;
    private String kind;
    private String avatar;
    private List<User> users;
    private List<User> authors;
    private User user;
    private String service_key;
    private boolean active;
    private Message last_message;
    private int unread;

    public boolean isSingle() {
        // users includes the current user, so two members means a one-to-one room.
        return this.users.size() == 2;
    }

    public String getFrom() {
        // Service and conference show the title, broadcast prefixes it with "Yayın - ", and a
        // dialog shows the first other user's title. Any other kind, or a dialog with no other
        // user found, yields "Undefined".
        switch (kind) {
            case TYPE_SERVICE:
            case TYPE_CONFERENCE:
                return title;
            case TYPE_BROADCAST:
                return "Yayın - " + title;
            case TYPE_DIALOG:
                User me_dialog = Hawk.get("ME", null);
                if (me_dialog != null) {
                    for (User user : users) {
                        if (!user.getKey().equals(me_dialog.getKey())) {
                            return user.getTitle();
                        }
                    }
                }
                break;
        }
        return "Undefined";
    }

    public String getFromListString() {
        String array = "";
        User me_dialog = Hawk.get("ME", null);
        if (me_dialog != null) {
            for (User user : users) {
                if (!user.getKey().equals(me_dialog.getKey())) {
                    array += user.getTitle() + ", ";
                }
            }
        }
        // Titles are joined with ", " and the trailing two characters cut off, e.g. A and B give
        // "A, B, " then "A, B"; if nothing was added the result is "".
        if (array.length() > 1)
            return array.substring(0, array.length() - 2);
        else
            return "";
    }

    public User getFromUser() {
        // Only a dialog can return a user; conference, broadcast, service and any other kind
        // return null.
        switch (kind) {
            case TYPE_CONFERENCE:
                return null;
            case TYPE_DIALOG:
                User me_dialog = Hawk.get("ME", null);
                if (me_dialog != null) {
                    for (User user : users) {
                        if (!user.getKey().equals(me_dialog.getKey())) {
                            return user;
                        }
                    }
                }
                break;
        }
        return null;
    }

    public String getAvatarTitle() {
        switch (kind) {
            case TYPE_DIALOG:
                return getFrom();
            case TYPE_CONFERENCE:
                // Group rooms show their member count, e.g. "5" for five users.
                return String.valueOf(users.size());
            case TYPE_BROADCAST:
                return String.valueOf(users.size());
            // Service rooms also land here.
            default:
                return "Undefined";
        }
    }

    public String getAvatarUrl() {
        // avatar is a path appended to the app's base URL.
        return avatar == null ? null : AppConstraintProvider.getInstance().getBaseUrl() + avatar;
    }

    public boolean amIAdmin() {
        User me = Hawk.get("ME");
        // Admin means the current user's key appears among authors; null authors or no stored user
        // gives false.
        if (authors != null && me != null) {
            for (User user : authors) {
                if (user.getKey().equals(me.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }
}
