/*
 * Drives the home screen's people features against a running test server: starting one-to-one
 * chats, groups and broadcast lists from the users picker, reading the phone's contacts, the
 * last-seen list and the profile menu item. The helpers chain in a fixed order. home logs in and
 * waits until the ME user is in Hawk, and a tap on create_dialog brings up the picker. picker then
 * waits for the list, pick selects rows by name, and opened reads the room the app stored under
 * BUNDLE_CHAT_ROOM. PhoneBook answers contacts queries from static lists that outlive a single
 * test, so the contacts test clears them first.
 */
package online.pelsalor.app;

import static online.pelsalor.app.ConversationListJobsTest.roomList;
import static online.pelsalor.app.ConversationListJobsTest.row;
import static online.pelsalor.app.ConversationListJobsTest.text;
import static online.pelsalor.app.ConversationListJobsTest.uniqueName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import online.pelsalor.app.activity.DialogActivity;
import online.pelsalor.app.activity.HomeActivity;
import online.pelsalor.app.activity.UserDetailActivity;
import online.pelsalor.app.fragment.UserListFragment;
import online.pelsalor.app.model.ChatRoom;
import online.pelsalor.app.model.User;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** New chats, groups and broadcast lists, contacts, last seen, my profile. */
public class PeopleJobsTest extends ServerTest {

    /** The phone's address book, as the contacts provider answers the app's query. */
    public static class PhoneBook extends ReadOnlyProvider {
        /**
         * Numbers to answer with, one per row; static, so it keeps values between tests until a
         * test clears it.
         */
        static final List<String> numbers = new ArrayList<>();
        /** The cursors it has answered with. */
        static final List<Cursor> answered = new ArrayList<>();

        /**
         * Ignores the URI, projection, selection, arguments and sort: every query gets one DATA1
         * column holding each number in list order, so two numbers give a two-row cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Data.DATA1});
            numbers.forEach(number -> cursor.addRow(new Object[]{number}));
            // Every cursor handed out is kept so a test can later check that the app closed each
            // one.
            answered.add(cursor);
            return cursor;
        }
    }

    /** Taps a button bound by ButterKnife, which takes a tap only once the main looper has run since the last one. */
    private static void tap(View button) {
        shadowOf(Looper.getMainLooper()).idle();
        button.performClick();
    }

    /**
     * Returns the controller rather than the activity so a caller can pause and resume it.
     */
    private ActivityController<HomeActivity> home(String phone) throws Exception {
        logIn(phone);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Setup returns before the server has answered; the test goes on only once ME has been
        // stored in Hawk.
        waitUntil("the server's init", () -> Hawk.get("ME", null) != null);
        return controller;
    }

    /** The users picker the home screen shows, once its list has come from the server. */
    private static UserListFragment picker(HomeActivity home) {
        // Both conditions are needed: the fragment must have been added under its tag, and its
        // content view must have turned visible.
        waitUntil("the users", () -> {
            UserListFragment picker = (UserListFragment) home.getSupportFragmentManager().findFragmentByTag("UserListDialog");
            return picker != null && picker.getView().findViewById(R.id.content).getVisibility() == View.VISIBLE;
        });
        // Looked up again because the fragment found inside the lambda cannot be returned from it.
        return (UserListFragment) home.getSupportFragmentManager().findFragmentByTag("UserListDialog");
    }

    /** Types each name in the picker's search box and taps its row. */
    private static void pick(UserListFragment picker, String... titles) {
        RecyclerView list = picker.getView().findViewById(R.id.list);
        for (String title : titles) {
            ((EditText) picker.getView().findViewById(R.id.search_text)).setText(title);
            View row = row(list, R.id.name, title);
            // Fails with the missing title when row finds nothing for it.
            assertNotNull("no user " + title, row);
            row.performClick();
        }
    }

    /** The room the app opened last, once it has opened one. */
    private static ChatRoom opened() {
        // The room is read from Hawk, not from the started intent.
        waitUntil("a room opened", () -> Hawk.get("BUNDLE_CHAT_ROOM", null) != null);
        assertNotNull(started(DialogActivity.class));
        ChatRoom room = Hawk.get("BUNDLE_CHAT_ROOM");
        // Deleting the key makes the next call wait for a newly opened room instead of returning
        // this one again.
        Hawk.delete("BUNDLE_CHAT_ROOM");
        return room;
    }

