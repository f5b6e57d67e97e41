// Stand-in for the org.webrtc API the call screen uses: a track receiver, named by the connection observer only (remote media arrives as streams here).
package org.webrtc;

public class RtpReceiver {

    private RtpReceiver() {
    }
}
