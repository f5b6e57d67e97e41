// Stand-in for the org.webrtc API the call screen uses: makes peer connections, sources, tracks and local streams.
package org.webrtc;

import android.content.Context;

import java.util.List;

public class PeerConnectionFactory {

    public static class Options {
    }

    /**
     * There is no native engine to load here, so there is nothing to set up.
     */
    public static void initializeAndroidGlobals(Context context, boolean videoHwAcceleration) {
    }

    public PeerConnectionFactory(Options options) {
    }

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, MediaConstraints constraints,
                                               PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(VideoCapturer capturer) {
        return new VideoSource(capturer);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id);
    }

    /**
     * No native factory stands behind this one, so there is nothing to free.
     */
    public void dispose() {
    }
}
