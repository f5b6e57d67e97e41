/*
 * Attaches a service row's avatar, name, root and subscribe-button views to its ViewHolder and
 * clears them on unbind. Each view is resolved by id from the inflated row, and unbind works only
 * once.
 */
package online.pelsalor.app.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import online.pelsalor.app.R;
import online.pelsalor.app.component.AvatarView;

public class MyServicesRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyServicesRecyclerViewAdapter.ViewHolder target;

  public MyServicesRecyclerViewAdapter$ViewHolder_ViewBinding(MyServicesRecyclerViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if any of the four ids is missing from the row or holds a different view type.
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", AvatarView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.subscribeButton = Utils.findRequiredViewAsType(source, R.id.subscribe_button, "field 'subscribeButton'", Button.class);
  }

  @Override
  public void unbind() {
    MyServicesRecyclerViewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before the fields makes a second unbind throw at the check above.
    this.target = null;

    target.avatarView = null;
    target.name = null;
    target.root = null;
    target.subscribeButton = null;
  }
}
