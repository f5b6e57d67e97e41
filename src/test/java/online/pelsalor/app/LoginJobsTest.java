/*
 * Robolectric tests that drive the phone-number login, registration, code validation, country
 * pick, onboarding and help screens against the servers set up by ServerTest. They check what each
 * screen shows and what the servers record. Each test builds real activities, types into fields
 * and taps views through the helpers at the bottom. It follows each screen change by waiting for
 * the intent that was started and feeding it to a newly built activity. RegisterActivity runs its
 * two-minute validation countdown on its own thread, so the tests find those threads by their
 * lambda class and shorten the Date the lambda captured; expiry then comes at once. The After step
 * ends any countdown still running.
 */
package online.pelsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import online.pelsalor.app.activity.ContactSupportActivity;
import online.pelsalor.app.activity.CountryPickActivity;
import online.pelsalor.app.activity.HomeActivity;
import online.pelsalor.app.activity.LoginActivity;
import online.pelsalor.app.activity.OnBoardingActivity;
import online.pelsalor.app.activity.RegisterActivity;
import online.pelsalor.app.activity.TermsOfUseActivity;
import online.pelsalor.app.service.model.response.LoginResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sun.misc.Unsafe;

/** The login, register, validation, country, onboarding and help screens. */
public class LoginJobsTest extends ServerTest {

    /**
     * Without this key the login screen starts OnBoardingActivity, so every test but the
     * onboarding one sets it; that test deletes the key to see the tour.
     */
    @Before
    public void onboardingSeen() {
        Hawk.put("SEEN_ONBOARDING", true);
    }

    /** Runs out every validation countdown still going, so none shows its dialog in a later test. */
    @After
    public void endCountdowns() throws Exception {
        // Only live threads whose runnable is a RegisterActivity lambda are found. Moving each
        // one's time to its end lets it finish on its own, and the join waits at most five seconds
        // per thread. The final settle lets the main thread handle whatever the ending countdowns
        // posted, such as the expiry dialog, before the next test starts.
        for (Thread countdown : countdowns()) {
            expire(countdown);
            countdown.join(5000);
        }
        settle(100);
    }

    @Test
    public void loggingInWithTheTextedCodeOpensHomeWithTheRooms() throws Exception {
        // The first three characters of the number are the dialling prefix. The screen adds it
        // back to the typed rest, as the PHONE_NUMBER extra equal to me shows.
        String me = newUser("Ayse", "Demir");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", "Kaya");
        // The reply's second element is the created room. Its name is kept so Ali can send into it
        // later.
        String room = ((JSONObject) ali.emit("chat create dialog", servers.userKey(me))[1]).getString("name");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_number, me.substring(3));
        tap(login, R.id.login_button);
        Intent validation = waitStarted(RegisterActivity.class);
        assertEquals("validate", validation.getStringExtra(RegisterActivity.TYPE));
        assertEquals(me, validation.getStringExtra(RegisterActivity.PHONE_NUMBER));
        // The server stores the code that the login tap made it issue, and the test types that
        // code in the next step.
        String code = servers.otpFor(me);
        assertNotNull("mlogin issued no code", code);

        // Robolectric records started intents but launches nothing, so the validation screen is
        // built from the intent by hand.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, validation).setup().get();
        assertEquals(View.VISIBLE, register.findViewById(R.id.validate_view_root).getVisibility());
        type(register, R.id.validate_text, code);
        tap(register, R.id.validate_button);
        Intent home = waitStarted(HomeActivity.class);
        assertEquals(servers.userKey(me), Hawk.<LoginResponse>get("LOGIN_RESPONSE").getUser().getKey());
        // A "user in" push carrying the user's key reaches Ali only once the app's socket has
        // joined the server.
        waitUntil("the app's socket at the server", () -> ali.heard("user in").stream()
                .anyMatch(push -> ((JSONObject) push[1]).optString("key").equals(servers.userKey(me))));

