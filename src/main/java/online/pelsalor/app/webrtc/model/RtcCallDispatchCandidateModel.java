/*
 * Carries a Call with its WebRTC ICE candidates, with Lombok @Data generating accessors, equals,
 * hashCode and toString.
 */
package online.pelsalor.app.webrtc.model;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.IceCandidate;

import lombok.Data;

@Data
public class RtcCallDispatchCandidateModel {
	private Call call;
	private List<IceCandidate> candidates;

	public RtcCallDispatchCandidateModel() {
		candidates = new ArrayList<>();
	}
	
	/**
	 * Starts a one-element list holding the given candidate.
	 */
	public RtcCallDispatchCandidateModel(Call call, IceCandidate candidate) {
		this.call = call;
		candidates = new ArrayList<>();
		candidates.add(candidate);
	}
}
