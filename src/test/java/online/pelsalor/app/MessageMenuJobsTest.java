/*
 * Tests the message menu that a long press opens: forwarding to a room or to a contact, copying
 * text, creating a task, and closing a picker while the network is held up. Each job has the
 * signed-in user send a message, open the room, pick a menu entry, and then check three things:
 * what a second user's socket hears, the toasts shown, and what the server stored. The slowNetwork
 * latch blocks the socket.io event thread, so the app's socket work waits until the job releases
 * it.
 */
package online.pelsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import io.socket.thread.EventThread;

import online.pelsalor.app.adapter.MyChatRoomRecyclerViewAdapter;
import online.pelsalor.app.adapter.MyUsersRecyclerViewAdapter;
import online.pelsalor.app.fragment.UserListFragment;
import online.pelsalor.app.rtc.RtcUtils;
import online.pelsalor.app.rtc.TaskRtc;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The entries of the message menu (a long press on a message). */
public class MessageMenuJobsTest extends ConversationJobs {

    /**
     * Forwards the same message twice: first to an existing room, then to a contact who has no
     * room with the sender yet.
     */
    @Test
    public void forwardSendsTheMessageToARoomOrToAContact() throws Exception {
        OtherUser can = other(newPhone(), "Can", "Oz");
        String name = unique("Oz");
        OtherUser dan = other(newPhone(), "Dan", name);
        String canRoom = dialogWith(can);
        aliSays("Meet at 5");
        open(room);
        // The room list is asked for at most every five seconds; they pass while the user reads.
        ReflectionHelpers.setStaticField(RtcUtils.class, "lastGetRooms", 0L);

        // Zeroing lastGetRooms makes the throttle treat the last room fetch as long past, so the
        // picker asks for the room list at once instead of waiting five seconds.
        tap(longPress(message("Meet at 5")), "Forward");
        RecyclerView rooms = picker().getView().findViewById(R.id.list);
        // Waits for the picker row whose room name is the id that dialogWith returned, then taps
        // it to forward there.
        waitFor("Can's room", () -> row(rooms, (MyChatRoomRecyclerViewAdapter.ViewHolder h) ->
                h.mItem.getName().equals(canRoom))).mView.performClick();
        // The pushed chat message arrives as two arguments: the room id first, then the message
        // JSON.
        assertEquals(canRoom, can.waitFor("chat message")[0]);
        assertEquals("Meet at 5", text(can.waitFor("chat message")[1]));
        waitUntil("the toast", () -> dialog.getString(R.string.your_message_has_been_forwarded)
                .equals(ShadowToast.getTextOfLatestToast()));

        // Clearing the toasts lets the assertion after the contact pick pass only on a toast from
        // the second forward.
        ShadowToast.reset();
        picker().getView().findViewById(R.id.all_contacts_button).performClick();
        // Polls until the picker has been replaced by the contact list.
        DialogFragment contacts = waitFor("the contacts", () -> picker() instanceof UserListFragment ? picker() : null);
        person(contacts, dan.key, name).mView.performClick();
        // The contact list closes once the forward is done, so the toast can then be checked
        // directly.
        waitUntil("the contacts closing", () -> !contacts.isAdded());
        assertEquals(dialog.getString(R.string.your_message_has_been_forwarded), ShadowToast.getTextOfLatestToast());
        // The contact had no room with the sender, so the forward opens one; the pushed message
        // must name that joined room.
        assertEquals(((JSONObject) dan.waitFor("chat room joined")[0]).getString("name"), dan.waitFor("chat message")[0]);
        assertEquals("Meet at 5", text(dan.waitFor("chat message")[1]));
    }