        RecyclerView list = Robolectric.buildActivity(HomeActivity.class, home).setup().get().findViewById(R.id.list);
        waitUntil("the room list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // A RecyclerView lays out no child rows until it is measured and laid out. A 1080 by 1920
        // area holds the single row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Ali Kaya", ((TextView) list.getChildAt(0).findViewById(R.id.from)).getText().toString());

        // One socket: a message arrives once.
        ali.emit("chat send message", room, new JSONObject().put("type", "text").put("text", "Merhaba"));
        waitUntil("the unread badge", () -> badge(list).getVisibility() == View.VISIBLE);
        // The pause gives a second copy of the message time to arrive, which would raise the badge
        // to 2 before it is read.
        settle(500);
        assertEquals("1", badge(list).getText().toString());
        ali.close();
    }

    @Test
    public void loginRefusesBadNumbersAndOffersToRegisterUnknownOnes() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        // The empty number and the two-digit number each must raise a new invalid-number dialog.
        // Comparing it with the dialog from before stops an earlier one from passing.
        for (String bad : new String[]{"", "12"}) {
            Dialog before = ShadowDialog.getLatestDialog();
            type(login, R.id.phone_number, bad);
            tap(login, R.id.login_button);
            assertNotSame(before, ShadowDialog.getLatestDialog());
            assertEquals(login.getString(R.string.invalid_phone_number), title(ShadowDialog.getLatestDialog()));
            ShadowDialog.getLatestDialog().dismiss();
            settle(50);
        }
        assertNull(started(RegisterActivity.class));

