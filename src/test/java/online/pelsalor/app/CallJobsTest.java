/*
 * Robolectric tests of the app's call screen (`WebRtcCallActivity`) against running servers, with
 * Ali, and in one test Bob, as other socket clients that send and hear rtc events. Setup gives the
 * phone a ringtone, creates the user, has Ali open a dialog with her, logs her in and subscribes
 * this object to chat message events. Calls start either from the dialog's toolbar menu or from
 * the intent behind the full-screen call notification. The helpers build SDP offers and answers
 * from the constant sections below, and `messages`, filled by the subscriber, lets each test wait
 * for the call records the server posts before it ends.
 */
package online.pelsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import online.pelsalor.app.activity.DialogActivity;
import online.pelsalor.app.activity.HomeActivity;
import online.pelsalor.app.rtc.model.event.ChatMessageEvent;
import online.pelsalor.app.webrtc.WebRtcCallActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class CallJobsTest extends ServerTest {

    /**
     * SDP media sections, each line ending in CRLF as SDP requires; `call` builds an offer as
     * `SESSION` + `AUDIO` (+ `VIDEO` for a video call), and `answer` builds an answer as `SESSION`
     * + whichever sections its caller passes.
     */
    static final String AUDIO = "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:audio\r\na=sendrecv\r\n";
    static final String VIDEO = "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:video\r\na=sendrecv\r\n";
    static final String SESSION = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n";

    /**
     * Written by the EventBus subscriber and streamed by `callRecordsReceived` while it polls; a
     * copy-on-write list lets that stream iterate while an event is added, without a
     * `ConcurrentModificationException`.
     */
    private final List<ChatMessageEvent> messages = new CopyOnWriteArrayList<>();
    private String me;
    private OtherUser ali;

    @Before
    public void dialogWithAli() throws Exception {
        // Registered before anything rings so the media player shadow accepts the default ringtone
        // URI; the no-ringtone test overrides this entry with an exception.
        phoneHasARingtone();
        me = newUser("Ayse", "Demir");
        ali = new OtherUser(servers, newPhone(), "Ali", "Kaya");
        // Ali opens the dialog before the user logs in, so the home list holds exactly the one
        // room that `openHome` waits for.
        ali.emit("chat create dialog", servers.userKey(me));
        logIn(me);
        EventBus.getDefault().register(this);
    }

    @After
    public void aliLeaves() {
        ali.close();
    }

    @Test
    public void anOutgoingVideoCallReachesTheCalleeAndConnectsOnItsAnswer() throws Exception {
        WebRtcCallActivity call = callFromDialog(R.id.action_call_video);
        assertEquals("Ali Kaya", text(call, R.id.user_name));

        // The first argument of the heard event is the call: its `type`, its `key` and the
        // caller's offer under `payload.sdp`.
        JSONObject incoming = (JSONObject) ali.waitFor("rtc call incoming")[0];
        JSONObject offer = incoming.getJSONObject("payload").getJSONObject("sdp");
        assertEquals("video", incoming.getString("type"));
        assertEquals("offer", offer.getString("type"));
        assertTrue(offer.getString("sdp").contains("m=audio") && offer.getString("sdp").contains("m=video"));
        // The app sends its ICE candidates to the callee after the offer; each must be an SDP
        // candidate line.
        JSONObject candidates = (JSONObject) ali.waitFor("rtc call dispatch candidate")[0];
        assertTrue(candidates.getJSONArray("candidates").getJSONObject(0).getString("candidate").startsWith("candidate:"));
        waitUntil("ringing", () -> text(call, R.id.call_status).equals(call.getString(R.string.ringing)));

        // Answering with both audio and video sections gives the caller a remote video track,
        // which makes its remote surface visible.
        answer(ali, incoming, AUDIO + VIDEO);
        waitUntil("the remote video", () -> call.findViewById(R.id.remote_gl_surface_view).getVisibility() == View.VISIBLE);
        assertEquals(call.getString(R.string.connected), text(call, R.id.call_status));
        assertEquals(View.VISIBLE, call.findViewById(R.id.timer).getVisibility());
    }

    @Test
    public void aCalleeOnAnotherCallOrACallerWithOneAlreadyGetsTheirToast() throws Exception {
        // Bob calls the user first, so she is already on a call when she tries to call Ali, which
        // must end in the limit toast.
        OtherUser bob = new OtherUser(servers, newPhone(), "Bob", "Can");
        call(bob, servers.userKey(me), "voice");
        DialogActivity dialog = openDialog();
        WebRtcCallActivity call = callFrom(dialog, R.id.action_call);
        waitUntil("the limit toast", call::isFinishing);
        assertTrue(ShadowToast.showedToast(call.getString(R.string.call_exceeded)));

        // Once Bob has left, Ali calls Bob, so now the callee is busy, and a second try from the
        // same dialog must show the busy toast.
        bob.emit("leave call");
        call(ali, bob.key, "voice");
        WebRtcCallActivity busy = callFrom(dialog, R.id.action_call);
        waitUntil("the busy toast", busy::isFinishing);
        assertTrue(ShadowToast.showedToast(call.getString(R.string.user_is_busy)));
        bob.close();
    }

    @Test
    public void callsLeftRingingEndThemselvesAfterThirtySeconds() throws Exception {
        WebRtcCallActivity outgoing = callFromDialog(R.id.action_call);
        ali.waitFor("rtc call incoming");
        // Advancing the main looper's clock by 30 seconds fires the ringing timeout: the caller
        // shows the no-answer toast and leaves, which Ali hears as `leaved call`.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(ShadowToast.showedToast(outgoing.getString(R.string.no_answer)));
        ali.waitFor("leaved call");
        waitUntil("the caller's screen closes", outgoing::isFinishing);

        call(ali, servers.userKey(me), "voice");
        WebRtcCallActivity incoming = callScreenFromNotification();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Ali has already heard one `leaved call` from the outgoing call, so a second one means
        // the callee's own timeout made it leave too.
        waitUntil("the callee leaves", () -> ali.heard("leaved call").size() == 2);
        waitUntil("the callee's screen closes", incoming::isFinishing);
        // Waits for one chat message of a `_call` type, so no record is still arriving when the
        // test ends.
        callRecordsReceived(1);
    }

    @Test
    public void anIncomingCallOpensFromItsNotificationAndAnswersWithSdpAndCandidates() throws Exception {
        openHome();
        call(ali, servers.userKey(me), "voice");
        // The screen is built from the notification's full-screen intent, as the system would
        // launch it.
        WebRtcCallActivity call = callScreenFromNotification();
        assertEquals("Ali Kaya", text(call, R.id.user_name));
        assertEquals(View.VISIBLE, call.findViewById(R.id.answer_call).getVisibility());

        click(call, R.id.answer_call);
        // Tapping answer sends the app's SDP answer to the caller, followed by its candidates.
        JSONObject answer = (JSONObject) ali.waitFor("rtc call event answer")[0];
        assertEquals("answer", answer.getJSONObject("sdp").getString("type"));
        assertTrue(answer.getJSONObject("sdp").getString("sdp").contains("m=audio"));
        ali.waitFor("rtc call dispatch candidate");
        assertEquals(call.getString(R.string.connected), text(call, R.id.call_status));
        // The answer button is hidden with `INVISIBLE` once the call is answered.
        assertEquals(View.INVISIBLE, call.findViewById(R.id.answer_call).getVisibility());
    }

    @Test
    public void anIncomingCallOpensAndAnswersOnAPhoneWhoseRingtoneIsSetToNone() throws Exception {
        // Makes preparing the default ringtone fail with an `IOException`, replacing the media
        // info from setup; the call must still open and answer.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new IOException("no ringtone"));
        openHome();
        call(ali, servers.userKey(me), "voice");
        WebRtcCallActivity call = callScreenFromNotification();
        click(call, R.id.answer_call);
        ali.waitFor("rtc call event answer");
        assertEquals(call.getString(R.string.connected), text(call, R.id.call_status));
    }

    @Test
    public void rejectingSendsDeclineAndARejectedCallerCloses() throws Exception {
        WebRtcCallActivity outgoing = callFromDialog(R.id.action_call);
        // Ali declines the offered call by its key, which must close the caller's screen with the
        // rejected toast.
        ali.send("decline call", ((JSONObject) ali.waitFor("rtc call incoming")[0]).getString("key"));
        waitUntil("the caller's screen closes", outgoing::isFinishing);
        assertTrue(ShadowToast.showedToast(outgoing.getString(R.string.call_rejected)));

        JSONObject offered = call(ali, servers.userKey(me), "voice");
        WebRtcCallActivity incoming = callScreenFromNotification();
        click(incoming, R.id.reject_call);
        // The reject button makes the app send `declined call` with the key of the call the server
        // created.
        assertEquals(offered.getString("key"), ali.waitFor("declined call")[0]);
        assertTrue(incoming.isFinishing());
        callRecordsReceived(1);
    }

    @Test
    public void anUnansweredCallShowsTheMissedNoticeAndNoneRingsDuringAPhoneCall() throws Exception {
        openHome();
        call(ali, servers.userKey(me), "video");
        WebRtcCallActivity call = callScreenFromNotification();
        ali.emit("leave call");
        // The missed-call notice has no tag, and its id is the hash code of the caller's full
        // name, so one caller's notices share a single notification.
        waitUntil("the missed-call notice", () -> notification(null, "Ali Kaya".hashCode()) != null);
        // The text joins the incoming, missed and call-type strings with spaces, then the count of
        // missed calls in parentheses, here 1.
        assertEquals(call.getString(R.string.incoming) + " " + call.getString(R.string.missed) + " "
                        + call.getString(R.string.video_call_type) + " (1)",
                notification(null, "Ali Kaya".hashCode()).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // One more second on the main looper, after which the call screen must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(call.isFinishing());

        // A GSM call is going on: the next call is declined and only a toast tells of it.
        notificationManager().cancelAll();
        // The audio mode `MODE_IN_CALL` makes the phone look as if it is on a GSM call.
        RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setMode(AudioManager.MODE_IN_CALL);
        JSONObject offered = call(ali, servers.userKey(me), "voice");
        waitUntil("the decline", () -> !ali.heard("declined call").isEmpty());
        // Each heard entry is an argument array; element 1 of the first one holds the declined
        // call's key.
        assertEquals(offered.getString("key"), ali.heard("declined call").get(0)[1]);
        assertTrue(ShadowToast.showedToast(call.getString(R.string.ignored_incoming_call)));
        // No call notification (tag "call", id 1111) is posted for the ignored call.
        assertNull(notification("call", 1111));
        // One record each for the missed call and the ignored one.
        callRecordsReceived(2);
    }

    @Test
    public void voiceCallControlsSpeakerMuteAndHangUp() throws Exception {
        openHome();
        call(ali, servers.userKey(me), "voice");
        WebRtcCallActivity call = callScreenFromNotification();
        click(call, R.id.answer_call);
        ali.waitFor("rtc call event answer");
        AudioManager audio = call.getSystemService(AudioManager.class);
        // Lets a second pass before checking that the call starts with the speakerphone off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(audio.isSpeakerphoneOn());

        // Each control is checked through the drawable resource its button shows after the tap.
        click(call, R.id.speaker_button);
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.ic_volume_up_white, drawn(call, R.id.speaker_button));
        click(call, R.id.mic_button);
        assertEquals(R.drawable.ic_mic_off_black_24dp, drawn(call, R.id.mic_button));
        // A second tap on the mic turns it back on, restoring the first icon.
        click(call, R.id.mic_button);
        assertEquals(R.drawable.ic_mic_black_24dp, drawn(call, R.id.mic_button));

        click(call, R.id.end_call);
        ali.waitFor("leaved call");
        waitUntil("the screen closes", call::isFinishing);
        callRecordsReceived(1);
    }

    @Test
    public void videoCallControlsCameraSwitchAndTheOtherSideHangingUp() throws Exception {
        WebRtcCallActivity call = callFromDialog(R.id.action_call_video);
        answer(ali, (JSONObject) ali.waitFor("rtc call incoming")[0], AUDIO + VIDEO);
        waitUntil("the remote video", () -> call.findViewById(R.id.remote_gl_surface_view).getVisibility() == View.VISIBLE);

        // Video calls use their own camera and mic buttons, with other ids and icons than the
        // voice ones.
        click(call, R.id.cam_button_video);
        assertEquals(R.drawable.ic_baseline_videocam_off_24, drawn(call, R.id.cam_button_video));
        click(call, R.id.mic_button_video);
        assertEquals(R.drawable.ic_mic_off_white_24dp, drawn(call, R.id.mic_button_video));
        // No assertion follows; the camera switch only has to run without failing.
        click(call, R.id.button_switch_camera);

        ali.emit("leave call");
        waitUntil("the screen closes", call::isFinishing);
        // A call that was answered leaves no missed-call notice when the other side hangs up.
        assertNull(notification(null, "Ali Kaya".hashCode()));
    }

    @Test
    public void aClosedCallScreenLetsTheScreenLockAndSleepAgainAndOneOpenedAgainHasNoCall() throws Exception {
        // Unlike `callFrom`, this keeps the `ActivityController`, so the test can drive the
        // screen's lifecycle itself.
        shadowOf(openDialog()).clickMenuItem(R.id.action_call);
        Intent intent = started(WebRtcCallActivity.class);
        ActivityController<WebRtcCallActivity> screen = Robolectric.buildActivity(WebRtcCallActivity.class, intent).setup();
        ali.waitFor("rtc call incoming");
        // While the call screen is open, it holds a wake lock and the keyguard is disabled.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        assertFalse(keyguardEnabled());
        // The screen goes to the background, which closes it; the app's process lives on.
        screen.pause().stop();
        // The screen is not the root of its task, as happens when another screen lies beneath it;
        // it then closes the call, releases the lock and re-enables the keyguard.
        shadowOf(screen.get()).setIsTaskRoot(false);
        screen.destroy();
        assertFalse(wakeLock.isHeld());
        assertTrue(keyguardEnabled());

        // Opened once more, the screen finds no call; it closes all the same.
        ActivityController<WebRtcCallActivity> again = Robolectric.buildActivity(WebRtcCallActivity.class, intent).setup();
        again.pause().stop();
        assertTrue(again.get().isFinishing());
        shadowOf(again.get()).setIsTaskRoot(false);
        again.destroy();
        // The second screen must not leave a new wake lock held.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /**
     * Waits until the app has taken in the records that the server posts to the dialog when Ali's
     * calls end (the app acknowledges each before passing it on), so that none is still on its way
     * when the test ends.
     */
    private void callRecordsReceived(int count) {
        // Counts only chat messages whose content type ends in `_call`, so text messages in the
        // dialog are not counted.
        waitUntil("the call records", () -> messages.stream()
                .filter(event -> event.getMessage().getContent().getType().endsWith("_call")).count() == count);
    }

    /** The chat messages the app has taken in. */
    @Subscribe
    public void onChatMessageEvent(ChatMessageEvent event) {
        // Collects every chat message the app posts on the default EventBus, for
        // `callRecordsReceived`.
        messages.add(event);
    }

    /** Opens the dialog, starts a call from its menu and returns the call screen that opens. */
    private WebRtcCallActivity callFromDialog(int menuItem) {
        return callFrom(openDialog(), menuItem);
    }

    private static WebRtcCallActivity callFrom(DialogActivity dialog, int menuItem) {
        // The call actions show as icons in the toolbar, which leaves room for the partner's name.
        assertNotNull(((Toolbar) dialog.findViewById(R.id.toolbar)).getMenu().findItem(menuItem).getIcon());
        shadowOf(dialog).clickMenuItem(menuItem);
        // Robolectric does not launch the started activity itself, so the screen is built by hand
        // from the intent the dialog started.
        Intent intent = started(WebRtcCallActivity.class);
        return Robolectric.buildActivity(WebRtcCallActivity.class, intent).setup().get();
    }

    /** Opens the dialog with Ali from the home list, as the user taps it. */
    private DialogActivity openDialog() {
        RecyclerView list = openHome();
        // Tapping the only row makes home start the dialog; its started intent then builds the
        // dialog screen.
        list.getChildAt(0).performClick();
        return Robolectric.buildActivity(DialogActivity.class, started(DialogActivity.class)).setup().get();
    }

    private static RecyclerView openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.list);
        // The list fills asynchronously; it must hold just the dialog with Ali.
        waitUntil("the room list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Measuring with 0 (an unspecified spec) and laying out at 1080 by 1920 pixels makes the
        // `RecyclerView` create its child rows, so `getChildAt(0)` exists.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static void phoneHasARingtone() {
        // Without media info for the default ringtone URI, the media player shadow would not
        // accept it as a data source when the app plays the ringtone.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo());
    }

    /** The caller's app creates a call with its offer; returns the call the server made. */
    static JSONObject call(OtherUser caller, String calleeKey, String type) throws Exception {
        // For example, type "video" gives `SESSION` + `AUDIO` + `VIDEO`; any other type gives a
        // voice offer with the audio section only.
        String sdp = SESSION + AUDIO + ("video".equals(type) ? VIDEO : "");
        // The caller emits the create event with its offer and one participant, the callee's key.
        Object[] created = caller.emit("rtc call create", new JSONObject().put("type", type)
                .put("participants", new JSONArray().put(calleeKey))
                .put("sdp", new JSONObject().put("type", "offer").put("sdp", sdp)));
        // Element 1 of the acknowledgement holds the call the server created, with its `key`.
        return (JSONObject) created[1];
    }

    /** The callee's app answers: its answer, then its candidate. */
    static void answer(OtherUser callee, JSONObject incoming, String sections) throws Exception {
        String key = incoming.getString("key");
        callee.send("rtc call answer", new JSONObject().put("key", key).put("type", incoming.getString("type"))
                .put("sdp", new JSONObject().put("type", "answer").put("sdp", SESSION + sections)));
        // One host candidate for the `audio` section at m-line index 0, matching the first section
        // of the answer.
        callee.send("rtc call dispatch candidate", new JSONObject().put("call", new JSONObject().put("key", key))
                .put("candidates", new JSONArray().put(new JSONObject()
                        .put("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 50000 typ host")
                        .put("sdpMid", "audio").put("sdpMLineIndex", 0))));
    }

    /** The call screen behind the full-screen call notification. */
    static WebRtcCallActivity callScreenFromNotification() {
        // The call notification is posted under tag "call" with id 1111; the tests look it up by
        // that pair.
        waitUntil("the call notification", () -> notification("call", 1111) != null);
        // The saved intent of the full-screen pending intent is the one that would open the call
        // screen.
        Intent intent = shadowOf(notification("call", 1111).fullScreenIntent).getSavedIntent();
        return Robolectric.buildActivity(WebRtcCallActivity.class, intent).setup().get();
    }

    static NotificationManager notificationManager() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    static Notification notification(String tag, int id) {
        // Returns null when no notification with that tag and id is posted, which `waitUntil`
        // callers poll on.
        return shadowOf(notificationManager()).getNotification(tag, id);
    }

    private static String text(WebRtcCallActivity call, int id) {
        return ((TextView) call.findViewById(id)).getText().toString();
    }

    /** Taps a button, then lets the main looper run, as ButterKnife's click debouncing needs. */
    static void click(WebRtcCallActivity call, int id) {
        call.findViewById(id).performClick();
        // Idling the main looper runs the posted work the click starts before the test asserts on
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean keyguardEnabled() {
        KeyguardManager keyguard = RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class);
        // Reads whether the keyguard lock is enabled from the lock's shadow.
        return ((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(keyguard.newKeyguardLock("test"))).isEnabled();
    }

    private static int drawn(WebRtcCallActivity call, int id) {
        // The shadow of the button's drawable records the resource id it was created from, which
        // the tests compare with the expected icon.
        return shadowOf(((ImageButton) call.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
