package online.pelsalor.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import online.pelsalor.app.activity.HomeActivity;
import online.pelsalor.app.rtc.TaskRtc;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** The jobs that start on the home screen: the profile, the tasks, the wall and the services. */
abstract class HomeScreenJobs extends ServerTest {

    /** Opens the home screen as that user and waits for the init of both sockets. */
    protected HomeActivity home(String phone) throws Exception {
        logIn(phone);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Field inited = TaskRtc.class.getDeclaredField("inited");
        inited.setAccessible(true);
        waitUntil("both sockets' init", () -> {
            try {
                return Hawk.get("ME", null) != null && inited.getBoolean(TaskRtc.getInstance());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return home;
    }

    /** A tap, then the main looper runs, as ButterKnife's click debouncing needs before the next one. */
    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** That row of a list, laid out. */
    protected static View rowOf(RecyclerView list, int row) {
        list.scrollToPosition(row);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** A user on the task socket: a plain socket.io client on the task server's root namespace. */
    static class TaskUser {
        final String key;
        private final Socket socket;
        private final List<Object[]> heard = new ArrayList<>();

        TaskUser(String phone, String firstName, String lastName) throws Exception {
            IO.Options options = new IO.Options();
            options.callFactory = new OkHttpClient();
            options.webSocketFactory = (OkHttpClient) options.callFactory;
            options.forceNew = true;
            options.query = "token=" + servers.createUser(phone, firstName, lastName);
            options.transports = new String[]{"websocket"};
            key = servers.userKey(phone);
            socket = IO.socket(servers.taskUrl(), options);
            for (String event : new String[]{"init", "task saved", "task deleted", "task completed", "task seen",
                    "job saved", "task accepted"}) {
                socket.on(event, args -> {
                    synchronized (heard) {
                        heard.add(new Object[]{event, args.length > 0 ? args[0] : null});
                        heard.notifyAll();
                    }
                });
            }
            socket.connect();
            waitFor("init");
        }

        /** Emits as the app does and returns the task the server acknowledged, if any. */
        JSONObject emit(String event, Object arg) throws InterruptedException {
            Object[][] answer = new Object[1][];
            CountDownLatch done = new CountDownLatch(1);
            socket.emit(event, new Object[]{arg}, ackArgs -> {
                answer[0] = ackArgs;
                done.countDown();
            });
            if (!done.await(10, TimeUnit.SECONDS)) {
                fail("no answer to " + event);
            }
            return answer[0].length > 1 ? (JSONObject) answer[0][1] : null;
        }

        /** A new task for those users, as the task screen would save it; returns its key. */
        String newTask(String subject, String... slaves) throws Exception {
            return emit("save task", new JSONObject().put("subject", subject).put("description", "About " + subject)
                    .put("level", 2).put("slaves", new JSONArray(slaves))).getString("key");
        }

        /** The payloads of the pushes of that name, once there are count of them or ten seconds passed. */
        List<Object> heard(String event, int count) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            synchronized (heard) {
                while (true) {
                    List<Object> found = new ArrayList<>();
                    for (Object[] entry : heard) {
                        if (entry[0].equals(event)) {
                            found.add(entry[1]);
                        }
                    }
                    long left = end - System.currentTimeMillis();
                    if (found.size() >= count || left <= 0) {
                        return found;
                    }
                    heard.wait(left);
                }
            }
        }

        Object waitFor(String event) throws InterruptedException {
            List<Object> found = heard(event, 1);
            if (found.isEmpty()) {
                fail("no " + event + " heard");
            }
            return found.get(0);
        }

        void close() {
            socket.disconnect();
        }
    }
}
