/*
 * Robolectric tests of the home screen's wall page and service list, driven against the test
 * servers set up by HomeScreenJobs. Each test creates a user and puts server-side data in place
 * first: feeds, a task from a second phone, or a service subscription made from another device.
 * Only then does it open HomeActivity with home(me). The wall helper finds the pager's second page
 * and advances the main looper until its feed list has rows. The tests then tap views and wait for
 * both the UI and the server's room data to change.
 */
package online.pelsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import online.pelsalor.app.activity.HomeActivity;
import online.pelsalor.app.fragment.ServiceListFragment;
import online.pelsalor.app.fragment.WallFragment;

import org.junit.Test;

public class WallJobsTest extends HomeScreenJobs {

    /** The wall page, once its first load (two seconds, then one more, after it is made) has come. */
    private static View wall(HomeActivity home) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds the page at position 1 of the container pager.
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":1");
        assertTrue(page instanceof WallFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = page.getView().findViewById(R.id.list);
        // Returning only once the adapter has at least one item lets callers read row 0 straight
        // away.
        waitUntil("the feeds", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return page.getView();
    }

    @Test
    public void theWallShowsTheFeedsAndTheWaitingTasksBanner() throws Exception {
        String me = newUser("Ayse", "Demir");
        TaskUser ali = new TaskUser(newPhone(), "Ali", "Kaya");
        ali.newTask("Bring the keys", servers.userKey(me));
        servers.addFeed("New office", "<p>We moved.</p>", "news", new byte[]{1, 2, 3}, "image/png");
        HomeActivity home = home(me);
        ViewPager pager = home.findViewById(R.id.container);
        // Two pages, with the wall at index 1.
        assertEquals(2, pager.getAdapter().getCount());

        View wall = wall(home);
        RecyclerView list = wall.findViewById(R.id.list);
        View row = rowOf(list, 0);
        assertEquals("New office", text(row, R.id.title));
        assertEquals("We moved.", text(row, R.id.description).trim());
        assertEquals(View.VISIBLE, row.findViewById(R.id.image).getVisibility());
        TextView description = row.findViewById(R.id.description);
        // Tapping a row toggles its description between 3 lines and 3000 lines, and a second tap
        // folds it back.
        tap(row);
        assertEquals(3000, description.getMaxLines());
        tap(row);
        assertEquals(3, description.getMaxLines());

        TextView banner = wall.findViewById(R.id.task_info);
        // The banner shows the count of waiting tasks, which is 1 here because Ali sent exactly
        // one task to this user.
        waitUntil("the banner", () -> banner.getVisibility() == View.VISIBLE);
        assertEquals("Bekleyen 1 adet göreviniz var. Detay için dokunun.", banner.getText().toString());
        tap(banner);
        assertEquals(1, pager.getCurrentItem());
        // The wall has its own tab, kept in step with the pager both ways.
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(1, tabs.getSelectedTabPosition());
        tap(tabs.getTabAt(0).view);
        assertEquals(0, pager.getCurrentItem());
        tap(tabs.getTabAt(1).view);
        assertEquals(1, pager.getCurrentItem());

        servers.addFeed("Holiday", "<p>Closed on Monday.</p>", "news", null, null);
        SwipeRefreshLayout swipe = wall.findViewById(R.id.swipe_refresh);
        // setRefreshing(true) does not notify the OnRefreshListener, so the private mListener
        // field is read by reflection and called as a user's swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The feed added last is expected at row 0, so the list is newest first.
        waitUntil("the new feed", () -> text(rowOf(list, 0), R.id.title).equals("Holiday"));
        // The wall itself must clear the spinner once the reload is done.
        assertFalse(swipe.isRefreshing());
        ali.close();
    }

    @Test
    public void withoutWaitingTasksThereIsNoBannerAndEventsGetTheirOwnRow() throws Exception {
        String me = newUser("Ayse", "Demir");
        servers.addFeed("Picnic", "<p>Bring food.</p>", "event", null, null);

        View wall = wall(home(me));

        View row = rowOf(wall.findViewById(R.id.list), 0);
        assertEquals("Picnic", text(row, R.id.title));
        assertEquals(View.GONE, row.findViewById(R.id.image).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.section_owner).getVisibility());
        assertEquals("Task Manager", text(row, R.id.event_owner));
        TextView banner = wall.findViewById(R.id.task_info);
        // Waiting until the count text reads 0 shows that the task count has arrived. Without this
        // wait, GONE might only be the banner's state before loading.
        waitUntil("the count", () -> banner.getText().toString().contains(" 0 "));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @SuppressWarnings("unchecked")
    private static boolean inServiceRoom(String phone, String title) {
        // A subscription is checked on the server side: the user's rooms must include one whose
        // kind is "service" and whose title matches.
        return servers.rooms(phone).stream().anyMatch(r -> "service".equals(((Map<String, Object>) r).get("kind"))
                && title.equals(((Map<String, Object>) r).get("title")));
    }

    @Test
    public void subscribeToOneServiceAndUnsubscribeFromAnother() throws Exception {
        String me = newUser("Ayse", "Demir");
        String sports = servers.addService("sports", "Sports");
        // Subscribed earlier, from the user's own app on another device.
        OtherUser tablet = new OtherUser(servers, me, "Ayse", "Demir");
        tablet.emit("service subscribe", sports);
        tablet.close();
        HomeActivity home = home(me);

        shadowOf(home).clickMenuItem(R.id.services);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment services = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ServiceListFragment).findFirst().get();
        RecyclerView list = services.getView().findViewById(R.id.list);
        // Only Sports is added by this test, yet two services are expected, with News in the first
        // row.
        waitUntil("the services", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("News", text(rowOf(list, 0), R.id.name));
        assertEquals(home.getString(R.string.subscribe), text(rowOf(list, 0), R.id.subscribe_button));
        assertEquals("Sports", text(rowOf(list, 1), R.id.name));
        assertEquals(home.getString(R.string.unsubscribe), text(rowOf(list, 1), R.id.subscribe_button));

        tap(rowOf(list, 0).findViewById(R.id.subscribe_button));
        // The button label is checked only after the server shows the change, so it must follow
        // the confirmed state.
        waitUntil("the subscription", () -> inServiceRoom(me, "News"));
        assertEquals(home.getString(R.string.unsubscribe), text(rowOf(list, 0), R.id.subscribe_button));
        // The same button unsubscribes when the service is already subscribed, so Sports loses its
        // service room.
        tap(rowOf(list, 1).findViewById(R.id.subscribe_button));
        waitUntil("the unsubscription", () -> !inServiceRoom(me, "Sports"));
        assertEquals(home.getString(R.string.subscribe), text(rowOf(list, 1), R.id.subscribe_button));
    }
}
