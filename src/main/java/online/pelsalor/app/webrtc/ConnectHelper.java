/*
 * Starts the call screen for a Call, or declines it when a cellular call is in progress.
 * connectToRoom first checks CallUtils; if that call is active, it declines through RtcUtils and
 * shows a toast. Otherwise it stores the Call in Hawk and then either starts WebRtcCallActivity
 * directly or, for incoming calls on newer Android versions, posts a full-screen call notification
 * that opens it. The Intent built here carries no extras, so the Call is handed over only through
 * the stored Hawk entry. Afterwards an analytics event is logged according to the call's direction
 * and type.
 */
package online.pelsalor.app.webrtc;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.orhanobut.hawk.Hawk;

import online.pelsalor.app.R;
import online.pelsalor.app.rtc.RtcUtils;
import online.pelsalor.app.util.AnalyticUtils;
import online.pelsalor.app.util.CallUtils;
import online.pelsalor.app.webrtc.model.Call;

public class ConnectHelper {

    private Context context;

    public ConnectHelper(Context context) {
        this.context = context;
    }

    public void connectToRoom(Call call, boolean shouldConnectInstantly) {
        // The decline branch runs before anything is stored, so a rejected call never overwrites
        // the Call held in Hawk.
        if (CallUtils.isGSMCallActive(context)) {
            RtcUtils.callDecline(call.getKey());
            Toast.makeText(context, R.string.ignored_incoming_call,
                    Toast.LENGTH_SHORT).show();
        } else {
            Hawk.put("BUNDLE_CALL_ACTIVITY_CALL", call);
            // SDK_INT above P means Android 10 and later, where starting an activity from the
            // background is restricted; incoming calls there go through the notification's
            // full-screen intent instead.
            if (call.getCallDirection() == Call.CallDirection.INCOMING
                    && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                // The fixed id 1111, together with the "call" tag used in notify, means a newer
                // incoming-call notification replaces an older one. The text uses the audio label
                // for VOICE calls and the video label for any other type.
                startActivityNotification(context, 1111, call.getRemoteUser().getTitle(),
                    call.getType() == Call.Type.VOICE ?
                            context.getString(R.string.audio_call) :
                            context.getString(R.string.video_call_type));
            } else {
                Intent intent = new Intent(context, WebRtcCallActivity.class);
                // NEW_TASK is required because the context here need not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            // A call whose direction or type matches none of these cases logs nothing.
            if (call.getCallDirection() == Call.CallDirection.INCOMING) {
                if (call.getType() == Call.Type.VIDEO) {
                    AnalyticUtils.log(context, "incoming_video_call");
                } else if (call.getType() == Call.Type.VOICE) {
                    AnalyticUtils.log(context, "incoming_audio_call");
                }
            } else if (call.getCallDirection() == Call.CallDirection.OUTGOING) {
                if (call.getType() == Call.Type.VIDEO) {
                    AnalyticUtils.log(context, "outgoing_video_call");
                } else if (call.getType() == Call.Type.VOICE) {
                    AnalyticUtils.log(context, "outgoing_audio_call");
                }
            }
        }
    }

    public void connectToRoom(Call call) {
        connectToRoom(call, false);
    }

    public static void startActivityNotification(Context context, int notificationId, String title,
                                                 String text) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, WebRtcCallActivity.class);
        // Combined with NEW_TASK, CLEAR_TASK clears the existing task, so the call screen starts
        // as its root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Because the request code (0) and the intent are fixed, each notification reuses and
        // updates the same PendingIntent rather than creating a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setContentTitle(title)
                .setContentText(text)
                .setColor(context.getResources().getColor(R.color.colorPrimaryDark))
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS
                        | NotificationCompat.DEFAULT_VIBRATE)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // Passing true marks this as high priority: the platform may launch the activity directly,
        // and otherwise shows the notification as a heads-up alert.
        builder.setFullScreenIntent(contentIntent, true);

        String NOTIFICATION_CHANNEL_ID = "call";
        // Channels exist only from Android O on. Creating one with an existing id does not
        // duplicate it, so repeating this for each notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            @SuppressWarnings("ConstantConditions") NotificationChannel notificationChannel =
                    new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                            "Activity Opening Notification", NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setDescription("Activity opening notification");
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            notificationManager.notify(NOTIFICATION_CHANNEL_ID, notificationId, builder.build());
        }
    }
}