    /** Picks the users, names the room and ticks the broadcast box if asked; returns the room opened. */
    private static ChatRoom createRoom(HomeActivity home, String name, boolean broadcast, String... titles) {
        tap(home.findViewById(R.id.create_dialog));
        UserListFragment picker = picker(home);
        pick(picker, titles);
        ((EditText) picker.getView().findViewById(R.id.action_text)).setText(name);
        if (broadcast) {
            // One click checks the box; createRoom never unchecks it.
            picker.getView().findViewById(R.id.create_broadcast).performClick();
        }
        // Goes through tap so the debounced button takes this tap after the earlier one on
        // create_dialog.
        tap(picker.getView().findViewById(R.id.action_button));
        return opened();
    }

    @SuppressWarnings("unchecked")
    private static List<String> memberKeys(String phone, String room) {
        // Each room comes from the server as a map; the casts expect a name entry and a users list
        // of maps that each hold a key.
        for (Object r : servers.rooms(phone)) {
            Map<String, Object> map = (Map<String, Object>) r;
            if (map.get("name").equals(room)) {
                List<String> keys = new ArrayList<>();
                ((List<Map<String, Object>>) map.get("users")).forEach(u -> keys.add((String) u.get("key")));
                return keys;
            }
        }
        // Reached only when none of the user's rooms has that name, which fails the test.
        throw new AssertionError("no room " + room);
    }

    @Test
    public void startAChatWithAUser() throws Exception {
        // Unique surnames let name lookups match only the users this test made.
        String myName = uniqueName("Demir");
        String me = newUser("Ayse", myName);
        String aliName = uniqueName("Kaya");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", aliName);
        HomeActivity home = home(me).get();

        tap(home.findViewById(R.id.create_dialog));
        UserListFragment picker = picker(home);
        // The picker does not list the logged-in user.
        assertNull(row(picker.getView().findViewById(R.id.list), R.id.name, "Ayse " + myName));
        pick(picker, "Ali " + aliName);
        tap(picker.getView().findViewById(R.id.action_button));

        ChatRoom room = opened();
        // One picked user and no name make a dialog room.
        assertEquals("dialog", room.getKind());
        // Ali's first event argument is the joined room; its name must be the one the app opened.
        assertEquals(room.getName(), ((JSONObject) ali.waitFor("chat room joined")[0]).getString("name"));
        assertNotNull(row(roomList(home), R.id.from, "Ali " + aliName));

        // Picking the same user again opens the same chat.
        tap(home.findViewById(R.id.create_dialog));
        picker = picker(home);
        pick(picker, "Ali " + aliName);
        tap(picker.getView().findViewById(R.id.action_button));
        // The second pick reuses the existing dialog: the server still holds a single room for me,
        // and Ali heard only one join.
        assertEquals(room.getName(), opened().getName());
        assertEquals(1, servers.rooms(me).size());
        assertEquals(1, ali.heard("chat room joined").size());
        ali.close();
    }

    @Test
    public void aUsersDutyShowsOnTheirRowOnly() throws Exception {
        String me = newUser("Ayse", uniqueName("Demir"));
        String pilot = "Ali " + uniqueName("Kaya");
        String pilotPhone = newPhone();
        // pilot is Ali, a space and the surname; substring(4) cuts those four leading characters,
        // so the server gets the surname alone.
        servers.createUser(pilotPhone, "Ali", pilot.substring(4));
        // Only the pilot has a duty, so only that row should show the title and the role avatar.
        servers.setDuty(pilotPhone, "CAPTAIN_PILOT");
        String bora = "Bora " + uniqueName("Sen");
        // substring(5) cuts the five characters of Bora and its space.
        servers.createUser(newPhone(), "Bora", bora.substring(5));
        HomeActivity home = home(me).get();
        tap(home.findViewById(R.id.create_dialog));
        UserListFragment picker = picker(home);
        RecyclerView list = picker.getView().findViewById(R.id.list);
        EditText search = picker.getView().findViewById(R.id.search_text);

        // Each search draws its user in the same row.
        for (String title : new String[]{bora, pilot, bora, pilot}) {
            search.setText(title);
            View row = row(list, R.id.name, title);
            int shown = title.equals(pilot) ? View.VISIBLE : View.GONE;
            assertEquals(title, shown, row.findViewById(R.id.title).getVisibility());
            assertEquals(title, shown, row.findViewById(R.id.role_avatar).getVisibility());
        }
    }

