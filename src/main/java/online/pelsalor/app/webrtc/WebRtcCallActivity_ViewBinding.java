/*
 * Connects WebRtcCallActivity's view fields and click handlers to the inflated layout, using the
 * ButterKnife Unbinder contract. The constructor looks up each required view by id under the given
 * root, casts it to the field's type, and on clickable views installs a DebouncingOnClickListener
 * that forwards to an activity method. The binding keeps its own reference to each clickable view,
 * because two of them have no field on the activity, and unbind needs every one to detach its
 * listener. unbind clears the activity's fields and these listeners and may run only once; a
 * second call throws IllegalStateException.
 */
package online.pelsalor.app.webrtc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import online.pelsalor.app.R;

import org.webrtc.SurfaceViewRenderer;

public class WebRtcCallActivity_ViewBinding implements Unbinder {
  private WebRtcCallActivity target;

  private View answerCallView;
  private View endCallView;
  private View rejectCallView;
  private View speakerButtonView;
  private View micButtonView;
  private View micButtonVideoView;
  private View camButtonVideoView;
  private View endActiveCallView;
  private View switchCameraView;

  /**
   * The window's decor view is used as the search root, so the activity's content view must
   * already be set when this runs, or the required lookups fail.
   */
  public WebRtcCallActivity_ViewBinding(WebRtcCallActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebRtcCallActivity_ViewBinding(final WebRtcCallActivity target, View source) {
    this.target = target;

    View view;
    target.userPhoto = Utils.findRequiredViewAsType(source, R.id.user_photo, "field 'userPhoto'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.callType = Utils.findRequiredViewAsType(source, R.id.call_type, "field 'callType'", TextView.class);
    target.callStatus = Utils.findRequiredViewAsType(source, R.id.call_status, "field 'callStatus'", TextView.class);
    target.userPhotoPlaceHolder = Utils.findRequiredViewAsType(source, R.id.user_photo_place_holder, "field 'userPhotoPlaceHolder'", TextView.class);
    target.activeCallView = Utils.findRequiredViewAsType(source, R.id.active_call_view, "field 'activeCallView'", RelativeLayout.class);
    target.callInfoView = Utils.findRequiredViewAsType(source, R.id.call_info_view, "field 'callInfoView'", RelativeLayout.class);
    // Lookup and cast are separate steps because the same view also receives a listener. The
    // description names both the field and the method, so a missing-id error message points at
    // both.
    view = Utils.findRequiredView(source, R.id.answer_call, "field 'answerCallButton' and method 'answerCall'");
    target.answerCallButton = Utils.castView(view, R.id.answer_call, "field 'answerCallButton'", ImageButton.class);
    answerCallView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous one has
    // been processed, so a quick double tap calls answerCall only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.answerCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.end_call, "field 'endCallButton' and method 'endCall'");
    target.endCallButton = Utils.castView(view, R.id.end_call, "field 'endCallButton'", ImageButton.class);
    endCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.endCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.reject_call, "field 'rejectCallButton' and method 'rejectCall'");
    target.rejectCallButton = Utils.castView(view, R.id.reject_call, "field 'rejectCallButton'", ImageButton.class);
    rejectCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rejectCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.speaker_button, "field 'speakerButton' and method 'onSpeakerButtonClicked'");
    target.speakerButton = Utils.castView(view, R.id.speaker_button, "field 'speakerButton'", ImageButton.class);
    speakerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSpeakerButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.mic_button, "field 'micButton' and method 'onMicButtonClicked'");
    target.micButton = Utils.castView(view, R.id.mic_button, "field 'micButton'", ImageButton.class);
    micButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMicButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.mic_button_video, "field 'micButtonVideo' and method 'onMicVideoButtonClicked'");
    target.micButtonVideo = Utils.castView(view, R.id.mic_button_video, "field 'micButtonVideo'", ImageButton.class);
    micButtonVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMicVideoButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cam_button_video, "field 'camButtonVideo' and method 'onCamVideoButtonClicked'");
    target.camButtonVideo = Utils.castView(view, R.id.cam_button_video, "field 'camButtonVideo'", ImageButton.class);
    camButtonVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCamVideoButtonClicked();
      }
    });
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
    // The circles are bound as plain View with no cast, so any view type in the layout is
    // accepted.
    target.circle1 = Utils.findRequiredView(source, R.id.circle1, "field 'circle1'");
    target.circle2 = Utils.findRequiredView(source, R.id.circle2, "field 'circle2'");
    target.circle3 = Utils.findRequiredView(source, R.id.circle3, "field 'circle3'");
    target.circle4 = Utils.findRequiredView(source, R.id.circle4, "field 'circle4'");
    target.circle5 = Utils.findRequiredView(source, R.id.circle5, "field 'circle5'");
    target.remoteVideoView = Utils.findRequiredViewAsType(source, R.id.remote_gl_surface_view, "field 'remoteVideoView'", SurfaceViewRenderer.class);
    target.localVideoView = Utils.findRequiredViewAsType(source, R.id.local_gl_surface_view, "field 'localVideoView'", SurfaceViewRenderer.class);
    // This view and the camera-switch button are bound only for their click handlers and set no
    // activity field; the binding's own field is what lets unbind reach them.
    view = Utils.findRequiredView(source, R.id.end_active_call, "method 'endActiveCall'");
    endActiveCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.endActiveCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_switch_camera, "method 'switchCamera'");
    switchCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchCamera();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared so the activity's fields can
    // still be nulled below.
    WebRtcCallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field before any other work makes a repeated unbind hit the check above and
    // fail at once.
    this.target = null;

    target.userPhoto = null;
    target.userName = null;
    target.callType = null;
    target.callStatus = null;
    target.userPhotoPlaceHolder = null;
    target.activeCallView = null;
    target.callInfoView = null;
    target.answerCallButton = null;
    target.endCallButton = null;
    target.rejectCallButton = null;
    target.speakerButton = null;
    target.micButton = null;
    target.micButtonVideo = null;
    target.camButtonVideo = null;
    target.timer = null;
    target.circle1 = null;
    target.circle2 = null;
    target.circle3 = null;
    target.circle4 = null;
    target.circle5 = null;
    target.remoteVideoView = null;
    target.localVideoView = null;

    // Each anonymous listener captures the activity, so removing the listeners is what stops these
    // views from keeping the activity reachable after unbind.
    answerCallView.setOnClickListener(null);
    answerCallView = null;
    endCallView.setOnClickListener(null);
    endCallView = null;
    rejectCallView.setOnClickListener(null);
    rejectCallView = null;
    speakerButtonView.setOnClickListener(null);
    speakerButtonView = null;
    micButtonView.setOnClickListener(null);
    micButtonView = null;
    micButtonVideoView.setOnClickListener(null);
    micButtonVideoView = null;
    camButtonVideoView.setOnClickListener(null);
    camButtonVideoView = null;
    endActiveCallView.setOnClickListener(null);
    endActiveCallView = null;
    switchCameraView.setOnClickListener(null);
    switchCameraView = null;
  }
}
