// Stand-in for the org.webrtc API the call screen uses: something that captures video frames.
package org.webrtc;

public interface VideoCapturer {

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();
}
