/*
 * Shows one task read from Hawk and lets its creator or assignees act on it. The header shows the
 * subject, description, creator, level, dates and assignee count, and a RecyclerView shows the
 * task's jobs flattened into top-level jobs, each followed by its replies. The visible actions
 * depend on the task status and on whether the current user created the task or is assigned to it.
 * Server calls through TaskRtcUtils (accept, complete, save job) and EventBus events about the
 * same task replace the task field and call refreshTask, which rebuilds the job list and the
 * actions on the main thread. A reply target is held in jobToAnswer between a tap on "answer" and
 * the next send.
 */
package online.pelsalor.app.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import online.pelsalor.app.R;
import online.pelsalor.app.adapter.MyJobRecyclerViewAdapter;
import online.pelsalor.app.component.AvatarView;
import online.pelsalor.app.fragment.UserListFragment;
import online.pelsalor.app.interfaces.OnJobAnswerClickedListener;
import online.pelsalor.app.model.Assignee;
import online.pelsalor.app.model.Job;
import online.pelsalor.app.model.JobSave;
import online.pelsalor.app.model.Task;
import online.pelsalor.app.model.User;
import online.pelsalor.app.rtc.model.event.JobSavedEvent;
import online.pelsalor.app.rtc.model.event.TaskAcceptedEvent;
import online.pelsalor.app.rtc.model.event.TaskCompletedEvent;
import online.pelsalor.app.rtc.model.event.TaskDeletedEvent;
import online.pelsalor.app.util.TaskRtcUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskDetailActivity extends BaseActivity implements OnJobAnswerClickedListener, UserListFragment.OnListFragmentInteractionListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.subject)
    EditText subject;
    @BindView(R.id.description)
    EditText description;
    @BindView(R.id.accept_task_btn)
    Button acceptTaskBtn;
    @BindView(R.id.avatar)
    AvatarView avatarView;
    @BindView(R.id.from)
    TextView from;
    @BindView(R.id.ratingBar)
    RatingBar ratingBar;
    @BindView(R.id.deadline)
    TextView deadline;
    @BindView(R.id.assign_date)
    TextView assignDate;
    @BindView(R.id.send_button)
    ImageButton sendButton;
    @BindView(R.id.new_job_text)
    EditText newJobText;
    @BindView(R.id.job_list)
    RecyclerView recyclerView;
    @BindView(R.id.no_activity_text)
    TextView noActivityText;
    @BindView(R.id.keyboard_layout)
    RelativeLayout keyboardLayout;
    @BindView(R.id.fab_menu)
    FloatingActionsMenu fabMenu;
    @BindView(R.id.complete_task)
    FloatingActionButton completeTaskBtn;
    @BindView(R.id.answer_layout)
    LinearLayout answerLayout;
    @BindView(R.id.answered_job)
    TextView answeredJob;
    @BindView(R.id.answer_to)
    TextView answerTo;
    @BindView(R.id.user_count)
    TextView userCount;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    /**
     * Replaced by each server callback and matching event; events are matched to it by key.
     */
    Task task;
    /**
     * The assignees passed to the assignee dialog, taken again from the task on every refresh.
     */
    List<Assignee> selectedSlaveList = new ArrayList<>();

    MyJobRecyclerViewAdapter adapter;
    /**
     * Formats the deadline and the assignment time with a short month name in the default locale.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");

    /**
     * When null, a sent job is top-level. When set by onJobAnswerClicked, the next job is sent as
     * a reply to this job, and it is cleared only after the save succeeds.
     */
    Job jobToAnswer = null;
    /**
     * The same list instance is handed to the adapter, and modifyJobsForAdapter clears and refills
     * it in place before notifying the adapter.
     */
    List<Job> jobs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        ButterKnife.bind(this);

        toolbar.setTitle(getString(R.string.app_name) + " - " + getString(R.string.task_detail));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // A Task must already be stored under "TASK" before this screen starts, because its jobs
        // are read on the next line.
        task = Hawk.get("TASK");
        jobs = new ArrayList<>(task.getJobs());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MyJobRecyclerViewAdapter(jobs, this, this, task.getStatus());
        recyclerView.setAdapter(adapter);

        // The adapter is attached first, so the flattened list built here and the
        // notifyDataSetChanged call reach it.
        modifyJobsForAdapter();
        modifyActions();

        selectedSlaveList = task.getSlaves();

        // Marks the task as seen on the server when the current user is an assignee who has not
        // viewed it yet.
        checkSeen();

        // Html.fromHtml renders any markup in the subject, description and creator title instead
        // of showing it as text.
        runOnUiThread(() -> {
            subject.setText(Html.fromHtml(task.getSubject()));
            description.setText(Html.fromHtml(task.getDescription()));
            userCount.setText(String.valueOf(task.getSlaves().size()));
            avatarView.setAvatar(task.getBy());
            from.setText(task.getBy().getTitle());
            ratingBar.setRating(task.getLevel());
            deadline.setText(sdf.format(task.getDeadline()));
            assignDate.setText(sdf.format(task.getAt()));
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs the current user stored under "ME". The loop stops at the first assignee whose key
     * matches; a creator who is not an assignee sends nothing.
     */
    private void checkSeen() {
        User me = Hawk.get("ME", null);
        for (Assignee assignee : task.getSlaves()) {
            if (assignee.getUser().getKey().equals(me.getKey())) {
                if (assignee.getSeen_at() == null) {
                    TaskRtcUtils.viewTask(task.getKey());
                }
                break;
            }
        }

    }

    /**
     * Flattens one level of nesting. For jobs A (replies A1, A2) and B, the list becomes A, A1,
     * A2, B with parent flags true, false, false, true; replies of replies are not added. The view
     * then scrolls to the last entry, or shows the empty-state text when there are no jobs.
     */
    private void modifyJobsForAdapter() {
        List<Job> newJobList = new ArrayList<>();
        for (Job j : task.getJobs()) {
            j.setParent(true);
            newJobList.add(j);
            if (!j.getChildren().isEmpty()) {
                for (Job k : j.getChildren()) {
                    k.setParent(false);
                    newJobList.add(k);
                }
            }
        }
        jobs.clear();
        jobs.addAll(newJobList);
        if (jobs.isEmpty()) {
            runOnUiThread(() -> {
                recyclerView.setVisibility(View.GONE);
                noActivityText.setVisibility(View.VISIBLE);
            });
        } else {
            runOnUiThread(() -> {
                recyclerView.setVisibility(View.VISIBLE);
                noActivityText.setVisibility(View.GONE);
                recyclerView.scrollToPosition(jobs.size() - 1);
                adapter.notifyDataSetChanged();
            });
        }
    }

    /**
     * The status strings "waiting", "active" and "completed" drive visibility. In "waiting", only
     * an assignee sees the accept button in place of the input bar; for anyone else nothing
     * changes here. The creator always gets the action menu, and the complete button is shown
     * again unless the task is completed.
     */
    private void modifyActions() {
        if (task.getStatus().equals("waiting")) {
            if (task.amIAssignee()) {
                keyboardLayout.setVisibility(View.GONE);
                acceptTaskBtn.setVisibility(View.VISIBLE);
                acceptTaskBtn.setOnClickListener(v -> acceptTask());
            }
        }

        if (task.getStatus().equals("active")) {
            keyboardLayout.setVisibility(View.VISIBLE);
            acceptTaskBtn.setVisibility(View.GONE);
            // The send button gets its listener only once the task is active.
            sendButton.setOnClickListener(v -> saveJob());
        }
        if (task.getStatus().equals("completed")) {
            keyboardLayout.setVisibility(View.GONE);
            acceptTaskBtn.setVisibility(View.GONE);
            completeTaskBtn.setVisibility(View.GONE);
        }
        if (task.getBy().isMe()) {
            fabMenu.setVisibility(View.VISIBLE);
            if (!task.getStatus().equals("completed"))
                completeTaskBtn.setVisibility(View.VISIBLE);

        } else {
            fabMenu.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.assigned_users)
    public void onSelectUserSelected() {
        // Hands the assignee list to the dialog through Hawk before showing it in its read-only
        // assignee mode.
        Hawk.put("SELECTED_TASK_USERS", selectedSlaveList);
        UserListFragment.newInstance(UserListFragment.TYPE_SHOW_TASK_ASSIGNEES).show(getSupportFragmentManager(), "UserListDialog");
    }

    private void acceptTask() {
        // The callback may run off the main thread, which is why refreshTask posts its work with
        // runOnUiThread.
        TaskRtcUtils.acceptTask(task.getKey(), task -> {
            this.task = task;
            refreshTask();
        });
    }

    @OnClick(R.id.delete_task)
    public void onDeleteTask() {
        fabMenu.collapse();
        // The screen closes only when the delete request calls back, not as soon as the menu item
        // is tapped.
        TaskRtcUtils.deleteTask(task.getKey(), this::finish);
    }

    @OnClick(R.id.complete_task)
    public void onCompleteTask() {
        fabMenu.collapse();
        TaskRtcUtils.completeTask(task.getKey(), task -> {
            this.task = task;
            refreshTask();
        });
    }

    private void saveJob() {
        // At least 3 characters are needed; "ab" is rejected with the same message the create
        // screen uses for short subjects.
        if (newJobText.getText().toString().length() > 2) {
            JobSave jobSave = new JobSave();
            jobSave.setDescription(newJobText.getText().toString());
            jobSave.setTask(task.getKey());
            jobSave.setParent(null);
            // The input is cleared before the request is sent, so a failed save does not restore
            // the typed text.
            newJobText.getText().clear();
            if (jobToAnswer != null) {
                jobSave.setParent(jobToAnswer.getKey());
            }
            TaskRtcUtils.saveJob(jobSave, task -> {
                // The reply target and the reply banner are cleared only when the server returns
                // the updated task.
                jobToAnswer = null;
                runOnUiThread(() -> answerLayout.setVisibility(View.GONE));
                this.task = task;
                refreshTask();
            });

            // Move focus to the job list
            View focusedView = findViewById(R.id.job_list);
            // Focus moves to the job list right after sending, without waiting for the server's
            // reply.
            focusedView.getParent().requestChildFocus(focusedView, focusedView);
        } else {
            Toast.makeText(this, R.string.subject_at_least_3, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The adapter learns the new status before the list is rebuilt, so the redrawn rows reflect
     * it; the assignee list is refreshed last.
     */
    private void refreshTask() {
        runOnUiThread(() -> {
            adapter.changeTaskStatus(task.getStatus());
            modifyJobsForAdapter();
            modifyActions();
            selectedSlaveList = task.getSlaves();
        });
    }

    /**
     * Events are delivered on the main thread. Each one about this screen's task replaces the task
     * with the one carried by the event; events about other tasks are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobSavedEvent(JobSavedEvent jobSavedEvent) {
        if (jobSavedEvent.getTask().getKey().equals(this.task.getKey())) {
            this.task = jobSavedEvent.getTask();
            refreshTask();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskAcceptedEvent(TaskAcceptedEvent taskAcceptedEvent) {
        if (taskAcceptedEvent.getTask().getKey().equals(this.task.getKey())) {
            this.task = taskAcceptedEvent.getTask();
            refreshTask();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskDeletedEvent(TaskDeletedEvent taskDeletedEvent) {
        // A delete event carries only the key, so it is compared directly and the screen closes.
        if (taskDeletedEvent.getKey().equals(this.task.getKey())) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskCompletedEvent(TaskCompletedEvent taskCompletedEvent) {
        if (taskCompletedEvent.getTask().getKey().equals(this.task.getKey())) {
            this.task = taskCompletedEvent.getTask();
            refreshTask();
        }
    }

    /**
     * Shows a banner quoting the chosen job and its author, then scrolls to the bottom so the
     * input bar is visible for the reply.
     */
    @Override
    public void onJobAnswerClicked(Job job) {
        answerLayout.setVisibility(View.VISIBLE);
        jobToAnswer = job;
        runOnUiThread(() -> {
            answeredJob.setText(Html.fromHtml(jobToAnswer.getDescription()));
            answerTo.setText(Html.fromHtml(jobToAnswer.getBy().getTitle()));
            scrollView.fullScroll(View.FOCUS_DOWN);
        });
    }
}
