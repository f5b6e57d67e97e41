/*
 * Posts a notification for an incoming message that opens HomeActivity when tapped. The
 * notification id is the hash of the display name, so a new message from the same name replaces
 * the earlier one. Its text ends with a count in parentheses that
 * NotificationUtil.addNewNotification returns for that id.
 */
package online.pelsalor.app.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import online.pelsalor.app.R;
import online.pelsalor.app.activity.HomeActivity;
import online.pelsalor.app.util.NotificationUtil;

public class NotificationHelper {
    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void createNotification(String displayName, String text) {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "message_channel_1")
                        .setSmallIcon(R.mipmap.ic_launcher_foreground)
                        .setContentTitle(displayName)
                        .setContentText(text + " (" + NotificationUtil.addNewNotification(displayName.hashCode()) + ")")
                        .setGroup("message")
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);

        Intent intent = new Intent(context, HomeActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
        // PendingIntent, which is updated in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(pendingIntent);


        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android 8.0 (API 26) on. Creating one again with the same id
        // keeps the existing channel, so repeating this on every call does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Must equal the channel id passed to the builder above.
            String channelId = "message_channel_1";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "Guardian",
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }
        // From Android 8.0 on, the channel's sound setting applies instead of this one.
        mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.drop_of_honey));

        mNotificationManager.notify(displayName.hashCode(), mBuilder.build());
    }
}
