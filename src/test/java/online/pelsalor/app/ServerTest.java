package online.pelsalor.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import online.pelsalor.app.helper.AppConstraintProvider;
import online.pelsalor.app.helper.FileUploadHelper;
import online.pelsalor.app.model.ConstraintsQR;
import online.pelsalor.app.rtc.MessageDispatcher;
import online.pelsalor.app.rtc.Rtc;
import online.pelsalor.app.rtc.RtcJobQueue;
import online.pelsalor.app.rtc.RtcUtils;
import online.pelsalor.app.rtc.TaskMessageDispatcher;
import online.pelsalor.app.rtc.TaskRtc;
import online.pelsalor.app.rtc.TaskRtcJobQueue;
import online.pelsalor.app.service.model.request.LoginRequest;
import online.pelsalor.app.service.model.response.ApiResponse;
import online.pelsalor.app.service.model.response.LoginResponse;
import online.pelsalor.app.util.AudioUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServers;

/**
 * Runs the app under Robolectric against the stand-in servers, started once for all tests and
 * pointed at through the server-switch settings, as a scanned QR code would. The app's
 * process-wide singletons are dropped after each test, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static StandInServers servers;

    private static int phoneCounter;

    @Before
    public void pointAppAtServers() throws Exception {
        // A push that reached the last test as it ended may have opened a socket again.
        dropSockets();
        // Taps are not held back by a debounce that the last test left pending.
        staticField(DebouncingOnClickListener.class, "enabled").set(null, true);
        // Android creates the manifest's providers when the process starts; Firebase sets itself up in its own.
        Robolectric.buildContentProvider(FirebaseInitProvider.class).create();
        if (servers == null) {
            servers = new StandInServers().start();
        }
        AppConstraintProvider.getInstance()
                .persistConstraints(new Gson().fromJson(servers.qrText(), ConstraintsQR.class));
    }

    @After
    public void endProcess() throws Exception {
        dropSockets();
        for (Class<?> singleton : new Class<?>[]{FileUploadHelper.class, AudioUtils.class}) {
            staticField(singleton, "instance").set(null, null);
        }
        staticField(RtcUtils.class, "lastGetRooms").set(null, 0L);
        staticField(EventBus.class, "defaultInstance").set(null, null);
        FirebaseApp.clearInstancesForTest();
    }

    private static void dropSockets() throws Exception {
        Rtc rtc = (Rtc) staticField(Rtc.class, "instance").get(null);
        if (rtc != null) {
            rtc.disconnect();
        }
        TaskRtc taskRtc = (TaskRtc) staticField(TaskRtc.class, "instance").get(null);
        if (taskRtc != null) {
            taskRtc.disconnect();
        }
        for (Class<?> singleton : new Class<?>[]{Rtc.class, RtcJobQueue.class, MessageDispatcher.class,
                TaskRtc.class, TaskRtcJobQueue.class, TaskMessageDispatcher.class}) {
            staticField(singleton, "instance").set(null, null);
        }
        staticField(Rtc.class, "connected").set(null, false);
    }

    private static Field staticField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** A new phone number in E.164 form (Turkish mobile numbers), one per call. */
    protected static synchronized String newPhone() {
        return String.format("+90532%07d", ++phoneCounter + (int) (System.nanoTime() % 1000) * 1000);
    }

    /** Signs a user up on the server and returns the phone number. */
    protected static String newUser(String firstName, String lastName) {
        String phone = newPhone();
        servers.createUser(phone, firstName, lastName);
        return phone;
    }

    /**
     * Logs in as the validation screen does: asks for a code, sends it back through the app's own
     * ApiService, and stores the login the server answers.
     */
    protected LoginResponse logIn(String phone) throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        app.getApiService().login(new LoginRequest(phone)).execute();
        LoginRequest request = new LoginRequest(phone);
        request.setPass(servers.otpFor(phone));
        ApiResponse<LoginResponse> response = app.getApiService().login(request).execute().body();
        Hawk.put("LOGIN_RESPONSE", response.getData());
        return response.getData();
    }

    /** The intents of the activities started since the last call, oldest first. */
    protected static List<Intent> startedActivities() {
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(0, intent);
        }
        return started;
    }

    /** The started activity of that class, or null. */
    protected static Intent started(Class<?> activity) {
        for (Intent intent : startedActivities()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The view under that one which shows that text, or null. */
    protected static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper and the network run for a while, for checks that something does not happen. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
