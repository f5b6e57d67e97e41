/*
 * Wires a PickAttachmentFragment to its layout. The grid goes into the fragment's choices field,
 * and nine views each get a click listener that calls one of the fragment's handlers. The cancel
 * button and the root view both call onCancel, so a tap on the area around the panel closes it
 * just as cancel does. Each clickable view is kept in its own field so that unbind can take its
 * listener off again. Unbind clears the fragment's field and every listener, and it may run only
 * once.
 */
package online.pelsalor.app.fragment;

import android.view.View;
import android.widget.GridLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import online.pelsalor.app.R;

/**
 * Binds the grid of choices and routes the click of each choice, of the cancel button and of the
 * dimmed area around the panel.
 */
public class PickAttachmentFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a non-null value means the bindings are live.
   */
  private PickAttachmentFragment target;
  private View attachCameraView;
  private View attachImageAppView;
  private View attachImagesView;
  private View attachVideosView;
  private View attachAudioView;
  private View attachFilesView;
  private View attachLocationView;
  private View attachCancelView;
  private View attachmentRootView;

  /**
   * Every view is looked up as required, so a layout lacking any of the ten ids throws during
   * binding, with the quoted description in the message.
   */
  public PickAttachmentFragment_ViewBinding(final PickAttachmentFragment target, View source) {
    this.target = target;

    View view;
    // The grid is the only view stored in the fragment; the choices are reached only through their
    // listeners.
    target.choices = Utils.findRequiredViewAsType(source, R.id.attachment_choices, "field 'choices'", GridLayout.class);
    view = Utils.findRequiredView(source, R.id.attach_camera, "method 'onCameraSelected'");
    attachCameraView = view;
    // Debouncing drops a click that follows another within the same main-thread pass, so one tap
    // starts one picker request and one popBackStack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.attach_image_app, "method 'onImageAppSelected'");
    attachImageAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageAppSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.attach_images, "method 'onImagesSelected'");
    attachImagesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImagesSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.attach_videos, "method 'onVideosSelected'");
    attachVideosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideosSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.attach_audio, "method 'onAudioSelected'");
    attachAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAudioSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.attach_files, "method 'onFilesSelected'");
    attachFilesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilesSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.attach_location, "method 'onLocationClicked'");
    attachLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.attach_cancel, "method 'onCancel'");
    attachCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    // Binding the root to onCancel as well gives a tap outside the panel the same effect as the
    // cancel button.
    view = Utils.findRequiredView(source, R.id.attachment_root, "method 'onCancel'");
    attachmentRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target into a local first lets the check throw on a second unbind before any field
    // is cleared.
    PickAttachmentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.choices = null;

    // Each of the nine listeners captures the fragment as target, so clearing them all lets the
    // views outlive the fragment without holding it.
    attachCameraView.setOnClickListener(null);
    attachCameraView = null;
    attachImageAppView.setOnClickListener(null);
    attachImageAppView = null;
    attachImagesView.setOnClickListener(null);
    attachImagesView = null;
    attachVideosView.setOnClickListener(null);
    attachVideosView = null;
    attachAudioView.setOnClickListener(null);
    attachAudioView = null;
    attachFilesView.setOnClickListener(null);
    attachFilesView = null;
    attachLocationView.setOnClickListener(null);
    attachLocationView = null;
    attachCancelView.setOnClickListener(null);
    attachCancelView = null;
    attachmentRootView.setOnClickListener(null);
    attachmentRootView = null;
  }
}
