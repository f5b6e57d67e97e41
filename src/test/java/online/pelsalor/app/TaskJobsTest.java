package online.pelsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import online.pelsalor.app.activity.HomeActivity;
import online.pelsalor.app.activity.TaskCreateActivity;
import online.pelsalor.app.activity.TaskDetailActivity;
import online.pelsalor.app.activity.TaskListActivity;
import online.pelsalor.app.adapter.MyUsersRecyclerViewAdapter;
import online.pelsalor.app.model.Task;
import online.pelsalor.app.model.User;
import online.pelsalor.app.rtc.model.event.Event;
import online.pelsalor.app.rtc.model.event.TaskDeletedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TaskJobsTest extends HomeScreenJobs {

    /**
     * Selects the task manager menu entry and builds the task list from the intent it starts;
     * started drains every started intent, so each call sees only the activities started since the
     * last one.
     */
    private static TaskListActivity taskList(HomeActivity home) {
        home.onOptionsItemSelected(new RoboMenuItem(R.id.task_manager));
        Intent intent = started(TaskListActivity.class);
        assertNotNull(intent);
        return Robolectric.buildActivity(TaskListActivity.class, intent).setup().get();
    }

    /** The list of the tab at that position (0 waiting, 1 active, 2 completed). */
    private static RecyclerView tab(TaskListActivity tasks, int position) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // fragments, so each tab's fragment is found by its position and its list is read from its
        // view.
        return tasks.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position)
                .getView().findViewById(R.id.list);
    }

    /** The subjects the list shows, top first. */
    private static List<String> subjects(RecyclerView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            shown.add(text(rowOf(list, i), R.id.subject));
        }
        return shown;
    }

    private static void waitForSubjects(RecyclerView list, String... subjects) {
        // The comparison is exact in order and count, so calling it with no subjects waits for an
        // empty list.
        waitUntil("the tasks " + List.of(subjects), () -> subjects(list).equals(List.of(subjects)));
    }

    /** Opens the only task of that tab from the task list, as a tap on it does. */
    private TaskDetailActivity openTask(HomeActivity home, int position, String subject) {
        RecyclerView list = tab(taskList(home), position);
        waitForSubjects(list, subject);
        // Tapping the row starts the detail screen, whose intent is taken and built into a real
        // activity.
        tap(rowOf(list, 0));
        Intent intent = started(TaskDetailActivity.class);
        assertNotNull(intent);
        return Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
    }

    /** The task as the server holds it for that user. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> onServer(String phone, String key) {
        // Returns null when the server holds no task with that key, which deleteATask relies on.
        for (Object task : servers.tasks(phone)) {
            if (((Map<String, Object>) task).get("key").equals(key)) {
                return (Map<String, Object>) task;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> assignee(Map<String, Object> task, String userKey) {
        // Each entry of "slaves" wraps the assigned user, whose key is matched; null means that
        // user is not assigned.
        for (Object slave : (List<Object>) task.get("slaves")) {
            if (((Map<String, Object>) ((Map<String, Object>) slave).get("user")).get("key").equals(userKey)) {
                return (Map<String, Object>) slave;
            }
        }
        return null;
    }

    private static int visibility(TaskDetailActivity detail, int id) {
        return detail.findViewById(id).getVisibility();
    }

    @Test
    public void browseTasksByStatus() throws Exception {
        String me = newUser("Ayse", "Demir");
        TaskUser ali = new TaskUser(newPhone(), "Ali", "Kaya");
        String waiting = ali.newTask("Bring the keys", servers.userKey(me));
        // Ali also assigns himself and then accepts the task, which puts it in the active tab.
        String active = ali.newTask("Paint the door", servers.userKey(me), ali.key);
        ali.emit("accept task", active);
        // Completing a task that was never accepted still moves it to the completed tab.
        ali.emit("complete task", ali.newTask("Buy bread", servers.userKey(me)));

        TaskListActivity tasks = taskList(home(me));
        waitForSubjects(tab(tasks, 0), "Bring the keys");
        waitForSubjects(tab(tasks, 1), "Paint the door");
        waitForSubjects(tab(tasks, 2), "Buy bread");
        tap(rowOf(tab(tasks, 0), 0));

        assertNotNull(started(TaskDetailActivity.class));
        // The tap stores the tapped task in Hawk under TASK, and it must be the waiting one.
        assertEquals(waiting, ((Task) Hawk.get("TASK")).getKey());
        ali.close();
    }

    @Test
    public void theTabsFollowTheTaskEvents() throws Exception {
        String me = newUser("Ayse", "Demir");
        TaskUser ali = new TaskUser(newPhone(), "Ali", "Kaya");
        String shared = ali.newTask("Paint the door", servers.userKey(me), ali.key);
        TaskListActivity tasks = taskList(home(me));
        RecyclerView waitingTab = tab(tasks, 0);
        RecyclerView activeTab = tab(tasks, 1);
        waitForSubjects(waitingTab, "Paint the door");

        ali.newTask("Bring the keys", servers.userKey(me));
        // A new task pushed by the server appears at the top of the waiting tab.
        waitForSubjects(waitingTab, "Bring the keys", "Paint the door");
        // Accepting moves the shared task from the waiting tab to the active tab.
        ali.emit("accept task", shared);
        waitForSubjects(activeTab, "Paint the door");
        waitForSubjects(waitingTab, "Bring the keys");
        ali.emit("delete task", shared);
        waitForSubjects(activeTab);
        // The empty text sits next to the list in the tab's layout, so it is found through the
        // list's parent.
        assertEquals(View.VISIBLE, ((View) activeTab.getParent()).findViewById(R.id.empty_text).getVisibility());
        ali.close();
    }

    /** Picks 2 May of that year, 09:30, in the two pickers the date section opens. */
    private static void pickDeadline(TaskCreateActivity create, int year) {
        tap(create.findViewById(R.id.select_date_section));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Date picker months count from zero, so 4 is May.
        date.updateDate(year, 4, 2);
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        tap(time.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static TaskCreateActivity createScreen(HomeActivity home) {
        TaskListActivity tasks = taskList(home);
        tap(tasks.findViewById(R.id.create_task));
        Intent intent = started(TaskCreateActivity.class);
        assertNotNull(intent);
        return Robolectric.buildActivity(TaskCreateActivity.class, intent).setup().get();
    }

    @Test
    public void createATask() throws Exception {
        String me = newUser("Ayse", "Demir");
        TaskUser ali = new TaskUser(newPhone(), "Ali", "Kaya");
        TaskCreateActivity create = createScreen(home(me));

        ((EditText) create.findViewById(R.id.subject)).setText("Fix the lock");
        ((EditText) create.findViewById(R.id.description)).setText("The front door one");
        // Next year, so the deadline is in the future.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        pickDeadline(create, year);
        // The screen shows day/month/two-digit year and the time; %02d keeps a leading zero for
        // the two-digit year.
        assertEquals(String.format("02/05/%02d 09:30", year % 100), text(create, R.id.selected_date));
        tap(create.findViewById(R.id.select_user_section));
        DialogFragment users = (DialogFragment) create.getSupportFragmentManager().findFragmentByTag("UserListDialog");
        RecyclerView list = users.getDialog().findViewById(R.id.list);
        // The dialog loads its users after it opens; the wait ends once more than one row is
        // there, and Ali's row is then found by the key of each row's item.
        waitUntil("the task users", () -> list.getAdapter().getItemCount() > 1);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (((MyUsersRecyclerViewAdapter.ViewHolder) list.getChildViewHolder(rowOf(list, i))).mItem.getKey().equals(ali.key)) {
                tap(rowOf(list, i));
            }
        }
        tap(users.getDialog().findViewById(R.id.action_button));
        // The count text starts with the number of selected users, here only Ali.
        assertTrue(text(create, R.id.user_count).startsWith("1 "));
        ((RatingBar) create.findViewById(R.id.ratingBar)).setRating(3);
        tap(create.findViewById(R.id.create_task_btn));

        // As an assignee, Ali is pushed "task saved" with the new task, whose key leads to the
        // server's copy.
        JSONObject heard = (JSONObject) ali.waitFor("task saved");
        assertEquals("Fix the lock", heard.getString("subject"));
        waitUntil("the screen to close", create::isFinishing);
        assertEquals(create.getString(R.string.task_has_been_created), ShadowToast.getTextOfLatestToast());
        Map<String, Object> saved = onServer(me, heard.getString("key"));
        assertEquals("The front door one", saved.get("description"));
        assertEquals(3, saved.get("level"));
        // Only the date, hour and minute are checked; the seconds after "09:30:" are not fixed by
        // the pickers.
        assertTrue((String) saved.get("deadline"), ((String) saved.get("deadline")).startsWith(year + "-05-02T09:30:"));
        assertNotNull(assignee(saved, ali.key));
        ali.close();
    }

    @Test
    public void aTaskWithMissingFieldsOrAShortSubjectIsNotSent() throws Exception {
        String me = newUser("Ayse", "Demir");
        TaskCreateActivity create = createScreen(home(me));
        ((RatingBar) create.findViewById(R.id.ratingBar)).setRating(0);
        // The rating bar reads back 1 after being set to 0, so the level cannot fall below 1.
        assertEquals(1f, ((RatingBar) create.findViewById(R.id.ratingBar)).getRating(), 0f);

        ((EditText) create.findViewById(R.id.subject)).setText("Fix the lock");
        ((EditText) create.findViewById(R.id.description)).setText("The front door one");
        pickDeadline(create, Calendar.getInstance().get(Calendar.YEAR) + 1);
        // With no assignee chosen, the task is refused with the fill-all-fields toast.
        tap(create.findViewById(R.id.create_task_btn));
        assertEquals(create.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());

        User ali = new User(servers.userKey(newUser("Ali", "Kaya")), "ali");
        // Calls the callback the user dialog would call, so the only missing rule is the subject
        // length; "Fi" has two letters against a minimum of three.
        create.usersSelected(new ArrayList<>(List.of(ali)));
        ((EditText) create.findViewById(R.id.subject)).setText("Fi");
        tap(create.findViewById(R.id.create_task_btn));
        assertEquals(create.getString(R.string.subject_at_least_3), ShadowToast.getTextOfLatestToast());
        // After 300 ms the screen must still be open and the server must hold no task for this
        // user.
        settle(300);
        assertFalse(create.isFinishing());
        assertTrue(servers.tasks(me).isEmpty());
    }

    @Test
    public void viewATaskMarksItSeen() throws Exception {
        String me = newUser("Ayse", "Demir");
        TaskUser ali = new TaskUser(newPhone(), "Ali", "Kaya");
        String key = ali.newTask("Bring the keys", servers.userKey(me));

        HomeActivity home = home(me);
        TaskDetailActivity detail = openTask(home, 0, "Bring the keys");

        assertEquals("Bring the keys", text(detail, R.id.subject));
        // TaskUser.newTask gives each task "About " plus its subject as the description and a
        // rating of 2, as the checks here show.
        assertEquals("About Bring the keys", text(detail, R.id.description));
        assertEquals("Ali Kaya", text(detail, R.id.from));
        assertEquals("1", text(detail, R.id.user_count));
        assertEquals(2f, ((RatingBar) detail.findViewById(R.id.ratingBar)).getRating(), 0f);
        // A waiting task seen by an assignee offers accept and hides the creator's menu.
        assertEquals(View.VISIBLE, visibility(detail, R.id.accept_task_btn));
        assertEquals(View.GONE, visibility(detail, R.id.fab_menu));
        assertEquals(key, ((JSONObject) ali.waitFor("task seen")).getString("key"));
        assertNotNull(assignee(onServer(me, key), servers.userKey(me)).get("seen_at"));

        // Once seen, a view sends nothing more.
        openTask(home, 0, "Bring the keys");
        settle(500);
        assertEquals(1, ali.heard("task seen", 0).size());
        ali.close();
    }

    @Test
    public void acceptATask() throws Exception {
        String me = newUser("Ayse", "Demir");
        TaskUser ali = new TaskUser(newPhone(), "Ali", "Kaya");
        String key = ali.newTask("Bring the keys", servers.userKey(me));
        TaskDetailActivity detail = openTask(home(me), 0, "Bring the keys");
        // The comment input stays hidden until the task is accepted.
        assertEquals(View.GONE, visibility(detail, R.id.keyboard_layout));

        tap(detail.findViewById(R.id.accept_task_btn));

        assertEquals("active", ((JSONObject) ali.waitFor("task accepted")).getString("status"));
        waitUntil("the active task", () -> visibility(detail, R.id.keyboard_layout) == View.VISIBLE);
        assertEquals(View.GONE, visibility(detail, R.id.accept_task_btn));
        Map<String, Object> accepted = onServer(me, key);
        assertEquals("active", accepted.get("status"));
        assertNotNull(assignee(accepted, servers.userKey(me)).get("accepted_at"));
        ali.close();
    }

    @Test
    public void completeATask() throws Exception {
        String me = newUser("Ayse", "Demir");
        // A second connection for this user's own phone, so the task comes from this user with Ali
        // as the assignee.
        TaskUser mine = new TaskUser(me, "Ayse", "Demir");
        TaskUser ali = new TaskUser(newPhone(), "Ali", "Kaya");
        String key = mine.newTask("Paint the door", ali.key);
        // Ali's acceptance makes the task active, so it is opened from tab 1, where its creator
        // gets the menu with complete.
        ali.emit("accept task", key);
        TaskDetailActivity detail = openTask(home(me), 1, "Paint the door");
        assertEquals(View.VISIBLE, visibility(detail, R.id.fab_menu));
        assertEquals(View.VISIBLE, visibility(detail, R.id.complete_task));

        tap(detail.findViewById(R.id.complete_task));

        assertEquals(key, ((JSONObject) ali.waitFor("task completed")).getString("key"));
        // Once complete, the complete button and the comment input both hide.
        waitUntil("the completed task", () -> visibility(detail, R.id.complete_task) == View.GONE);
        assertEquals(View.GONE, visibility(detail, R.id.keyboard_layout));
        assertEquals("completed", onServer(me, key).get("status"));
        ali.close();
        mine.close();
    }

    @Test
    public void deleteATask() throws Exception {
        String me = newUser("Ayse", "Demir");
        TaskUser mine = new TaskUser(me, "Ayse", "Demir");
        TaskUser ali = new TaskUser(newPhone(), "Ali", "Kaya");
        String key = mine.newTask("Paint the door", ali.key);
        TaskDetailActivity detail = openTask(home(me), 0, "Paint the door");

        tap(detail.findViewById(R.id.delete_task));

        // For a deletion, waitFor returns the task key itself rather than a JSON object.
        assertEquals(key, ali.waitFor("task deleted"));
        waitUntil("the screen to close", detail::isFinishing);
        // Once deleted, the server holds no task with that key.
        assertNull(onServer(me, key));
        ali.close();
        mine.close();
    }

    /** Hears every event on the main thread, after the screens registered before it. */
    public static class Heard {
        /**
         * Events are kept in arrival order; contains relies on how each Event class defines
         * equals.
         */
        final List<Event> events = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(Event event) {
            events.add(event);
        }
    }

    @Test
    public void theOpenTaskFollowsTheOtherUsersChangesToItAndNotToOtherTasks() throws Exception {
        String me = newUser("Ayse", "Demir");
        TaskUser mine = new TaskUser(me, "Ayse", "Demir");
        TaskUser ali = new TaskUser(newPhone(), "Ali", "Kaya");
        // Both tasks go from this user to Ali and both wait, so the row to tap is found by subject
        // rather than position.
        String open = mine.newTask("Paint the door", ali.key);
        String other = mine.newTask("Bring the keys", ali.key);
        HomeActivity home = home(me);
        RecyclerView waiting = tab(taskList(home), 0);
        waitUntil("both tasks", () -> subjects(waiting).size() == 2);
        tap(rowOf(waiting, subjects(waiting).indexOf("Paint the door")));
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, started(TaskDetailActivity.class))
                .setup().get();
        // Registered after the detail screen; once the deletion event of the other task has
        // reached it, the detail screen has handled all four events of that task.
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);

        ali.emit("accept task", other);
        ali.emit("save job", new JSONObject().put("task", other).put("description", "On my way"));
        ali.emit("complete task", other);
        ali.emit("delete task", other);
        waitUntil("the other task's events", () -> heard.events.contains(new TaskDeletedEvent(other)));
        // None of the other task's events may change the open task's screen or close it.
        assertEquals(View.GONE, visibility(detail, R.id.keyboard_layout));
        assertEquals(View.VISIBLE, visibility(detail, R.id.complete_task));
        assertEquals(View.VISIBLE, visibility(detail, R.id.no_activity_text));
        assertFalse(detail.isFinishing());

        ali.emit("accept task", open);
        // The open task's own events must each move the screen: the input appears on accept, a
        // comment is listed, the input hides on complete, and deletion closes the screen.
        waitUntil("the accepted task", () -> visibility(detail, R.id.keyboard_layout) == View.VISIBLE);
        ali.emit("save job", new JSONObject().put("task", open).put("description", "Which colour?"));
        RecyclerView jobs = detail.findViewById(R.id.job_list);
        waitUntil("Ali's comment", () -> jobs.getAdapter().getItemCount() == 1);
        assertEquals("Which colour?", text(rowOf(jobs, 0), R.id.description));
        ali.emit("complete task", open);
        waitUntil("the completed task", () -> visibility(detail, R.id.keyboard_layout) == View.GONE);
        ali.emit("delete task", open);
        waitUntil("the screen to close", detail::isFinishing);
        EventBus.getDefault().unregister(heard);
        ali.close();
        mine.close();
    }

    @Test
    public void commentOnAnActiveTaskOrReplyToAComment() throws Exception {
        String me = newUser("Ayse", "Demir");
        TaskUser ali = new TaskUser(newPhone(), "Ali", "Kaya");
        TaskUser mine = new TaskUser(me, "Ayse", "Demir");
        String key = ali.newTask("Bring the keys", servers.userKey(me));
        // Accepted as this user, so the task is active and opened from tab 1 with Ali's comment
        // already on it.
        mine.emit("accept task", key);
        ali.emit("save job", new JSONObject().put("task", key).put("description", "Where are they?"));
        TaskDetailActivity detail = openTask(home(me), 1, "Bring the keys");
        RecyclerView jobs = detail.findViewById(R.id.job_list);
        EditText input = detail.findViewById(R.id.new_job_text);

        input.setText("ok");
        tap(detail.findViewById(R.id.send_button));
        // "ok" has two letters, so it is refused with the same three-letter minimum as a task
        // subject.
        assertEquals(detail.getString(R.string.subject_at_least_3), ShadowToast.getTextOfLatestToast());
        input.setText("They are with me");
        tap(detail.findViewById(R.id.send_button));
        // A sent comment empties the input.
        assertEquals("", input.getText().toString());
        waitUntil("my comment", () -> jobs.getAdapter().getItemCount() == 2);
        assertEquals("Ayse Demir", text(rowOf(jobs, 1), R.id.by));
        // Ali's pushed task holds both comments.
        assertEquals(2, ((JSONObject) ali.waitFor("job saved")).getJSONArray("jobs").length());

        // Tapping answer on Ali's comment switches the input to reply mode, which shows the
        // comment and its author.
        tap(rowOf(jobs, 0).findViewById(R.id.answer));
        assertEquals(View.VISIBLE, visibility(detail, R.id.answer_layout));
        assertEquals("Where are they?", text(detail, R.id.answered_job));
        assertEquals("Ali Kaya", text(detail, R.id.answer_to));
        input.setText("In the drawer");
        tap(detail.findViewById(R.id.send_button));
        waitUntil("the reply", () -> jobs.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, visibility(detail, R.id.answer_layout));
        assertEquals(View.GONE, rowOf(jobs, 1).findViewById(R.id.answer).getVisibility());
        // The server keeps two top-level comments and nests the reply under the first one's
        // children.
        List<?> onServer = (List<?>) onServer(me, key).get("jobs");
        assertEquals(2, onServer.size());
        List<?> replies = (List<?>) ((Map<?, ?>) onServer.get(0)).get("children");
        assertEquals("In the drawer", ((Map<?, ?>) replies.get(0)).get("description"));
        ali.close();
        mine.close();
    }

    @Test
    public void seeTheAssigneesWithTheirMarks() throws Exception {
        String me = newUser("Ayse", "Demir");
        TaskUser mine = new TaskUser(me, "Ayse", "Demir");
        TaskUser ali = new TaskUser(newPhone(), "Ali", "Kaya");
        TaskUser can = new TaskUser(newPhone(), "Can", "Arslan");
        // Two assignees; only Ali views and accepts, Can does nothing.
        String key = mine.newTask("Paint the door", ali.key, can.key);
        ali.emit("view task", key);
        ali.emit("accept task", key);
        TaskDetailActivity detail = openTask(home(me), 1, "Paint the door");
        assertEquals("2", text(detail, R.id.user_count));

        tap(detail.findViewById(R.id.assigned_users));

        DialogFragment users = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("UserListDialog");
        RecyclerView list = users.getDialog().findViewById(R.id.list);
        waitUntil("the assignees", () -> list.getAdapter().getItemCount() == 2);
        // Only Ali's row shows the accepted and seen marks; the name is matched with startsWith
        // since the row's text may hold more than the name.
        for (int i = 0; i < 2; i++) {
            View row = rowOf(list, i);
            boolean isAli = text(row, R.id.name).startsWith("Ali Kaya");
            int marks = isAli ? View.VISIBLE : View.GONE;
            assertEquals(marks, row.findViewById(R.id.accept_icon).getVisibility());
            assertEquals(marks, row.findViewById(R.id.seen_icon).getVisibility());
        }
        // Opened from a task's detail screen, the list is view-only and shows no action button.
        assertEquals(View.GONE, users.getDialog().findViewById(R.id.action_button).getVisibility());
        ali.close();
        can.close();
        mine.close();
    }
}