    /**
     * Closing a picker while its request is held back must not raise an uncaught exception on any
     * thread.
     */
    @Test
    public void pickersClosedBeforeTheServerAnswersLeaveTheAppRunning() throws Exception {
        String name = unique("Oz");
        OtherUser dan = other(newPhone(), "Dan", name);
        aliSays("Meet at 5");
        open(room);
        // Waits for the task socket to be ready, so that Create task takes its socket path rather
        // than an earlier one.
        waitUntil("the task socket", () -> ReflectionHelpers.<Boolean>getField(TaskRtc.getInstance(), "inited"));
        // Copy-on-write, because the handler adds from whichever thread fails while the test
        // thread reads at the end.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects every uncaught exception instead of letting it pass unseen; the previous
        // handler is put back in the finally block.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // The user closes the task's people list before the list comes.
            CountDownLatch slow = slowNetwork();
            tap(longPress(message("Meet at 5")), "Create task");
            // The picker is dismissed while the socket thread is still blocked, so the answer
            // comes back after it has closed.
            picker().dismiss();
            settle(100);
            // Releases the held socket work; the 300 ms pause then gives its callbacks time to
            // reach the closed picker.
            slow.countDown();
            settle(300);

            // The user picks a contact to forward to and closes the list before the send is answered.
            tap(longPress(message("Meet at 5")), "Forward");
            picker().getView().findViewById(R.id.all_contacts_button).performClick();
            DialogFragment contacts = waitFor("the contacts", () -> picker() instanceof UserListFragment ? picker() : null);
            MyUsersRecyclerViewAdapter.ViewHolder person = person(contacts, dan.key, name);
            // A fresh latch, since the first one has already been counted down.
            slow = slowNetwork();
            person.mView.performClick();
            contacts.dismiss();
            settle(100);
            slow.countDown();
            // The send still reaches the recipient even though its list was closed before the
            // answer.
            assertEquals("Meet at 5", text(dan.waitFor("chat message")[1]));
            settle(300);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Any exception caught on any thread makes this list non-empty, and the test fails.
        assertEquals(List.of(), crashes);
    }

    /** Holds what the sockets send and hear until the latch is counted down, as a slow network does. */
    private static CountDownLatch slowNetwork() {
        // A count of one, so a single countDown releases the block.
        CountDownLatch slow = new CountDownLatch(1);
        // The blocking task occupies the socket.io event thread, so socket work queued after it
        // waits until the latch opens.
        EventThread.exec(() -> {
            try {
                slow.await();
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure instead of silently letting the held work
                // run.
                throw new AssertionError(e);
            }
        });
        return slow;
    }

    @Test
    public void copyPutsTheTextOnTheClipboardAndIsOfferedForTextOnly() throws Exception {
        aliSays("Meet at 5");
        // A file message is added so the menu can be checked for a message that has no text.
        aliSendsFile("file", "plan.pdf", "application/pdf", new byte[]{1});
        open(room);

        tap(longPress(message("Meet at 5")), "Copy");

        ClipboardManager clipboard = (ClipboardManager) dialog.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item in the primary clip.
        assertEquals("Meet at 5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(dialog.getString(R.string.message_copied), ShadowToast.getTextOfLatestToast());
        Dialog menu = longPress(message("plan.pdf"));
        // find returns null when no view shows that text, so Copy is absent for the file while
        // Forward remains.
        assertNull(find(menu.getWindow().getDecorView(), "Copy"));
        assertNotNull(find(menu.getWindow().getDecorView(), "Forward"));
    }

    @Test
    public void createTaskSendsTheBotTheCommandAndTheTaskExists() throws Exception {
        String name = unique("Oz");
        OtherUser can = other(newPhone(), "Can", name);
        aliSays("Fix the printer");
        open(room);
        // The home screen started the task socket; by the time the user picks the entry, it is ready.
        waitUntil("the task socket", () -> ReflectionHelpers.<Boolean>getField(TaskRtc.getInstance(), "inited"));

        tap(longPress(message("Fix the printer")), "Create task");
        View assign = picker().getView().findViewById(R.id.action_button);
        // The assign button stays hidden until a person has been picked.
        assertEquals(View.GONE, assign.getVisibility());
        person(picker(), can.key, name).mView.performClick();
        assign.performClick();

        waitUntil("the toast", () -> dialog.getString(R.string.task_has_been_created)
                .equals(ShadowToast.getTextOfLatestToast()));
        // Picks, from the user's rooms on the server, the one whose other user is named
        // taskmanager; get() throws if there is none.
        Map<?, ?> bot = (Map<?, ?>) servers.rooms(me).stream().map(r -> (Map<?, ?>) r).filter(r -> r.get("user") != null
                && "taskmanager".equals(((Map<?, ?>) r.get("user")).get("name"))).findFirst().get();
        // The bot receives the command as /create task, the subject in quotes, then @ and the
        // assignee's phone.
        assertEquals("/create task \"Fix the printer\" @" + can.phone,
                ((Map<?, ?>) ((Map<?, ?>) bot.get("last_message")).get("content")).get("text"));
        // The task is listed under the assignee, and its by key is the creator's.
        Map<?, ?> task = (Map<?, ?>) servers.tasks(can.phone).get(0);
        assertEquals("Fix the printer", task.get("subject"));
        assertEquals(servers.userKey(me), ((Map<?, ?>) task.get("by")).get("key"));
    }

    /**
     * Returns content.text from the message JSON that a push carried.
     */
    private static String text(Object message) throws Exception {
        return ((JSONObject) message).getJSONObject("content").getString("text");
    }
}
