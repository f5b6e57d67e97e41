/*
 * Drives the chat screen against the test server, with Ali sending and receiving on the other side
 * of a room. It covers loading a room, paging in older messages, day separators including the
 * offline copy kept in Hawk, live typing and delivery notices, tick states, and sending with or
 * without a reply. The texts helper returns the rows as shown, separators included, so most list
 * assertions count the date rows. In this room the first message is the server's note that Ali
 * opened it, which shifts Ali's own messages to index 2 onwards.
 */
package online.pelsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.hawk.Hawk;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import online.pelsalor.app.activity.DialogActivity;
import online.pelsalor.app.adapter.MyDialogRecyclerViewAdapter;
import online.pelsalor.app.helper.AppConstraintProvider;
import online.pelsalor.app.model.ConstraintsQR;
import online.pelsalor.app.model.Message;
import online.pelsalor.app.rtc.MessageDispatcher;
import online.pelsalor.app.rtc.model.event.ChatMessagesMoreEvent;
import online.pelsalor.app.util.RoomUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Read a conversation, send a text, reply. */
public class ReadAndSendJobsTest extends ChatScreenTest {

    @Test
    public void openingARoomShowsItsMessagesUnderADaySeparatorAndMarksThemRead() throws Exception {
        aliSays("Merhaba");
        aliSays("Nasılsın?");

        DialogActivity dialog = open();

        // The room's first message is the server's note that Ali opened it.
        assertEquals("Today", texts(dialog).get(0));
        // Skips the Today separator and the opening note at indexes 0 and 1.
        assertEquals(Arrays.asList("Merhaba", "Nasılsın?"), texts(dialog).subList(2, 4));
        // Opening the room tells the server it was viewed, with the room first and the viewer's
        // key second; Ali hears that event.
        Object[] viewed = ali.waitFor("chat view room");
        assertEquals(room, viewed[0]);
        assertEquals(servers.userKey(me), viewed[1]);
        // The unread counter for the room drops to zero once it is viewed.
        assertEquals(0L, ((Map<?, ?>) servers.rooms(me).get(0)).get("unread"));
        waitUntil("the stored copy", () -> Hawk.<List<?>>get("DB_MESSAGES_" + room, null) != null);
    }

    @Test
    public void olderMessagesPageInWhenTheListIsScrolledToTheTop() throws Exception {
        for (int i = 1; i <= 32; i++) {
            aliSays("m" + i);
        }
        DialogActivity dialog = open();
        RecyclerView list = dialog.findViewById(R.id.list);
        // The room holds 33 messages: the note plus m1 to m32. The first page shows 31 rows, one
        // separator and the latest thirty messages, m3 to m32.
        assertEquals(31, list.getAdapter().getItemCount());
        assertEquals("m32", texts(dialog).get(texts(dialog).size() - 1));

        // A large upward scroll reaches the top of the list, which is what asks for the older
        // page.
        list.scrollBy(0, -100000);

        // 34 rows is one separator and all 33 messages, so the older page adds only the note, m1
        // and m2 under the existing separator.
        waitUntil("the older page", () -> list.getAdapter().getItemCount() == 34);
        // Brings the top rows into view before they are read.
        list.scrollToPosition(0);
        assertEquals(Arrays.asList("m1", "m2", "m3"), texts(dialog).subList(2, 5));
        // The stored copy for offline use is the list as shown, each message once.
        waitUntil("the stored pages", () -> Hawk.<List<?>>get("DB_MESSAGES_" + room, List.of()).size() == 34);
    }

    @Test
    public void anOlderPageOfTheDayBeforeComesUnderItsOwnSeparator() throws Exception {
        aliSays("Bir");
        aliSays("Iki");
        DialogActivity dialog = open();
        List<String> shown = texts(dialog);
        // The page before the first message, sent the day before.
        Gson gson = new Gson();
        // The last message the server holds serves as a template, so the forged older messages
        // have every field a real message has.
        List<Object> sent = servers.messages(me, room);
        String template = gson.toJson(sent.get(sent.size() - 1));
        // One day is 86,400,000 ms (24 × 60 × 60 × 1000).
        Date yesterday = new Date(System.currentTimeMillis() - 86_400_000L);
        ChatMessagesMoreEvent page = new ChatMessagesMoreEvent();
        page.setDialogKey(room);
        for (String text : new String[]{"Dün 1", "Dün 2"}) {
            Message older = gson.fromJson(template, Message.class);
            // Each forged message gets its own key, its text, so the two are not taken for one.
            older.setKey(text);
            older.setDate(yesterday);
            older.getContent().setText(text);
            page.getList().add(older);
        }
        // The page is posted on the event bus directly, as if it were the server's answer to a
        // request for older messages.
        EventBus.getDefault().post(page);

        RecyclerView list = dialog.findViewById(R.id.list);
        // Three more rows: a separator for yesterday plus the two older messages. The Today
        // separator already shown stays where it is.
        waitUntil("the older page", () -> list.getAdapter().getItemCount() == shown.size() + 3);
        List<String> expected = new ArrayList<>(Arrays.asList(
                new SimpleDateFormat("dd.MM.yyyy").format(yesterday), "Dün 1", "Dün 2"));
        expected.addAll(shown);
        assertEquals(expected, texts(dialog));
    }

