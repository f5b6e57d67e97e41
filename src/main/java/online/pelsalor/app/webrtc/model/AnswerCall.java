/*
 * Pairs a call's key and type, copied from a Call, with the answering session description and a
 * list of ICE candidates.
 */
package online.pelsalor.app.webrtc.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

@Data
public class AnswerCall {

  private String key;
  private Call.Type type;
  private SessionDescription sdp;
  /**
   * Starts as an empty list rather than null, so candidates can be appended right after
   * construction.
   */
  private List<IceCandidate> candidates = new ArrayList<>();

  public AnswerCall() {
  }

  public AnswerCall(Call call, SessionDescription sdp) {
    this.type = call.getType();
    this.key = call.getKey();
    this.sdp = sdp;
  }
}
