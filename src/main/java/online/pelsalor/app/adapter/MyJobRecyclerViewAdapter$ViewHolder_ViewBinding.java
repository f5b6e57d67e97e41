/*
 * Connects a job row's six views to a MyJobRecyclerViewAdapter.ViewHolder and releases them again.
 * The constructor resolves the avatar, author, root, description, answer and time views by id from
 * the inflated row. unbind nulls them once and rejects a second call.
 */
package online.pelsalor.app.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import online.pelsalor.app.R;
import online.pelsalor.app.component.AvatarView;

public class MyJobRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyJobRecyclerViewAdapter.ViewHolder target;

  public MyJobRecyclerViewAdapter$ViewHolder_ViewBinding(MyJobRecyclerViewAdapter.ViewHolder target,
                                                         View source) {
    // Stored so that unbind can reach the holder and tell whether it has already run.
    this.target = target;

    // Each lookup throws if the row layout lacks the id or holds a view of another type. The view
    // at R.id.avatar must be an AvatarView.
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", AvatarView.class);
    target.by = Utils.findRequiredViewAsType(source, R.id.by, "field 'by'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.answer = Utils.findRequiredViewAsType(source, R.id.answer, "field 'answer'", TextView.class);
    target.at = Utils.findRequiredViewAsType(source, R.id.at, "field 'at'", TextView.class);
  }

  @Override
  public void unbind() {
    MyJobRecyclerViewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means a repeated unbind fails at the check above instead of
    // nulling the fields again.
    this.target = null;

    target.avatarView = null;
    target.by = null;
    target.root = null;
    target.description = null;
    target.answer = null;
    target.at = null;
  }
}
