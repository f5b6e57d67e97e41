// Stand-in for the org.webrtc API the call screen uses: an audio track, local (from an AudioSource) or remote.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {

    AudioTrack(String id) {
        super(id, "audio");
    }
}
