/*
 * Binds the image, root layout and caption label that both kinds of image row share, after the
 * base fields. On unbind it clears them and then passes on to the base binding.
 */
package online.pelsalor.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import online.pelsalor.app.R;

public class MyDialogRecyclerViewAdapter$ImageViewHolder_ViewBinding extends MyDialogRecyclerViewAdapter$BaseHolder_ViewBinding {
  private MyDialogRecyclerViewAdapter.ImageViewHolder target;

  public MyDialogRecyclerViewAdapter$ImageViewHolder_ViewBinding(MyDialogRecyclerViewAdapter.ImageViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // All three lookups are required, so both image layouts must contain these ids with these view
    // types, or creating the holder throws with the field name in the message.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
  }

  @Override
  public void unbind() {
    MyDialogRecyclerViewAdapter.ImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.root = null;
    target.message = null;

    super.unbind();
  }
}
