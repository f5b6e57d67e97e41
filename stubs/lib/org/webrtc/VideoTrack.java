// Stand-in for the org.webrtc API the call screen uses: a video track and the renderers it draws into.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack extends MediaStreamTrack {

    final List<VideoRenderer> renderers = new ArrayList<>();

    VideoTrack(String id) {
        super(id, "video");
    }

    public void addRenderer(VideoRenderer renderer) {
        renderers.add(renderer);
    }
}
