package online.pelsalor.app;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import online.pelsalor.app.activity.DialogActivity;
import online.pelsalor.app.activity.HomeActivity;
import online.pelsalor.app.adapter.MyChatRoomRecyclerViewAdapter;
import online.pelsalor.app.adapter.MyDialogRecyclerViewAdapter.BaseHolder;
import online.pelsalor.app.adapter.MyUsersRecyclerViewAdapter;
import online.pelsalor.app.rtc.RtcUtils;
import online.pelsalor.app.service.model.response.LoginResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The jobs inside a conversation: the user (me) and Ali Kaya, who has opened a chat with the user,
 * and the screens, rows, menus and pickers of a room opened from the home screen.
 */
abstract class ConversationJobs extends ServerTest {

    protected String me;
    protected OtherUser ali;
    protected String room;
    protected ActivityController<DialogActivity> controller;
    protected DialogActivity dialog;
    private ActivityController<HomeActivity> home;
    private final List<OtherUser> others = new ArrayList<>();

    @Before
    public void aliChatsWithMe() throws Exception {
        me = newUser("Ayse", "Demir");
        ali = other(newPhone(), "Ali", "Kaya");
        room = dialogWith(ali);
    }

    /** Closes the screens, so that none is laid out in the next test, and the other apps. */
    @After
    public void closeAll() {
        closeScreens();
        others.forEach(OtherUser::close);
    }

    private void closeScreens() {
        for (ActivityController<?> screen : new ActivityController<?>[]{controller, home}) {
            if (screen != null && !screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
    }

    /** Another app on the chat socket: someone else's, or the user's own on another device. */
    protected OtherUser other(String phone, String first, String last) throws Exception {
        OtherUser other = new OtherUser(servers, phone, first, last);
        others.add(other);
        return other;
    }

    /** A last name no other user has, so that a search finds just that person. */
    protected static String unique(String name) {
        return name + newPhone().substring(7);
    }

    protected String dialogWith(OtherUser other) throws Exception {
        return ((JSONObject) other.emit("chat create dialog", servers.userKey(me))[1]).getString("name");
    }

    /** Sends, from the other user's app, a message of that content (key, value, ...); returns its key. */
    protected static String send(OtherUser other, String room, Object... content) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < content.length; i += 2) {
            json.put((String) content[i], content[i + 1]);
        }
        return ((JSONObject) other.emit("chat send message", room, json)[1]).getString("key");
    }

    protected void aliSays(String text) throws Exception {
        send(ali, room, "type", "text", "text", text);
    }

    /** Uploads a file in one chunk, as Ali's app does, and sends it to the chat; returns its key. */
    protected String aliSendsFile(String type, String name, String mime, byte[] data) throws Exception {
        String id = UUID.randomUUID().toString();
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("fileId", id)
                .addFormDataPart("fileName", name).addFormDataPart("fileSize", String.valueOf(data.length))
                .addFormDataPart("mimeType", mime)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse(mime), data)).build();
        Response response = new OkHttpClient().newCall(new Request.Builder().url(servers.fileUrl() + "/").post(body)
                .header("Authorization", servers.createUser(ali.phone, "Ali", "Kaya")).build()).execute();
        response.close();
        assertEquals(201, response.code());
        send(ali, room, "type", type, "mime", mime, "name", name, "text", name, "key", id, "size", data.length);
        return id;
    }

    /** Logs in, taps the room in the home screen's list (home then stops) and waits for its messages. */
    protected LoginResponse open(String roomName) throws Exception {
        LoginResponse login = logIn(me);
        closeScreens();
        // The room list is asked for at most every five seconds; they have passed since any earlier visit.
        ReflectionHelpers.setStaticField(RtcUtils.class, "lastGetRooms", 0L);
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView rooms = home.get().findViewById(R.id.list);
        waitFor("the room", () -> row(rooms, (MyChatRoomRecyclerViewAdapter.ViewHolder h) ->
                h.mItem.getName().equals(roomName))).mView.performClick();
        ActivityController<DialogActivity> opened = Robolectric.buildActivity(DialogActivity.class,
                started(DialogActivity.class));
        home.pause().stop();
        controller = opened.setup();
        dialog = controller.get();
        RecyclerView list = dialog.findViewById(R.id.list);
        waitUntil("the messages", () -> list.getAdapter().getItemCount() > 0);
        return login;
    }

    /** The row of the message with that text (a file's is its name). */
    protected BaseHolder message(String text) {
        return waitFor(text, () -> row(dialog.findViewById(R.id.list), (BaseHolder h) ->
                h.mItem.getContent() != null && text.equals(h.mItem.getContent().getText())));
    }

    /** Long-presses the row as the user does; returns the message menu. */
    protected static Dialog longPress(BaseHolder row) {
        View image = row.itemView.findViewById(R.id.image);
        (image != null ? image : row.itemView.findViewById(R.id.root)).performLongClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the view of the dialog that shows that text. */
    protected static void tap(Dialog shown, String text) {
        find(shown.getWindow().getDecorView(), text).performClick();
        settle(50);
    }


    /** The picker shown over the conversation (under the tag they all use). */
    protected DialogFragment picker() {
        return waitFor("the picker", () -> (DialogFragment) dialog.getSupportFragmentManager()
                .findFragmentByTag("UserListDialog"));
    }

    /** The row of that person in the picker's list, once filled, after a search for their name. */
    protected static MyUsersRecyclerViewAdapter.ViewHolder person(DialogFragment picker, String key, String name) {
        RecyclerView list = picker.getView().findViewById(R.id.list);
        waitUntil("the people", () -> list.getAdapter().getItemCount() > 0);
        ((TextView) picker.getView().findViewById(R.id.search_text)).setText(name);
        return member(list, key);
    }

    protected static MyUsersRecyclerViewAdapter.ViewHolder member(RecyclerView list, String key) {
        return waitFor(key, () -> row(list, (MyUsersRecyclerViewAdapter.ViewHolder h) -> h.mItem.getKey().equals(key)));
    }

    /** The row on a phone's screen that passes the test, or null. */
    @SuppressWarnings("unchecked")
    protected static <H extends RecyclerView.ViewHolder> H row(RecyclerView list, Predicate<H> test) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            H holder = (H) list.getChildViewHolder(list.getChildAt(i));
            if (test.test(holder)) {
                return holder;
            }
        }
        return null;
    }

    /** Runs the main looper until the lookup finds something, or fails after ten seconds. */
    protected static <T> T waitFor(String what, Callable<T> lookup) {
        Object[] found = new Object[1];
        waitUntil(what, () -> {
            try {
                return (found[0] = lookup.call()) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        @SuppressWarnings("unchecked") T result = (T) found[0];
        return result;
    }
}
