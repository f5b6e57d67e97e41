/*
 * Tests how the push service handles Firebase data messages and device tokens against a running
 * test server, with Ali as a second connected user. Each test logs in as Ayse, gives the phone a
 * ringtone and creates the service with Robolectric before it runs; Ali's connection is closed
 * afterwards. A message push or a call push only produces a notice or a call screen while the
 * app's own socket is down. The token tests watch the token the server holds for the user and the
 * copy kept in Hawk under DEVICE_TOKEN.
 */
package online.pelsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.hawk.Hawk;

import online.pelsalor.app.activity.HomeActivity;
import online.pelsalor.app.rtc.Rtc;
import online.pelsalor.app.service.PushService;
import online.pelsalor.app.webrtc.WebRtcCallActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class PushJobsTest extends ServerTest {

    private String me;
    private OtherUser ali;
    private PushService push;

    @Before
    public void aliAndThePushService() throws Exception {
        CallJobsTest.phoneHasARingtone();
        me = newUser("Ayse", "Demir");
        ali = new OtherUser(servers, newPhone(), "Ali", "Kaya");
        logIn(me);
        push = Robolectric.buildService(PushService.class).create().get();
    }

    @After
    public void aliLeaves() {
        ali.close();
    }

    @Test
    public void anOfflinePushShowsAMessageNoticeOrOpensTheCall() throws Exception {
        push.onMessageReceived(pushFromAli("message", null));
        // The notice is looked up by an id equal to the hash of the sender's title, so a second
        // notice from the same sender would land on the same id.
        Notification notice = CallJobsTest.notification(null, "Ali Kaya".hashCode());
        assertEquals("Ali Kaya", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text counts the unread pushes from this sender, so a single push shows "(1)".
        assertEquals(push.getString(R.string.incoming_message) + " (1)",
                notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Ali places a real voice call first, so the key in the push names a call the server knows
        // and the answer can be routed back to him.
        JSONObject offered = CallJobsTest.call(ali, servers.userKey(me), "voice");
        push.onMessageReceived(pushFromAli("voice-call", offered.getString("key")));
        // Opens the call screen through the notice that the call push raised, not by starting the
        // activity directly.
        WebRtcCallActivity call = CallJobsTest.callScreenFromNotification();
        assertEquals("Ali Kaya", ((TextView) call.findViewById(R.id.user_name)).getText().toString());
        CallJobsTest.click(call, R.id.answer_call);
        // Answering has to reach Ali as an answer SDP carrying the same call key he offered.
        JSONObject answer = (JSONObject) ali.waitFor("rtc call event answer")[0];
        assertEquals(offered.getString("key"), answer.getString("key"));
        assertEquals("answer", answer.getJSONObject("sdp").getString("type"));
    }

    @Test
    public void aPushWhileTheSocketIsConnectedIsIgnored() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The pushes that follow only count as sent during a live connection once Rtc reports the
        // socket connected.
        waitUntil("the socket", Rtc::isConnected);

        push.onMessageReceived(pushFromAli("message", null));
        push.onMessageReceived(pushFromAli("voice-call", "some-call"));
        // Gives any notice the pushes might post time to appear before the empty check, so the
        // assertion is not passing just because it ran too early.
        settle(100);
        assertTrue(shadowOf(CallJobsTest.notificationManager()).getAllNotifications().isEmpty());
    }

    @Test
    public void aNewPushTokenIsStoredAndRegisteredWhileFirebasesOwnRequestFails() {
        Hawk.put("DEVICE_TOKEN", "stored-token");
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The server must first hold the stored token, so the later change can only come from
        // onNewToken.
        waitUntil("the stored token registered on connecting", () -> "stored-token".equals(servers.deviceToken(me)));

        push.onNewToken("push-token-1");
        waitUntil("the device registered", () -> "push-token-1".equals(servers.deviceToken(me)));
        // onNewToken both registers the new token with the server and overwrites the stored copy.
        assertEquals("push-token-1", Hawk.get("DEVICE_TOKEN"));
        // The test accepts Firebase's own token request failing under test and waits for the log
        // line under the TOKEN tag that records it.
        waitUntil("Firebase's own request failed", () -> ShadowLog.getLogsForTag("TOKEN").stream()
                .anyMatch(log -> log.msg.equals("getInstanceId failed")));
    }

    @Test
    public void aDestroyedPushServiceNoLongerRegistersTheStoredTokenOnConnecting() {
        Hawk.put("DEVICE_TOKEN", "stored-token");
        push.onDestroy();
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil("the socket", Rtc::isConnected);
        // Waits for a registration that should not come; without this pause the null check could
        // pass before any request had a chance to go out.
        settle(500);
        assertNull(servers.deviceToken(me));
    }

    /** A data message as Firebase hands it over, from Ali. */
    private RemoteMessage pushFromAli(String contentType, String callKey) {
        Bundle data = new Bundle();
        data.putString("from", "1234567890");
        data.putString("contentType", contentType);
        data.putString("userKey", ali.key);
        data.putString("userTitle", "Ali Kaya");
        data.putString("userFirstName", "Ali");
        data.putString("userLastName", "Kaya");
        data.putString("userAvatar", "");
        // Only call pushes carry a call key; message pushes leave the field out entirely.
        if (callKey != null) {
            data.putString("callKey", callKey);
        }
        return new RemoteMessage(data);
    }
}
