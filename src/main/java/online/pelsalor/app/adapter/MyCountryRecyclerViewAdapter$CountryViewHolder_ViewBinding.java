/*
 * Binds the flag, name, code and content views of a country row holder by id. A lookup throws an
 * exception naming the field if a view is missing or of another type. unbind nulls those fields
 * and the stored holder, and throws IllegalStateException on a second call.
 */
package online.pelsalor.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import online.pelsalor.app.R;

public class MyCountryRecyclerViewAdapter$CountryViewHolder_ViewBinding implements Unbinder {
  private MyCountryRecyclerViewAdapter.CountryViewHolder target;

  public MyCountryRecyclerViewAdapter$CountryViewHolder_ViewBinding(
      MyCountryRecyclerViewAdapter.CountryViewHolder target, View source) {
    this.target = target;

    target.flag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'flag'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MyCountryRecyclerViewAdapter.CountryViewHolder target = this.target;
    // The holder is released just after this check, which is what makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flag = null;
    target.name = null;
    target.code = null;
    target.content = null;
  }
}
