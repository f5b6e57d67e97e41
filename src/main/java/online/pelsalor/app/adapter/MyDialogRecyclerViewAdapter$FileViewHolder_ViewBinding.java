/*
 * Binds the name label, icon label and root layout that both kinds of file row share. It sits
 * between the base binding and the From or Me binding that extends it. On unbind it clears these
 * three fields and then the base fields.
 */
package online.pelsalor.app.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import online.pelsalor.app.R;

public class MyDialogRecyclerViewAdapter$FileViewHolder_ViewBinding extends MyDialogRecyclerViewAdapter$BaseHolder_ViewBinding {
  private MyDialogRecyclerViewAdapter.FileViewHolder target;

  public MyDialogRecyclerViewAdapter$FileViewHolder_ViewBinding(MyDialogRecyclerViewAdapter.FileViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // The icon is looked up as a TextView, not an ImageView; the adapter sets its text from the
    // content's icon string.
    target.fileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'fileName'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", TextView.class);
    // root must be a LinearLayout here; a view of another type under R.id.root makes the lookup
    // throw.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyDialogRecyclerViewAdapter.FileViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileName = null;
    target.icon = null;
    target.root = null;

    super.unbind();
  }
}