        // newPhone gives a number with no account. The server says so, and the dialog's OK button
        // opens RegisterActivity in registration mode (no TYPE) with that number and finishes the
        // login screen, creating no account.
        String stranger = newPhone();
        type(login, R.id.phone_number, stranger.substring(3));
        tap(login, R.id.login_button);
        waitUntil("the user-not-found dialog", () -> login.getString(R.string.user_notfound)
                .equals(title(ShadowDialog.getLatestDialog())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(50);
        Intent register = started(RegisterActivity.class);
        assertEquals(stranger, register.getStringExtra(RegisterActivity.PHONE_NUMBER));
        assertNull(register.getStringExtra(RegisterActivity.TYPE));
        assertTrue(login.isFinishing());
        assertNull("an unknown number got an account", servers.userKey(stranger));
    }

    @Test
    public void aNumberTheServerCallsRegisteredGoesToTheValidationStep() throws Exception {
        // Port 0 lets the system pick a free port. The stub answers every mlogin with 406 and
        // USERNAME_ALREADY_REGISTERED, which the app must treat as a known account and send
        // straight to validation.
        HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/mlogin", exchange -> {
            byte[] body = "{\"success\":false,\"code\":\"USERNAME_ALREADY_REGISTERED\",\"data\":null}".getBytes();
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(406, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        api.start();
        try {
            // With BASE_URL in Hawk pointing at the stub, the login call of this test reaches the
            // stub instead of the test servers.
            Hawk.put("BASE_URL", "http://127.0.0.1:" + api.getAddress().getPort());
            String phone = newPhone();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Dialog before = ShadowDialog.getLatestDialog();
            type(login, R.id.phone_number, phone.substring(3));
            tap(login, R.id.login_button);
            Intent validation = waitStarted(RegisterActivity.class);
            assertEquals(RegisterActivity.TYPE_VALIDATE, validation.getStringExtra(RegisterActivity.TYPE));
            assertEquals(phone, validation.getStringExtra(RegisterActivity.PHONE_NUMBER));
            // The latest dialog is still the one from before, so no offer to create an account was
            // shown.
            assertSame("account creation was offered", before, ShadowDialog.getLatestDialog());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            api.stop(0);
        }
    }

    @Test
    public void registeringSendsTheNamesAndOpensTheValidationView() throws Exception {
        String phone = newPhone();
        // With no extras, RegisterActivity opens on its registration form.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.first_name, "Deniz");
        type(register, R.id.last_name, "Yilmaz");
        type(register, R.id.phone_number, phone.substring(3));
        type(register, R.id.pass, "secret");
        tap(register, R.id.register_button);
        // Once the server accepts the form, the form root hides and the validation view shows the
        // number with a full countdown of 02:00.
        waitUntil("the validation view", () -> register.findViewById(R.id.validate_view_root).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, register.findViewById(R.id.register_prop_root).getVisibility());
        assertTrue(((TextView) register.findViewById(R.id.phone_number_text)).getText().toString().contains(phone));
        assertEquals("02:00", ((TextView) register.findViewById(R.id.remaining_time)).getText().toString());
        assertEquals("secret", Hawk.get("PASS"));

        // Validating with the issued code creates the account. The stored user then carries both
        // names and the full number as its name.
        type(register, R.id.validate_text, servers.otpFor(phone));
        tap(register, R.id.validate_button);
        waitStarted(HomeActivity.class);
        LoginResponse login = Hawk.get("LOGIN_RESPONSE");
        assertEquals("Deniz", login.getUser().getFirst_name());
        assertEquals("Yilmaz", login.getUser().getLast_name());
        assertEquals(phone, login.getUser().getName());
    }

    @Test
    public void registrationNeedsNamesAndAValidFreeNumber() {
        String taken = newUser("Ayse", "Demir");
        String phone = newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The first name is left empty, so the field gets a required error and no dialog appears.
        type(register, R.id.last_name, "Yilmaz");
        type(register, R.id.phone_number, phone.substring(3));
        tap(register, R.id.register_button);
        assertEquals(register.getString(R.string.required),
                ((EditText) register.findViewById(R.id.first_name)).getError().toString());

        type(register, R.id.first_name, "Deniz");
        type(register, R.id.phone_number, "12");
        tap(register, R.id.register_button);
        assertEquals(register.getString(R.string.invalid_phone_number), title(ShadowDialog.getLatestDialog()));
        // The pause gives any request sent in error time to reach the server before the check that
        // no account exists.
        settle(300);
        assertNull("an incomplete form reached the server", servers.userKey(phone));

        // A number that already has an account is refused with a toast; the form stays and no code
        // is sent.
        type(register, R.id.phone_number, taken.substring(3));
        tap(register, R.id.register_button);
        waitUntil("the restriction toast", () -> register.getString(R.string.registration_restricted)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, register.findViewById(R.id.register_prop_root).getVisibility());
        assertNull("the taken number was sent a code", servers.otpFor(taken));
    }

    @Test
    public void aWrongOrMissingCodeKeepsTheUserOnTheValidationView() {
        String me = newUser("Ayse", "Demir");
        // Opening straight into validate mode skips login, so no code exists yet and any typed
        // code is wrong.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, validation(me)).setup().get();
        tap(register, R.id.validate_button);
        assertEquals(register.getString(R.string.required),
                ((EditText) register.findViewById(R.id.validate_text)).getError().toString());

        // A six-digit wrong code shows a toast and stores no login response; the screen stays open
        // and Home does not start.
        type(register, R.id.validate_text, "000000");
        tap(register, R.id.validate_button);
        waitUntil("the not-correct toast", () -> register.getString(R.string.validation_code_is_not_correct)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Hawk.get("LOGIN_RESPONSE"));
        assertNull(started(HomeActivity.class));
        assertTrue(!register.isFinishing());
    }

    @Test
    public void whenTheCodeExpiresOkResendsItAndCancelGoesBackToLogin() throws Exception {
        String me = newUser("Ayse", "Demir");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, validation(me)).setup().get();
        // Opening the validation screen asks for no code; only OK on the expiry dialog does.
        assertNull(servers.otpFor(me));
        AlertDialog expired = expireCountdown(register);
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK asks the server for a fresh code and restarts the countdown at 02:00.
        waitUntil("a new code for " + me, () -> servers.otpFor(me) != null);
        assertEquals("02:00", ((TextView) register.findViewById(R.id.remaining_time)).getText().toString());
        assertTrue(!register.isFinishing());

        // After a second expiry, Cancel starts LoginActivity and finishes the validation screen.
        expireCountdown(register).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(50);
        assertNotNull(started(LoginActivity.class));
        assertTrue(register.isFinishing());
    }

    @Test
    public void theCountdownReadsTwoMinutesInAnyZoneAndEndsWithItsScreen() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is five and a half hours ahead of UTC. If the remaining 120000 ms were formatted
        // as a clock time in this zone, mm:ss would read 32:00 instead of 02:00.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // Only create() runs, so the text is read right after onCreate, before the countdown
            // has ticked.
            ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class,
                    validation(newUser("Ayse", "Demir"))).create();
            assertEquals("02:00", ((TextView) screen.get().findViewById(R.id.remaining_time)).getText().toString());

