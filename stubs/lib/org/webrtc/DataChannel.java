// Stand-in for the org.webrtc API the call screen uses: a data channel, named by the connection observer only (none is opened here).
package org.webrtc;

public class DataChannel {

    private DataChannel() {
    }
}
