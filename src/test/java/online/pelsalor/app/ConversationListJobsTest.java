/*
 * Drives the home screen's conversation list under Robolectric against a running chat server, with
 * other users played by socket clients that create dialogs and groups, send messages, delete them
 * and leave. Each test logs a user in, builds HomeActivity, then polls with waitUntil until the
 * list's rows show what the server pushed: titles, last messages, badges, presence, order, search
 * results, and stored rooms when offline. Rows are found by their title text through row(), which
 * lays the list out first, so names from uniqueName keep tests from seeing each other's users.
 * Searches that must not be overwritten first wait, through RoomLists, for the full room lists
 * each screen receives.
 */
package online.pelsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import online.pelsalor.app.activity.DialogActivity;
import online.pelsalor.app.activity.HomeActivity;
import online.pelsalor.app.adapter.MyChatRoomRecyclerViewAdapter;
import online.pelsalor.app.fragment.ChatRoomFragment;
import online.pelsalor.app.model.ChatRoom;
import online.pelsalor.app.rtc.RtcUtils;
import online.pelsalor.app.rtc.model.event.ChatRoomEvent;
import online.pelsalor.app.util.PersistenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The conversation list of the home screen. */
public class ConversationListJobsTest extends ServerTest {

    /**
     * Counter shared by every test in the JVM; only uniqueName touches it, under the class lock.
     */
    private static int names;

    /** A last name no other test uses, so rows and users can be found by their title. */
    static synchronized String uniqueName(String base) {
        // The counter keeps names apart within a run, and the letter from the clock varies them
        // even when the counter starts again: the first call with "Kaya" when nanoTime % 26 is 3
        // gives "Kaya1d".
        return base + (++names) + (char) ('a' + System.nanoTime() % 26);
    }

    /** Creates a dialog from the other user to that phone and returns the room name. */
    static String dialogFrom(OtherUser other, String phone) throws Exception {
        // Element 1 of what emit returns is read as the new room, whose name identifies it in
        // later emits such as the one in say().
        return ((JSONObject) other.emit("chat create dialog", servers.userKey(phone))[1]).getString("name");
    }

    static void say(OtherUser other, String room, String text) throws Exception {
        // Sends a plain text message as the other user; the screen learns of it only through the
        // server's push, so callers poll with waitUntil.
        other.emit("chat send message", room, new JSONObject().put("type", "text").put("text", text));
    }

