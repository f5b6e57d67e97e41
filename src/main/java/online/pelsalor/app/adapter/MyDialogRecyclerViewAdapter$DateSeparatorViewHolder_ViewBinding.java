/*
 * Binds the single required text label of a DateSeparatorViewHolder on top of the base fields. On
 * unbind it clears the label before the base fields are cleared.
 */
package online.pelsalor.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import online.pelsalor.app.R;

public class MyDialogRecyclerViewAdapter$DateSeparatorViewHolder_ViewBinding extends MyDialogRecyclerViewAdapter$BaseHolder_ViewBinding {
  private MyDialogRecyclerViewAdapter.DateSeparatorViewHolder target;

  public MyDialogRecyclerViewAdapter$DateSeparatorViewHolder_ViewBinding(MyDialogRecyclerViewAdapter.DateSeparatorViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // The date layout must contain a TextView under R.id.text; otherwise creating the holder
    // throws with the field name in the message.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    MyDialogRecyclerViewAdapter.DateSeparatorViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;

    super.unbind();
  }
}
