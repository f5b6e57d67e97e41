/*
 * Assigns BarcodeScanActivity's toolbar and preview fields from its view tree; unbind sets both
 * back to null.
 */
package online.pelsalor.app.activity;

import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import online.pelsalor.app.R;

/**
 * Binds the toolbar and the camera preview surface; there are no click bindings.
 */
public class BarcodeScanActivity_ViewBinding implements Unbinder {
  private BarcodeScanActivity target;

  public BarcodeScanActivity_ViewBinding(BarcodeScanActivity target) {
    // Searches the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public BarcodeScanActivity_ViewBinding(BarcodeScanActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type, naming the field in the error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", SurfaceView.class);
  }

  @Override
  public void unbind() {
    BarcodeScanActivity target = this.target;
    // Unbinding is allowed once; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.preview = null;
  }
}
