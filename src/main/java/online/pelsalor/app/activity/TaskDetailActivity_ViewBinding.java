/*
 * Wires a TaskDetailActivity to its layout: the constructor looks up each required view by id,
 * casts it to the expected class and stores it in the activity's fields. It also attaches
 * debounced click listeners that forward taps on three views to onCompleteTask,
 * onSelectUserSelected and onDeleteTask. The three clickable views are also kept in fields of this
 * binding so unbind can detach their listeners. unbind then nulls every field it set and throws if
 * called a second time.
 */
package online.pelsalor.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import online.pelsalor.app.R;
import online.pelsalor.app.component.AvatarView;

public class TaskDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value is what marks the binding as already released.
   */
  private TaskDetailActivity target;

  /**
   * Holds the complete_task view so unbind can remove its click listener; the activity also
   * receives this view as completeTaskBtn.
   */
  private View view2131296426;

  /**
   * Holds the assigned_users view, which is bound only for its click handler and is not stored on
   * the activity.
   */
  private View view2131296358;

  /**
   * Holds the delete_task view, which is bound only for its click handler.
   */
  private View view2131296456;

  public TaskDetailActivity_ViewBinding(TaskDetailActivity target) {
    // Searches the whole window's view tree, so this must run after the activity's content view is
    // set; otherwise the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  public TaskDetailActivity_ViewBinding(final TaskDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws if the id is absent or the view is not of the given
    // class; the quoted text names the field in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", EditText.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", AvatarView.class);
    target.from = Utils.findRequiredViewAsType(source, R.id.from, "field 'from'", TextView.class);
    target.assignDate = Utils.findRequiredViewAsType(source, R.id.assign_date, "field 'assignDate'", TextView.class);
    target.userCount = Utils.findRequiredViewAsType(source, R.id.user_count, "field 'userCount'", TextView.class);
    target.deadline = Utils.findRequiredViewAsType(source, R.id.deadline, "field 'deadline'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.job_list, "field 'recyclerView'", RecyclerView.class);
    target.acceptTaskBtn = Utils.findRequiredViewAsType(source, R.id.accept_task_btn, "field 'acceptTaskBtn'", Button.class);
    target.fabMenu = Utils.findRequiredViewAsType(source, R.id.fab_menu, "field 'fabMenu'", FloatingActionsMenu.class);
    target.noActivityText = Utils.findRequiredViewAsType(source, R.id.no_activity_text, "field 'noActivityText'", TextView.class);
    target.newJobText = Utils.findRequiredViewAsType(source, R.id.new_job_text, "field 'newJobText'", EditText.class);
    // Looked up untyped first so the same view can be cast into completeTaskBtn and also receive
    // the click listener; the description covers both uses for the error message.
    view = Utils.findRequiredView(source, R.id.complete_task, "field 'completeTaskBtn' and method 'onCompleteTask'");
    target.completeTaskBtn = Utils.castView(view, R.id.complete_task, "field 'completeTaskBtn'", FloatingActionButton.class);
    view2131296426 = view;
    // The debouncing listener drops clicks that arrive right after one it has just handled, so a
    // quick double tap calls onCompleteTask once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCompleteTask();
      }
    });
    target.answerLayout = Utils.findRequiredViewAsType(source, R.id.answer_layout, "field 'answerLayout'", LinearLayout.class);
    target.answerTo = Utils.findRequiredViewAsType(source, R.id.answer_to, "field 'answerTo'", TextView.class);
    target.answeredJob = Utils.findRequiredViewAsType(source, R.id.answered_job, "field 'answeredJob'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.send_button, "field 'sendButton'", ImageButton.class);
    target.keyboardLayout = Utils.findRequiredViewAsType(source, R.id.keyboard_layout, "field 'keyboardLayout'", RelativeLayout.class);
    // Only a listener is bound here; the view is not assigned to any activity field.
    view = Utils.findRequiredView(source, R.id.assigned_users, "method 'onSelectUserSelected'");
    view2131296358 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectUserSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_task, "method 'onDeleteTask'");
    view2131296456 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteTask();
      }
    });
  }

  @Override
  public void unbind() {
    TaskDetailActivity target = this.target;
    // A repeated unbind fails at once instead of clearing fields and listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views once the layout is no longer
    // in use.
    target.toolbar = null;
    target.subject = null;
    target.ratingBar = null;
    target.avatarView = null;
    target.from = null;
    target.assignDate = null;
    target.userCount = null;
    target.deadline = null;
    target.description = null;
    target.recyclerView = null;
    target.acceptTaskBtn = null;
    target.fabMenu = null;
    target.noActivityText = null;
    target.newJobText = null;
    target.completeTaskBtn = null;
    target.answerLayout = null;
    target.answerTo = null;
    target.answeredJob = null;
    target.scrollView = null;
    target.sendButton = null;
    target.keyboardLayout = null;

    // Removing the listeners matters because each anonymous listener reaches the activity through
    // target.
    view2131296426.setOnClickListener(null);
    view2131296426 = null;
    view2131296358.setOnClickListener(null);
    view2131296358 = null;
    view2131296456.setOnClickListener(null);
    view2131296456 = null;
  }
}
