/*
 * Assigns GalleryActivity's image field and sends clicks on it to onImageClicked; unbind reverses
 * both.
 */
package online.pelsalor.app.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import online.pelsalor.app.R;

/**
 * Binds the image and routes its click.
 */
public class GalleryActivity_ViewBinding implements Unbinder {
  private GalleryActivity target;

  /**
   * Kept only so unbind can remove the listener.
   */
  private View galleryImageView;

  public GalleryActivity_ViewBinding(GalleryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GalleryActivity_ViewBinding(final GalleryActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the image field and the click target.
    view = Utils.findRequiredView(source, R.id.gallery_image, "field 'image' and method 'onImageClicked'");
    target.image = Utils.castView(view, R.id.gallery_image, "field 'image'", ImageView.class);
    galleryImageView = view;
    // Debounced: clicks after the first are ignored until the main thread runs the queued post, so
    // a double tap finishes the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GalleryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;

    // Removing the listener drops its hold on the activity.
    galleryImageView.setOnClickListener(null);
    galleryImageView = null;
  }
}
