/*
 * Checks that the offer to reconnect is not shown once the home screen has saved its state, while
 * the chat socket cannot connect.
 */
package online.pelsalor.app;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.orhanobut.hawk.Hawk;

import java.time.Duration;

import online.pelsalor.app.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ReconnectCheckTest extends ServerTest {

    @Test
    public void theReconnectOfferWaitsWhileTheHomeScreensStateIsSaved() throws Exception {
        logIn(newUser("Ayse", "Demir"));
        // The chat server cannot be reached, so the socket stays down.
        Hawk.put("BASE_URL", "http://127.0.0.1:9");

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The state is saved after stopping, as it is when the app goes to the background; from
        // this point a dialog fragment must not be added.
        home.pause().stop().saveInstanceState(new Bundle());
        // Runs the main looper's delayed tasks due within the next sixteen seconds, so any
        // reconnect check posted with a delay has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));

        assertNull(home.get().getSupportFragmentManager().findFragmentByTag("ReconnectDialog"));
    }
}
