/*
 * Fills DialogActivity's view fields from its layout and attaches click listeners that call its
 * handler methods. A view that is both a field and a click target is looked up once, cast to the
 * field's type, and also kept in a private field here, so unbind can later remove its listener.
 * unbind may run once: it nulls every view field on the activity and then detaches the four
 * listeners.
 */
package online.pelsalor.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import online.pelsalor.app.R;
import online.pelsalor.app.component.AvatarView;

/**
 * Binds DialogActivity's seventeen annotated views and routes the clicks of the reply bar, the
 * send and attachment buttons and the title block to its methods.
 */
public class DialogActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which lets a repeated call be detected.
   */
  private DialogActivity target;

  /**
   * Kept only so unbind can remove this view's listener; the same holds for the three view fields
   * below.
   */
  private View dialogTitleInfoView;

  private View cancelReplyRootView;

  private View attachmentButtonView;

  private View sendButtonView;

  /**
   * Looks the views up in the window's decor view, so it must run after setContentView.
   */
  public DialogActivity_ViewBinding(DialogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if a view is missing or has the wrong type, naming the field and method in
   * the message, so a layout change fails at bind time instead of leaving a null field.
   */
  public DialogActivity_ViewBinding(final DialogActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", LinearLayout.class);
    // The title block is a field and a click target; one lookup serves both.
    view = Utils.findRequiredView(source, R.id.dialog_title_info, "field 'dialogTitleInfo' and method 'userInfoClicked'");
    // castView checks the found view against RelativeLayout; the id and name serve only the error
    // message.
    target.dialogTitleInfo = Utils.castView(view, R.id.dialog_title_info, "field 'dialogTitleInfo'", RelativeLayout.class);
    dialogTitleInfoView = view;
    // A debounced click is ignored until the main thread has run the post queued by the previous
    // click, so a quick double tap calls userInfoClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userInfoClicked();
      }
    });
    target.toolbarSubTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_sub_title, "field 'toolbarSubTitle'", TextView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", AvatarView.class);
    // The field cancelReplyTo holds the reply bar's root, and a click anywhere on it calls
    // onCancelReplyClicked.
    view = Utils.findRequiredView(source, R.id.cancel_reply_root, "field 'cancelReplyTo' and method 'onCancelReplyClicked'");
    target.cancelReplyTo = Utils.castView(view, R.id.cancel_reply_root, "field 'cancelReplyTo'", LinearLayout.class);
    cancelReplyRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelReplyClicked();
      }
    });
    target.messageText = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'messageText'", EditText.class);
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.loading_bar, "field 'loadingProgressBar'", ContentLoadingProgressBar.class);
    // The attachment button is checked to be a TextView, not a Button.
    view = Utils.findRequiredView(source, R.id.attachment_button, "field 'attachmentButton' and method 'onAttachmentButtonClicked'");
    target.attachmentButton = Utils.castView(view, R.id.attachment_button, "field 'attachmentButton'", TextView.class);
    attachmentButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachmentButtonClicked();
      }
    });
    target.chatWritingBar = Utils.findRequiredViewAsType(source, R.id.chat_writing_bar, "field 'chatWritingBar'", RelativeLayout.class);
    // The send button is checked to be an ImageView; its click goes to onSend.
    view = Utils.findRequiredView(source, R.id.send_button, "field 'sendButton' and method 'onSend'");
    target.sendButton = Utils.castView(view, R.id.send_button, "field 'sendButton'", ImageView.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSend();
      }
    });
    // The mic and recording views get fields only; no click binding is made for them here.
    target.micButton = Utils.findRequiredViewAsType(source, R.id.mic_button, "field 'micButton'", TextView.class);
    // Kept as a plain View, so no cast is made.
    target.micButtonBoundary = Utils.findRequiredView(source, R.id.mic_button_boundary, "field 'micButtonBoundary'");
    target.voiceRecordingDuration = Utils.findRequiredViewAsType(source, R.id.voice_recording_duration, "field 'voiceRecordingDuration'", TextView.class);
    target.voiceRecordingRoot = Utils.findRequiredViewAsType(source, R.id.voice_recording_root, "field 'voiceRecordingRoot'", LinearLayout.class);
    target.micIcon = Utils.findRequiredViewAsType(source, R.id.mic_icon, "field 'micIcon'", TextView.class);
  }

  @Override
  public void unbind() {
    DialogActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field is set to null, so code on the activity that runs after unbind must not use
    // them.
    target.recyclerView = null;
    target.bottomBar = null;
    target.dialogTitleInfo = null;
    target.toolbarSubTitle = null;
    target.toolbarTitle = null;
    target.avatarView = null;
    target.cancelReplyTo = null;
    target.messageText = null;
    target.loadingProgressBar = null;
    target.attachmentButton = null;
    target.chatWritingBar = null;
    target.sendButton = null;
    target.micButton = null;
    target.micButtonBoundary = null;
    target.voiceRecordingDuration = null;
    target.voiceRecordingRoot = null;
    target.micIcon = null;

    // The listeners capture the activity; clearing them lets it be collected.
    dialogTitleInfoView.setOnClickListener(null);
    // Each listener is removed before its view reference is dropped; no null checks are made,
    // since the constructor set all four.
    dialogTitleInfoView = null;
    cancelReplyRootView.setOnClickListener(null);
    cancelReplyRootView = null;
    attachmentButtonView.setOnClickListener(null);
    attachmentButtonView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
  }
}