    @Test
    public void offlineTheStoredCopyShowsWithASeparatorForEachDay() throws Exception {
        aliSays("Dün");
        aliSays("Bugün");
        // What the app stored on an earlier run: the user, the room it opened and the room's messages.
        Gson gson = new Gson();
        // Logging in also supplies the user object that the app keeps under ME.
        Hawk.put("ME", logIn(me).getUser());
        Hawk.put("BUNDLE_CHAT_ROOM", RoomUtils.buildRooms(gson.toJson(servers.rooms(me))).get(0));
        List<Message> stored = gson.fromJson(gson.toJson(servers.messages(me, room)),
                new TypeToken<List<Message>>() {}.getType());
        Date yesterday = new Date(System.currentTimeMillis() - 86_400_000L);
        stored.get(1).setDate(yesterday);
        // Items 1 and 2 are Ali's two messages (item 0 is the opening note), and the first of them
        // is moved to yesterday so the copy spans two days.
        Hawk.put("DB_MESSAGES_" + room, stored.subList(1, 3));
        // No network: the server cannot be reached.
        int closed;
        // Port 0 asks the system for a free port, and the socket closes when the try block ends,
        // so later connections to that port fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        ConstraintsQR qr = gson.fromJson(servers.qrText(), ConstraintsQR.class);
        qr.setApi("http://127.0.0.1:" + closed);
        // The login settings are saved with their API address replaced by the dead port, so the
        // screen can only fill from the stored copy.
        AppConstraintProvider.getInstance().persistConstraints(qr);

        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();

        // Four rows: yesterday's separator, "Dün", the Today separator and "Bugün".
        waitUntil("the stored copy", () -> texts(dialog).size() == 4);
        assertEquals(Arrays.asList(new SimpleDateFormat("dd.MM.yyyy").format(yesterday), "Dün", "Today", "Bugün"),
                texts(dialog));
    }

    @Test
    public void newMessagesAndTypingShowLiveAndAreReportedDeliveredAndSeen() throws Exception {
        DialogActivity dialog = open();
        TextView subtitle = dialog.findViewById(R.id.toolbar_sub_title);

        ali.send("chat user typing", room);
        // The subtitle text holds two spaces between the name and "is typing…", and the match must
        // be exact.
        waitUntil("the typing notice", () -> subtitle.getText().toString().equals("Ali Kaya  is typing…"));
        String key = aliSays("Geldim");

        waitUntil("the new message", () -> texts(dialog).contains("Geldim"));
        // Receiving the message live makes the app report it as delivered and, because the room is
        // open, as seen too; the message key is the second argument of each event.
        assertEquals(key, ali.waitFor("chat message delivered")[1]);
        assertEquals(key, ali.waitFor("chat message seen")[1]);
    }

    @Test
    public void myTicksTurnWithTheDeliveredAndSeenPushesOfTheOpenRoomOnly() throws Exception {
        DialogActivity dialog = open();
        send(dialog, "Selam");
        JSONObject sent = (JSONObject) ali.waitFor("chat message")[1];
        waitUntil("my message", () -> texts(dialog).contains("Selam"));
        // A message that has only been sent shows the single grey tick.
        assertEquals(R.drawable.ic_done_black_24dp, tick(dialog));

        // The viewed event is dispatched locally for a different room; it must not turn the ticks
        // of this room.
        MessageDispatcher.getInstance().dispatch("chat room viewed", new Object[]{"another-room", "", "2030-01-01T00:00:00.000Z"});
        assertEquals(R.drawable.ic_done_black_24dp, tick(dialog));

        ali.send("chat message received", room, sent.getString("key"));
        // A delivered report turns the tick into the grey double tick, and a seen report then
        // turns it blue.
        waitUntil("delivered", () -> tick(dialog) == R.drawable.ic_done_all_black);
        ali.send("chat message seen", room, sent.getString("key"));
        waitUntil("seen", () -> tick(dialog) == R.drawable.ic_done_all_blue);
    }

