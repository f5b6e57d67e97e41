/*
 * Adds the upload progress bar of an outgoing file row to the fields bound by the file and base
 * bindings. On unbind the bar is cleared before those fields.
 */
package online.pelsalor.app.adapter;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import online.pelsalor.app.R;

public class MyDialogRecyclerViewAdapter$FileViewHolderMe_ViewBinding extends MyDialogRecyclerViewAdapter$FileViewHolder_ViewBinding {
  private MyDialogRecyclerViewAdapter.FileViewHolderMe target;

  public MyDialogRecyclerViewAdapter$FileViewHolderMe_ViewBinding(MyDialogRecyclerViewAdapter.FileViewHolderMe target, View source) {
    super(target, source);

    this.target = target;

    // This lookup is required: the outgoing file layout must have a ProgressBar under
    // R.id.progress, or creating the holder throws with the field name in the message.
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MyDialogRecyclerViewAdapter.FileViewHolderMe target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;

    super.unbind();
  }
}
