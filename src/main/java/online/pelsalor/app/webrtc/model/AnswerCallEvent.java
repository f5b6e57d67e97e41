/*
 * Holds an answer event as plain strings, with a nested Sdp that is rebuilt into a WebRTC
 * SessionDescription when asked.
 */
package online.pelsalor.app.webrtc.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

@Data
public class AnswerCallEvent {
  private String key;
  private String type;
  private AnswerCallEvent.Sdp sdp;
  private List<IceCandidate> candidates;

  public AnswerCallEvent() {
    // Initialize candidates here to prevent an early NullPointerException
    candidates = new ArrayList<>();
  }

  @Data
  public class Sdp {
    String type;
    String sdp;

    /**
     * The type string must be a canonical form such as "offer" or "answer"; fromCanonicalForm maps
     * it to the matching SessionDescription.Type.
     */
    public SessionDescription getSdpObj() {
      return new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp);
    }
  }
}
