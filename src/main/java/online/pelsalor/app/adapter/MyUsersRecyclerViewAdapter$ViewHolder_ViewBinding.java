/*
 * Binds each of the eight view fields of a MyUsersRecyclerViewAdapter.ViewHolder to a child of its
 * item view by resource id, and later clears them again. The constructor looks up every field in
 * the source view, and unbind nulls the same fields and may run only once per binding.
 */
package online.pelsalor.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import online.pelsalor.app.R;
import online.pelsalor.app.component.AvatarView;

public class MyUsersRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can reach the same holder; it is set to null there, which marks the
   * bindings as cleared.
   */
  private MyUsersRecyclerViewAdapter.ViewHolder target;

  public MyUsersRecyclerViewAdapter$ViewHolder_ViewBinding(MyUsersRecyclerViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view cannot be cast to
    // the given class; the quoted field name is used in that error message.
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", AvatarView.class);
    target.roleAvatarView = Utils.findRequiredViewAsType(source, R.id.role_avatar, "field 'roleAvatarView'", AvatarView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rightInfo = Utils.findRequiredViewAsType(source, R.id.right_info, "field 'rightInfo'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.accept = Utils.findRequiredViewAsType(source, R.id.accept_icon, "field 'accept'", ImageView.class);
    target.seen = Utils.findRequiredViewAsType(source, R.id.seen_icon, "field 'seen'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyUsersRecyclerViewAdapter.ViewHolder target = this.target;
    // A second unbind call ends here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarView = null;
    target.roleAvatarView = null;
    target.name = null;
    target.title = null;
    target.rightInfo = null;
    target.root = null;
    target.accept = null;
    target.seen = null;
  }
}
