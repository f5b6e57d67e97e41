/*
 * Shows a list of ChatRoom objects as rows with an avatar, sender name, last message, unread
 * badge, date and a delivery tick. onBindViewHolder fills a row from mValues and installs click
 * handlers whose behaviour depends on mType. In pick mode a tap reports the room and dismisses the
 * fragment; otherwise it clears the unread count, reports the room and redraws the row. In
 * conversation mode, when the show_chat_room_main_menu resource is true, a long press opens a
 * bottom-sheet menu whose delete action removes the room from the fragment's originals and from
 * mValues. The list passed in is kept by reference and edited in place.
 */
package online.pelsalor.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import online.pelsalor.app.R;
import online.pelsalor.app.component.AvatarView;
import online.pelsalor.app.fragment.ChatRoomFragment;
import online.pelsalor.app.model.ChatRoom;
import online.pelsalor.app.model.User;
import online.pelsalor.app.rtc.RtcUtils;
import online.pelsalor.app.util.DateUtils;

public class MyChatRoomRecyclerViewAdapter extends RecyclerView.Adapter<MyChatRoomRecyclerViewAdapter.ViewHolder> {

    private final List<ChatRoom> mValues;
    private final ChatRoomFragment.OnListFragmentInteractionListener mListener;
    private final Context mContext;
    private final int mType;
    private final ChatRoomFragment mChatRoomFragment;

    public MyChatRoomRecyclerViewAdapter(List<ChatRoom> items,
                                         ChatRoomFragment.OnListFragmentInteractionListener listener,
                                         Context mContext, int mType, ChatRoomFragment chatRoomFragment) {
        mValues = items;
        mListener = listener;
        this.mContext = mContext;
        this.mType = mType;
        this.mChatRoomFragment = chatRoomFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chatroom, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // mItem records the room this holder shows, and the click handlers read it when they run.
        // Because handlers are replaced on every bind, a recycled holder always acts on its
        // current room.
        holder.mItem = mValues.get(position);

        holder.avatarView.setAvatar(mValues.get(position));

        holder.from.setText(mValues.get(position).getFrom());

        // Example: a room with 3 unread messages gets a bold name and message and a badge reading
        // "3". Zero restores normal weight and hides the badge with GONE so it takes no space.
        // Both branches set every property because holders are recycled.
        if (mValues.get(position).getUnread() > 0){
            holder.from.setTypeface(null, Typeface.BOLD);
            holder.lastMessage.setTypeface(null, Typeface.BOLD);
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setText(String.valueOf(mValues.get(position).getUnread()));
        }else {
            holder.from.setTypeface(null, Typeface.NORMAL);
            holder.lastMessage.setTypeface(null, Typeface.NORMAL);
            holder.badge.setVisibility(View.GONE);
        }

        // The last message's own string form is shown first and then replaced by fixed text for
        // info messages or for deleted ones, meaning deletedAt is non-null. A room with no last
        // message gets empty text so a recycled row does not keep old content.
        if (mValues.get(position).getLast_message() != null){
            holder.lastMessage.setText(mValues.get(position).getLast_message().getContent().toMessageString(mContext));
            if (mValues.get(position).getLast_message().getContent().getType().equals("info") &&
                    mValues.get(position).getLast_message().getContent().getType().equals("info")){
                holder.lastMessage.setText(R.string.info_message);
            }else if (holder.mItem.getLast_message().getContent().getDeletedAt() != null) {
                holder.lastMessage.setText(R.string.deleted_message);
            }
        }else holder.lastMessage.setText("");

        // One listener serves the avatar, the whole row and the message text, so a tap anywhere on
        // the row behaves the same.
        View.OnClickListener listener = view -> {
            // type 2: picking a chat room for a new chat
            if (mType == ChatRoomFragment.TYPE_CONVERSATION_PICK){
                // The pick flow reports the chosen room and closes the fragment, leaving the
                // unread count as it was.
                mListener.onChatRoomSelected(holder.mItem);
                mChatRoomFragment.dismiss();
            }else {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    holder.mItem.setUnread(0);
                    // Unread is zeroed before the callback so the listener sees the room as read.
                    // The row at its current position, which rooms added since the bind may have
                    // shifted, is then redrawn without the badge.
                    mListener.onChatRoomSelected(holder.mItem);
                    // update unread message
                    notifyItemChanged(holder.getAdapterPosition());
                }
            }
        };

