/*
 * Reports whether the device audio system is currently in phone-call mode.
 */
package online.pelsalor.app.util;

import android.content.Context;
import android.media.AudioManager;

public class CallUtils {

    public static boolean isGSMCallActive(Context context) {
        AudioManager audioManager = (AudioManager)
                context.getSystemService(Context.AUDIO_SERVICE);
        // Only MODE_IN_CALL counts, so any other audio mode returns false.
        return audioManager.getMode() == AudioManager.MODE_IN_CALL;
    }
}
