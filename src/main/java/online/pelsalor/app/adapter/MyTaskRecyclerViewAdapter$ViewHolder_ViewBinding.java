/*
 * Binds a task row's avatar, subject, root, rating bar, deadline and author views to its
 * ViewHolder and clears them on unbind. The lookups happen once in the constructor, and unbind may
 * run only once per binding.
 */
package online.pelsalor.app.adapter;

import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import online.pelsalor.app.R;
import online.pelsalor.app.component.AvatarView;

public class MyTaskRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyTaskRecyclerViewAdapter.ViewHolder target;

  public MyTaskRecyclerViewAdapter$ViewHolder_ViewBinding(MyTaskRecyclerViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row lacks any of these ids or a view has another type. The view at
    // R.id.ratingBar must be a RatingBar.
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", AvatarView.class);
    target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    target.deadline = Utils.findRequiredViewAsType(source, R.id.deadline, "field 'deadline'", TextView.class);
    target.by = Utils.findRequiredViewAsType(source, R.id.by, "field 'by'", TextView.class);
  }

  @Override
  public void unbind() {
    MyTaskRecyclerViewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.avatarView = null;
    target.subject = null;
    target.root = null;
    target.ratingBar = null;
    target.deadline = null;
    target.by = null;
  }
}
