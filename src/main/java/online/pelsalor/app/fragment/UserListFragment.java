/*
 * Shows a searchable user list in a full-screen dialog and acts on the chosen users in one of nine
 * modes picked by the TYPE argument. The modes cover starting chats, groups or broadcast lists,
 * changing room participants, assigning tasks, forwarding a message, or just listing users.
 * onCreate reads each mode's inputs from Hawk. Rows then reach setData from EventBus events, task
 * fetches or local data, and onSelectionChanged keeps the controls in step with the adapter's
 * selection. users is the shared list the adapter shows, and originalUserList is the unfiltered
 * copy the search box filters from.
 */
package online.pelsalor.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import online.pelsalor.app.R;
import online.pelsalor.app.adapter.MyUsersRecyclerViewAdapter;
import online.pelsalor.app.model.Assignee;
import online.pelsalor.app.model.Message;
import online.pelsalor.app.model.User;
import online.pelsalor.app.rtc.RtcUtils;
import online.pelsalor.app.rtc.model.event.UserListEvent;
import online.pelsalor.app.util.TaskRtcUtils;
import online.pelsalor.app.util.UserUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserListFragment extends DialogFragment {
    /**
     * Values of the TYPE argument; each one selects how onCreate loads data, how onCreateView sets
     * up the controls and what onAction and onSelectionChanged do. A missing argument leaves type
     * at 0, which is TYPE_DIALOG.
     */
    public static final int TYPE_DIALOG = 0;
    public static final int TYPE_ADD_PARTICIPANTS = 1;
    public static final int TYPE_REMOVE_PARTICIPANTS = 2;
    public static final int TYPE_CREATE_TASK = 3;
    public static final int TYPE_LAST_SEEN_LIST = 4;
    public static final int TYPE_DIALOG_USER_LIST = 5;
    public static final int TYPE_FORWARD = 6;
    public static final int TYPE_CREATE_TASK_FROM_MANAGER = 7;
    public static final int TYPE_SHOW_TASK_ASSIGNEES = 8;
    /**
     * Bundle key for the mode; ROOM_NAME is the key for the room that participant and author
     * changes apply to.
     */
    private static final String TYPE = "TYPE";
    public static final String ROOM_NAME = "ROOM_NAME";
    /**
     * Unfiltered rows set by setData or onCreateView; the search box rebuilds users from it, so it
     * has to be refreshed whenever users gets new data.
     */
    private List<User> originalUserList = new ArrayList<>();
    /**
     * Same list object the adapter was built with, so it is edited in place and followed by a
     * notify call rather than replaced.
     */
    private List<User> users = new ArrayList<>();
    /**
     * Room members read from Hawk for TYPE_REMOVE_PARTICIPANTS; alreadyAddedList is handed to
     * UserUtils.subtract in TYPE_ADD_PARTICIPANTS mode.
     */
    private List<User> removeList = new ArrayList<>();
    private List<User> alreadyAddedList = new ArrayList<>();
    /**
     * Users to show as already selected, read from Hawk for the list-only and manager task modes.
     */
    private List<User> selectionList = new ArrayList<>();
    private List<Assignee> taskAssignees = new ArrayList<>();
    /**
     * Message read from Hawk under USER_LIST_MESSAGE; it is forwarded in TYPE_FORWARD and used to
     * create a task in TYPE_CREATE_TASK.
     */
    private Message message;
    private int type;
    private String roomName;
    private OnSelectUserListener selectUserListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public UserListFragment() {
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.list)
    RecyclerView recyclerView;
    @BindView(R.id.content)
    RelativeLayout content;
    @BindView(R.id.loading_bar)
    ContentLoadingProgressBar contentLoadingProgressBar;
    @BindView(R.id.action_button)
    Button actionButton;
    @BindView(R.id.action_text)
    EditText actionText;
    @BindView(R.id.search_text)
    EditText searchText;
    @BindView(R.id.create_broadcast)
    CheckBox createBroadcast;
    private MyUsersRecyclerViewAdapter adapter;

    /**
     * Runs when the action button is tapped; modes without a case here do nothing.
     */
    @OnClick(R.id.action_button)
    public void onAction() {
        switch (type) {
            case TYPE_DIALOG: {
                // At least one user is needed. With two or more, a name is required and the
                // checkbox picks a broadcast list over a conference; one user opens a direct chat
                // without a callback. Example: three picked, box unchecked and an empty name gives
                // the group-name toast, and the dialog stays open.
                if (adapter.getSelectedUsers().size() == 0) {
                    Toast.makeText(getContext(), R.string.please_choose_at_least_one_user, Toast.LENGTH_SHORT).show();
                    return;
                } else if (adapter.getSelectedUsers().size() > 1) {
                    if (!createBroadcast.isChecked()) {
                        if (actionText.getText().toString().isEmpty()) {
                            Toast.makeText(getContext(), R.string.please_enter_group_name, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        RtcUtils.createConference(adapter.getSelectedUsers(), actionText.getText().toString());
                    } else {
                        if (actionText.getText().toString().isEmpty()) {
                            Toast.makeText(getContext(), R.string.please_enter_broadcast_name, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        RtcUtils.createBroadcast(adapter.getSelectedUsers(), actionText.getText().toString());
                    }
                } else {
                    RtcUtils.createDialog(adapter.getSelectedUsers(), null);
                }
                // Reached only after one of the three creation calls; the early returns above keep
                // the picker open so the input can be corrected.
                dismiss();
                break;
            }
            case TYPE_ADD_PARTICIPANTS: {
                RtcUtils.addParticipants(adapter.getSelectedUsers(), this.roomName);
                dismiss();
                break;
            }
            case TYPE_REMOVE_PARTICIPANTS: {
                RtcUtils.removeParticipants(adapter.getSelectedUsers(), this.roomName);
                dismiss();
                break;
            }
            case TYPE_CREATE_TASK: {
                // Uses only the first selected user. The button is revealed only from
                // onSelectionChanged, and the adapter is set to single selection for this mode.
                // The picker closes in the callback whatever the result. The toast is posted
                // through the list view because the callback thread is not assumed to be the main
                // one.
                RtcUtils.createTaskWithBot(adapter.getSelectedUsers().get(0), message, success -> {
                    if (success) {
                        recyclerView.post(() -> Toast.makeText(getContext(), R.string.task_has_been_created, Toast.LENGTH_SHORT).show());
                    }
                    dismiss();
                });
                break;
            }
            case TYPE_CREATE_TASK_FROM_MANAGER: {
                // Hands the selection to the host activity that onAttach stored when it implements
                // OnSelectUserListener.
                selectUserListener.usersSelected(adapter.getSelectedUsers());
                dismiss();
            }
        }
    }

    /**
     * Factory for modes that need no room; ROOM_NAME then reads as null in onCreate.
     */
    public static UserListFragment newInstance(int type) {
        UserListFragment fragment = new UserListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Factory for the participant modes, which act on the given room.
     */
    public static UserListFragment newInstance(int type, String roomName) {
        UserListFragment fragment = new UserListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putString(ROOM_NAME, roomName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays 0 and roomName stays null, so the fragment behaves as
        // TYPE_DIALOG.
        if (getArguments() != null) {
            type = getArguments().getInt(TYPE);
            roomName = getArguments().getString(ROOM_NAME);
        }
        // Modes that call RtcUtils.getUsers get no rows here; their rows reach setData through
        // onMessageEvent. Registering below, as well as in onStart, puts the subscriber in place
        // right after the fetch starts.
        switch (type) {
            case TYPE_DIALOG:
            case TYPE_ADD_PARTICIPANTS: {
                message = Hawk.get("USER_LIST_MESSAGE");
                alreadyAddedList = Hawk.get("USER_LIST_USERS", new ArrayList<>());
                RtcUtils.getUsers();
                break;
            }
            case TYPE_REMOVE_PARTICIPANTS: {
                removeList = Hawk.get("USER_LIST_USERS", new ArrayList<>());
                break;
            }
            case TYPE_LAST_SEEN_LIST: {
                RtcUtils.getUsers();
                break;
            }
            case TYPE_DIALOG_USER_LIST: {
                originalUserList = Hawk.get("USER_LIST_USERS", new ArrayList<>());
                selectionList = Hawk.get("USER_LIST_SELECTED", new ArrayList<>());
                break;
            }
            case TYPE_FORWARD: {
                message = Hawk.get("USER_LIST_MESSAGE");
                alreadyAddedList = Hawk.get("USER_LIST_USERS", new ArrayList<>());
                RtcUtils.getUsers();
                break;
            }
            case TYPE_SHOW_TASK_ASSIGNEES: {
                // Assignees whose users onCreateView lists in TYPE_SHOW_TASK_ASSIGNEES.
                taskAssignees = Hawk.get("SELECTED_TASK_USERS");
                break;
            }
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_list, container, false);
        ButterKnife.bind(this, view);
        final Context context = view.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is built over users itself and also gets this fragment and the mode, so
        // every later change goes through users plus a notify call.
        adapter = new MyUsersRecyclerViewAdapter(getActivity(), users, mListener, this, type);
        recyclerView.setAdapter(adapter);
        toolbar.setTitle(R.string.users);
        // Sets the controls per mode; modes whose rows come from a callback or event keep the
        // spinner until setData hides it.
        switch (type) {
            case TYPE_DIALOG: {
                actionButton.setText(R.string.start_chat);
                actionText.setHint(R.string.group_name);
                break;
            }
            case TYPE_ADD_PARTICIPANTS: {
                actionButton.setText(R.string.add);
                actionText.setVisibility(View.GONE);
                break;
            }
            case TYPE_REMOVE_PARTICIPANTS: {
                actionButton.setText(R.string.remove);
                actionText.setVisibility(View.GONE);
                // Rows are the stored room members minus the current user stored as ME, matched by
                // key. Only the first match is removed, and the loop stops right after so its
                // iterator is never advanced over the changed list.
                users.clear();
                users.addAll(removeList);
                User me = Hawk.get("ME");
                for (User user : users) {
                    if (me.getKey().equals(user.getKey())) {
                        users.remove(user);
                        break;
                    }
                }
                // Snapshot for the search filter, taken after ME was removed.
                originalUserList.clear();
                originalUserList.addAll(users);
                contentLoadingProgressBar.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                break;
            }
            case TYPE_CREATE_TASK: {
                actionButton.setText(R.string.assign_to_user);
                actionText.setVisibility(View.GONE);
                // The button stays hidden until a user is picked; onSelectionChanged reveals it.
                actionButton.setVisibility(View.GONE);
                adapter.setMultipleSelection(false);
                message = Hawk.get("USER_LIST_MESSAGE");
                // The callback is not assumed to arrive on the main thread, so setData is moved
                // onto it, through the list's view, as a closed picker has no activity.
                TaskRtcUtils.getUserList(userList -> recyclerView.post(() -> setData(userList)));
                break;
            }
            case TYPE_SHOW_TASK_ASSIGNEES: {
                actionText.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                // This local users list shadows the field; setData copies it into the field list
                // the adapter holds.
                List<User> users = new ArrayList<>();
                for (Assignee assignee : taskAssignees) {
                    users.add(assignee.getUser());
                }
                getActivity().runOnUiThread(() -> setData(users));
                toolbar.setTitle(R.string.users);
                break;
            }
            case TYPE_LAST_SEEN_LIST: {
                actionText.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                adapter.setMultipleSelection(false);
                toolbar.setTitle(R.string.last_seen_list);
                break;
            }
            case TYPE_DIALOG_USER_LIST: {
                actionButton.setVisibility(View.GONE);
                actionText.setVisibility(View.GONE);
                // Shows the stored list without setData, so ME is kept and the stored selection
                // goes to the adapter as is.
                users.addAll(originalUserList);
                adapter.setSelectionList(selectionList);
                contentLoadingProgressBar.hide();
                break;
            }
            case TYPE_FORWARD: {
                actionButton.setText(R.string.pick_contact);
                actionText.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                adapter.setMultipleSelection(false);
                // No action button: picking a user in onSelectionChanged sends the message right
                // away.
                contentLoadingProgressBar.hide();
                break;
            }
            case TYPE_CREATE_TASK_FROM_MANAGER: {
                actionButton.setText(R.string.select_user);
                actionText.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                adapter.setMultipleSelection(true);
                toolbar.setTitle(R.string.users);
                // Keeps only users whose availability key is active, then reads the stored
                // selection. It posts once more so the adapter has the selection before setData
                // notifies it. Example: five users returned, two of them active, gives a two-row
                // list.
                TaskRtcUtils.getUserList(userList -> recyclerView.post(() -> {
                    List<User> availableUsers = new ArrayList<>();
                    for (User user : userList) {
                        if (user.getAvailability().getKey().equals("active")) {
                            availableUsers.add(user);
                        }
                    }
                    selectionList = Hawk.get("USER_LIST_SELECTED", new ArrayList<>());
                    recyclerView.post(() -> {
                        adapter.setSelectionList(selectionList);
                        setData(availableUsers);
                    });
                }));
                break;
            }
        }
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds users from originalUserList on every edit, using a case-insensitive
                // substring match on the title. Example: typing team keeps a user titled Design
                // Team.
                users.clear();
                for (User user : originalUserList) {
                    if (user.getTitle().toLowerCase().contains(s.toString().toLowerCase())) {
                        users.add(user);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Switches the name hint and button text between list and group wording; onAction reads
        // the same checkbox to choose the call.
        createBroadcast.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                actionText.setHint(R.string.list_name);
                actionButton.setText(R.string.create_list);
            } else {
                actionText.setHint(R.string.group_name);
                actionButton.setText(R.string.create_group_dialog);
            }
        });
        return view;
    }

    /**
     * Registers only when needed: the first start follows the registration in onCreate, while
     * later starts follow the unregister in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * The host must implement OnListFragmentInteractionListener, or attaching fails with a
     * RuntimeException; OnSelectUserListener is optional and checked only inside that branch.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
            if (context instanceof OnSelectUserListener) {
                selectUserListener = (OnSelectUserListener) context;
            }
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

    /**
     * Delivered on the main thread; the event's user list replaces the shown rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserListEvent event) {
        setData(event.getUserListCallBack().getData());
    }

    /**
     * Held from onAttach to onDetach and passed to the adapter when the view is created.
     */
    private OnListFragmentInteractionListener mListener;

    /**
     * Copies data into users and drops the first user whose key matches ME, except in the manager
     * and assignee modes. In add mode it then passes users and alreadyAddedList to
     * UserUtils.subtract. Only after that is originalUserList refreshed, so searches cover exactly
     * the shown rows. The view updates are posted so they run on the main thread whatever thread
     * called.
     */
    private void setData(List<User> data) {
        users.clear();
        users.addAll(data);
        User me = Hawk.get("ME");
        if (type != TYPE_CREATE_TASK_FROM_MANAGER && type != TYPE_SHOW_TASK_ASSIGNEES) {
            for (User user : users) {
                if (me.getKey().equals(user.getKey())) {
                    users.remove(user);
                    break;
                }
            }
        }
        if (type == TYPE_ADD_PARTICIPANTS) {
            UserUtils.subtract(users, alreadyAddedList);
        }
        originalUserList.clear();
        originalUserList.addAll(users);
        recyclerView.post(() -> {
            contentLoadingProgressBar.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Sends the user's key and roomName, taken from the ROOM_NAME argument, to
     * RtcUtils.updateConferenceAuthor.
     */
    public void authorToggled(User user) {
        RtcUtils.updateConferenceAuthor(user.getKey(), roomName);
    }

    /**
     * In chat mode, two or more selected users show the name box and checkbox with group or list
     * wording, and fewer show start-chat only. Task mode reveals the button on any change. Manager
     * mode reveals it once anything is selected and never hides it again. Forward mode sends at
     * once.
     */
    public void onSelectionChanged() {
        if (type == TYPE_DIALOG) {
            if (adapter.getSelectedUsers().size() > 1) {
                actionText.setVisibility(View.VISIBLE);
                createBroadcast.setVisibility(View.VISIBLE);
                if (createBroadcast.isChecked()) {
                    actionButton.setText(R.string.create_list);
                } else {
                    actionButton.setText(R.string.create_group_dialog);
                }
            } else {
                actionText.setVisibility(View.GONE);
                createBroadcast.setVisibility(View.GONE);
                actionButton.setText(R.string.start_chat);
            }
        } else if (type == TYPE_CREATE_TASK) {
            actionButton.setVisibility(View.VISIBLE);
        } else if (type == TYPE_CREATE_TASK_FROM_MANAGER) {
            if (adapter.getSelectedUsers().size() > 0) {
                actionButton.setVisibility(View.VISIBLE);
            }
        } else if (type == TYPE_FORWARD) {
            if (adapter.getSelectedUsers().size() > 0) {
                // Opens or creates a direct chat with the selection, sends the stored message
                // content, then removes this fragment on the UI thread once sending reports back,
                // unless it has been closed by then.
                RtcUtils.createDialog(adapter.getSelectedUsers(), room -> RtcUtils.sendChatMessages(room.getName(), message.getContent(), message -> recyclerView.post(() -> {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.your_message_has_been_forwarded, Toast.LENGTH_SHORT).show();
                        getActivity().getSupportFragmentManager().beginTransaction().remove(UserListFragment.this).commit();
                    }
                })));
            }
        }
    }

    /**
     * Marker the host activity must implement; only onAttach checks it.
     */
    public interface OnListFragmentInteractionListener {
    }

    /**
     * Optional host callback, used by the manager task mode to receive the chosen users.
     */
    public interface OnSelectUserListener {
        void usersSelected(List<User> selectedUsers);
    }
}
