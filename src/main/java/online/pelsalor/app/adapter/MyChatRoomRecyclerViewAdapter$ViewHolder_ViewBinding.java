/*
 * Binds the six view fields of a chat-room row holder to views inside the given row view, looked
 * up by id. A lookup throws an exception naming the field if the view is missing or has the wrong
 * type. unbind clears those fields and the stored holder, and throws IllegalStateException if it
 * is called a second time.
 */
package online.pelsalor.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import online.pelsalor.app.R;
import online.pelsalor.app.component.AvatarView;

public class MyChatRoomRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyChatRoomRecyclerViewAdapter.ViewHolder target;

  public MyChatRoomRecyclerViewAdapter$ViewHolder_ViewBinding(
      MyChatRoomRecyclerViewAdapter.ViewHolder target, View source) {
    this.target = target;

    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", AvatarView.class);
    target.from = Utils.findRequiredViewAsType(source, R.id.from, "field 'from'", TextView.class);
    target.lastMessage = Utils.findRequiredViewAsType(source, R.id.last_message, "field 'lastMessage'", TextView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", TextView.class);
    target.lastMessageDate = Utils.findRequiredViewAsType(source, R.id.last_message_date, "field 'lastMessageDate'", TextView.class);
    target.seen = Utils.findRequiredViewAsType(source, R.id.seen, "field 'seen'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyChatRoomRecyclerViewAdapter.ViewHolder target = this.target;
    // The holder reference is dropped right after this check, which is what makes a repeated
    // unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarView = null;
    target.from = null;
    target.lastMessage = null;
    target.badge = null;
    target.lastMessageDate = null;
    target.seen = null;
  }
}
