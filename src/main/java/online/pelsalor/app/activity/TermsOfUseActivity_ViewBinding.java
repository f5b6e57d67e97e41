/*
 * Fills the title, text and toolbar fields of TermsOfUseActivity from its layout, throwing if any
 * of those ids is missing or of the wrong type. No click listeners are attached, so unbind only
 * sets those fields back to null; a second call throws.
 */
package online.pelsalor.app.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import online.pelsalor.app.R;

public class TermsOfUseActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private TermsOfUseActivity target;

  public TermsOfUseActivity_ViewBinding(TermsOfUseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TermsOfUseActivity_ViewBinding(TermsOfUseActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    TermsOfUseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.text = null;
    target.toolbar = null;
  }
}
