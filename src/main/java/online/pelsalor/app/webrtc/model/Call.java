/*
 * Describes one call: its media type, its direction, the remote user, and an optional key, dialog
 * key, duration and conference payload. Each constructor sets one more of these than the previous
 * one. Fields that a constructor leaves out stay null or zero.
 */
package online.pelsalor.app.webrtc.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

import online.pelsalor.app.model.User;

@Data
public class Call {
  /**
   * These string codes hold values equal to their own names.
   */
  public static final String ONE_CALL_ALLOWED_AT_SAME_TIME = "ONE_CALL_ALLOWED_AT_SAME_TIME";
  public static final String CALLEE_IS_ON_ANOTHER_CALL = "CALLEE_IS_ON_ANOTHER_CALL";
  private int id;
  private String key;
  private Type type;
  private CallDirection callDirection;
  private User remoteUser;
  private String dialogKey;
  private long duration;
  private ConferenceCall.Payload payload;

  public Call(Type type, CallDirection callDirection, User remoteUser) {
    this.type = type;
    this.callDirection = callDirection;
    this.remoteUser = remoteUser;
  }

  public Call(Type type, CallDirection callDirection, User remoteUser, String key) {
    this.type = type;
    this.callDirection = callDirection;
    this.remoteUser = remoteUser;
    this.key = key;
  }

  /**
   * This constructor carries the conference payload, which holds the SDP and candidates received
   * with the call.
   */
  public Call(Type type, CallDirection callDirection, User remoteUser, String key, ConferenceCall.Payload payload) {
    this.type = type;
    this.callDirection = callDirection;
    this.remoteUser = remoteUser;
    this.key = key;
    this.payload = payload;
  }

  /**
   * Gson writes and reads these values as the lowercase strings "voice" and "video".
   */
  public enum Type {
    @SerializedName("voice")VOICE,
    @SerializedName("video")VIDEO
  }

  public enum CallDirection {
    INCOMING, OUTGOING
  }
}