    /** The list of the first ChatRoomFragment the activity holds. */
    static RecyclerView roomList(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Fragments without a view yet are skipped, so the lookup needs the activity set up;
            // failing here instead of returning null points straight at a missing screen.
            if (fragment instanceof ChatRoomFragment && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError("no room list");
    }

    /** Lays the whole list out and returns the row whose view of that id shows text starting with prefix, or null. */
    static View row(RecyclerView list, int id, String prefix) {
        // A measure spec of 0 is UNSPECIFIED with no size, so the list measures to its content;
        // laying it out at that height binds every row, which lets the loop below see rows far
        // down the list.
        list.measure(0, 0);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Children are scanned in layout order, so the first match is the highest row with that
        // prefix; a prefix lets "Ali Kaya1d" match even if the title goes on.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            // A removed row stays a child while it animates out.
            if (text != null && text.getText().toString().startsWith(prefix)
                    && list.getChildAdapterPosition(list.getChildAt(i)) != RecyclerView.NO_POSITION) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String text(View row, int id) {
        // A null row, as row() returns when nothing matches, makes this throw instead of returning
        // text.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the item of that title in the bottom sheet or dialog shown last. */
    static void tapSheetItem(String title) {
        // The whole window of the latest dialog is searched, so a bottom sheet works as well as a
        // plain dialog; the assertion names the missing title instead of failing later on null.
        View item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title);
        assertNotNull("no item " + title, item);
        item.performClick();
    }


    /**
     * Counts the full room lists that the screens have been given: one comes on connecting and one
     * answers the list's request. Either replaces a search in effect, so searches wait for both.
     */
    public static class RoomLists {
        /**
         * Counts from construction on, so a RoomLists must be made before the activity is built or
         * the first list is missed.
         */
        private final AtomicInteger given = new AtomicInteger();

        RoomLists() {
            // Subscribing on the default bus means any ChatRoomEvent posted in the process counts,
            // whichever screen it is meant for.
            EventBus.getDefault().register(this);
        }

        /**
         * With ThreadMode.MAIN the event arrives on the main thread; the AtomicInteger lets
         * waitFor read the count from whatever thread waitUntil polls on.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onChatRoomEvent(ChatRoomEvent event) {
            given.incrementAndGet();
        }

        void waitFor(int count) {
            // Equality, not at-least: after two lists waitFor(2) returns at once and waitFor(3)
            // waits for one more, as the recreate step of the search test relies on.
            waitUntil(count + " room lists", () -> given.get() == count);
        }
    }

    /** Submits the text in the home search box and waits until the list has been redrawn. */
    private static void search(HomeActivity home, RecyclerView list, String text) {
        // The observer is registered before the query is submitted so the redraw it causes is not
        // missed; onChanged fires on notifyDataSetChanged, so range notifications alone would
        // leave the wait unmet.
        AtomicInteger redrawn = new AtomicInteger();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redrawn.incrementAndGet();
            }
        });
        SearchView searchView = home.findViewById(R.id.searchView);
        // Opening the box first, as a tap on the search icon does; setQuery with submit true then
        // both sets the text and submits it.
        searchView.setIconified(false);
        searchView.setQuery(text, true);
        waitUntil("the search result of " + text, () -> redrawn.get() > 0);
    }

    /** Taps the search box's close button until the search closes, as the user does. */
    private static void closeSearch(HomeActivity home) {
        SearchView searchView = home.findViewById(R.id.searchView);
        // When the box holds text, the close button first clears it and a second press collapses
        // the view, so one click may not be enough; the loop stops once isIconified turns true.
        while (!searchView.isIconified()) {
            searchView.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        }
    }

