/*
 * Adds the upload progress bar of an outgoing audio row to the fields that the audio and base
 * bindings fill. On unbind the bar is cleared before the parent bindings clear theirs.
 */
package online.pelsalor.app.adapter;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import online.pelsalor.app.R;

public class MyDialogRecyclerViewAdapter$AudioViewHolderMe_ViewBinding extends MyDialogRecyclerViewAdapter$AudioViewHolder_ViewBinding {
  private MyDialogRecyclerViewAdapter.AudioViewHolderMe target;

  public MyDialogRecyclerViewAdapter$AudioViewHolderMe_ViewBinding(MyDialogRecyclerViewAdapter.AudioViewHolderMe target, View source) {
    super(target, source);

    this.target = target;

    // This lookup is required: a layout without R.id.progress, or with a view of another type
    // there, makes the constructor throw with the field name in the message.
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MyDialogRecyclerViewAdapter.AudioViewHolderMe target = this.target;
    // target is nulled before the field, so a repeated unbind fails at once and does not clear
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;

    super.unbind();
  }
}
