/*
 * Looks up the sender label of an AudioViewHolderFrom in its row view once the parent binding has
 * filled the shared audio-player and base fields. Unbind clears the label first and then hands on
 * to the parent, so clearing runs in the reverse order of binding.
 */
package online.pelsalor.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import online.pelsalor.app.R;

public class MyDialogRecyclerViewAdapter$AudioViewHolderFrom_ViewBinding extends MyDialogRecyclerViewAdapter$AudioViewHolder_ViewBinding {
  private MyDialogRecyclerViewAdapter.AudioViewHolderFrom target;

  public MyDialogRecyclerViewAdapter$AudioViewHolderFrom_ViewBinding(MyDialogRecyclerViewAdapter.AudioViewHolderFrom target, View source) {
    super(target, source);

    this.target = target;

    // This lookup is required: if the incoming audio layout has no TextView under R.id.sender,
    // creating the holder throws with the field name in the message.
    target.sender = Utils.findRequiredViewAsType(source, R.id.sender, "field 'sender'", TextView.class);
  }

  @Override
  public void unbind() {
    MyDialogRecyclerViewAdapter.AudioViewHolderFrom target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sender = null;

    super.unbind();
  }
}