    @Test
    public void typedTextSwapsTheMicForSendAndGoesToBothUsers() throws Exception {
        DialogActivity dialog = open();
        EditText text = dialog.findViewById(R.id.message_text);

        text.setText("Selam");
        // As soon as the field holds text, the send button replaces the mic.
        assertEquals(View.GONE, dialog.findViewById(R.id.mic_button).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.send_button).getVisibility());
        Object[] typing = ali.waitFor("chat user typing");
        assertEquals(room, typing[0]);
        // The typing notice carries the room first and then an object with the typist's key.
        assertEquals(servers.userKey(me), ((JSONObject) typing[1]).getString("key"));
        dialog.findViewById(R.id.send_button).performClick();

        // The field is cleared as soon as send is clicked, before the server echoes the message
        // back.
        assertEquals("", text.getText().toString());
        JSONObject got = (JSONObject) ali.waitFor("chat message")[1];
        assertEquals("Selam", got.getJSONObject("content").getString("text"));
        waitUntil("my message", () -> texts(dialog).contains("Selam"));
    }

    @Test
    public void emptyTextBringsTheMicBackAndTypingNoticesGoOutOncePerSecond() throws Exception {
        DialogActivity dialog = open();
        EditText text = dialog.findViewById(R.id.message_text);

        // Two edits in quick succession must produce a single typing notice.
        text.setText("S");
        text.setText("Se");
        ali.waitFor("chat user typing");
        // Leaves room for a second notice to arrive if one were sent, so the count of one is
        // meaningful.
        settle(300);
        assertEquals(1, ali.heard("chat user typing").size());
        // Waits out a full second of real time so the next edit falls outside the one-second
        // window and sends again.
        Thread.sleep(1000);
        text.setText("Sel");
        settle(300);
        assertEquals(2, ali.heard("chat user typing").size());

        // Emptying the field brings the mic back, hiding the send button.
        text.setText("");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.mic_button).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.send_button).getVisibility());
    }

    @Test
    public void aMessageSwipedRightIsRepliedToByTheNextMessage() throws Exception {
        String question = aliSays("Ne zaman?");
        DialogActivity dialog = open();

        // A right swipe on a message row is accepted and opens the reply bar above the input.
        assertTrue(swipe(dialog, row(dialog, "Ne zaman?"), ItemTouchHelper.RIGHT));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel_reply_root).getVisibility());
        send(dialog, "Yarın");

        JSONObject got = (JSONObject) ali.waitFor("chat message")[1];
        // The sent message carries the key of the message it answers under reply_to.
        assertEquals(question, got.getJSONObject("reply_to").getString("key"));
        waitUntil("my reply", () -> texts(dialog).contains("Yarın"));
        MyDialogRecyclerViewAdapter.BaseHolder reply = row(dialog, "Yarın");
        assertEquals(View.VISIBLE, reply.replyTo.getVisibility());
        // The reply row shows a quoted copy of the original text inside its replyTo view.
        assertNotNull(find(reply.replyTo, "Ne zaman?"));
        // Sending consumes the pending reply, so the reply bar closes again.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_reply_root).getVisibility());
    }

    @Test
    public void aCancelledReplyIsDroppedAndSeparatorsCannotBeSwiped() throws Exception {
        aliSays("Ne zaman?");
        DialogActivity dialog = open();
        // Row 0 is the Today separator, and a swipe on it is refused.
        assertFalse(swipe(dialog, rows(dialog).get(0), ItemTouchHelper.RIGHT));

        swipe(dialog, row(dialog, "Ne zaman?"), ItemTouchHelper.RIGHT);
        dialog.findViewById(R.id.cancel_reply_root).performClick();
        settle(100);
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_reply_root).getVisibility());
        send(dialog, "Bilmem");

        JSONObject got = (JSONObject) ali.waitFor("chat message")[1];
        assertEquals("Bilmem", got.getJSONObject("content").getString("text"));
        // After cancelling, the next message goes out with no reply_to field at all.
        assertFalse(got.has("reply_to"));
    }

    /**
     * Reads which drawable resource the seen icon of the "Selam" row was created from, so a test
     * can compare it with the tick drawables.
     */
    private static int tick(DialogActivity dialog) {
        return shadowOf(row(dialog, "Selam").seen.getDrawable()).getCreatedFromResId();
    }

    /**
     * Setting the text comes first, because it is what puts the send button in place and gives the
     * click something to send.
     */
    private static void send(DialogActivity dialog, String text) {
        ((EditText) dialog.findViewById(R.id.message_text)).setText(text);
        dialog.findViewById(R.id.send_button).performClick();
    }
}
