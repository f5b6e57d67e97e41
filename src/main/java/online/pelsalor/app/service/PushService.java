/*
 * Receives Firebase push messages and turns their data payload into local notifications or
 * incoming call connections, but only while Rtc reports no live connection. It also manages the
 * Firebase device token. Each new token is stored with Hawk and registered through RtcUtils, and
 * because the service subscribes to EventBus, every ConnectedEvent registers the stored token
 * again.
 */
package online.pelsalor.app.service;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import java.util.Map;

import online.pelsalor.app.R;
import online.pelsalor.app.fcm.model.Notification;
import online.pelsalor.app.helper.NotificationHelper;
import online.pelsalor.app.rtc.Rtc;
import online.pelsalor.app.rtc.RtcUtils;
import online.pelsalor.app.rtc.model.event.ConnectedEvent;
import online.pelsalor.app.webrtc.ConnectHelper;
import online.pelsalor.app.webrtc.model.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PushService extends FirebaseMessagingService {

    /**
     * Registering here lets every new Rtc connection re-send the stored device token through
     * onConnectedEvent, until the system destroys this instance.
     */
    public PushService() {
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters before the superclass teardown so EventBus keeps no reference to a destroyed
     * service.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Log data to Log Cat
        Log.d("PushService", "From: " + remoteMessage.getFrom());

        // While Rtc is connected, pushes are dropped here, so they produce no notification and no
        // call.
        if (Rtc.isConnected()) {
            return;
        }

        if (remoteMessage.getData().size() > 0) {
            Log.d("PushService", "Message data payload: " + remoteMessage.getData());
            Map<String, String> params = remoteMessage.getData();
            // The flat string map is serialised to JSON so Gson can bind its keys onto
            // Notification fields; Gson ignores keys that match no field.
            JSONObject object = new JSONObject(params);
            Notification notification = new Gson().fromJson(object.toString(), Notification.class);

            if (notification != null) {
                // A missing content type, or one not listed in the switch, produces no
                // notification.
                if (notification.getContentType() != null) {
                    NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());

                    switch (notification.getContentType()) {
                        case "message":
                            notificationHelper.createNotification(notification.getUserTitle(), getString(R.string.incoming_message));
                            break;
                        case "voice-call":
                        case "video-call":
                            // Only the two call types reach this line, so anything other than
                            // voice-call is video. The call is built as incoming, using the sender
                            // and call key from the payload.
                            Call.Type type = notification.getContentType().equals("voice-call") ? Call.Type.VOICE : Call.Type.VIDEO;
                            Call call = new Call(type, Call.CallDirection.INCOMING, notification.getUser(), notification.getCallKey());
                            ConnectHelper connectHelper = new ConnectHelper(getApplicationContext());
                            connectHelper.connectToRoom(call, true);
                            break;
                        case "image":
                            notificationHelper.createNotification(notification.getUserTitle(), getString(R.string.incoming_image));
                            break;
                        case "file":
                            notificationHelper.createNotification(notification.getUserTitle(), getString(R.string.incoming_file));
                            break;
                        case "location":
                            notificationHelper.createNotification(notification.getUserTitle(), getString(R.string.incoming_location));
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("PushService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The token is saved before connecting so that onConnectedEvent can send it again once the
        // connection opens.
        Hawk.put("DEVICE_TOKEN", s);
        Rtc.getInstance().connect();

        // Eğer Rtc bağlıysa yine de ekle.
        RtcUtils.registerDeviceToken(s);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectedEvent(ConnectedEvent connectedEvent) {
        // Reads the token saved by onNewToken. Before any token has been stored this is null, and
        // nothing is sent.
        String token = Hawk.get("DEVICE_TOKEN", null);
        if (token != null) {
            RtcUtils.registerDeviceToken(token);
        }
    }
}
