/*
 * Follows Ali's avatar in my room list while he changes his presence, name and picture through the
 * server. Once the one-room list loads, the test lays it out by hand and keeps the row's avatar
 * views. It then waits for each change in turn: the online dot, then the busy dot, new initials,
 * the dot hidden when Ali disconnects and shown again when he reconnects with the same phone, and
 * finally a picture in place of the initials.
 */
package online.pelsalor.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import online.pelsalor.app.activity.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PresenceJobsTest extends ServerTest {

    @Test
    public void theOtherUsersPresenceAndProfileUpdateTheAvatarInTheList() throws Exception {
        String me = newUser("Ayse", "Demir");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", "Kaya");
        ali.emit("chat create dialog", servers.userKey(me));
        logIn(me);
        RecyclerView list = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.list);
        waitUntil("the room list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        // A RecyclerView creates its child rows only after measure and layout, so getChildAt(0)
        // needs this step.
        list.layout(0, 0, 1080, 1920);
        View avatar = list.getChildAt(0).findViewById(R.id.avatar);
        View dot = avatar.findViewById(R.id.presence_status);
        TextView initials = avatar.findViewById(R.id.avatar_text);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals(R.drawable.presence_online, background(dot));

        ali.emit("chat update status", "busy");
        waitUntil("the busy dot", () -> background(dot) == R.drawable.presence_busy);
        ali.emit("chat update profile", new JSONObject().put("first_name", "Ali").put("last_name", "Yilmaz"));
        waitUntil("the new initials", () -> initials.getText().toString().equals("AY"));
        ali.close();
        waitUntil("the dot goes", () -> dot.getVisibility() == View.GONE);

        // Reconnecting with the same phone comes back as the same user, so the same row's dot must
        // return.
        OtherUser back = new OtherUser(servers, ali.phone, "Ali", "Yilmaz");
        waitUntil("the dot comes back", () -> dot.getVisibility() == View.VISIBLE);
        // A three-byte picture with a name, type and size is enough to switch the avatar from
        // initials to image.
        back.emit("chat update avatar", new JSONObject().put("name", "me.jpg").put("type", "image/jpeg")
                .put("size", 3).put("data", new JSONArray().put(-1).put(-40).put(-1)));
        waitUntil("the picture", () -> avatar.findViewById(R.id.avatar_image).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, initials.getVisibility());
        back.close();
    }

    private static int background(View view) {
        // Compares drawables by the resource id each was built from, so checks can use R.drawable
        // ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
