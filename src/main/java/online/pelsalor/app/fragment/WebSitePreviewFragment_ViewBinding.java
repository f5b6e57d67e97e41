/*
 * Fills and clears the four view fields of WebSitePreviewFragment. The constructor looks up each
 * view by id in the inflated layout, and Utils.findRequiredViewAsType fails if an id is absent or
 * has another type. unbind sets the fields back to null.
 */
package online.pelsalor.app.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import online.pelsalor.app.R;

public class WebSitePreviewFragment_ViewBinding implements Unbinder {
  private WebSitePreviewFragment target;

  public WebSitePreviewFragment_ViewBinding(WebSitePreviewFragment target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
  }

  @Override
  public void unbind() {
    WebSitePreviewFragment target = this.target;
    // unbind works once; a second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.imageView = null;
    target.titleView = null;
    target.descriptionView = null;
  }
}
