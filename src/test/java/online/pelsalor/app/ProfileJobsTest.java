/*
 * Exercises the profile screen for my own user and for others. It covers editing names, picking an
 * avatar, changing presence status, opening other users' profiles from a member list, a chat title
 * or a sender's avatar, and locking the app with a password. Robolectric only records started
 * activities, so myProfile and openRoom read the recorded intent and build the next activity from
 * it by hand. Values passed between screens are read from Hawk, mainly the ME user and the user
 * handed to the profile screen. The avatar tests fetch the uploaded bytes back from the test
 * server and compare them whole.
 */
package online.pelsalor.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import online.pelsalor.app.activity.DialogActivity;
import online.pelsalor.app.activity.HomeActivity;
import online.pelsalor.app.activity.UserDetailActivity;
import online.pelsalor.app.model.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class ProfileJobsTest extends HomeScreenJobs {

    /** Opens my profile from the home menu. */
    private UserDetailActivity myProfile(HomeActivity home) {
        // Calls the menu handler directly with a RoboMenuItem instead of going through a real
        // menu.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_my_profile));
        Intent intent = started(UserDetailActivity.class);
        assertNotNull(intent);
        return Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
    }

    @Test
    public void editMyProfileSavesTheNewNames() throws Exception {
        String me = newUser("Ayse", "Demir");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", "Kaya");
        UserDetailActivity profile = myProfile(home(me));
        // The toolbar shows only my name and number, not the app's name.
        assertEquals("", profile.getSupportActionBar().getTitle().toString());

        ((EditText) profile.findViewById(R.id.first_name)).setText("Ayşe");
        ((EditText) profile.findViewById(R.id.last_name)).setText("Yılmaz");
        tap(profile.findViewById(R.id.save_button));

        assertEquals(profile.getString(R.string.user_profile_updated), ShadowToast.getTextOfLatestToast());
        waitUntil("the saved names", () -> "Yılmaz".equals(((User) Hawk.get("ME")).getLast_name()));
        // Ali hears the change with the full title, the first and last names joined by a space.
        assertEquals("Ayşe Yılmaz", ((JSONObject) ali.waitFor("chat user updated")[0]).getString("title"));
        ali.close();
    }

    @Test
    public void changeMyAvatarSendsThePickedImage() throws Exception {
        String me = newUser("Ayse", "Demir");
        UserDetailActivity profile = myProfile(home(me));
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, (byte) 0xff};
        // The picked file lives in the app's cache dir and is handed back as a file URI.
        File file = new File(profile.getCacheDir(), "face.png");
        Files.write(file.toPath(), image);

        tap(profile.findViewById(R.id.change_profile_image));
        // The started intent is a chooser that carries the GET_CONTENT request in EXTRA_INTENT.
        Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Feeds the picker's result back as if the user had chosen the file.
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        View progress = profile.findViewById(R.id.avatar_progress);
        // The progress view shows at once and hides when the upload ends.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitUntil("the avatar upload", () -> progress.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.user_photo).getVisibility());
        String avatar = ((User) Hawk.get("ME")).getAvatar();
        // The stored avatar path keeps the file's .png extension; joined to the API URL, it must
        // serve the same bytes.
        assertTrue(avatar.endsWith(".png"));
        try (InputStream served = new URL(servers.apiUrl() + avatar).openStream()) {
            assertArrayEquals(image, served.readAllBytes());
        }
    }

    @Test
    public void anAvatarThatTheImageAppStreamsIsSentWhole() throws Exception {
        String me = newUser("Ayse", "Demir");
        UserDetailActivity profile = myProfile(home(me));
        // 200,000 random bytes, which the app reads through a content stream rather than a file.
        byte[] image = new byte[200_000];
        new Random().nextBytes(image);
        NoticeAndSharingJobsTest.OtherAppFiles.file = File.createTempFile("face", ".png");
        Files.write(NoticeAndSharingJobsTest.OtherAppFiles.file.toPath(), image);
        // The other test's provider answers this authority's content URIs from OtherAppFiles.file.
        Robolectric.setupContentProvider(NoticeAndSharingJobsTest.OtherAppStream.class, "org.example.drive");

        tap(profile.findViewById(R.id.change_profile_image));
        Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://org.example.drive/face.png")));

        waitUntil("the avatar upload", () -> profile.findViewById(R.id.avatar_progress).getVisibility() == View.GONE);
        try (InputStream served = new URL(servers.apiUrl() + ((User) Hawk.get("ME")).getAvatar()).openStream()) {
            // All 200,000 bytes must come back, none cut off or changed.
            assertArrayEquals(image, served.readAllBytes());
        }
    }

    @Test
    public void aCancelledPickSendsNothing() throws Exception {
        String me = newUser("Ayse", "Demir");
        UserDetailActivity profile = myProfile(home(me));

        // The placeholder opens the same picker as the change button.
        tap(profile.findViewById(R.id.user_photo_place_holder));
        Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
        // A cancelled pick returns no data.
        shadowOf(profile).receiveResult(picker, Activity.RESULT_CANCELED, null);

        settle(300);
        assertEquals(View.GONE, profile.findViewById(R.id.avatar_progress).getVisibility());
        // No upload ran, so the avatar stays unset.
        assertNull(((User) Hawk.get("ME")).getAvatar());
    }

    @Test
    public void changeMyStatusReachesTheOtherUser() throws Exception {
        String me = newUser("Ayse", "Demir");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", "Kaya");
        HomeActivity home = home(me);
        UserDetailActivity profile = myProfile(home);
        Spinner status = profile.findViewById(R.id.status);
        // The spinner's own first selection comes before its listener, so opening sends nothing.
        assertNull(status.getOnItemSelectedListener());
        // Runs a second of main-looper time so any delayed listener setup happens before the check
        // that nothing was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle(300);
        assertTrue(ali.heard("user status").isEmpty());

        // Position 2 is the entry the app sends as busy; the listener is then called directly with
        // that position.
        status.setSelection(2);
        status.getOnItemSelectedListener().onItemSelected(status, null, 2, 2);

        assertEquals(profile.getString(R.string.presence_status_changed), ShadowToast.getTextOfLatestToast());
        JSONObject heard = (JSONObject) ali.waitFor("user status")[0];
        assertEquals(servers.userKey(me), heard.getString("key"));
        assertEquals("busy", heard.getString("status"));
        waitUntil("the stored status", () -> "busy".equals(((User) Hawk.get("ME")).getStatus()));
        // A freshly opened profile shows the stored status at position 2.
        assertEquals(2, ((Spinner) myProfile(home).findViewById(R.id.status)).getSelectedItemPosition());
        ali.close();
    }

    /** Opens the room at that row of the home screen's list once it has that many rooms. */
    private static DialogActivity openRoom(HomeActivity home, int rooms, int row) {
        RecyclerView list = home.findViewById(R.id.list);
        // Waits for the expected room count so that row indexes are settled before the tap.
        waitUntil("the room list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rooms);
        tap(rowOf(list, row));
        Intent intent = started(DialogActivity.class);
        assertNotNull(intent);
        return Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
    }

    @Test
    public void viewAnotherUsersProfileFromAMemberList() throws Exception {
        String me = newUser("Ayse", "Demir");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", "Kaya");
        ali.emit("chat update status", "busy");
        // Ali, already busy, creates a conference named Team with me; it is my only room.
        ali.emit("chat create conference", "Team", new JSONArray().put(servers.userKey(me)));
        DialogActivity room = openRoom(home(me), 1, 0);

        room.onOptionsItemSelected(new RoboMenuItem(R.id.users));
        // Lets the member list fragment be added before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment members = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("UserListDialog");
        RecyclerView list = members.getDialog().findViewById(R.id.list);
        View aliRow = null;
        // Keeps the last row whose name starts with Ali Kaya; any other row leaves the choice as
        // it was.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = rowOf(list, i);
            aliRow = text(row, R.id.name).startsWith("Ali Kaya") ? row : aliRow;
        }
        tap(aliRow);
        Intent intent = started(UserDetailActivity.class);
        assertNotNull(intent);
        UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();

        // Another user's profile is read-only: names and status are shown but disabled, with
        // position 2 matching Ali's busy status, and the editing controls are hidden.
        assertEquals("Ali Kaya", text(profile, R.id.toolbar_title));
        assertEquals(ali.phone, text(profile, R.id.user_name));
        assertEquals("Ali", text(profile, R.id.first_name));
        assertFalse(profile.findViewById(R.id.first_name).isEnabled());
        assertFalse(profile.findViewById(R.id.status).isEnabled());
        assertEquals(2, ((Spinner) profile.findViewById(R.id.status)).getSelectedItemPosition());
        for (int hidden : new int[]{R.id.change_profile_image, R.id.settings_layout, R.id.logout_button,
                R.id.save_button, R.id.version}) {
            assertEquals(View.GONE, profile.findViewById(hidden).getVisibility());
        }
        ali.close();
    }

    @Test
    public void theChatTitleAndASendersAvatarOpenThatUsersProfileButAGroupTitleDoesNot() throws Exception {
        String me = newUser("Ayse", "Demir");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", "Kaya");
        ali.emit("chat create dialog", servers.userKey(me));
        JSONArray members = new JSONArray().put(servers.userKey(me)).put(servers.userKey(newUser("Can", "Arslan")));
        // Can is the group's second member besides me, so the group is not a one-to-one chat.
        JSONObject team = (JSONObject) ali.emit("chat create conference", "Team", members)[1];
        ali.emit("chat send message", team.getString("name"), new JSONObject().put("type", "text").put("text", "Merhaba"));
        HomeActivity home = home(me);

        // With two rooms, row 1 is expected to be the dialog with Ali; tapping its title opens his
        // profile.
        tap(openRoom(home, 2, 1).findViewById(R.id.dialog_title_info));
        assertNotNull(started(UserDetailActivity.class));
        assertEquals(ali.key, ((User) Hawk.get("BUNDLE_USER_DETAIL_ACTIVITY_USER")).getKey());

        // Cleared so the later key check sees only what the avatar tap stores.
        Hawk.delete("BUNDLE_USER_DETAIL_ACTIVITY_USER");
        DialogActivity group = openRoom(home, 2, 0);
        tap(group.findViewById(R.id.dialog_title_info));
        // A group's title opens no profile.
        assertNull(started(UserDetailActivity.class));
        RecyclerView messages = group.findViewById(R.id.list);
        waitUntil("the message", () -> messages.getAdapter().getItemCount() > 0);
        View avatar = null;
        // Takes the first row that has an avatar view and skips rows without one.
        for (int i = 0; avatar == null && i < messages.getAdapter().getItemCount(); i++) {
            avatar = rowOf(messages, i).findViewById(R.id.avatar);
        }
        tap(avatar);
        assertNotNull(started(UserDetailActivity.class));
        assertEquals(ali.key, ((User) Hawk.get("BUNDLE_USER_DETAIL_ACTIVITY_USER")).getKey());
        ali.close();
    }

    @Test
    public void lockTheAppWithAPassword() throws Exception {
        String me = newUser("Ayse", "Demir");
        UserDetailActivity profile = myProfile(home(me));

        // Turning on protection opens the password dialog.
        tap(profile.findViewById(R.id.password_protection));
        Dialog set = passwordDialog(profile);
        ((EditText) set.findViewById(R.id.password_text)).setText("1234");
        ((EditText) set.findViewById(R.id.password_confirm_text)).setText("1234");
        tap(set.findViewById(R.id.password_ok_button));
        // Matching entries close the dialog and store the password as typed.
        assertFalse(set.isShowing());
        assertEquals("1234", Hawk.get("PASSWORD"));

        HomeActivity locked = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A new home screen now asks for the password, with the confirm field hidden.
        Dialog ask = passwordDialog(locked);
        assertEquals(View.GONE, ask.findViewById(R.id.password_confirm_text).getVisibility());
        ((EditText) ask.findViewById(R.id.password_text)).setText("4321");
        tap(ask.findViewById(R.id.password_ok_button));
        // A wrong password keeps the dialog open and sets an error on the field.
        assertTrue(ask.isShowing());
        assertEquals(locked.getString(R.string.password_wrong),
                ((EditText) ask.findViewById(R.id.password_text)).getError().toString());
        ((EditText) ask.findViewById(R.id.password_text)).setText("1234");
        tap(ask.findViewById(R.id.password_ok_button));
        assertFalse(ask.isShowing());

        // The screen turns while it asks: the right password lets the user in.
        HomeActivity turned = Robolectric.buildActivity(HomeActivity.class).setup().recreate().get();
        Dialog again = passwordDialog(turned);
        ((EditText) again.findViewById(R.id.password_text)).setText("1234");
        tap(again.findViewById(R.id.password_ok_button));
        // No PasswordFragment may remain once the right password is given after recreation.
        assertNull("a password dialog stayed", turned.getSupportFragmentManager().findFragmentByTag("PasswordFragment"));
    }

    @Test
    public void settingAPasswordNeedsItTwiceAndCancellingTurnsProtectionOff() throws Exception {
        String me = newUser("Ayse", "Demir");
        UserDetailActivity profile = myProfile(home(me));
        Switch protection = profile.findViewById(R.id.password_protection);

        tap(protection);
        Dialog set = passwordDialog(profile);
        // Empty fields give the required error.
        tap(set.findViewById(R.id.password_ok_button));
        assertEquals(profile.getString(R.string.required),
                ((EditText) set.findViewById(R.id.password_text)).getError().toString());
        ((EditText) set.findViewById(R.id.password_text)).setText("1234");
        ((EditText) set.findViewById(R.id.password_confirm_text)).setText("1243");
        tap(set.findViewById(R.id.password_ok_button));
        assertEquals(profile.getString(R.string.password_mismatch),
                ((EditText) set.findViewById(R.id.password_confirm_text)).getError().toString());
        // A mismatch keeps the dialog open and stores nothing.
        assertTrue(set.isShowing());
        assertNull(Hawk.get("PASSWORD"));

        tap(set.findViewById(R.id.password_cancel_button));
        // Cancel turns off both the switch and the stored protection flag, so a new home screen
        // asks for nothing.
        assertFalse(protection.isChecked());
        assertFalse(Hawk.get("PASSWORD_PROTECTION"));
        HomeActivity open = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(open.getSupportFragmentManager().findFragmentByTag("PasswordFragment"));
    }

    private static Dialog passwordDialog(FragmentActivity activity) {
        // Idles the main looper so a pending fragment transaction has shown the dialog before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PasswordFragment");
        assertNotNull("no password dialog", fragment);
        assertTrue(fragment.getDialog().isShowing());
        return fragment.getDialog();
    }
}
