// Stand-in for the org.webrtc API the call screen uses: the video that a capturer feeds (no frames are captured here).
package org.webrtc;

public class VideoSource {

    final VideoCapturer capturer;

    VideoSource(VideoCapturer capturer) {
        this.capturer = capturer;
    }
}
