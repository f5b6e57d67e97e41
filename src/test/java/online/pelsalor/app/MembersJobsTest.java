/*
 * Robolectric tests of the members, admin (author) and profile actions of an open conversation, on
 * top of the inherited ConversationJobs. From there come the user me, the partner ali, the direct
 * room, open() and the dialog screen it opens. Groups are created from another user's app through
 * the chat create conference event. myTablet is a second OtherUser on the user's own number, so
 * groups it makes have the user as admin, as the author label on the user's row shows. Each test
 * acts through the toolbar menu and the member picker fragment, then checks both the rows on
 * screen and the group as the server gives it to the user.
 */
package online.pelsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import online.pelsalor.app.activity.UserDetailActivity;
import online.pelsalor.app.adapter.MyUsersRecyclerViewAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The people of a conversation, its admins (authors), and the partner's profile. */
public class MembersJobsTest extends ConversationJobs {

    @Test
    public void anAdminMakesAMemberAdminAndTakesItBack() throws Exception {
        OtherUser can = other(newPhone(), "Can", "Oz");
        OtherUser myTablet = other(me, "Ayse", "Demir");
        // Ali and Can are the listed members, and the user joins as the creator through myTablet.
        String group = group(myTablet, ali, can);
        open(group);

        shadowOf(dialog).clickMenuItem(R.id.users);
        RecyclerView members = picker().getView().findViewById(R.id.list);
        // rightInfo is the author label on a member row: shown for the user, hidden for Ali before
        // any change.
        assertEquals(View.VISIBLE, member(members, servers.userKey(me)).rightInfo.getVisibility());
        assertEquals(View.GONE, member(members, ali.key).rightInfo.getVisibility());
        // Long-pressing a member makes an admin's screen offer the author actions by their text.
        member(members, ali.key).mView.performLongClick();
        tap(ShadowDialog.getLatestDialog(), "Make author");

        // The label is checked only after the server's authors list holds Ali, so it reflects the
        // server's answer.
        waitUntil("Ali as author", () -> keys(group, "authors").contains(ali.key));
        assertEquals(dialog.getString(R.string.author), member(members, ali.key).rightInfo.getText().toString());
        member(members, ali.key).mView.performLongClick();
        tap(ShadowDialog.getLatestDialog(), "Remove author");
        waitUntil("Ali no more author", () -> !keys(group, "authors").contains(ali.key));
        assertEquals(View.GONE, member(members, ali.key).rightInfo.getVisibility());
    }

    @Test
    public void anAdminAddsAndRemovesMembers() throws Exception {
        // The unique last name keeps this Can apart from users made by other tests in the picker
        // and in the header text.
        String name = unique("Oz");
        OtherUser can = other(newPhone(), "Can", name);
        OtherUser myTablet = other(me, "Ayse", "Demir");
        String group = group(myTablet, ali);
        open(group);
        Menu menu = ((Toolbar) dialog.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.add_participant).isVisible() && menu.findItem(R.id.remove_participant).isVisible());

        shadowOf(dialog).clickMenuItem(R.id.add_participant);
        DialogFragment add = picker();
        person(add, can.key, name).mView.performClick();
        add.getView().findViewById(R.id.action_button).performClick();
        TextView subtitle = dialog.findViewById(R.id.toolbar_sub_title);
        // The header subtitle lists the other members' full names, comma-separated, without the
        // user.
        waitUntil("Can in the header", () -> subtitle.getText().toString().equals("Ali Kaya, Can " + name));

        // The pause lets the add picker close before the remove picker opens, and the wait below
        // takes only a picker other than add.
        settle(100);
        shadowOf(dialog).clickMenuItem(R.id.remove_participant);
        DialogFragment remove = waitFor("the members", () -> picker() != add ? picker() : null);
        RecyclerView members = remove.getView().findViewById(R.id.list);
        // The remove list leaves out the user's own row.
        assertNull(row(members, (MyUsersRecyclerViewAdapter.ViewHolder h) -> h.mItem.isMe()));
        member(members, ali.key).mView.performClick();
        remove.getView().findViewById(R.id.action_button).performClick();
        waitUntil("Ali out of the header", () -> subtitle.getText().toString().equals("Can " + name));

        // The server keeps the user and Can in that order, and Ali is gone.
        assertEquals(List.of(servers.userKey(me), can.key), keys(group, "users"));
    }

    @Test
    public void aMemberWhoIsNoAdminOnlySeesTheMembersAndTheirProfiles() throws Exception {
        OtherUser can = other(newPhone(), "Can", "Oz");
        // Ali creates this group, so the user is a plain member. The phone me is turned into a key
        // inside group.
        open(group(ali, can, me));
        Menu menu = ((Toolbar) dialog.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.users).isVisible());
        assertFalse(menu.findItem(R.id.add_participant).isVisible() || menu.findItem(R.id.remove_participant).isVisible());
        dialog.findViewById(R.id.dialog_title_info).performClick();
        // In a group, tapping the title starts nothing, unlike in the direct room.
        assertTrue(startedActivities().isEmpty());

        shadowOf(dialog).clickMenuItem(R.id.users);
        RecyclerView members = picker().getView().findViewById(R.id.list);
        Dialog before = ShadowDialog.getLatestDialog();
        member(members, can.key).mView.performLongClick();
        member(members, servers.userKey(me)).mView.performLongClick();
        // Neither long-press shows a dialog, since a member who is no admin gets no author
        // actions.
        assertSame(before, ShadowDialog.getLatestDialog());
        member(members, can.key).mView.performClick();

        assertEquals("Can Oz", profileTitle());
    }

    @Test
    public void theFirstTapOnTheTitleOpensThePartnersProfile() throws Exception {
        // The room is the direct one with Ali, so the title leads to Ali's profile.
        open(room);

        dialog.findViewById(R.id.dialog_title_info).performClick();

        assertEquals("Ali Kaya", profileTitle());
    }

    private static String profileTitle() {
        // The profile screen is built from the intent that the tap started.
        UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class,
                started(UserDetailActivity.class)).setup().get();
        return ((TextView) profile.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** The group that creator makes with those members (users or phones), from their app; returns its name. */
    private static String group(OtherUser creator, Object... members) throws Exception {
        JSONArray keys = new JSONArray();
        for (Object member : members) {
            // An OtherUser gives its own key; any other member is taken as a phone number and
            // looked up on the server.
            keys.put(member instanceof OtherUser ? ((OtherUser) member).key : servers.userKey((String) member));
        }
        // The reply's second element is the created conference, and its name identifies the group.
        return ((JSONObject) creator.emit("chat create conference", "Crew", keys)[1]).getString("name");
    }

    /** The keys of the group's users or authors, as the server gives the group to the user. */
    private List<Object> keys(String group, String field) {
        // The group is found by name among the rooms the server lists for the user; get() throws
        // if it is not there.
        Map<?, ?> found = (Map<?, ?>) servers.rooms(me).stream().filter(r -> group.equals(((Map<?, ?>) r).get("name")))
                .findFirst().get();
        // Each entry is a map, and only its key is kept, in the server's order.
        return ((List<?>) found.get(field)).stream().map(u -> ((Map<?, ?>) u).get("key")).collect(Collectors.toList());
    }
}
