/*
 * Fills AvatarView's three annotated fields from the views with matching ids and clears them again
 * in unbind. Each lookup fails when the id is missing, and the first two also fail when the view
 * has the wrong type.
 */
package online.pelsalor.app.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import online.pelsalor.app.R;

public class AvatarView_ViewBinding implements Unbinder {
    private AvatarView target;

    public AvatarView_ViewBinding(AvatarView target) {
        // Uses the view itself as the root to search, as AvatarView's init does when it binds to
        // its own inflated content.
        this(target, target);
    }

    public AvatarView_ViewBinding(AvatarView target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.avatar_image, "field 'imageView'", ImageView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.avatar_text, "field 'textView'", TextView.class);
        target.presenceStatus = Utils.findRequiredView(source, R.id.presence_status, "field 'presenceStatus'");
    }

    @Override
    public void unbind() {
        AvatarView target = this.target;
        // The target is set to null on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.textView = null;
        target.presenceStatus = null;
    }
}
