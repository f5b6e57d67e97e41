package online.pelsalor.app.fragment;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import online.pelsalor.app.R;

/**
 * Connects FilterMessagesFragment's toolbar and its five checkbox fields to their views in the
 * inflated layout, and sends clicks on the action button to onAction. unbind clears those fields,
 * removes the button's click listener and drops the fragment, so it can run only once for each
 * binding.
 */
public class FilterMessagesFragment_ViewBinding implements Unbinder {
  private FilterMessagesFragment target;

  /**
   * Keeps the action button so that unbind can remove its click listener.
   */
  private View view7f09003a;

  @UiThread
  public FilterMessagesFragment_ViewBinding(final FilterMessagesFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or is not of the given view type; the quoted text
    // names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.textChecked = Utils.findRequiredViewAsType(source, R.id.text_checked, "field 'textChecked'", CheckBox.class);
    target.fileChecked = Utils.findRequiredViewAsType(source, R.id.file_checked, "field 'fileChecked'", CheckBox.class);
    target.locationChecked = Utils.findRequiredViewAsType(source, R.id.location_checked, "field 'locationChecked'", CheckBox.class);
    target.imageChecked = Utils.findRequiredViewAsType(source, R.id.image_checked, "field 'imageChecked'", CheckBox.class);
    target.pinnedChecked = Utils.findRequiredViewAsType(source, R.id.pinned_checked, "field 'pinnedChecked'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.action_button, "method 'onAction'");
    view7f09003a = view;
    // ButterKnife's debouncing listener drops a click that comes right after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterMessagesFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.textChecked = null;
    target.fileChecked = null;
    target.locationChecked = null;
    target.imageChecked = null;
    target.pinnedChecked = null;

    // Removing the listener stops a click from calling the fragment after it has been unbound.
    view7f09003a.setOnClickListener(null);
    view7f09003a = null;
  }
}
