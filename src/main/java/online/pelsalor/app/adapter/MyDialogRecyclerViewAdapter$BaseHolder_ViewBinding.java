/*
 * Fills and clears the four fields that any message row may have. It is the root of the binding
 * chain: every holder-specific binding extends it and calls it through super before looking up its
 * own views.
 */
package online.pelsalor.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import online.pelsalor.app.R;

public class MyDialogRecyclerViewAdapter$BaseHolder_ViewBinding implements Unbinder {
  private MyDialogRecyclerViewAdapter.BaseHolder target;

  public MyDialogRecyclerViewAdapter$BaseHolder_ViewBinding(MyDialogRecyclerViewAdapter.BaseHolder target, View source) {
    this.target = target;

    // These lookups are optional: a layout without one of these ids leaves the field null instead
    // of throwing. That is why BaseHolder marks them @Nullable and why the adapter checks them for
    // null in its shared steps.
    target.replyTo = Utils.findOptionalViewAsType(source, R.id.replyTo, "field 'replyTo'", LinearLayout.class);
    target.seen = Utils.findOptionalViewAsType(source, R.id.seen, "field 'seen'", ImageView.class);
    target.time = Utils.findOptionalViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.pinned = Utils.findOptionalViewAsType(source, R.id.pinned, "field 'pinned'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyDialogRecyclerViewAdapter.BaseHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.replyTo = null;
    target.seen = null;
    target.time = null;
    // There is no super call here, because this class is the top of the chain.
    target.pinned = null;
  }
}
