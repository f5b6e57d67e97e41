// Stand-in for the org.webrtc API the call screen uses: what audio and video tracks share (an id, a kind, on or off).
package org.webrtc;

public class MediaStreamTrack {

    final String id;
    final String kind;
    private boolean enabled = true;

    MediaStreamTrack(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }
}
