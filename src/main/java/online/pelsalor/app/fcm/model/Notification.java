package online.pelsalor.app.fcm.model;

import lombok.Data;
import online.pelsalor.app.model.User;

/**
 * Object that represents notification object.
 */
@Data
public class Notification {

    public static final String TYPE_CALL = "call";

    private String roomName;

    private String userKey; // user key
    private String userTitle;
    private String userAvatar; // user avatar
    private String userFirstName; // user first name
    private String userLastName; // user last name

    private String contentType;
    private String contentText; // notification text

    private String callKey;

    /**
     * Builds a new User from the flat user fields on each call, so changes to the returned user
     * are not written back here.
     */
    public User getUser() {
        User user = new User();
        user.setKey(userKey);
        user.setTitle(userTitle);
        // An empty avatar becomes null on the user. A null avatar stays null.
        user.setAvatar("".equals(userAvatar) ? null : userAvatar);
        user.setFirst_name(userFirstName);
        user.setLast_name(userLastName);
        return user;
    }

}