            // The closed screen is let go: its countdown ends with it.
            screen.start().resume().visible().pause().stop().destroy();
            // countdowns throws a checked exception, which the lambda wraps, so the wait ends once
            // no RegisterActivity countdown thread is left.
            waitUntil("the countdown to end", () -> {
                try {
                    return countdowns().isEmpty();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
        } finally {
            // Putting the default zone back keeps the change from leaking into later tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void thePickedCountryShowsOnLoginAndRegisterAndValidatesTheNumber() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        tap(login, R.id.country_select_section);
        CountryPickActivity pick = Robolectric.buildActivity(CountryPickActivity.class,
                waitStarted(CountryPickActivity.class)).setup().get();
        RecyclerView list = pick.findViewById(R.id.list);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Rows are bound one at a time through the adapter itself, with no layout, until one whose
        // code reads +49. Rows without a code view are passed over by the null check.
        View germany = null;
        for (int i = 0; germany == null; i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            TextView code = row.itemView.findViewById(R.id.code);
            germany = code != null && code.getText().toString().equals("+49") ? row.itemView : null;
        }
        String name = ((TextView) germany.findViewById(R.id.name)).getText().toString();
        // The flag is a coloured shape, so its colour is what is compared across the screens.
        int flag = color(germany.findViewById(R.id.flag));
        tap(germany, R.id.content);
        assertTrue(pick.isFinishing());

        // The login screen shows the pick only after it resumes. A new RegisterActivity shows it
        // too, so the choice outlives the pick screen.
        controller.pause().resume();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        for (Activity screen : new Activity[]{login, register}) {
            assertEquals(name, ((TextView) screen.findViewById(R.id.country_name)).getText().toString());
            assertEquals("+49", ((TextView) screen.findViewById(R.id.country_code)).getText().toString());
            assertEquals(flag, color(screen.findViewById(R.id.country_flag)));
        }

        // The German mobile prefix +49151 is followed by the digits of a fresh number after its
        // fifth character.
        String german = "+49151" + newPhone().substring(5);
        servers.createUser(german, "Jonas", "Weber");
        // Worked case: the typed "0151…" must come back as "+49151…", so the login screen drops
        // the leading 0 and adds the picked +49.
        type(login, R.id.phone_number, "0" + german.substring(3));
        tap(login, R.id.login_button);
        assertEquals(german, waitStarted(RegisterActivity.class).getStringExtra(RegisterActivity.PHONE_NUMBER));
        assertNotNull(servers.otpFor(german));
    }

    @Test
    public void onboardingShowsOnceBeforeTheFirstLoginScreen() {
        // Deleting the key makes this login screen start the tour.
        Hawk.delete("SEEN_ONBOARDING");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        OnBoardingActivity tour = Robolectric.buildActivity(OnBoardingActivity.class,
                started(OnBoardingActivity.class)).setup().get();
        TextView next = tour.findViewById(R.id.next_button);
        // Three pages show the next label; the fourth shows done, and a tap on it finishes the
        // tour.
        for (int page = 0; page < 3; page++) {
            assertEquals(tour.getString(R.string.onboarding_next), next.getText().toString());
            tap(tour, R.id.next_button);
        }
        assertEquals(tour.getString(R.string.onboarding_done), next.getText().toString());
        tap(tour, R.id.next_button);
        assertTrue(tour.isFinishing());

        // The login screen has its own onboarding layout, which stays visible until Skip hides it.
        assertEquals(View.VISIBLE, login.findViewById(R.id.onboarding_layout).getVisibility());
        tap(login, R.id.skip_button);
        assertEquals(View.GONE, login.findViewById(R.id.onboarding_layout).getVisibility());

        // The tour's end recorded that it was seen, so a second login screen starts no new tour.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertNull("onboarding shown twice", started(OnBoardingActivity.class));
    }

    @Test
    public void termsAndSupportOpenFromTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        clickText(login, "Terms of use");
        TermsOfUseActivity terms = Robolectric.buildActivity(TermsOfUseActivity.class,
                started(TermsOfUseActivity.class)).setup().get();
        assertTrue(((TextView) terms.findViewById(R.id.text)).getText().length() > 0);

        clickText(login, "Contact support");
        ContactSupportActivity support = Robolectric.buildActivity(ContactSupportActivity.class,
                started(ContactSupportActivity.class)).setup().get();
        // The support screen shows the API address the app uses.
        assertTrue(((TextView) support.findViewById(R.id.support_details)).getText().toString()
                .contains(servers.apiUrl()));
    }

    // helpers

    private static Intent validation(String phone) {
        // This intent opens RegisterActivity on its validation view for that number, with no login
        // step before it.
        Intent intent = new Intent();
        intent.putExtra(RegisterActivity.TYPE, RegisterActivity.TYPE_VALIDATE);
        intent.putExtra(RegisterActivity.PHONE_NUMBER, phone);
        return intent;
    }

    /**
     * The text is set in one step, with no key events, which is enough for screens that read the
     * field on a tap.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view, then lets the main thread run what the tap posted, as it would before the next tap. */
    static void tap(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        // Idling the main looper runs the tasks the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The started activity of that class, waiting for it up to ten seconds. */
    static Intent waitStarted(Class<?> activity) {
        // A lambda cannot assign a local variable, so a one-element array carries the found intent
        // out of the wait.
        Intent[] found = new Intent[1];
        waitUntil(activity.getSimpleName() + " to start", () -> (found[0] = started(activity)) != null);
        return found[0];
    }

    static String title(Dialog dialog) {
        // The title view is looked up by AppCompat's alertTitle id. A null dialog or a missing
        // title gives null, so comparisons fail an equals check instead of throwing.
        TextView title = dialog == null ? null : dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }

    /** Clicks the view showing that text, as a finger on it would. */
    static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view reads " + text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    private static TextView badge(RecyclerView list) {
        // Measuring and laying out on each call rebinds row zero with the current data before the
        // badge is read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0).findViewById(R.id.badge);
    }

    private static int color(ImageView flag) {
        // The cast holds only while the flag is drawn as a GradientDrawable, whose single colour
        // identifies it.
        return ((GradientDrawable) flag.getDrawable()).getColor().getDefaultColor();
    }

    /** Lets the two minutes of the screen's countdown pass and returns the dialog it then shows. */
    private AlertDialog expireCountdown(RegisterActivity register) throws Exception {
        // The dialog from before is kept so an earlier expiry dialog cannot satisfy the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        for (Thread countdown : countdowns()) {
            expire(countdown);
        }
        waitUntil("the code-expired dialog", () -> ShadowDialog.getLatestDialog() != before
                && register.getString(R.string.validation_code_expired).equals(title(ShadowDialog.getLatestDialog())));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The validation screens' countdown threads that are still running. */
    private static List<Thread> countdowns() throws Exception {
        List<Thread> found = new ArrayList<>();
        // The keys of getAllStackTraces are the JVM's current threads. The isAlive check skips any
        // that ended, and lambda classes made from RegisterActivity have names starting with its
        // name and "$$Lambda".
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Object target = runnable(thread);
            if (thread.isAlive() && target != null
                    && target.getClass().getName().startsWith(RegisterActivity.class.getName() + "$$Lambda")) {
                found.add(thread);
            }
        }
        return found;
    }

    /** Sets the countdown's remaining time to its last second. */
    private static void expire(Thread countdown) throws Exception {
        Object target = runnable(countdown);
        // The lambda keeps its captured variables as fields. The one-element Date array is shared
        // with the running thread, so changing element 0 in place reaches that countdown.
        for (Field field : target.getClass().getDeclaredFields()) {
            if (field.getType() == Date[].class) {
                field.setAccessible(true);
                ((Date[]) field.get(target))[0].setTime(1000);
            }
        }
    }

    /** What the thread runs; Thread keeps it private. */
    private static Object runnable(Thread thread) throws Exception {
        // theUnsafe is a static field, hence get(null). Reading target by its offset avoids
        // setAccessible, which the java.base module refuses for Thread's private fields.
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        return unsafe.getObject(thread, unsafe.objectFieldOffset(Thread.class.getDeclaredField("target")));
    }
}
