/*
 * Gives every PeerConnection.Observer callback a default that only writes a log line with the
 * event and its arguments. A subclass can override just the callbacks it acts on. Each instance's
 * tag is a fixed prefix plus the name passed to the constructor, which tells apart the logs of
 * several connections.
 */
package online.pelsalor.app.webrtc;

import android.util.Log;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;

import java.util.Arrays;

/**
 * Logs every peer-connection callback under its tag. The call screen subclasses it and adds its
 * own work to the callbacks it needs.
 */
public class CustomPeerConnectionObserver implements PeerConnection.Observer {

    private final String tag;

    public CustomPeerConnectionObserver(String tag) {
        // For example, the name "caller" logs under "PeerConnectionObserver caller".
        this.tag = "PeerConnectionObserver " + tag;
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        Log.d(tag, "onSignalingChange: " + signalingState);
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        // Logged at debug level only; nothing here reacts to a change of connection state.
        Log.d(tag, "onIceConnectionChange: " + iceConnectionState);
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
        Log.d(tag, "onIceConnectionReceivingChange: " + receiving);
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        Log.d(tag, "onIceGatheringChange: " + iceGatheringState);
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        // The candidate is only logged, not passed on to the remote side.
        Log.d(tag, "onIceCandidate: " + iceCandidate);
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        // Arrays.toString prints each candidate rather than the array's identity.
        Log.d(tag, "onIceCandidatesRemoved: " + Arrays.toString(iceCandidates));
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
        Log.d(tag, "onAddStream: " + mediaStream);
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
        Log.d(tag, "onRemoveStream: " + mediaStream);
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
        Log.d(tag, "onDataChannel: " + dataChannel);
    }

    @Override
    public void onRenegotiationNeeded() {
        // Nothing here renegotiates; the event is only logged.
        Log.d(tag, "onRenegotiationNeeded");
    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        // The receiver and every stream are printed on one line.
        Log.d(tag, "onAddTrack: " + rtpReceiver + " " + Arrays.toString(mediaStreams));
    }
}
