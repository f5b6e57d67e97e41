/*
 * Connects TaskCreateActivity's view fields and its two click handlers to views found under a root
 * view, and undoes all of it in unbind. The one-argument constructor uses the activity window's
 * decor view as that root. Every lookup is required, so a view that is missing or of the wrong
 * type stops binding with an exception. Each clickable view is kept in a field so that unbind can
 * remove its listener.
 */
package online.pelsalor.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import online.pelsalor.app.R;

public class TaskCreateActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private TaskCreateActivity target;

  /**
   * Kept only so unbind can clear the click listener on the date section.
   */
  private View view7f0901fc;

  /**
   * Kept only so unbind can clear the click listener on the user section.
   */
  private View view7f0901fe;

  public TaskCreateActivity_ViewBinding(TaskCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TaskCreateActivity_ViewBinding(final TaskCreateActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", EditText.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EditText.class);
    target.selectedDateText = Utils.findRequiredViewAsType(source, R.id.selected_date, "field 'selectedDateText'", TextView.class);
    target.userCountText = Utils.findRequiredViewAsType(source, R.id.user_count, "field 'userCountText'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    target.createTask = Utils.findRequiredViewAsType(source, R.id.create_task_btn, "field 'createTask'", Button.class);
    view = Utils.findRequiredView(source, R.id.select_date_section, "method 'onSelectDateSelected'");
    view7f0901fc = view;
    // A debouncing listener ignores rapid repeat taps, so one burst of taps opens the date dialog
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectDateSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_user_section, "method 'onSelectUserSelected'");
    view7f0901fe = view;
    // Same debouncing as above, here opening the user selection dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectUserSelected();
      }
    });
  }

  @Override
  public void unbind() {
    TaskCreateActivity target = this.target;
    // Calling unbind a second time fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.subject = null;
    target.description = null;
    target.selectedDateText = null;
    target.userCountText = null;
    target.ratingBar = null;
    target.createTask = null;

    // Removing the listeners stops the views from keeping references to the activity through the
    // anonymous listener classes.
    view7f0901fc.setOnClickListener(null);
    view7f0901fc = null;
    view7f0901fe.setOnClickListener(null);
    view7f0901fe = null;
  }
}