    @Test
    public void createAGroup() throws Exception {
        String me = newUser("Ayse", uniqueName("Demir"));
        String aliName = uniqueName("Kaya");
        String boraName = uniqueName("Sen");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", aliName);
        OtherUser bora = new OtherUser(servers, newPhone(), "Bora", boraName);
        HomeActivity home = home(me).get();

        // Two users and a name, with the broadcast box left unchecked, create a conference titled
        // with that name.
        ChatRoom group = createRoom(home, "Proje", false, "Ali " + aliName, "Bora " + boraName);

        assertEquals("conference", group.getKind());
        assertEquals("Proje", group.getTitle());
        // containsAll only requires both picked keys to be among the members, whatever else the
        // list holds.
        assertTrue(memberKeys(me, group.getName()).containsAll(List.of(ali.key, bora.key)));
        ali.waitFor("chat room joined");
        bora.waitFor("chat room joined");
        assertNotNull(row(roomList(home), R.id.from, "Proje"));
        ali.close();
        bora.close();
    }

    @Test
    public void createABroadcastList() throws Exception {
        String me = newUser("Ayse", uniqueName("Demir"));
        String aliName = uniqueName("Kaya");
        String boraName = uniqueName("Sen");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", aliName);
        OtherUser bora = new OtherUser(servers, newPhone(), "Bora", boraName);
        HomeActivity home = home(me).get();

        // Same steps as a group, but with the broadcast box ticked.
        ChatRoom list = createRoom(home, "Duyuru", true, "Ali " + aliName, "Bora " + boraName);

        assertEquals("broadcast", list.getKind());
        assertTrue(memberKeys(me, list.getName()).containsAll(List.of(ali.key, bora.key)));
        bora.waitFor("chat room joined");
        // The list's row is found by the room's own from text rather than by the typed name.
        assertNotNull(row(roomList(home), R.id.from, list.getFrom()));
        ali.close();
        bora.close();
    }

    @Test
    public void thePickerAsksForWhatIsMissing() throws Exception {
        String me = newUser("Ayse", uniqueName("Demir"));
        String aliName = uniqueName("Kaya");
        String boraName = uniqueName("Sen");
        // Each other user is created and closed at once; they only have to exist on the server to
        // be listed.
        new OtherUser(servers, newPhone(), "Ali", aliName).close();
        new OtherUser(servers, newPhone(), "Bora", boraName).close();
        HomeActivity home = home(me).get();
        tap(home.findViewById(R.id.create_dialog));
        UserListFragment picker = picker(home);
        View action = picker.getView().findViewById(R.id.action_button);

        // With nothing picked, the tap only shows a toast.
        tap(action);
        assertEquals(home.getString(R.string.please_choose_at_least_one_user), ShadowToast.getTextOfLatestToast());
        pick(picker, "Ali " + aliName, "Bora " + boraName);
        // Two picked users switch the button to the group label, and a tap without a name asks for
        // the group's name.
        assertEquals(home.getString(R.string.create_group_dialog), text(picker.getView(), R.id.action_button));
        tap(action);
        assertEquals(home.getString(R.string.please_enter_group_name), ShadowToast.getTextOfLatestToast());
        // Ticking broadcast changes both the button label and the missing-name message.
        picker.getView().findViewById(R.id.create_broadcast).performClick();
        assertEquals(home.getString(R.string.create_list), text(picker.getView(), R.id.action_button));
        tap(action);
        assertEquals(home.getString(R.string.please_enter_broadcast_name), ShadowToast.getTextOfLatestToast());
        // Taking one user away leaves a one-to-one chat, which needs no name.
        row(picker.getView().findViewById(R.id.list), R.id.name, "Bora " + boraName).performClick();
        assertEquals(home.getString(R.string.start_chat), text(picker.getView(), R.id.action_button));
        assertEquals(View.GONE, picker.getView().findViewById(R.id.action_text).getVisibility());
        // After a pause the server still has no room for me and the picker is still shown, so none
        // of the refused taps created a room or closed the dialog.
        settle(300);
        assertTrue(servers.rooms(me).isEmpty());
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("UserListDialog"));
    }

