/*
 * Describes a user with profile fields, presence status, organization and availability. Two
 * helpers read app-wide state: getAvatarUrl joins the configured base URL, and isMe compares the
 * key against the user stored in Hawk under "ME".
 */
package online.pelsalor.app.model;

import com.orhanobut.hawk.Hawk;

import java.util.Date;

import lombok.Data;
import online.pelsalor.app.helper.AppConstraintProvider;

@Data
public class User {

    public static final String STATUS_ONLINE = "online";
    public static final String STATUS_OFFLINE = "offline";
    public static final String STATUS_INVISIBLE = "invisible";
    public static final String STATUS_AWAY = "away";
    public static final String STATUS_BUSY = "busy";

    private String key;
    private String first_name;
    private String last_name;
    private String avatar;
    private Date last_activity;
    private String name;
    private String status;
    private String title;
    private String duty;
    private Organization organization;
    private Availability availability;

    public User() {
    }

    public User(String key, String name) {
        this.key = key;
        this.name = name;
    }

    /**
     * Prefixes the base URL to the stored avatar value, so a null avatar gives null rather than
     * the base URL alone.
     */
    public String getAvatarUrl() {
        if (avatar == null)
            return null;
        else
            return AppConstraintProvider.getInstance().getBaseUrl() + avatar;
    }

    public boolean isMe(){
        // Returns false when no user is stored; a stored user with a null key would throw here.
        User user = Hawk.get("ME", null);
        return user != null && user.getKey().equals(key);
    }

    public boolean isOnline(){
        // A null status gives false, and only the exact STATUS_ONLINE string matches, so away or
        // busy users are not online.
        return status != null && status.equals(STATUS_ONLINE);
    }
    }
