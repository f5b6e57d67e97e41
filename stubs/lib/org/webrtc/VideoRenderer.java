// Stand-in for the org.webrtc API the call screen uses: ties a video track to the view that shows it.
package org.webrtc;

public class VideoRenderer {

    SurfaceViewRenderer target;

    public VideoRenderer(SurfaceViewRenderer target) {
        this.target = target;
    }

    public void dispose() {
        target = null;
    }
}
