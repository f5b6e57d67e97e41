/*
 * Checks the two ways HomeActivity starts under Robolectric: without a login it launches
 * LoginActivity and finishes itself, and with a login it fills its list with the rooms the server
 * sends on init, a dialog titled by the other user.
 */
package online.pelsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import online.pelsalor.app.activity.HomeActivity;
import online.pelsalor.app.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends ServerTest {

    @Test
    public void withoutLoginTheLauncherOpensTheLoginScreen() {
        // setup runs create, start and resume, so the redirect must happen within that lifecycle.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertNotNull(started(LoginActivity.class));
        assertTrue(home.isFinishing());
    }

    @Test
    public void withLoginTheHomeScreenListsTheRoomsOfInit() throws Exception {
        String me = newUser("Ayse", "Demir");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", "Kaya");
        ali.emit("chat create dialog", servers.userKey(me));
        ali.close();
        logIn(me);

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.list);
        // The adapter may not exist yet, so it is checked for null before counting.
        waitUntil("the room list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Measuring with spec 0 and laying out at a fixed size binds the first row as child 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView title = list.getChildAt(0).findViewById(R.id.from);
        assertEquals("Ali Kaya", title.getText().toString());
    }
}
