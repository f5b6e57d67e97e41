/*
 * Lists services with a subscribe or unsubscribe button on each row. Subscription state comes from
 * the chat rooms cached in Hawk under "ROOMS" together with each Service's own flag. A click calls
 * RtcUtils to change the subscription and updates the flag. On unsubscribe it also posts an
 * UnsubscribedServiceEvent and drops the matching room from the cache. Finally it asks the adapter
 * to rebind the row, which recomputes the button label.
 */
package online.pelsalor.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import online.pelsalor.app.R;
import online.pelsalor.app.component.AvatarView;
import online.pelsalor.app.fragment.ServiceListFragment;
import online.pelsalor.app.model.ChatRoom;
import online.pelsalor.app.model.Service;
import online.pelsalor.app.rtc.RtcUtils;
import online.pelsalor.app.rtc.model.event.UnsubscribedServiceEvent;

import org.greenrobot.eventbus.EventBus;

public class MyServicesRecyclerViewAdapter extends RecyclerView.Adapter<MyServicesRecyclerViewAdapter.ViewHolder> {

    private final List<Service> mValues;
    private final ServiceListFragment.OnListFragmentInteractionListener mListener;
    private final ServiceListFragment fragment;

    public MyServicesRecyclerViewAdapter(List<Service> items,
                                         ServiceListFragment.OnListFragmentInteractionListener listener,
                                         ServiceListFragment fragment) {
        mValues = items;
        mListener = listener;
        this.fragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_service, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.avatarView.setAvatar(mValues.get(position));
        holder.name.setText(mValues.get(position).getTitle());

        // A service counts as subscribed if a cached "service" room has its key, or if its own
        // flag is set. Unsubscribing drops that room from the cache, so the flag can clear it.
        boolean subscribed = isSubscribed(holder.mItem.getKey()) || mValues.get(position).isSubscribed();

        // The label is chosen once per bind, and the click handler below acts on this same
        // captured value.
        holder.subscribeButton.setText(subscribed ? R.string.unsubscribe : R.string.subscribe);

        // Because subscribed is fixed for this bind, each click must be followed by a rebind,
        // which notifyItemChanged at the end provides. Otherwise the next click would repeat the
        // same action.
        holder.subscribeButton.setOnClickListener(v -> {
            if (subscribed) {
                RtcUtils.unsubscribeService(holder.mItem.getKey());
                EventBus.getDefault().post(new UnsubscribedServiceEvent(holder.mItem));
                holder.mItem.setSubscribed(false);
                // Reads the cache, starting from an empty list if none is stored, removes only
                // "service" rooms whose service key matches this item, and writes the list back.
                List<ChatRoom> chatRooms = Hawk.get("ROOMS", new ArrayList<>());
                chatRooms.removeIf(chatRoom -> "service".equals(chatRoom.getKind()) && holder.mItem.getKey().equals(chatRoom.getService_key()));
                Hawk.put("ROOMS", chatRooms);
            } else {
                // Passes a callback that calls RtcUtils.getRooms(), so the room list is fetched
                // again through RtcUtils.
                RtcUtils.subscribeService(holder.mItem.getKey(), () -> RtcUtils.getRooms());
                holder.mItem.setSubscribed(true);
            }

            // The row index comes from the item's place in the list via indexOf, which matches by
            // equals, not from the holder's adapter position.
            notifyItemChanged(mValues.indexOf(holder.mItem));
        });
    }

    /**
     * Scans the cached rooms for one of kind "service" with the given service key. An empty or
     * absent cache gives false.
     */
    private boolean isSubscribed(String key) {
        List<ChatRoom> chatRooms = Hawk.get("ROOMS", new ArrayList<>());
        for (ChatRoom chatRoom : chatRooms)
            if (chatRoom.getKind().equals("service"))
                if (chatRoom.getService_key().equals(key))
                    return true;
        return false;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        @BindView(R.id.avatar)
        public AvatarView avatarView;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.root)
        public RelativeLayout root;
        @BindView(R.id.subscribe_button)
        public Button subscribeButton;
        public Service mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, itemView);
        }
    }
}
