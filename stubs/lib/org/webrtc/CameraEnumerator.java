// Stand-in for the org.webrtc API the call screen uses: lists the cameras and makes a capturer for one.
package org.webrtc;

public interface CameraEnumerator {

    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, Object eventsHandler);
}
