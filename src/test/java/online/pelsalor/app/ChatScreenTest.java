package online.pelsalor.app;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import online.pelsalor.app.activity.DialogActivity;
import online.pelsalor.app.activity.HomeActivity;
import online.pelsalor.app.adapter.MyDialogRecyclerViewAdapter;
import online.pelsalor.app.helper.RecyclerItemTouchHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The chat screen with Ali: a dialog room that Ali opened with the user, who is logged in.
 */
public abstract class ChatScreenTest extends ServerTest {

    protected String me;
    protected OtherUser ali;
    protected String room;

    @Before
    public void dialogWithAli() throws Exception {
        me = newUser("Ayse", "Demir");
        ali = new OtherUser(servers, newPhone(), "Ali", "Kaya");
        room = ((JSONObject) ali.emit("chat create dialog", servers.userKey(me))[1]).getString("name");
        logIn(me);
    }

    @After
    public void aliLeaves() {
        ali.close();
    }

    /** Ali sends that text to the room; returns the message's key. */
    protected String aliSays(String text) throws Exception {
        JSONObject content = new JSONObject().put("type", "text").put("text", text);
        return ((JSONObject) ali.emit("chat send message", room, content)[1]).getString("key");
    }

    /** Opens the dialog with Ali from the home list, as the user taps it, and waits for its messages. */
    protected DialogActivity open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.list);
        waitUntil("the room list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, started(DialogActivity.class)).setup().get();
        waitUntil("the messages", () -> dialog.findViewById(R.id.loading_bar).getVisibility() == View.GONE);
        return dialog;
    }

    /** The rows on screen, laid out on a phone's screen (360 by 640 dp). */
    protected static List<MyDialogRecyclerViewAdapter.BaseHolder> rows(DialogActivity dialog) {
        RecyclerView list = dialog.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 640);
        List<MyDialogRecyclerViewAdapter.BaseHolder> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add((MyDialogRecyclerViewAdapter.BaseHolder) list.getChildViewHolder(list.getChildAt(i)));
        }
        return rows;
    }

    /** What a row says: the day of a separator, the text of a message, the name of a file. */
    protected static String says(MyDialogRecyclerViewAdapter.BaseHolder row) {
        TextView text = row instanceof MyDialogRecyclerViewAdapter.DateSeparatorViewHolder
                ? ((MyDialogRecyclerViewAdapter.DateSeparatorViewHolder) row).text
                : row instanceof MyDialogRecyclerViewAdapter.TextViewHolder
                ? ((MyDialogRecyclerViewAdapter.TextViewHolder) row).message
                : row instanceof MyDialogRecyclerViewAdapter.FileViewHolder
                ? ((MyDialogRecyclerViewAdapter.FileViewHolder) row).fileName : null;
        return text == null ? "" : text.getText().toString();
    }

    protected static List<String> texts(DialogActivity dialog) {
        List<String> texts = new ArrayList<>();
        for (MyDialogRecyclerViewAdapter.BaseHolder row : rows(dialog)) {
            texts.add(says(row));
        }
        return texts;
    }

    /** The row on screen that says that text. */
    protected static MyDialogRecyclerViewAdapter.BaseHolder row(DialogActivity dialog, String text) {
        for (MyDialogRecyclerViewAdapter.BaseHolder row : rows(dialog)) {
            if (says(row).equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row says " + text + " in " + texts(dialog));
    }

    /**
     * Swipes the row in that direction through the swipe helpers the screen installed, as a finger
     * does; false when no helper lets the row go that way.
     */
    protected static boolean swipe(DialogActivity dialog, RecyclerView.ViewHolder row, int direction) {
        RecyclerView list = dialog.findViewById(R.id.list);
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                RecyclerItemTouchHelper callback = ReflectionHelpers.getField(list.getItemDecorationAt(i), "mCallback");
                if ((callback.getSwipeDirs(list, row) & direction) != 0) {
                    callback.onSwiped(row, direction);
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the item of that title in the bottom sheet or dialog on screen. */
    protected static void pick(String title) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        View item = find(sheet.getWindow().getDecorView(), title);
        if (item == null) {
            throw new AssertionError("no " + title + " on the sheet");
        }
        item.performClick();
    }
}