    @Test
    public void phoneContactsReachTheServerOnResume() throws Exception {
        // From here on, PhoneBook answers every query to the contacts authority.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // numbers is static, so anything left from an earlier test is cleared first.
        PhoneBook.numbers.clear();
        PhoneBook.numbers.add("0532 111 22 33");
        // A two-digit number, which is expected not to reach the server: only one contact is
        // saved.
        PhoneBook.numbers.add("12");
        String me = newUser("Ayse", uniqueName("Demir"));
        ActivityController<HomeActivity> home = home(me);
        // Setup resumed the activity without READ_CONTACTS, so after a pause the server must still
        // have no contacts.
        settle(300);
        assertTrue("read without the permission", servers.contacts(me).isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Pausing and resuming runs the app's resume step again, now with the permission granted.
        home.pause().resume();
        // The local form 0532 111 22 33 is expected as +905321112233, and the CONTACTS entry in
        // Hawk must hold one number.
        waitUntil("the contact saved", () -> servers.contacts(me).equals(List.of("+905321112233"))
                && Hawk.get("CONTACTS", new ArrayList<>()).size() == 1);

        // Changing the number must replace the server's list, not add to it.
        PhoneBook.numbers.set(0, "+90 533 444 55 66");
        home.pause().resume();
        waitUntil("the contacts changed", () -> servers.contacts(me).equals(List.of("+905334445566")));
        // answered must be non-empty, because allMatch on an empty stream is true and would prove
        // nothing.
        assertTrue("each read closes its cursor", !PhoneBook.answered.isEmpty()
                && PhoneBook.answered.stream().allMatch(Cursor::isClosed));
    }

    @Test
    public void lastSeenListsTheUsersWithTheirLastActivity() throws Exception {
        String myName = uniqueName("Demir");
        String me = newUser("Ayse", myName);
        String aliName = uniqueName("Kaya");
        new OtherUser(servers, newPhone(), "Ali", aliName).close();
        HomeActivity home = home(me).get();

        // The last-seen menu item opens the same UserListFragment tag the picker uses, so picker()
        // waits for it as well.
        shadowOf(home).clickMenuItem(R.id.last_seen_list);
        UserListFragment list = picker(home);

        // In this mode nothing is created, so the action button is hidden.
        assertEquals(View.GONE, list.getView().findViewById(R.id.action_button).getVisibility());
        RecyclerView users = list.getView().findViewById(R.id.list);
        assertNull(row(users, R.id.name, "Ayse " + myName));
        String seen = text(row(users, R.id.name, "Ali " + aliName), R.id.right_info);
        // The right-hand text must follow the pattern two digits, dot, two digits, dot, four
        // digits, space, two digits, colon, two digits.
        assertTrue(seen, seen.matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d"));
    }

    @Test
    public void myProfileOpensFromTheMenu() throws Exception {
        String me = newUser("Ayse", uniqueName("Demir"));
        HomeActivity home = home(me).get();

        shadowOf(home).clickMenuItem(R.id.action_my_profile);

        assertNotNull(started(UserDetailActivity.class));
        // The user for UserDetailActivity is handed over in Hawk; its key must be mine as the
        // server knows it.
        assertEquals(servers.userKey(me), Hawk.<User>get("BUNDLE_USER_DETAIL_ACTIVITY_USER").getKey());
    }

    @Test
    public void myProfileNeedsTheUserFromTheServer() throws Exception {
        logIn(newUser("Ayse", uniqueName("Demir")));
        // The server cannot be reached, so it never tells the app who the user is.
        try (ServerSocket closed = new ServerSocket(0)) {
            Hawk.put("BASE_URL", "http://127.0.0.1:" + closed.getLocalPort());
        }
        // Not built through home(), because no init answer will arrive to store ME.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        shadowOf(home).clickMenuItem(R.id.action_my_profile);

        // With no user from the server, the menu item only shows a toast and starts nothing.
        assertEquals(home.getString(R.string.could_not_retrieve_user_profile), ShadowToast.getTextOfLatestToast());
        assertNull(started(UserDetailActivity.class));
    }
}
