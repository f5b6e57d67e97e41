/*
 * Connects UserListFragment's annotated fields to views in the inflated layout and routes
 * action-button taps to onAction; unbind undoes both.
 */
package online.pelsalor.app.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import online.pelsalor.app.R;

public class UserListFragment_ViewBinding implements Unbinder {
  private UserListFragment target;

  private View view7f09003a;

  /**
   * Each lookup requires a view with that id and type, and the description string names the field
   * in the error raised when it is missing.
   */
  public UserListFragment_ViewBinding(final UserListFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RelativeLayout.class);
    target.contentLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.loading_bar, "field 'contentLoadingProgressBar'", ContentLoadingProgressBar.class);
    view = Utils.findRequiredView(source, R.id.action_button, "field 'actionButton' and method 'onAction'");
    target.actionButton = Utils.castView(view, R.id.action_button, "field 'actionButton'", Button.class);
    // view7f09003a keeps the button so unbind can remove its click listener.
    view7f09003a = view;
    // The debouncing listener passes taps on to onAction, so two taps in quick succession do not
    // start two actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAction();
      }
    });
    target.actionText = Utils.findRequiredViewAsType(source, R.id.action_text, "field 'actionText'", EditText.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'searchText'", EditText.class);
    target.createBroadcast = Utils.findRequiredViewAsType(source, R.id.create_broadcast, "field 'createBroadcast'", CheckBox.class);
  }

  /**
   * Clearing target first makes a second unbind throw. Every bound field and the click listener
   * are dropped so the views can be released.
   */
  @Override
  public void unbind() {
    UserListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.content = null;
    target.contentLoadingProgressBar = null;
    target.actionButton = null;
    target.actionText = null;
    target.searchText = null;
    target.createBroadcast = null;

    view7f09003a.setOnClickListener(null);
    view7f09003a = null;
  }
}
