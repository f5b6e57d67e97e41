/*
 * Binds the message label and root layout of a text row as required fields, and the website
 * preview container as an optional field, after the base fields. TextViewHolderFrom's binding
 * extends this one, and unbind clears from there down to the base.
 */
package online.pelsalor.app.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import online.pelsalor.app.R;

public class MyDialogRecyclerViewAdapter$TextViewHolder_ViewBinding extends MyDialogRecyclerViewAdapter$BaseHolder_ViewBinding {
  private MyDialogRecyclerViewAdapter.TextViewHolder target;

  public MyDialogRecyclerViewAdapter$TextViewHolder_ViewBinding(MyDialogRecyclerViewAdapter.TextViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    // Here root is a RelativeLayout, whereas the image and file bindings expect a LinearLayout
    // under the same id.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    // This lookup is optional, but bindTextViewHolder calls setVisibility on the container without
    // a null check, so any text layout bound through that method must include it.
    target.webSitePreviewContainer = Utils.findOptionalViewAsType(source, R.id.webSitePreviewContainer, "field 'webSitePreviewContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyDialogRecyclerViewAdapter.TextViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
    target.root = null;
    target.webSitePreviewContainer = null;

    super.unbind();
  }
}
