/*
 * Connects a PasswordFragment to its inflated layout. The constructor stores the looked-up views
 * in the fragment's fields and attaches click listeners that call onCancelClicked and onOk, and
 * unbind reverses all of it. The two clickable views are kept here so that unbind can detach their
 * listeners, and unbind may run only once.
 */
package online.pelsalor.app.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import online.pelsalor.app.R;

/**
 * Binds the title, the two password fields and the cancel button, and routes the OK and cancel
 * clicks.
 */
public class PasswordFragment_ViewBinding implements Unbinder {
  private PasswordFragment target;

  private View okButtonView;

  private View cancelButtonView;

  /**
   * Each view is looked up as required, so a missing id or a wrong view type throws during
   * binding, with the quoted description in the message. The layout therefore needs all five ids.
   */
  public PasswordFragment_ViewBinding(final PasswordFragment target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.password_title, "field 'title'", TextView.class);
    target.passwordText = Utils.findRequiredViewAsType(source, R.id.password_text, "field 'passwordText'", EditText.class);
    target.passwordConfirmText = Utils.findRequiredViewAsType(source, R.id.password_confirm_text, "field 'passwordConfirmText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.password_cancel_button, "field 'cancelButton' and method 'onCancelClicked'");
    target.cancelButton = Utils.castView(view, R.id.password_cancel_button, "field 'cancelButton'", Button.class);
    cancelButtonView = view;
    // The debouncing listener drops a click that follows another before the main thread moves on,
    // so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.password_ok_button, "method 'onOk'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOk();
      }
    });
  }

  @Override
  public void unbind() {
    PasswordFragment target = this.target;
    // Reading target into a local first lets a second unbind throw before anything is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.passwordText = null;
    target.passwordConfirmText = null;
    target.cancelButton = null;

    // Each listener holds the fragment through the captured target, so removing them stops the
    // views from keeping it alive.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
