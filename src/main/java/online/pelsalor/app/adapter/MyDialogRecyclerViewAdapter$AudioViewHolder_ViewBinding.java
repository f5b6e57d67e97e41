/*
 * Binds the nine audio-player views of an AudioViewHolder from its row view and clears them again
 * on unbind. The constructor first lets the base binding fill the optional replyTo, seen, time and
 * pinned fields, then looks up the player views. Unbind clears this level and then calls the
 * parent, so clearing runs from subclass to base, the reverse of binding. The From and Me audio
 * bindings extend this class and add their own field the same way.
 */
package online.pelsalor.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import online.pelsalor.app.R;
import online.pelsalor.app.component.AvatarView;

public class MyDialogRecyclerViewAdapter$AudioViewHolder_ViewBinding extends MyDialogRecyclerViewAdapter$BaseHolder_ViewBinding {
  private MyDialogRecyclerViewAdapter.AudioViewHolder target;

  public MyDialogRecyclerViewAdapter$AudioViewHolder_ViewBinding(MyDialogRecyclerViewAdapter.AudioViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Every lookup here is required: a missing id or a view of the wrong type throws while the
    // holder is being created, and the message names the field.
    target.fileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'fileName'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", SeekBar.class);
    target.playPauseButton = Utils.findRequiredViewAsType(source, R.id.play_pause_button, "field 'playPauseButton'", ImageView.class);
    target.loadingBar = Utils.findRequiredViewAsType(source, R.id.loading_bar, "field 'loadingBar'", ProgressBar.class);
    target.playerRoot = Utils.findRequiredViewAsType(source, R.id.player_root, "field 'playerRoot'", RelativeLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    // Both avatars are bound on every audio row; bindAudioViewHolder later shows one of them and
    // collapses or hides the other, depending on the view type.
    target.avatarLeft = Utils.findRequiredViewAsType(source, R.id.avatarLeft, "field 'avatarLeft'", AvatarView.class);
    target.avatarRight = Utils.findRequiredViewAsType(source, R.id.avatarRight, "field 'avatarRight'", AvatarView.class);
  }

  @Override
  public void unbind() {
    MyDialogRecyclerViewAdapter.AudioViewHolder target = this.target;
    // Nulling target before the fields makes a repeated unbind fail fast with
    // IllegalStateException instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileName = null;
    target.timeText = null;
    target.seekBar = null;
    target.playPauseButton = null;
    target.loadingBar = null;
    target.playerRoot = null;
    target.root = null;
    target.avatarLeft = null;
    target.avatarRight = null;

    super.unbind();
  }
}
