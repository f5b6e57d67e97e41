package online.pelsalor.app;

import static online.pelsalor.app.LoginJobsTest.clickText;
import static online.pelsalor.app.LoginJobsTest.tap;
import static online.pelsalor.app.LoginJobsTest.title;
import static online.pelsalor.app.LoginJobsTest.type;
import static online.pelsalor.app.LoginJobsTest.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;

import online.pelsalor.app.activity.BarcodeScanActivity;
import online.pelsalor.app.activity.HomeActivity;
import online.pelsalor.app.activity.LoginActivity;
import online.pelsalor.app.activity.RegisterActivity;
import online.pelsalor.app.activity.TermsOfUseActivity;
import online.pelsalor.app.activity.UserDetailActivity;
import online.pelsalor.app.helper.AppConstraintProvider;
import online.pelsalor.app.helper.FileUploadHelper;
import online.pelsalor.app.rtc.Rtc;
import online.pelsalor.app.service.model.request.LoginRequest;
import online.pelsalor.app.service.model.response.LoginResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServers;

/** Switching server, the profile's terms, log out, forced re-login, reconnect. */
public class SessionJobsTest extends ServerTest {

    @Test
    public void aScannedServerCodeSendsTheNextCallsToThatServer() throws Exception {
        Hawk.put("SEEN_ONBOARDING", true);
        // A second server, separate from the shared one, so the test can show the app moving from
        // one to the other; it is stopped in the finally block even when an assertion fails.
        StandInServers other = new StandInServers().start();
        try {
            // The user exists only on the other server, so a login that still goes to the shared
            // server is answered with user-not-found, which shows where the request went.
            String phone = newPhone();
            other.createUser(phone, "Ayse", "Demir");
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // substring(3) drops the "+90" country code that newPhone puts in front, leaving the
            // number without it.
            type(login, R.id.phone_number, phone.substring(3));
            tap(login, R.id.login_button);
            waitUntil("the user-not-found dialog", () -> login.getString(R.string.user_notfound)
                    .equals(title(ShadowDialog.getLatestDialog())));
            ShadowDialog.getLatestDialog().dismiss();

            tap(login, R.id.connect_to_server);
            ShadowActivity.IntentForResult scan = shadowOf(login).getNextStartedActivityForResult();
            assertEquals(BarcodeScanActivity.class.getName(), scan.intent.getComponent().getClassName());
            // A cancelled scan must leave the app on the shared server.
            shadowOf(login).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
            assertEquals(servers.apiUrl(), AppConstraintProvider.getInstance().getBaseUrl());

            // Grants the camera permission and registers a camera at index 0 with orientation 90,
            // so the scanner has a camera to open under Robolectric.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            Camera.CameraInfo back = new Camera.CameraInfo();
            back.orientation = 90;
            ShadowCamera.addCameraInfo(0, back);
            BarcodeScanActivity scanner = Robolectric.buildActivity(BarcodeScanActivity.class, scan.intent).setup().get();
            // No real surface is created under Robolectric, so surfaceCreated is called by hand;
            // the private camera field is read back right after it.
            scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.preview)).getHolder());
            Field opened = BarcodeScanActivity.class.getDeclaredField("camera");
            opened.setAccessible(true);
            Camera camera = (Camera) opened.get(scanner);
            // The private decoding flag is read by reflection so each next frame is sent only
            // after the scanner has finished with the previous one.
            Field decoding = BarcodeScanActivity.class.getDeclaredField("decoding");
            decoding.setAccessible(true);
            // QR codes have eight mask patterns, 0 to 7; frames are sent one pattern at a time
            // until the scanner finishes, which happens once a frame is decoded.
            for (int mask = 0; mask < 8 && !scanner.isFinishing(); mask++) {
                shadowOf(camera).invokePreviewCallback(frame(camera, other.qrText(), mask));
                waitUntil("the frame to be decoded", () -> {
                    try {
                        return !decoding.getBoolean(scanner);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                });
            }
            waitUntil("the scanner to return", scanner::isFinishing);
            // The scanner was built as its own activity, so its result code and intent are handed
            // back to the login screen by hand.
            shadowOf(login).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
            // The success snackbar is waited for before the settings are read, so the stored
            // settings are checked only after the result has been handled.
            waitUntil("the snackbar", () -> find(login.getWindow().getDecorView(),
                    login.getString(R.string.qr_code_scan_successful)) != null);
            // All three settings must now come from the other server's QR text, not just the base
            // URL.
            assertEquals(other.apiUrl(), AppConstraintProvider.getInstance().getBaseUrl());
            assertEquals(other.appKey(), AppConstraintProvider.getInstance().getAppKey());
            assertEquals(other.fileUrl(), AppConstraintProvider.getInstance().getFileServerUrl());

            // With the user known on the new server, the login goes on to the register screen, and
            // the code the other server holds shows the request reached it.
            tap(login, R.id.login_button);
            assertEquals(phone, waitStarted(RegisterActivity.class).getStringExtra(RegisterActivity.PHONE_NUMBER));
            assertNotNull("the new server sent no code", other.otpFor(phone));
        } finally {
            other.stop();
        }
    }

    @Test
    public void aScannedCodeThatHoldsNoServerSettingsChangesNothing() {
        Hawk.put("SEEN_ONBOARDING", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.connect_to_server);
        ShadowActivity.IntentForResult scan = shadowOf(login).getNextStartedActivityForResult();
        // A plain URL and a JSON object holding only "appK": neither carries the server settings,
        // so each must leave the base URL and app key as they were.
        for (String text : new String[]{"https://example.com/menu", "{\"appK\":\"key\"}"}) {
            shadowOf(login).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("data", text));
            // Gives any work the result posted a chance to run before checking that nothing
            // changed.
            settle(50);
            assertEquals(servers.apiUrl(), AppConstraintProvider.getInstance().getBaseUrl());
            assertEquals(servers.appKey(), AppConstraintProvider.getInstance().getAppKey());
        }
        // The not-server-settings message must show and the success message must never show.
        assertNotNull(find(login.getWindow().getDecorView(), login.getString(R.string.qr_code_not_server_settings)));
        assertNull(find(login.getWindow().getDecorView(), login.getString(R.string.qr_code_scan_successful)));
    }

    /**
     * A preview frame (NV21) in which the back camera sees a QR code of that text, drawn with that
     * mask pattern: a few perfectly drawn codes are not found, so each next frame, as a camera's
     * would, shows the code drawn another way.
     */
    private static byte[] frame(Camera camera, String text, int mask) throws Exception {
        // The code is drawn at the preview size the camera reports, so it fills the whole frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height,
                Collections.singletonMap(EncodeHintType.QR_MASK_PATTERN, mask));
        // NV21 holds width*height luma bytes followed by width*height/2 interleaved chroma bytes;
        // for example 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the chroma half describes a colourless image; the luma loop
        // below then overwrites the first width*height bytes.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luma plane is written: 16 for dark modules and 235 for light ones, the
                // black and white levels of video-range luma.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 16 : 235);
            }
        }
        return frame;
    }

    @Test
    public void theProfileOpensTheTermsAndLogsOutWipingTheStoredData() throws Exception {
        logIn(newUser("Ayse", "Demir"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Storage holds ME once the home screen's init has come back, so the menu is used only
        // after that.
        waitUntil("init", () -> Hawk.get("ME") != null);
        // The menu handler is called directly with a fake item, as a tap on the profile entry
        // would.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_my_profile));
        UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class,
                waitStarted(UserDetailActivity.class)).setup().get();
        clickText(profile, "Terms of use");
        assertNotNull(started(TermsOfUseActivity.class));

        tap(profile, R.id.logout_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button is cancel, so the stored login must still be there after the looper
        // has run.
        settle(50);
        assertNotNull("cancel logged out", Hawk.get("LOGIN_RESPONSE"));

        tap(profile, R.id.logout_button);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(profile.getString(R.string.logoff), title(confirm));
        // Logging out ends the process through System.exit; a security manager that allows
        // everything except exit turns that call into a SecurityException, so the test JVM
        // survives and the exit status can be checked. The previous manager is put back in the
        // finally block.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("process exit " + status);
            }
        });
        try {
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work the confirm button posted; if nothing calls exit, the test fails on
            // the next line.
            shadowOf(Looper.getMainLooper()).idle();
            fail("the app did not end its process");
        } catch (SecurityException exit) {
            assertEquals("process exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // After log out nothing at all is left in Hawk, not just the login and the user.
        assertNull(Hawk.get("LOGIN_RESPONSE"));
        assertNull(Hawk.get("ME"));
        assertEquals(0, Hawk.count());
    }

    @Test
    public void aRefusedTokenWipesTheLoginAndBringsTheLoginScreen() throws Exception {
        LoginResponse login = logIn(newUser("Ayse", "Demir"));
        // A token the server refuses, made by prefixing the real one and stored as the app's login
        // before the home screen starts with it.
        login.getSession().setToken("revoked-" + login.getSession().getToken());
        Hawk.put("LOGIN_RESPONSE", login);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The refused token must send the app to the login screen, close home and wipe the stored
        // login.
        waitStarted(LoginActivity.class);
        assertTrue(home.isFinishing());
        assertNull(Hawk.get("LOGIN_RESPONSE"));
    }

    @Test
    public void loggingInAgainSendsTheNextUploadsUnderTheNewSession() throws Exception {
        String me = newUser("Ayse", "Demir");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", "Kaya");
        // emit returns the server's answer with the created dialog at index 1; its name is the
        // room the file is later sent to.
        String room = ((JSONObject) ali.emit("chat create dialog", servers.userKey(me))[1]).getString("name");
        // The uploader was set up under a login the server no longer knows.
        LoginResponse login = logIn(me);
        login.getSession().setToken("revoked-" + login.getSession().getToken());
        Hawk.put("LOGIN_RESPONSE", login);
        // Creates the upload helper singleton while the stored login still holds the refused
        // token.
        FileUploadHelper.getInstance();

        ((App) RuntimeEnvironment.getApplication()).getApiService().login(new LoginRequest(me)).execute();
        // Opens the register screen in validation mode for that phone, as the login screen would
        // after asking for a code.
        Intent validation = new Intent().putExtra(RegisterActivity.TYPE, RegisterActivity.TYPE_VALIDATE)
                .putExtra(RegisterActivity.PHONE_NUMBER, me);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, validation).setup().get();
        type(register, R.id.validate_text, servers.otpFor(me));
        tap(register, R.id.validate_button);
        // The home screen starts once the new login is accepted and stored.
        waitStarted(HomeActivity.class);

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        Files.write(file.toPath(), "minutes of the meeting".getBytes());
        // The returned message content carries a key; finding that key among the room's messages
        // on the server shows the upload went through under the new session.
        String key = FileUploadHelper.getInstance().sendFile(RuntimeEnvironment.getApplication(),
                new FileUploadHelper.UploadHolder(room, Uri.fromFile(file), ""), false).getContent().getKey();
        waitUntil("the file message in the room", () -> servers.messages(me, room).toString().contains(key));
        ali.close();
    }

    @Test
    public void afterTheSocketDropsReconnectingBringsANewInit() throws Exception {
        String me = newUser("Ayse", "Demir");
        OtherUser ali = new OtherUser(servers, newPhone(), "Ali", "Kaya");
        logIn(me);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.list);
        // Connected, ME stored and the list adapter set together mark the first init as done.
        waitUntil("the first init", () -> Rtc.isConnected() && Hawk.get("ME") != null && list.getAdapter() != null);

        // The server cuts this user's chat connection, which must bring up the reconnect dialog.
        servers.dropChat(me);
        waitUntil("the reconnect dialog", () -> home.getSupportFragmentManager().findFragmentByTag("ReconnectDialog") != null);
        // While the app is disconnected, a dialog Ali creates must not reach the list, which stays
        // empty after 300 ms.
        ali.emit("chat create dialog", servers.userKey(me));
        settle(300);
        assertEquals(0, list.getAdapter().getItemCount());

        DialogFragment reconnect = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ReconnectDialog");
        ((AlertDialog) reconnect.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the room the new init brings", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(Rtc.isConnected());
        // The server must tell Ali this user came in twice: once for the first connect and once
        // for the reconnect.
        waitUntil("the app back at the server", () -> ali.heard("user in").stream()
                .filter(push -> ((JSONObject) push[1]).optString("key").equals(servers.userKey(me))).count() == 2);
        ali.close();
    }
}