    private HomeActivity home(String phone) throws Exception {
        // The login must come before building the activity; without it HomeActivity starts
        // LoginActivity and finishes, as LaunchTest shows.
        logIn(phone);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void browseTheListKeptLive() throws Exception {
        String me = newUser("Ayse", uniqueName("Demir"));
        String aliName = uniqueName("Kaya");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", aliName);
        String room = dialogFrom(ali, me);
        say(ali, room, "Merhaba");

        RecyclerView list = roomList(home(me));
        // The message was sent before the screen opened, so the first list already holds it: one
        // unread message gives badge 1, and Ali's socket is still connected, so presence shows.
        waitUntil("the room of Ali", () -> row(list, R.id.from, "Ali " + aliName) != null);
        View row = row(list, R.id.from, "Ali " + aliName);
        assertEquals("Merhaba", text(row, R.id.last_message));
        assertEquals("1", text(row, R.id.badge));
        assertEquals(View.VISIBLE, row.findViewById(R.id.presence_status).getVisibility());

        // A message while the screen is open must update the same row in place: new last message
        // and badge 2.
        say(ali, room, "Nasilsin");
        waitUntil("the new message in the row", () -> {
            View r = row(list, R.id.from, "Ali " + aliName);
            return text(r, R.id.last_message).equals("Nasilsin") && text(r, R.id.badge).equals("2");
        });

        String boraName = uniqueName("Sen");
        OtherUser bora = new OtherUser(servers, newPhone(), "Bora", boraName);
        dialogFrom(bora, me);
        // A newly created room goes to the top, above Ali's row, making two items in all.
        waitUntil("Bora's new room at the top", () -> list.getAdapter().getItemCount() == 2
                && row(list, R.id.from, "Bora " + boraName) == list.getChildAt(0));
        ali.close();
        bora.close();
    }

    @Test
    public void rowsShowDeletedMessagesAndPresence() throws Exception {
        String me = newUser("Ayse", uniqueName("Demir"));
        String aliName = uniqueName("Kaya");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", aliName);
        String room = dialogFrom(ali, me);
        // The acknowledgement of the send carries the message's key, needed to delete that
        // message.
        String key = ((JSONObject) ali.emit("chat send message", room,
                new JSONObject().put("type", "text").put("text", "Merhaba"))[1]).getString("key");
        RecyclerView list = roomList(home(me));
        waitUntil("the room of Ali", () -> row(list, R.id.from, "Ali " + aliName) != null);

        // The result of send is not read; the test instead waits for the row's last message to
        // become the deleted_message text.
        ali.send("chat delete message", key, true);
        waitUntil("the message shown deleted", () -> text(row(list, R.id.from, "Ali " + aliName), R.id.last_message)
                .equals(list.getContext().getString(R.string.deleted_message)));
        // Closing Ali's socket is what turns his presence off, so it comes after the delete check.
        ali.close();
        waitUntil("Ali shown offline", () -> row(list, R.id.from, "Ali " + aliName)
                .findViewById(R.id.presence_status).getVisibility() == View.GONE);
    }

    @Test
    public void storedRoomsShowWhileDisconnected() throws Exception {
        String me = newUser("Ayse", uniqueName("Demir"));
        String aliName = uniqueName("Kaya");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", aliName);
        say(ali, dialogFrom(ali, me), "Merhaba");
        ali.close();
        logIn(me);
        ActivityController<HomeActivity> online = Robolectric.buildActivity(HomeActivity.class).setup();
        // The first visit runs online so the app writes the rooms to Hawk under ROOMS; the wait
        // makes sure the write happened before the activity is torn down.
        waitUntil("the rooms stored", () -> Hawk.get("ROOMS", null) != null);
        online.pause().stop().destroy();

        // The app starts again later, with no way to reach the server.
        endProcess();
        // Binding port 0 gets a free port from the OS; the socket closes when the try ends, so
        // BASE_URL points at a port nothing listens on and connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            Hawk.put("BASE_URL", "http://127.0.0.1:" + closed.getLocalPort());
        }
        RecyclerView list = roomList(Robolectric.buildActivity(HomeActivity.class).setup().get());

        // Only the rooms stored by the first visit can fill this list.
        waitUntil("the stored room", () -> row(list, R.id.from, "Ali " + aliName) != null);
        assertEquals("Merhaba", text(row(list, R.id.from, "Ali " + aliName), R.id.last_message));
    }

    @Test
    public void storedRoomsReadAfterTheServersListAreNotShownOverASearch() throws Exception {
        String me = newUser("Ayse", uniqueName("Demir"));
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", uniqueName("Kaya"));
        dialogFrom(ali, me);
        ali.close();
        logIn(me);
        // The stored rooms are read only once the server's list is shown and searched.
        Field storage = PersistenceUtils.class.getDeclaredField("busy");
        storage.setAccessible(true);
        AtomicBoolean busy = (AtomicBoolean) storage.get(null);
        busy.set(true);
        try {
            RoomLists roomLists = new RoomLists();
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            RecyclerView list = roomList(home);
            // The two lists are the one on connect and the answer to the request; a search made
            // before both would be replaced.
            roomLists.waitFor(2);
            assertEquals(1, list.getAdapter().getItemCount());
            // A unique name matches nothing, so the search leaves zero rows.
            search(home, list, uniqueName("zq"));
            busy.set(false);
            // Once the flag is released the stored rooms can be read; after settling the list must
            // still be empty, meaning they were not drawn over the search.
            settle(700);
            assertEquals(0, list.getAdapter().getItemCount());
        } finally {
            busy.set(false);
        }
    }

