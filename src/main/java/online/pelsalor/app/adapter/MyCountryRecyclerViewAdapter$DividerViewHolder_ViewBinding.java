/*
 * Binds the single text view of a divider row holder by id and clears it again in unbind. A second
 * unbind throws IllegalStateException because the stored holder is already null.
 */
package online.pelsalor.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import online.pelsalor.app.R;

public class MyCountryRecyclerViewAdapter$DividerViewHolder_ViewBinding implements Unbinder {
  private MyCountryRecyclerViewAdapter.DividerViewHolder target;

  public MyCountryRecyclerViewAdapter$DividerViewHolder_ViewBinding(
      MyCountryRecyclerViewAdapter.DividerViewHolder target, View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    MyCountryRecyclerViewAdapter.DividerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
