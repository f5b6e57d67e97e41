/*
 * Fills SharingReceiverActivity's two progress bars and its message view from the layout. No click
 * handlers are wired, so unbind only nulls these three fields and throws if called twice.
 */
package online.pelsalor.app.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import online.pelsalor.app.R;

public class SharingReceiverActivity_ViewBinding implements Unbinder {
  private SharingReceiverActivity target;

  public SharingReceiverActivity_ViewBinding(SharingReceiverActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is absent or the view is not of the requested class.
   */
  public SharingReceiverActivity_ViewBinding(SharingReceiverActivity target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
  }

  @Override
  public void unbind() {
    SharingReceiverActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.loading = null;
    target.message = null;
  }
}