    @Test
    public void openAConversationFromItsRow() throws Exception {
        String me = newUser("Ayse", uniqueName("Demir"));
        String aliName = uniqueName("Kaya");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", aliName);
        String room = dialogFrom(ali, me);
        say(ali, room, "Merhaba");
        ali.close();
        RecyclerView list = roomList(home(me));
        waitUntil("the room of Ali", () -> row(list, R.id.from, "Ali " + aliName) != null);
        // Another room comes at the top, so Ali's row moves down.
        OtherUser bora = new OtherUser(servers, newPhone(), "Bora", uniqueName("Sen"));
        dialogFrom(bora, me);
        bora.close();
        waitUntil("Bora's room", () -> list.getAdapter().getItemCount() == 2);
        startedActivities();

        // Found by title, not by position, so the tap reaches Ali's row now at index 1.
        row(list, R.id.from, "Ali " + aliName).performClick();

        assertNotNull(started(DialogActivity.class));
        // The opened room is handed over through Hawk under BUNDLE_CHAT_ROOM; its name must be
        // Ali's dialog, not Bora's room at the top.
        assertEquals(room, Hawk.<ChatRoom>get("BUNDLE_CHAT_ROOM").getName());
        // Opening the room hides its unread badge in the row.
        assertEquals(View.GONE, row(list, R.id.from, "Ali " + aliName).findViewById(R.id.badge).getVisibility());
    }

