/*
 * Assigns ContactSupportActivity's toolbar and supportDetails fields from its view tree; unbind
 * clears them again.
 */
package online.pelsalor.app.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import online.pelsalor.app.R;

/**
 * Binds the toolbar and the details label; there are no click bindings.
 */
public class ContactSupportActivity_ViewBinding implements Unbinder {
  private ContactSupportActivity target;

  public ContactSupportActivity_ViewBinding(ContactSupportActivity target) {
    // Uses the window's decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  public ContactSupportActivity_ViewBinding(ContactSupportActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type throws here, with the field name in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.supportDetails = Utils.findRequiredViewAsType(source, R.id.support_details, "field 'supportDetails'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactSupportActivity target = this.target;
    // Unbinding works once; the second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.supportDetails = null;
  }
}
