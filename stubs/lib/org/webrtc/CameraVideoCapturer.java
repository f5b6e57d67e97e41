// Stand-in for the org.webrtc API the call screen uses: a camera capturer that can switch to another camera.
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {

    /**
     * The switch handler would hear when the switch is done; the switch here is immediate.
     */
    void switchCamera(Object switchEventsHandler);
}
