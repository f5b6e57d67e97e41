/*
 * Adds the sender label and avatar of an incoming location row to the map, root and base fields
 * that the parent bindings fill. On unbind these two are cleared first.
 */
package online.pelsalor.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import online.pelsalor.app.R;
import online.pelsalor.app.component.AvatarView;

public class MyDialogRecyclerViewAdapter$LocationHolderFrom_ViewBinding extends MyDialogRecyclerViewAdapter$LocationHolder_ViewBinding {
  private MyDialogRecyclerViewAdapter.LocationHolderFrom target;

  public MyDialogRecyclerViewAdapter$LocationHolderFrom_ViewBinding(MyDialogRecyclerViewAdapter.LocationHolderFrom target,
      View source) {
    super(target, source);

    this.target = target;

    // Both lookups are required, so the incoming location layout must contain them even though the
    // adapter hides them outside conferences.
    target.sender = Utils.findRequiredViewAsType(source, R.id.sender, "field 'sender'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", AvatarView.class);
  }

  @Override
  public void unbind() {
    MyDialogRecyclerViewAdapter.LocationHolderFrom target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sender = null;
    target.avatar = null;

    super.unbind();
  }
}
