package online.pelsalor.app.webrtc;

import android.util.Log;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * Logs every session-description outcome under its tag. The call screen subclasses it and adds
 * its own work to the callbacks it needs.
 */
public class CustomSdpObserver implements SdpObserver {

    private final String tag;

    public CustomSdpObserver(String tag) {
        this.tag = "SdpObserver " + tag;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        Log.d(tag, "onCreateSuccess: " + sessionDescription);
    }

    @Override
    public void onSetSuccess() {
        Log.d(tag, "onSetSuccess");
    }

    @Override
    public void onCreateFailure(String error) {
        Log.e(tag, "onCreateFailure: " + error);
    }

    @Override
    public void onSetFailure(String error) {
        Log.e(tag, "onSetFailure: " + error);
    }
}
