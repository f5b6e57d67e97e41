/*
 * Checks pinning, filtering and deleting messages in an open chat room, while the other user Ali
 * drives events through the server. A left swipe pins or unpins a row. Each pin is checked twice:
 * on the row's pin mark, and on the starred flag the server keeps, which stored reads. filter
 * opens the filter dialog from the menu, toggles the named boxes and applies them. Deletions are
 * checked from both sides: the deleted text on screen, the deleted_at field on the server and the
 * event Ali hears.
 */
package online.pelsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;

import java.util.List;
import java.util.Map;

import online.pelsalor.app.activity.DialogActivity;
import online.pelsalor.app.adapter.MyDialogRecyclerViewAdapter;
import online.pelsalor.app.model.Message;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Pin a message, filter the messages, delete a message. */
public class PinFilterDeleteJobsTest extends ChatScreenTest {

    @Test
    public void aMessageSwipedLeftIsPinnedAndUnpinnedAsTheServerAnswers() throws Exception {
        String key = aliSays("Önemli");
        DialogActivity dialog = open();

        // A left swipe on an unpinned row pins it once the server answers.
        assertTrue(swipe(dialog, row(dialog, "Önemli"), ItemTouchHelper.LEFT));
        waitUntil("the pin", () -> row(dialog, "Önemli").pinned.getVisibility() == View.VISIBLE);
        assertEquals(true, stored(key).get("starred"));

        // The same swipe on a pinned row unpins it.
        swipe(dialog, row(dialog, "Önemli"), ItemTouchHelper.LEFT);
        waitUntil("no pin", () -> row(dialog, "Önemli").pinned.getVisibility() == View.GONE);
        assertEquals(false, stored(key).get("starred"));
    }

    @Test
    public void theFilterShowsOnlyThePinnedMessagesOrTheCheckedKinds() throws Exception {
        aliSays("Metin");
        aliSays("Başka");
        // A location gives the filter a second kind of message to show.
        ali.emit("chat send location", room, new JSONObject().put("lat", 41.0).put("lon", 29.0));
        DialogActivity dialog = open();
        swipe(dialog, row(dialog, "Metin"), ItemTouchHelper.LEFT);
        waitUntil("the pin", () -> row(dialog, "Metin").pinned.getVisibility() == View.VISIBLE);

        // With only the pinned box checked, two texts remain, and the second is the pinned one.
        filter(dialog, R.id.pinned_checked);
        waitUntil("the pinned messages", () -> texts(dialog).size() == 2);
        assertEquals("Metin", texts(dialog).get(1));

        // filter toggles each box, so naming pinned_checked again unchecks it; only the location
        // box stays on, and the pinned text disappears.
        filter(dialog, R.id.pinned_checked, R.id.location_checked);
        waitUntil("the locations", () -> !texts(dialog).contains("Metin"));
        assertEquals(2, rows(dialog).size());
        // The second row must be drawn by the location holder.
        assertTrue(rows(dialog).get(1) instanceof MyDialogRecyclerViewAdapter.LocationHolder);
    }

    @Test
    public void aMessageDeletedFromItsMenuShowsAsDeletedForBothUsers() throws Exception {
        DialogActivity dialog = open();
        ((EditText) dialog.findViewById(R.id.message_text)).setText("Yanlış");
        dialog.findViewById(R.id.send_button).performClick();
        // The key Ali hears with the message is the one the later deletion event must carry.
        String key = ((JSONObject) ali.waitFor("chat message")[1]).getString("key");
        waitUntil("my message", () -> texts(dialog).contains("Yanlış"));

        row(dialog, "Yanlış").itemView.performLongClick();
        // Chooses the Delete entry of the row's long-press menu.
        pick("Delete");

        waitUntil("the deleted mark", () -> texts(dialog).contains("This message was deleted"));
        Object[] deleted = ali.waitFor("chat message deleted");
        assertEquals(room, deleted[0]);
        assertEquals(key, deleted[1]);
        // The server keeps the message but records deleted_at in its content.
        assertNotNull(((Map<?, ?>) stored(key).get("content")).get("deleted_at"));
    }

    @Test
    public void aMessageTheOtherUserDeletesShowsAsDeleted() throws Exception {
        String key = aliSays("Pardon");
        DialogActivity dialog = open();

        // Ali deletes his own message; the app must mark it with no action on this side.
        ali.send("chat delete message", key, true);

        waitUntil("the deleted mark", () -> texts(dialog).contains("This message was deleted"));
    }

    @Test
    public void aDeletionIsMarkedOnAMessageThatCarriesNoReceipts() throws Exception {
        // The room's opening notice has no receipts, so no MessageInfo.
        Map<?, ?> notice = (Map<?, ?>) servers.messages(me, room).get(0);
        DialogActivity dialog = open();

        ali.send("chat delete message", notice.get("key"), true);

        // Reads the activity's private messages list by reflection and checks the model itself,
        // since the mark must land even on a message without receipts.
        List<Message> messages = ReflectionHelpers.getField(dialog, "messages");
        waitUntil("the deleted mark on the notice", () -> messages.stream().anyMatch(message ->
                notice.get("key").equals(message.getKey()) && message.getContent().getDeletedAt() != null));
    }

    @Test
    public void aPinnedLocationShownInTheRowOfADeletedOneShowsItsMap() throws Exception {
        String gone = ((JSONObject) ali.emit("chat send location", room, new JSONObject().put("lat", 41.0)
                .put("lon", 29.0))[1]).getString("key");
        String here = ((JSONObject) ali.emit("chat send location", room, new JSONObject().put("lat", 41.1)
                .put("lon", 29.1))[1]).getString("key");
        ali.send("chat delete message", gone, true);
        DialogActivity dialog = open();
        // The row is chosen by its message key because the two location rows look alike.
        swipe(dialog, rows(dialog).stream().filter(r -> here.equals(r.mItem.getKey())).findFirst().get(),
                ItemTouchHelper.LEFT);
        // Gives the pin time to reach the server before the filter runs.
        settle(300);

        // Only the pinned location passes, and its holder's root must be visible even if that
        // holder last drew the deleted location.
        filter(dialog, R.id.pinned_checked);
        waitUntil("the pinned location", () -> rows(dialog).size() == 2);
        assertEquals(View.VISIBLE, ((MyDialogRecyclerViewAdapter.LocationHolder) rows(dialog).get(1)).root.getVisibility());
    }

    /** The message as the server keeps it for the user. */
    private Map<?, ?> stored(String key) {
        // Scans every message the server keeps for me in the room; a missing key fails the test.
        for (Object message : servers.messages(me, room)) {
            if (key.equals(((Map<?, ?>) message).get("key"))) {
                return (Map<?, ?>) message;
            }
        }
        throw new AssertionError("no message " + key);
    }

    /** Opens the filter from the menu, toggles those boxes and applies it. */
    private static void filter(DialogActivity dialog, int... boxes) {
        shadowOf(dialog).clickMenuItem(R.id.filter_messages);
        // Waits briefly so the dialog fragment is added before it is looked up by tag.
        settle(50);
        DialogFragment fragment = (DialogFragment) dialog.getSupportFragmentManager().findFragmentByTag("FilterMessagesFragment");
        for (int box : boxes) {
            ((CheckBox) fragment.getView().findViewById(box)).toggle();
        }
        fragment.getView().findViewById(R.id.action_button).performClick();
        // Gives the filtered list time to be applied.
        settle(50);
    }
}
