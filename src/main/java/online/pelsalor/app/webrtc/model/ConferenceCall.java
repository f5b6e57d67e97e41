/*
 * Models a conference call received from the server. It turns the string type into Call.Type and
 * picks the other participant by comparing each user's key with the current user stored in Hawk.
 */
package online.pelsalor.app.webrtc.model;

import com.google.gson.annotations.SerializedName;
import com.orhanobut.hawk.Hawk;

import java.util.Date;
import java.util.List;

import lombok.Data;

import online.pelsalor.app.model.User;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

@Data
public class ConferenceCall {

  private int id;
  private String key;
  private String type;
  private boolean active;
  private List<User> users;
  private Payload payload;
  /**
   * Gson fills this field from the JSON field created_at.
   */
  @SerializedName("created_at")
  private Date createdAt;

  /**
   * Any type except exactly "video" gives VOICE, including unexpected strings; a null type throws.
   */
  public Call.Type getCallType() {
    return getType().equals("video") ? Call.Type.VIDEO : Call.Type.VOICE;
  }

  /**
   * Returns the first user in list order whose key differs from the key of the "ME" user. For
   * users [me, A, B] it returns A, and it returns null when every key matches.
   */
  public User getRemoteUser() {
    User me = Hawk.get("ME");

    for (User user : users) {
      if (!me.getKey().equals(user.getKey())) {
        return user;
      }
    }
    return null;
  }

  @Data
  public class Payload {
    Sdp sdp;
    List<IceCandidate> candidates;
  }

  @Data
  public class Sdp {
    String type;
    String sdp;

    public SessionDescription getSdpObj() {
      return new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp);
    }
  }
}