    @Test
    public void searchRoomsByNameAndByMessage() throws Exception {
        String me = newUser("Ayse", uniqueName("Demir"));
        String project = uniqueName("Proje");
        OtherUser bora = new OtherUser(servers, newPhone(), "Bora", uniqueName("Sen"));
        // A group named project with me as member; its row title is that name, while dialogs are
        // titled by the other user.
        bora.emit("chat create conference", project, new JSONArray().put(servers.userKey(me)));
        String cemName = uniqueName("Cem");
        OtherUser cem = new OtherUser(servers, newPhone(), "Cem", cemName);
        String word = uniqueName("toplanti");
        String cemRoom = dialogFrom(cem, me);
        // The word sits only in the first message and the last one holds Cem's name, so a search
        // by word must find the room through an older message.
        say(cem, cemRoom, "Yarin " + word + " var");
        say(cem, cemRoom, "Ben " + cemName);
        bora.close();
        cem.close();
        logIn(me);
        RoomLists roomLists = new RoomLists();
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = screen.get();
        RecyclerView list = roomList(home);
        roomLists.waitFor(2);
        // The group and Cem's dialog.
        assertEquals(2, list.getAdapter().getItemCount());

        // A lowercase query against a mixed-case name: matching ignores case.
        search(home, list, project.toLowerCase());
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(row(list, R.id.from, project));

        search(home, list, word);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row found by a message shows that message, not the room's last one.
        assertEquals("Yarin " + word + " var", text(row(list, R.id.from, "Cem " + cemName), R.id.last_message));

        search(home, list, "zq" + word);
        assertEquals(0, list.getAdapter().getItemCount());
        // No match shows the no_result view.
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_result).getVisibility());

        // A room found by its name and by a message shows once, and a search changed at once shows
        // nothing of the first.
        ((SearchView) home.findViewById(R.id.searchView)).setQuery(word, true);
        search(home, list, cemName.toLowerCase());
        settle(300);
        // Cem's room matches the second query both by title and by its last message, yet it must
        // show once, and nothing left from the first query may remain after settling.
        assertEquals(1, list.getAdapter().getItemCount());

        // One letter is too short to search: the whole list shows.
        search(home, list, "z");
        // With "z" the list goes back to the group and Cem's room, and no_result is hidden again.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.no_result).getVisibility());

        // A room that comes while a search is shown is kept when the search closes.
        search(home, list, word);
        OtherUser dan = new OtherUser(servers, newPhone(), "Dan", uniqueName("Ek"));
        dialogFrom(dan, me);
        dan.close();
        // While the search is open the new room joins the shown rows, making two.
        waitUntil("Dan's room", () -> list.getAdapter().getItemCount() == 2);
        closeSearch(home);
        // Closing brings back the full list with Dan's room: the group, Cem and Dan.
        assertEquals(3, list.getAdapter().getItemCount());

        // The screen turns: the list it gets back is searched as before. The room list is asked
        // for again if five seconds have passed since the last request.
        long asked = ReflectionHelpers.getStaticField(RtcUtils.class, "lastGetRooms");
        HomeActivity turned = screen.recreate().get();
        RecyclerView restored = roomList(turned);
        // If recreate made a new request, its answer is a third list counted since construction,
        // and the search must wait for it or be replaced by it.
        if ((long) ReflectionHelpers.getStaticField(RtcUtils.class, "lastGetRooms") != asked) {
            roomLists.waitFor(3);
        }
        search(turned, restored, word);
        // On the recreated screen the same word again finds only Cem's room.
        assertEquals(1, restored.getAdapter().getItemCount());
    }

    @Test
    public void leaveAGroupAndDeleteAChatFromTheList() throws Exception {
        String me = newUser("Ayse", uniqueName("Demir"));
        String project = uniqueName("Proje");
        OtherUser bora = new OtherUser(servers, newPhone(), "Bora", uniqueName("Sen"));
        // Element 1 of the acknowledgement gives the conference's name, which the server later
        // sends back on leave.
        String group = ((JSONObject) bora.emit("chat create conference", project,
                new JSONArray().put(servers.userKey(me)))[1]).getString("name");
        String aliName = uniqueName("Kaya");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", aliName);
        String dialog = dialogFrom(ali, me);
        ali.close();
        HomeActivity home = home(me);
        RecyclerView list = roomList(home);
        waitUntil("both rooms", () -> list.getAdapter().getItemCount() == 2);

        // A long press on the row opens the sheet whose items tapSheetItem finds by title.
        row(list, R.id.from, project).performLongClick();
        tapSheetItem("Leave group");
        assertEquals(home.getString(R.string.chat_room_deleted), ShadowToast.getTextOfLatestToast());
        // Bora, still connected, hears a chat message whose first argument is the group's name.
        Object[] left = bora.waitFor("chat message");
        assertEquals(group, left[0]);
        // The answer to the leave rebinds the row to the room, now inactive.
        waitUntil("the group shown as left", () -> !((MyChatRoomRecyclerViewAdapter.ViewHolder)
                list.getChildViewHolder(row(list, R.id.from, project))).mItem.isActive());
        // The inactive group's row shows the info_message text as its last message.
        assertEquals(home.getString(R.string.info_message), text(row(list, R.id.from, project), R.id.last_message));
        row(list, R.id.from, project).performLongClick();
        tapSheetItem("Leave group");
        // Leaving again is refused in the app with already_left.
        assertEquals(home.getString(R.string.already_left), ShadowToast.getTextOfLatestToast());

        row(list, R.id.from, "Ali " + aliName).performLongClick();
        tapSheetItem("Delete");
        // The row goes at once, before the server confirms; the wait after checks the server side.
        assertNull(row(list, R.id.from, "Ali " + aliName));
        waitUntil("the chat deleted on the server", () -> servers.rooms(me).stream()
                .noneMatch(r -> r.toString().contains(dialog)));

        // A search and its close bring back the list as it is now: the left group, not the deleted chat.
        search(home, list, project.toLowerCase());
        closeSearch(home);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(row(list, R.id.from, project));

        row(list, R.id.from, project).performLongClick();
        tapSheetItem("Delete");
        // Deleting the left group empties the list at once; the server's rooms for me must then be
        // empty too.
        assertEquals(0, list.getAdapter().getItemCount());
        waitUntil("the group deleted on the server", () -> servers.rooms(me).isEmpty());
        bora.close();
    }
}
