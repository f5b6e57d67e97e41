/*
 * Lists chat rooms of the kinds that the type argument selects, and keeps the list in step with
 * room and message events from the EventBus. Two lists are kept. originalChatRooms holds every
 * room that passed the kind filter, and chatRooms holds the rooms now shown, which is what the
 * adapter receives. A search rebuilds chatRooms from originalChatRooms and from remote message
 * matches, and loadOriginalList restores it. Each resume requests the rooms from the server and,
 * while disconnected, also from local storage. The host context must implement
 * OnListFragmentInteractionListener, or attaching throws.
 */
package online.pelsalor.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import online.pelsalor.app.R;
import online.pelsalor.app.activity.DialogActivity;
import online.pelsalor.app.adapter.MyChatRoomRecyclerViewAdapter;
import online.pelsalor.app.model.ChatRoom;
import online.pelsalor.app.model.Message;
import online.pelsalor.app.rtc.Rtc;
import online.pelsalor.app.rtc.RtcUtils;
import online.pelsalor.app.rtc.model.event.ChatJoinedEvent;
import online.pelsalor.app.rtc.model.event.ChatMessageDeletedEvent;
import online.pelsalor.app.rtc.model.event.ChatMessageEvent;
import online.pelsalor.app.rtc.model.event.ChatRoomChangedEvent;
import online.pelsalor.app.rtc.model.event.ChatRoomEvent;
import online.pelsalor.app.rtc.model.event.UnsubscribedServiceEvent;
import online.pelsalor.app.util.PersistenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A fragment representing a list of chat rooms.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class ChatRoomFragment extends DialogFragment {

    /**
     * The two conversation pick types show the same room kinds as TYPE_CONVERSATION (conference,
     * dialog and broadcast), and TYPE_SERVICE shows only service rooms; of these types, only
     * TYPE_CONVERSATION_PICK_FOR_FORWARD shows the top bar.
     */
    public static final int TYPE_CONVERSATION = 0;
    public static final int TYPE_SERVICE = 1;
    public static final int TYPE_CONVERSATION_PICK = 2;
    public static final int TYPE_CONVERSATION_PICK_FOR_FORWARD = 3;

    /**
     * Arguments key that newInstance writes and onCreate reads back.
     */
    private static final String TYPE = "type";
    @BindView(R.id.top_bar)
    RelativeLayout topBar;
    @BindView(R.id.list)
    RecyclerView recyclerView;
    @BindView(R.id.no_result)
    TextView noResultTextView;
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    private MyChatRoomRecyclerViewAdapter adapter;
    private int type;
    /**
     * Every room that passed the kind filter, as last loaded and then kept up by join, change and
     * delete events. Searches filter from it and loadOriginalList copies it back.
     */
    private List<ChatRoom> originalChatRooms = new ArrayList<>();
    /**
     * The rooms on screen. Every change to it is followed by an adapter notify call.
     */
    private List<ChatRoom> chatRooms = new ArrayList<>();
    /**
     * Becomes true only when a remote ChatRoomEvent has filled the list. Until then, joined rooms
     * are not inserted, and rooms read from storage may still replace the list.
     */
    private boolean loaded = false;
    /**
     * The search in effect, or null when the unfiltered list shows. Results of any other search
     * are dropped when they come.
     */
    private String lastSearch;

    /**
     * A public no-argument constructor lets the framework re-create the fragment; the type then
     * comes back from the arguments.
     */
    public ChatRoomFragment() {
    }

    @SuppressWarnings("unused")
    public static ChatRoomFragment newInstance(int type) {
        ChatRoomFragment fragment = new ChatRoomFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type keeps its field default of 0, which is TYPE_CONVERSATION.
        if (getArguments() != null) {
            type = getArguments().getInt(TYPE, TYPE_CONVERSATION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chatroom_list, container, false);
        ButterKnife.bind(this, view);

        // Set the adapter
        Context context = view.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // mListener is already set here, because onAttach runs before onCreateView.
        adapter = new MyChatRoomRecyclerViewAdapter(chatRooms, mListener, getContext(), type, this);
        recyclerView.setAdapter(adapter);

        // The isRegistered check in onStart stops a second registration, which EventBus rejects,
        // since this call comes before onStart.
        EventBus.getDefault().register(this);

        if (type == TYPE_CONVERSATION_PICK_FOR_FORWARD) {
            topBar.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Events sent while the fragment is stopped are missed; onResume then requests the rooms
        // again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is requested on every resume, not only the first, so events missed while
        // stopped are made up for.
        loadChatRooms();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without the listener interface fails at once rather than later on a
        // click.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @OnClick(R.id.all_contacts_button)
    public void onAllContactsButtonClicked() {
        // The forward flow passes to the user list, and this fragment is removed from the
        // activity.
        UserListFragment fragment = UserListFragment.newInstance(UserListFragment.TYPE_FORWARD);
        fragment.show(getActivity().getSupportFragmentManager(), "UserListDialog");
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatRoomEvent(ChatRoomEvent event) {
        // A full room list replaces the shown list and, through addRooms, the unfiltered one, even
        // while a search is shown.
        chatRooms.clear();
        addRooms(event.getChatRooms());
        adapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(0);
        // Setting loaded here keeps a later stored-room load in loadChatRooms from writing over
        // this list.
        loaded = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatJoinedEventEvent(ChatJoinedEvent event) {
        // Rooms are matched by name, so an already listed room is not added twice. A new room goes
        // to the top, of the shown list and of the unfiltered one, so a search in effect keeps
        // the rooms it hides.
        if (loaded && !isExist(event.getChatRoom())) {
            // addRoom returns false for a room whose kind does not fit the type; then neither list
            // changes.
            if (addRoom(event.getChatRoom(), true)) {
                adapter.notifyItemInserted(0);
                recyclerView.smoothScrollToPosition(0);
                originalChatRooms.add(0, event.getChatRoom());
            }
        }
        // newly created chat room. Open it.
        if (event.getCreator() != null &&
                event.getCreator().isMe() &&
                type != TYPE_SERVICE &&
                !event.getChatRoom().getKind().equals("service")) {
            // The room goes to the new activity through Hawk storage under BUNDLE_CHAT_ROOM, not
            // through the intent.
            Hawk.put("BUNDLE_CHAT_ROOM", event.getChatRoom());
            startActivity(new Intent(getContext(), DialogActivity.class));
            getActivity().overridePendingTransition(R.anim.out_to_left_in, R.anim.in_to_left_out);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessageEvent(ChatMessageEvent event) {
        // update last message and statuses
        for (ChatRoom chatRoom : chatRooms) {
            // The event's dialog key is matched against room names. Each match gets the message as
            // its last message and one more unread. addRooms fills both lists with the same
            // ChatRoom objects, so the unfiltered list sees the change too.
            if (chatRoom.getName().equals(event.getDialogKey())) {
                chatRoom.setLast_message(event.getMessage());
                chatRoom.setUnread(chatRoom.getUnread() + 1);
                adapter.notifyItemChanged(chatRooms.indexOf(chatRoom));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnsubscribedServiceEvent(UnsubscribedServiceEvent event) {
        if (type == TYPE_SERVICE) {
            // if unsubscribed from this service, remove this service from the list
            int i = 0;
            // i follows the iterator's position so that notifyItemRemoved gets the index of the
            // removed row. The loop stops at the first room with the service key, so one event
            // removes at most one room.
            for (Iterator<ChatRoom> chatRoomIterator = chatRooms.iterator(); chatRoomIterator.hasNext(); ) {
                ChatRoom chatRoom = chatRoomIterator.next();
                if (chatRoom.getService_key().equals(event.getService().getKey())) {
                    chatRoomIterator.remove();
                    adapter.notifyItemRemoved(i);
                    // The room is also removed from the unfiltered list, matched by name, so
                    // clearing a search does not bring it back.
                    onChatRoomDeletedFromOriginals(chatRoom);
                    break;
                }
                i += 1;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessageDeletedEvent(ChatMessageDeletedEvent event) {
        // mark the last message as deleted in every room where it matches
        for (ChatRoom chatRoom : chatRooms) {
            // A last message without a key is skipped. A match keeps its row but gets a deletion
            // time and the deleted_message text.
            if (chatRoom.getLast_message().getKey() != null && chatRoom.getLast_message().getKey().equals(event.getMessageId())) {
                chatRoom.getLast_message().getContent().setDeletedAt(event.getDate());
                chatRoom.getLast_message().getContent().setText(getString(R.string.deleted_message));
                adapter.notifyItemChanged(chatRooms.indexOf(chatRoom));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatRoomChangedEvent(ChatRoomChangedEvent event) {
        // index ends at the last room whose name matches. The changed room is inserted there, and
        // the old one, now shifted to index + 1, is removed; for example, with index 2 the old
        // room moves to 3 and is removed.
        int index = -1;
        for (ChatRoom chatRoom : chatRooms) {
            if (chatRoom.getName().equals(event.getChatRoom().getName())) {
                index = chatRooms.indexOf(chatRoom);
            }
        }
        if (index != -1) {
            chatRooms.add(index, event.getChatRoom());
            chatRooms.remove(index + 1);
            adapter.notifyItemChanged(index);
        }
        // The changed room replaces its copy in the unfiltered list.
        for (int i = 0; i < originalChatRooms.size(); i++) {
            if (originalChatRooms.get(i).getName().equals(event.getChatRoom().getName())) {
                originalChatRooms.set(i, event.getChatRoom());
            }
        }
    }

    /**
     * Rooms are appended in their given order, and then the unfiltered list is reset to the whole
     * shown list, so callers clear chatRooms first or old rooms would carry over into it.
     */
    private void addRooms(List<ChatRoom> _chatRooms) {
        for (ChatRoom chatRoom : _chatRooms) {
            addRoom(chatRoom, false);
        }
        originalChatRooms.clear();
        originalChatRooms.addAll(chatRooms);
    }

    /**
     * Returns true only when the room's kind fits the type, for example a "dialog" room in a
     * TYPE_CONVERSATION list; a "dialog" room in a TYPE_SERVICE list, or any type value other than
     * the four constants, gives false. firstInList puts the room at index 0.
     */
    private boolean addRoom(ChatRoom chatRoom, boolean firstInList) {
        if (type == TYPE_CONVERSATION ||
                type == TYPE_CONVERSATION_PICK ||
                type == TYPE_CONVERSATION_PICK_FOR_FORWARD) {
            // add other chat rooms, except service ones
            if (chatRoom.getKind().equals("conference") ||
                    chatRoom.getKind().equals("dialog") ||
                    chatRoom.getKind().equals("broadcast")) {
                if (firstInList) {
                    chatRooms.add(0, chatRoom);
                } else {
                    chatRooms.add(chatRoom);
                }
                return true;
            }
        } else if (type == TYPE_SERVICE) {
            // add service chat rooms only
            if (chatRoom.getKind().equals("service")) {
                if (firstInList) {
                    chatRooms.add(0, chatRoom);
                } else {
                    chatRooms.add(chatRoom);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the unfiltered list, so a room hidden by a search still counts as present.
     */
    private boolean isExist(ChatRoom checkingRoom) {
        for (ChatRoom chatRoom : originalChatRooms) {
            if (chatRoom.getName().equals(checkingRoom.getName())) {
                return true;
            }
        }
        return false;
    }

    private void loadChatRooms() {
        // getting list of active chat rooms
        RtcUtils.getRooms();

        // Rooms are always requested remotely. Stored rooms are shown only while disconnected, and
        // they do not set loaded; once the remote list has come, they are not shown over it.
        if (Rtc.getInstance().isConnected() == false) {
            // load rooms from local database
            PersistenceUtils.getRooms(rooms -> {
                // A null result from storage leaves the list as it is.
                if (rooms != null) {
                    // loaded is checked when the posted code runs, since the remote list may have
                    // come in after storage answered.
                    recyclerView.post(() -> {
                        if (loaded) {
                            return;
                        }
                        this.chatRooms.clear();
                        addRooms(rooms);
                        adapter.notifyDataSetChanged();
                        recyclerView.smoothScrollToPosition(0);
                    });
                }
            });
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Receives the room the user picks; the adapter gets this listener.
         */
        void onChatRoomSelected(ChatRoom chatRoom);
    }

    /**
     * A search needs at least two characters; a shorter text shows the unfiltered list again.
     * Rooms are matched locally by a case-insensitive search of getFrom, and the lowercased text
     * is then sent to the server's message search. The adapter is notified only when the server's
     * results come in. For example, typing "abc" before the results for "ab" arrive makes
     * lastSearch "abc", so the "ab" results are dropped.
     */
    public void applySearch(String searchText) {
        if (searchText.length() > 1) {
            lastSearch = searchText;
            chatRooms.clear();

            for (ChatRoom originalRoom : originalChatRooms) {
                if (originalRoom.getFrom().toLowerCase().contains(searchText.toLowerCase())) {
                    chatRooms.add(originalRoom);
                }
            }
            RtcUtils.chatSearch(searchText.toLowerCase(), (messages -> {
                if (!searchText.equals(lastSearch)) {
                    return;
                }
                for (Message message : messages) {
                    // Each matched message becomes its room's last message and is appended,
                    // unless its room is already shown. The message's link back to the room is
                    // then cleared.
                    message.getRoom().setLast_message(message);
                    boolean shown = false;
                    for (ChatRoom chatRoom : chatRooms) {
                        shown |= chatRoom.getName().equals(message.getRoom().getName());
                    }
                    if (!shown) {
                        chatRooms.add(message.getRoom());
                    }
                    message.setRoom(null);
                }
                // The adapter and the no-result text are updated through the list view's post,
                // which runs on the UI thread. The no-result text shows when neither the local nor
                // the remote search found a room.
                recyclerView.post(() -> {
                    adapter.notifyDataSetChanged();
                    if (chatRooms.size() == 0) {
                        noResultTextView.setVisibility(View.VISIBLE);
                    } else {
                        noResultTextView.setVisibility(View.GONE);
                    }
                });
            }));
        } else {
            loadOriginalList();
        }
    }

    /**
     * Ends any search: results still to come for it are dropped, the no-result text is hidden and
     * the shown list becomes a copy of the unfiltered one.
     */
    public void loadOriginalList() {
        lastSearch = null;
        noResultTextView.setVisibility(View.GONE);
        chatRooms.clear();
        chatRooms.addAll(originalChatRooms);
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes a room, matched by name, from the unfiltered list only; callers remove it from the
     * shown list themselves. If several rooms match, only the last one is removed, and if none
     * match, nothing changes.
     */
    public void onChatRoomDeletedFromOriginals(ChatRoom chatRoom) {
        ChatRoom chatRoomToRemove = null;
        for (ChatRoom originalRoom : originalChatRooms) {
            if (originalRoom.getName().equals(chatRoom.getName())) {
                chatRoomToRemove = originalRoom;
            }
        }
        if (chatRoomToRemove != null) {
            originalChatRooms.remove(chatRoomToRemove);
        }
    }

}
