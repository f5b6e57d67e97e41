// Stand-in for the org.webrtc API the call screen uses: the microphone as a source (no sound is captured here).
package org.webrtc;

public class AudioSource {

    AudioSource() {
    }
}
