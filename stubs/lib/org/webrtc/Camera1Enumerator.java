// Stand-in for the org.webrtc API the call screen uses: the cameras to capture from (no camera is opened here, so it names one front and one back camera).
package org.webrtc;

import java.util.Arrays;

public class Camera1Enumerator implements CameraEnumerator {

    private static final String[] DEVICE_NAMES = {"Camera 0, Facing front", "Camera 1, Facing back"};

    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        return DEVICE_NAMES.clone();
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return deviceName.endsWith("front");
    }

    /**
     * Returns null for a name that is not one of getDeviceNames().
     */
    @Override
    public CameraVideoCapturer createCapturer(String deviceName, Object eventsHandler) {
        int index = Arrays.asList(DEVICE_NAMES).indexOf(deviceName);
        return index < 0 ? null : new Camera1Capturer(index);
    }

    /**
     * Keeps which camera is chosen and whether it runs; no frames are captured.
     */
    private static class Camera1Capturer implements CameraVideoCapturer {
        private int current;
        private boolean capturing;

        Camera1Capturer(int current) {
            this.current = current;
        }

        @Override
        public void startCapture(int width, int height, int framerate) {
            capturing = true;
        }

        @Override
        public void stopCapture() {
            capturing = false;
        }

        @Override
        public void dispose() {
            capturing = false;
        }

        @Override
        public void switchCamera(Object switchEventsHandler) {
            current = (current + 1) % DEVICE_NAMES.length;
        }
    }
}
