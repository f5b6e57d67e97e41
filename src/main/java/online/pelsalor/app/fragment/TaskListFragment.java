/*
 * Keeps a task list for one status in step with the task socket. onStart registers with EventBus
 * and reloads the whole list through TaskRtcUtils, filtered to this page's status. While the page
 * is started, task events arrive on the main thread and go through updateTask, which inserts,
 * replaces or removes by task key; onStop unregisters. The tasks list is shared with the adapter,
 * so each change is made in place and followed by the matching notify call and an update of the
 * empty label.
 */
package online.pelsalor.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import online.pelsalor.app.R;
import online.pelsalor.app.adapter.MyTaskRecyclerViewAdapter;
import online.pelsalor.app.model.Task;
import online.pelsalor.app.rtc.model.event.JobSavedEvent;
import online.pelsalor.app.rtc.model.event.TaskAcceptedEvent;
import online.pelsalor.app.rtc.model.event.TaskCompletedEvent;
import online.pelsalor.app.rtc.model.event.TaskDeletedEvent;
import online.pelsalor.app.rtc.model.event.TaskSavedEvent;
import online.pelsalor.app.rtc.model.event.TaskSeenEvent;
import online.pelsalor.app.util.TaskRtcUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the user's tasks of one status ("waiting", "active" or "completed"). The list is loaded
 * again each time the page starts, and while it is shown it follows the task events: a task that
 * changes into this status appears, one that leaves it or is deleted disappears.
 */
public class TaskListFragment extends Fragment {

    /**
     * Argument key for the status. The status is read from it in onCreate and used in every
     * comparison, so the fragment must be made through newInstance with a non-null status.
     */
    private static final String STATUS = "STATUS";

    @BindView(R.id.list)
    RecyclerView recyclerView;
    @BindView(R.id.empty_text)
    TextView emptyText;

    private String status;
    /**
     * Shared with the adapter by reference and only changed on the main thread.
     */
    private final List<Task> tasks = new ArrayList<>();
    private MyTaskRecyclerViewAdapter adapter;
    private OnTaskListFragmentInteractionListener mListener;

    public TaskListFragment() {
    }

    public static TaskListFragment newInstance(String status) {
        TaskListFragment fragment = new TaskListFragment();
        Bundle args = new Bundle();
        args.putString(STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            status = getArguments().getString(STATUS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_list, container, false);
        ButterKnife.bind(this, view);

        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new MyTaskRecyclerViewAdapter(tasks, mListener, getContext(), this);
        recyclerView.setAdapter(adapter);
        // Called here so the label is right before the first load answers.
        updateEmptyText();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when a subscriber that is already registered registers again, so this
        // check keeps a repeated onStart from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadTasks();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Events sent while the page is stopped are missed; the reload in the next onStart brings
        // the list up to date.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The task socket answers with all of the user's tasks; only those of this page's status are
     * kept. The answer arrives on the socket's thread.
     */
    private void loadTasks() {
        TaskRtcUtils.getTaskList(taskList -> {
            // Filtering runs on the socket's thread, and only the finished list is handed to the
            // main thread.
            List<Task> filtered = new ArrayList<>();
            for (Task task : taskList) {
                if (status.equals(task.getStatus())) {
                    filtered.add(task);
                }
            }
            // The post runs the swap and the notify on the main thread, in order with the event
            // handlers that change the same list.
            recyclerView.post(() -> {
                tasks.clear();
                tasks.addAll(filtered);
                adapter.notifyDataSetChanged();
                updateEmptyText();
            });
        });
    }

    /**
     * Replaces the task with the same key, adds a new one at the top if it has this page's
     * status, and removes it if its status is now another one.
     */
    private void updateTask(Task task) {
        // Take a page of status "active" holding [A, B]. An event with B now "completed" finds
        // index 1 and removes it, leaving [A]. A new task C with status "active" finds -1 and is
        // inserted at 0, giving [C, A]. A task of another status that is not in the list changes
        // nothing.
        int index = indexOf(task.getKey());
        if (status.equals(task.getStatus())) {
            if (index == -1) {
                tasks.add(0, task);
                adapter.notifyItemInserted(0);
            } else {
                tasks.set(index, task);
                adapter.notifyItemChanged(index);
            }
        } else if (index != -1) {
            tasks.remove(index);
            adapter.notifyItemRemoved(index);
        }
        updateEmptyText();
    }

    private int indexOf(String key) {
        // Linear scan by key: the first match wins and -1 means absent. Every stored task must
        // have a non-null key.
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getKey().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    private void updateEmptyText() {
        emptyText.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * MAIN delivery runs these handlers on the main thread, so they change the list and notify the
     * adapter directly, without a post.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskSavedEvent(TaskSavedEvent taskSavedEvent) {
        updateTask(taskSavedEvent.getTask());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskAcceptedEvent(TaskAcceptedEvent taskAcceptedEvent) {
        updateTask(taskAcceptedEvent.getTask());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskCompletedEvent(TaskCompletedEvent taskCompletedEvent) {
        updateTask(taskCompletedEvent.getTask());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskSeenEvent(TaskSeenEvent taskSeenEvent) {
        updateTask(taskSeenEvent.getTask());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobSavedEvent(JobSavedEvent jobSavedEvent) {
        updateTask(jobSavedEvent.getTask());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskDeletedEvent(TaskDeletedEvent taskDeletedEvent) {
        // A deleted task is removed whatever its status; an unknown key leaves both the list and
        // the label untouched.
        int index = indexOf(taskDeletedEvent.getKey());
        if (index != -1) {
            tasks.remove(index);
            adapter.notifyItemRemoved(index);
            updateEmptyText();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnTaskListFragmentInteractionListener) {
            mListener = (OnTaskListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnTaskListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host, which opens the chosen task.
     */
    public interface OnTaskListFragmentInteractionListener {
        void onTaskSelected(Task task);
    }
}
