/*
 * Holds event-name constants and one helper that sends a named event to Firebase Analytics through
 * the instance tied to the given context.
 */
package online.pelsalor.app.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticUtils {

    public static final String EVENT_OUTGOING_AUDIO_CALL = "outgoing_audio_call";
    public static final String EVENT_OUTGOING_VIDEO_CALL = "outgoing_video_call";

    public static final String EVENT_INCOMING_AUDIO_CALL = "incoming_audio_call";
    public static final String EVENT_INCOMING_VIDEO_CALL = "incoming_video_call";

    public static final String EVENT_SEND_MESSAGE = "send_message";

    /**
     * Each call fetches the analytics instance and logs the event with an empty parameter Bundle,
     * so no extra attributes go with it.
     */
    public static void log(Context ctx, String eventName) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(ctx);
        Bundle params = new Bundle();
        analytics.logEvent(eventName, params);
    }

}
