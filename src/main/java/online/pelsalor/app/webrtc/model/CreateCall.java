/*
 * Builds the request that starts a call from a media type, the participant keys and the caller's
 * session description. The SDP is stored as lowercase strings, and id and key start as 0 and an
 * empty string.
 */
package online.pelsalor.app.webrtc.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

@Data
public class CreateCall {

  private int id = 0;
  private String key = "";
  private String type;
  private Sdp sdp;
  private List<String> participants;
  private List<IceCandidate> candidates = new ArrayList<>();

  /**
   * @param type         video or voice
   * @param participants keys of the participants
   * @param description  Sdp of the caller
   */
  public CreateCall(String type, List<String> participants, SessionDescription description) {
    this.type = type;
    this.participants = participants;
    this.sdp = new Sdp(description);
  }

  @Data
  public class Sdp {
    String type;
    String sdp;

    public Sdp() {
    }

    public Sdp(SessionDescription description) {
      // Lowercases the enum name, so OFFER becomes "offer", the canonical form that the Sdp
      // classes in this package read back.
      this.type = description.type.toString().toLowerCase();
      this.sdp = description.description;
    }
  }

}
