/*
 * Adds the sender label and avatar of an incoming file row to the file and base fields that the
 * parent bindings fill. On unbind these two are cleared first, and then the parent bindings clear
 * theirs.
 */
package online.pelsalor.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import online.pelsalor.app.R;
import online.pelsalor.app.component.AvatarView;

public class MyDialogRecyclerViewAdapter$FileViewHolderFrom_ViewBinding extends MyDialogRecyclerViewAdapter$FileViewHolder_ViewBinding {
  private MyDialogRecyclerViewAdapter.FileViewHolderFrom target;

  public MyDialogRecyclerViewAdapter$FileViewHolderFrom_ViewBinding(MyDialogRecyclerViewAdapter.FileViewHolderFrom target, View source) {
    super(target, source);

    this.target = target;

    // Both lookups are required, so the incoming file layout must contain a sender and an avatar
    // even for one-to-one chats, where the adapter only hides them.
    target.sender = Utils.findRequiredViewAsType(source, R.id.sender, "field 'sender'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", AvatarView.class);
  }

  @Override
  public void unbind() {
    MyDialogRecyclerViewAdapter.FileViewHolderFrom target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sender = null;
    target.avatar = null;

    super.unbind();
  }
}
