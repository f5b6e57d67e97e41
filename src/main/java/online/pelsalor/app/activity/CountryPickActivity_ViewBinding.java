/*
 * Assigns CountryPickActivity's toolbar and list fields from its view tree; unbind sets them back
 * to null.
 */
package online.pelsalor.app.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import online.pelsalor.app.R;

/**
 * Binds the toolbar and the country list; there are no click bindings.
 */
public class CountryPickActivity_ViewBinding implements Unbinder {
  private CountryPickActivity target;

  public CountryPickActivity_ViewBinding(CountryPickActivity target) {
    // Searches the decor view, so the layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  public CountryPickActivity_ViewBinding(CountryPickActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The view with id list goes into the field recyclerView; a wrong type throws here.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CountryPickActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
  }
}