        holder.avatarView.setOnClickListener(listener);
        holder.mView.setOnClickListener(listener);
        holder.lastMessage.setOnClickListener(listener);
        // The long-click listener is cleared on every bind before a new one may be set. This stops
        // a recycled row from keeping the menu of a room of another kind or mode.
        holder.mView.setOnLongClickListener(null);
        // Long-press menus exist only in plain conversation mode with the show_chat_room_main_menu
        // boolean resource set to true. Kinds other than conference, dialog and broadcast get no
        // menu.
        if (mType == ChatRoomFragment.TYPE_CONVERSATION && mContext.getResources().getBoolean(R.bool.show_chat_room_main_menu)){

            if (holder.mItem.getKind().equals("conference")){
                holder.mView.setOnLongClickListener(view -> {
                    new BottomSheetBuilder(mContext, R.style.AppTheme_BottomSheetDialog)
                            .setMode(BottomSheetBuilder.MODE_LIST)
                            .setMenu(R.menu.chat_room_menu)
                            .setItemClickListener(item -> {
                                if (item.getItemId() == R.id.menu_leave){
                                    // Leaving a room that is already inactive only shows a notice
                                    // and sends nothing.
                                    if (!holder.mItem.isActive()){
                                        Toast.makeText(mContext, R.string.already_left, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Leaving identifies the room by name, while delete passes the
                                    // whole room object. Leaving also keeps the row in the list.
                                    RtcUtils.chatLeave(holder.mItem.getName());
                                    Toast.makeText(mContext, R.string.chat_room_deleted, Toast.LENGTH_SHORT).show();
                                } else if (item.getItemId() == R.id.menu_delete){
                                    // The fragment drops the room from its originals as well.
                                    RtcUtils.chatDelete(holder.mItem);
                                    mChatRoomFragment.onChatRoomDeletedFromOriginals(holder.mItem);
                                    // The index is looked up when the menu item is clicked,
                                    // because other removals since the bind may have moved the
                                    // row. notifyItemRemoved then animates just that row out.
                                    int index = mValues.indexOf(holder.mItem);
                                    mValues.remove(index);
                                    notifyItemRemoved(index);
                                }
                            })
                            .createDialog()
                            .show();
                    // Returning true consumes the long press, so no ordinary click fires after it.
                    return true;
                });
            }else if (holder.mItem.getKind().equals("dialog")){
                holder.mView.setOnLongClickListener(view -> {
                    new BottomSheetBuilder(mContext, R.style.AppTheme_BottomSheetDialog)
                            .setMode(BottomSheetBuilder.MODE_LIST)
                            .setMenu(R.menu.chat_room_menu_dialog)
                            .setItemClickListener(item -> {

                                if (item.getItemId() == R.id.menu_delete){
                                    RtcUtils.chatDelete(holder.mItem);
                                    mChatRoomFragment.onChatRoomDeletedFromOriginals(holder.mItem);
                                    int index = mValues.indexOf(holder.mItem);
                                    mValues.remove(index);
                                    notifyItemRemoved(index);
                                }
                            })
                            .createDialog()
                            .show();
                    return true;
                });
            }else if (holder.mItem.getKind().equals("broadcast")){
                holder.mView.setOnLongClickListener(view -> {
                    new BottomSheetBuilder(mContext, R.style.AppTheme_BottomSheetDialog)
                            .setMode(BottomSheetBuilder.MODE_LIST)
                            .setMenu(R.menu.chat_room_menu_dialog)
                            .setItemClickListener(item -> {

                                if (item.getItemId() == R.id.menu_delete){
                                    RtcUtils.chatDelete(holder.mItem);
                                    mChatRoomFragment.onChatRoomDeletedFromOriginals(holder.mItem);
                                    int index = mValues.indexOf(holder.mItem);
                                    mValues.remove(index);
                                    notifyItemRemoved(index);
                                }
                            })
                            .createDialog()
                            .show();
                    return true;
                });
            }
        }
        bindSeenView(holder.seen,position);
        // The date is shown only when there is a last message; otherwise the view is set to GONE
        // so a recycled row loses its old date.
        if (mValues.get(position).getLast_message()!=null){
            holder.lastMessageDate.setText(DateUtils.toChatBubbleTime(mValues.get(position).getLast_message().getDate()));
            holder.lastMessageDate.setVisibility(View.VISIBLE);
        }else holder.lastMessageDate.setVisibility(View.GONE);
    }

    /**
     * Shows a tick only when the last message was sent by the current user, matched by key against
     * the "ME" entry stored in Hawk. Seen is checked before delivered, so a message that is both
     * shows the blue double tick, and an undelivered one shows a single tick. The view is hidden
     * if there is no stored user, no last message, no sender, or another sender.
     */
    private void bindSeenView(ImageView seen, int position) {
        User me = Hawk.get("ME");
        if (me != null && mValues.get(position).getLast_message()!=null
                && mValues.get(position).getLast_message().getSender() != null
                && mValues.get(position).getLast_message().getSender().getKey().equals(me.getKey())){
            seen.setVisibility(View.VISIBLE);
            if (mValues.get(position).getLast_message().isSeen()){
                seen.setImageResource(R.drawable.ic_done_all_blue);
            }else if (mValues.get(position).getLast_message().isDelivered()){
                seen.setImageResource(R.drawable.ic_done_all_black);
            }else {
                seen.setImageResource(R.drawable.ic_done_black_24dp);
            }
        } else seen.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Holds one row's views, bound by ButterKnife to the ids in item_chatroom, together with the
     * room the row currently shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        @BindView(R.id.avatar)
        public AvatarView avatarView;
        @BindView(R.id.from)
        public TextView from;
        @BindView(R.id.last_message)
        public TextView lastMessage;
        @BindView(R.id.badge)
        public TextView badge;
        @BindView(R.id.last_message_date)
        public TextView lastMessageDate;
        @BindView(R.id.seen)
        public ImageView seen;
        public ChatRoom mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this,view);
        }

    }
}
