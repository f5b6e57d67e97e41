package online.pelsalor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import online.pelsalor.app.R;
import online.pelsalor.app.activity.TaskListActivity;
import online.pelsalor.app.model.Task;
import online.pelsalor.app.util.TaskRtcUtils;

/**
 * The task manager page: how many of the user's tasks are waiting, active and completed, with a
 * button to the task lists.
 */
public class TaskManagerFragment extends Fragment {

    @BindView(R.id.waiting_count)
    TextView waitingCount;
    @BindView(R.id.active_count)
    TextView activeCount;
    @BindView(R.id.completed_count)
    TextView completedCount;

    public TaskManagerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_manager, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        checkTaskStatus();
    }

    /**
     * Asks the task socket for the user's tasks and counts them by status. Called when the page
     * starts and whenever it is selected; before the page has its view, onStart asks instead.
     */
    public void checkTaskStatus() {
        if (getView() == null) {
            return;
        }
        TaskRtcUtils.getTaskList(tasks -> {
            int waiting = count(tasks, Task.WAITING);
            int active = count(tasks, Task.ACTIVE);
            int completed = count(tasks, Task.COMPLETED);
            waitingCount.post(() -> {
                waitingCount.setText(String.valueOf(waiting));
                activeCount.setText(String.valueOf(active));
                completedCount.setText(String.valueOf(completed));
            });
        });
    }

    private static int count(List<Task> tasks, String status) {
        int count = 0;
        for (Task task : tasks) {
            if (status.equals(task.getStatus())) {
                count++;
            }
        }
        return count;
    }

    @OnClick(R.id.open_tasks_button)
    public void onOpenTasks() {
        startActivity(new Intent(getContext(), TaskListActivity.class));
    }
}
