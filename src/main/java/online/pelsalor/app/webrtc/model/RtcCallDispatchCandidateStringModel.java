/*
 * Pairs a Call with ICE candidates held as plain strings and a line index, each of which can be
 * rebuilt into an org.webrtc IceCandidate.
 */
package online.pelsalor.app.webrtc.model;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.IceCandidate;

import lombok.Data;

@Data
public class RtcCallDispatchCandidateStringModel {
	private Call call;
	private List<IceCandidateStrModel> candidates;

	public RtcCallDispatchCandidateStringModel() {
		candidates = new ArrayList<>();
	}

	public RtcCallDispatchCandidateStringModel(Call call, IceCandidate candidate) {
		this.call = call;
		candidates = new ArrayList<>();
		// Copies the candidate's sdp into the field named candidate, so toIceCandidateObj can hand
		// it back as the sdp.
		candidates.add(new IceCandidateStrModel(candidate.sdp, candidate.sdpMid, candidate.sdpMLineIndex));
	}

	@Data
	public class IceCandidateStrModel {
		private String candidate;
		private String sdpMid;
		private int sdpMLineIndex;

		public IceCandidateStrModel(String candidate, String sdpMid, int sdpMLineIndex) {
			this.candidate = candidate;
			this.sdpMid = sdpMid;
			this.sdpMLineIndex = sdpMLineIndex;
		}

		public IceCandidate toIceCandidateObj() {
			return new IceCandidate(sdpMid, sdpMLineIndex, candidate);
		}

	}

}
