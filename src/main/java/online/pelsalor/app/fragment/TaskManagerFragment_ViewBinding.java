/*
 * Connects a TaskManagerFragment to its inflated layout: the constructor looks up the three count
 * labels and the open-tasks button in the source view and stores the labels in the fragment's
 * fields, and unbind sets them back to null. unbind may run once; a second call throws because the
 * target is already cleared.
 */
package online.pelsalor.app.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import online.pelsalor.app.R;

/**
 * Binds the three task counts and routes the click of the button to the task lists.
 */
public class TaskManagerFragment_ViewBinding implements Unbinder {
  private TaskManagerFragment target;

  /**
   * Kept so that unbind can take off the click listener it set here.
   */
  private View openTasksButtonView;

  public TaskManagerFragment_ViewBinding(final TaskManagerFragment target, View source) {
    this.target = target;

    View view;
    target.waitingCount = Utils.findRequiredViewAsType(source, R.id.waiting_count, "field 'waitingCount'", TextView.class);
    target.activeCount = Utils.findRequiredViewAsType(source, R.id.active_count, "field 'activeCount'", TextView.class);
    target.completedCount = Utils.findRequiredViewAsType(source, R.id.completed_count, "field 'completedCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.open_tasks_button, "method 'onOpenTasks'");
    openTasksButtonView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has posted
    // its reset, so a quick double tap calls onOpenTasks once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenTasks();
      }
    });
  }

  @Override
  public void unbind() {
    TaskManagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any second unbind fail at the check above.
    this.target = null;

    target.waitingCount = null;
    target.activeCount = null;
    target.completedCount = null;

    openTasksButtonView.setOnClickListener(null);
    openTasksButtonView = null;
  }
}
