// Stand-in for the org.webrtc API the call screen uses: the outcome of creating or setting a session description.
package org.webrtc;

public interface SdpObserver {

    void onCreateSuccess(SessionDescription sessionDescription);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
