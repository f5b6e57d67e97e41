/*
 * Runs the chat screen for one room, read from the Hawk key "BUNDLE_CHAT_ROOM" in onCreate.
 * Requests go out through RtcUtils, and the replies come back as EventBus events on the main
 * thread, which fill the messages list that the adapter draws. Text, voice recordings, picked
 * files, camera pictures and places are all sent here. Each send first takes the pending reply
 * through getRepliedMessageId, then shows the returned message with addMessage. loadMessages and
 * loadMoreMessages set messagesLoading; the page events clear it, set loadMore and persist the
 * list. When offline, onResume shows the persisted copy instead.
 */
package online.pelsalor.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.orhanobut.hawk.Hawk;
import com.vincent.filepicker.FilePickerActivity;
import com.vincent.filepicker.filter.entity.AudioFile;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;
import com.vincent.filepicker.filter.entity.VideoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import online.pelsalor.app.R;
import online.pelsalor.app.adapter.MyDialogRecyclerViewAdapter;
import online.pelsalor.app.component.AvatarView;
import online.pelsalor.app.dialog.ImageQualityPickerDialog;
import online.pelsalor.app.fragment.ChatRoomFragment;
import online.pelsalor.app.fragment.FilterMessagesFragment;
import online.pelsalor.app.fragment.PickAttachmentFragment;
import online.pelsalor.app.fragment.ReconnectFragment;
import online.pelsalor.app.fragment.UserListFragment;
import online.pelsalor.app.helper.FileUploadHelper;
import online.pelsalor.app.helper.MessageHelper;
import online.pelsalor.app.helper.RecorderHelper;
import online.pelsalor.app.helper.RecyclerItemTouchHelper;
import online.pelsalor.app.model.ChatMessageRequest;
import online.pelsalor.app.model.ChatRoom;
import online.pelsalor.app.model.Location;
import online.pelsalor.app.model.Message;
import online.pelsalor.app.model.MessageFilter;
import online.pelsalor.app.model.MessageInfo;
import online.pelsalor.app.model.User;
import online.pelsalor.app.rtc.Rtc;
import online.pelsalor.app.rtc.RtcUtils;
import online.pelsalor.app.rtc.model.event.ChatMessageDeletedEvent;
import online.pelsalor.app.rtc.model.event.ChatMessageDeliveredEvent;
import online.pelsalor.app.rtc.model.event.ChatMessageEvent;
import online.pelsalor.app.rtc.model.event.ChatMessageSeenEvent;
import online.pelsalor.app.rtc.model.event.ChatMessagesEvent;
import online.pelsalor.app.rtc.model.event.ChatMessagesMoreEvent;
import online.pelsalor.app.rtc.model.event.ChatReadEvent;
import online.pelsalor.app.rtc.model.event.ChatRoomChangedEvent;
import online.pelsalor.app.rtc.model.event.ChatRoomViewedEvent;
import online.pelsalor.app.rtc.model.event.ConnectedEvent;
import online.pelsalor.app.rtc.model.event.DisconnectedEvent;
import online.pelsalor.app.rtc.model.event.FileMessageUpdatedEvent;
import online.pelsalor.app.rtc.model.event.UserInEvent;
import online.pelsalor.app.rtc.model.event.UserTypingEvent;
import online.pelsalor.app.util.AnalyticUtils;
import online.pelsalor.app.util.AudioUtils;
import online.pelsalor.app.util.DateUtils;
import online.pelsalor.app.util.FileUtils;
import online.pelsalor.app.util.ImageCompressionUtils;
import online.pelsalor.app.util.MessageUtils;
import online.pelsalor.app.util.PersistenceUtils;
import online.pelsalor.app.webrtc.ConnectHelper;
import online.pelsalor.app.webrtc.model.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialogActivity extends BaseActivity implements
        ChatRoomFragment.OnListFragmentInteractionListener,
        UserListFragment.OnListFragmentInteractionListener,
        PickAttachmentFragment.OnListFragmentInteractionListener,
        RecyclerItemTouchHelper.RecyclerItemTouchHelperListener,
        FilterMessagesFragment.FilterDialogListener {


    public static final int PICK_IMAGE_REQUEST = 0;
    /**
     * Passed to startActivityForResult and to the Play services error dialog; onActivityResult
     * matches it to read the chosen place.
     */
    public static final int PLACE_PICKER_REQUEST = 1;

    /**
     * Copied from chatRoom's name in onCreate. It keys the RTC calls, persistence and event
     * filtering. onChatRoomChangedEvent swaps chatRoom only when the names match, so this stays
     * equal to chatRoom.getName().
     */
    private String dialogKey;
    /**
     * The same instance is handed to the adapter in onCreate, so every change must be followed by
     * an adapter notify call. It holds real messages and also date-separator entries built by
     * groupMessagesByDate.
     */
    private List<Message> messages = new ArrayList<>();
    /**
     * Users currently named in the typing subtitle; each is removed five seconds after it was
     * added.
     */
    private List<User> remoteTypingUsers = new ArrayList<>();

    /**
     * Time in epoch milliseconds of the last typing notice, used to send at most one notice per
     * second.
     */
    private long lastTypingSent = 0;
    /**
     * True from a load request until a page event arrives; the camera upload thread polls it
     * before sending.
     */
    boolean messagesLoading;

    private MyDialogRecyclerViewAdapter adapter;
    /**
     * Mirrors the server's isMore flag. The scroll listener clears it before asking for the next
     * page, so only one paging request is out at a time.
     */
    private boolean loadMore;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Element 0 of the most recent page received; its key anchors the next paging request.
     */
    private Message lastMessage;
    /**
     * Sent with every message request, replaced by onFilterChanged, and handed to the filter
     * dialog through the Hawk key "MESSAGE_FILTER".
     */
    private MessageFilter messageFilter;
    /**
     * Message that the next send will reply to. A right swipe sets it; cancelling clears it, and
     * so does any send, through getRepliedMessageId.
     */
    private Message replyFor;
    /**
     * Set when any activity result is RESULT_OK. The onResume that follows sees it, skips
     * loadMessages once and clears it.
     */
    private boolean onActivityResult;


    /**
     * Any room that is not single counts as a conference here, including broadcast kinds.
     */
    public boolean isConference() {
        return !chatRoom.isSingle();
    }

    /**
     * Returns dialogKey, which the user-list dialogs receive as their room argument.
     */
    public String getRoomName() {

        return dialogKey;
    }


    /**
     * Called from the attachment sheet. The place that is picked is handled in onActivityResult
     * under PLACE_PICKER_REQUEST and sent as a location.
     */
    @Override
    public void onLocationSelected() {
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        // On either Play services failure no picker opens; Play services' own dialog tells the
        // user why and, where it can, how to repair it.
        try {
            startActivityForResult(builder.build(DialogActivity.this), PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            GoogleApiAvailability.getInstance().showErrorDialogFragment(this, e.getConnectionStatusCode(), PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            GoogleApiAvailability.getInstance().showErrorDialogFragment(this, e.errorCode, PLACE_PICKER_REQUEST);
        }
    }


    @OnClick(R.id.cancel_reply_root)
    public void onCancelReplyClicked() {

        // replyFor is checked inside the posted runnable, so a call with no pending reply, or a
        // second call, does nothing.
        cancelReplyTo.post(new Runnable() {
            @Override
            public void run() {
                if (replyFor != null) {
                    cancelReplyTo.setVisibility(View.GONE);
                    replyFor.setReplyState(false);
                    adapter.notifyItemChanged(messages.indexOf(replyFor));
                    replyFor = null;
                }
            }
        });

    }

    /**
     * Only shows the cancel bar and stores the target; the row's reply state is set by the caller,
     * onSwiped.
     */
    public void replyFor(Message mMessage) {
        cancelReplyTo.setVisibility(View.VISIBLE);
        replyFor = mMessage;
    }


    /**
     * Right-swipe callback registered in onCreate. position indexes messages directly, and the row
     * is redrawn to show its reply state.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        Message message = messages.get(position);
        messages.get(position).setReplyState(true);
        replyFor(message);
        adapter.notifyItemChanged(position);

    }


    /**
     * Reloads the first page with the new filter; the reply replaces the whole list in
     * onChatMessagesEvent.
     */
    @Override
    public void onFilterChanged(MessageFilter mMessageFilter) {
        this.messageFilter = mMessageFilter;
        loadMessages();
    }

    /**
     * Forwards the content of the adapter's forwarding message to the chosen room. The toast goes
     * through runOnUiThread, so it shows on the main thread whichever thread runs the callback.
     */
    @Override
    public void onChatRoomSelected(final ChatRoom item) {

        Message message = adapter.getForwardingMessage();

        RtcUtils.sendChatMessages(item.getName(), message.getContent(),
                msg -> runOnUiThread(() -> Toast.makeText(getApplicationContext(),
                        R.string.your_message_has_been_forwarded, Toast.LENGTH_SHORT).show()));
    }

    /**
     * These views are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.list)
    RecyclerView recyclerView;
    @BindView(R.id.bottom_bar)
    LinearLayout bottomBar;
    @BindView(R.id.dialog_title_info)
    RelativeLayout dialogTitleInfo;
    @BindView(R.id.toolbar_sub_title)
    TextView toolbarSubTitle;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.avatar_view)
    AvatarView avatarView;
    /**
     * Shown while a reply is pending; its message queue also runs the deferred reset in
     * onCancelReplyClicked.
     */
    @BindView(R.id.cancel_reply_root)
    LinearLayout cancelReplyTo;

    @BindView(R.id.message_text)
    EditText messageText;

    @BindView(R.id.loading_bar)
    ContentLoadingProgressBar loadingProgressBar;

    @BindView(R.id.attachment_button)
    TextView attachmentButton;
    @BindView(R.id.chat_writing_bar)
    RelativeLayout chatWritingBar;

    @BindView(R.id.send_button)
    ImageView sendButton;

    @BindView(R.id.mic_button)
    TextView micButton;

    @BindView(R.id.mic_button_boundary)
    View micButtonBoundary;

    @BindView(R.id.voice_recording_duration)
    TextView voiceRecordingDuration;

    @BindView(R.id.voice_recording_root)
    LinearLayout voiceRecordingRoot;

    @BindView(R.id.mic_icon)
    TextView micIcon;


    /**
     * Must be non-null once onCreate has read it, since onCreate and most handlers dereference it
     * directly.
     */
    ChatRoom chatRoom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // Binding has to come after setContentView, because it looks up the views of the inflated
        // layout.
        ButterKnife.bind(this);


        messageFilter = new MessageFilter();


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        // Optional left margin on the title block, chosen by a resource flag; onCreateOptionsMenu
        // sets the margins again according to the room kind.
        if (getResources().getBoolean(R.bool.set_dialog_screen_top_bar_margin)) {
            Toolbar.LayoutParams params = (Toolbar.LayoutParams) dialogTitleInfo.getLayoutParams();
            params.setMargins((int) getResources().getDimension(R.dimen.dialog_title_info_margin_1), 0, 0, 0);
            dialogTitleInfo.setLayoutParams(params);
        }


        linearLayoutManager = new LinearLayoutManager(this);
        // The list fills from the bottom, so the last rows (the end of the list) are in view on
        // open.
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new MyDialogRecyclerViewAdapter(messages, this);
        // A right swipe on a row reports back to this activity's onSwiped, which starts a reply.
        RecyclerItemTouchHelper itemTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.RIGHT, this);

        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);


        // When pinning is allowed, a left swipe asks the server to pin the row's message. The
        // callback stores the returned pin state and redraws that same position on the main
        // thread.
        if (getResources().getBoolean(R.bool.allow_pin_message)) {
            RecyclerItemTouchHelper pinTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, new RecyclerItemTouchHelper.RecyclerItemTouchHelperListener() {
                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {
                    final Message message = messages.get(position);
                    RtcUtils.pinChatMessage(dialogKey, message.getKey(), pin -> {
                        message.setPinned(pin);
                        runOnUiThread(() -> adapter.notifyItemChanged(position));
                    });
                }
            });

            new ItemTouchHelper(pinTouchHelperCallback).attachToRecyclerView(recyclerView);
        }


        recyclerView.setAdapter(adapter);
        // Paging starts only on an upward scroll (dy below 0) with row 0 visible and loadMore set.
        // Clearing loadMore first stops further scroll events from sending duplicate requests
        // until the next page event sets it again.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy < 0) {
                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    if (loadMore && firstVisibleItem == 0) {
                        loadMore = false;
                        loadingProgressBar.setVisibility(View.VISIBLE);
                        loadMoreMessages();
                    }
                }
            }
        });

        // Hawk returns the given default, null, when the key is absent; the next line then fails,
        // so the caller must store the room before starting this activity.
        chatRoom = Hawk.get("BUNDLE_CHAT_ROOM", null);
        dialogKey = chatRoom.getName();

        init();

        // At start the send button is hidden and disabled and the mic button shows; the text
        // watcher switches between the two.
        sendButton.setEnabled(false);
        sendButton.setBackgroundColor(getResources().getColor(R.color.send_button_passive));
        sendButton.setVisibility(View.GONE);

        bottomBar.setVisibility(chatRoom.isActive() ? View.VISIBLE : View.GONE);


        // An empty field brings back the mic button. Non-empty text shows the send button only
        // while Rtc is connected; otherwise the buttons keep their last state. The LEFT_OF rule
        // anchors the writing bar beside whichever button is visible.
        messageText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (DialogActivity.this.messageText.getText().toString().isEmpty()) {
                    sendButton.setEnabled(false);
                    sendButton.setBackgroundColor(getResources().getColor(R.color.send_button_passive));
                    sendButton.setVisibility(View.GONE);
                    micButton.setEnabled(true);
                    micButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                    micButton.setVisibility(View.VISIBLE);
                    ((RelativeLayout.LayoutParams) chatWritingBar.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, R.id.mic_button);
                } else {
                    if (Rtc.isConnected()) {
                        sendButton.setEnabled(true);
                        sendButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                        sendButton.setVisibility(View.VISIBLE);
                        ((RelativeLayout.LayoutParams) chatWritingBar.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, R.id.send_button);
                        micButton.setVisibility(View.GONE);
                    }
                }

                // With lastTypingSent at 0, a first keystroke sends a notice. Keystrokes 400 ms
                // and 1200 ms after it give gaps of 400 and 1200, so only the second of them sends
                // another.
                if (new Date().getTime() - lastTypingSent > 1000) {
                    RtcUtils.setTyping(dialogKey);
                    lastTypingSent = new Date().getTime();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Press-and-hold voice recording. The fields below live in this listener object, so they
        // carry over from ACTION_DOWN to the matching ACTION_UP.
        micButton.setOnTouchListener(new View.OnTouchListener() {

            float downX, downY;
            Timer timer;
            long counterSec;
            boolean recording;

            @Override
            public boolean onTouch(View view, MotionEvent event) {


                // Swaps the text field and attachment button for the recording indicator, and
                // notes where the finger went down for the movement check on release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    messageText.setVisibility(View.INVISIBLE);
                    voiceRecordingRoot.setVisibility(View.VISIBLE);
                    attachmentButton.setVisibility(View.INVISIBLE);
                    micIcon.setVisibility(View.VISIBLE);
                    micButtonBoundary.setVisibility(View.VISIBLE);

                    downX = event.getX();
                    downY = event.getY();


                    // A timer left over from an earlier gesture is stopped before a new one
                    // starts, so only one timer ever updates the counter.
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                    counterSec = 0;

                    voiceRecordingDuration.setText(DateUtils.formatSeconds(counterSec));


                    RecorderHelper.getInstance().start();
                    recording = true;

                    timer = new Timer();
                    // TimerTask runs on the timer's own thread, so the label update is posted to
                    // the view. Each tick shows counterSec and then raises it by one.
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {

                            if (recording) {
                                voiceRecordingDuration.post(new Runnable() {
                                    public void run() {
                                        voiceRecordingDuration.setText(DateUtils.formatSeconds(counterSec));
                                    }
                                });
                                counterSec += 1;
                            } else {

                                // Once recording is false, the next tick cancels its own timer.
                                timer.cancel();
                                timer.purge();
                            }
                        }
                    }, 0, 1000);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                    // Restores the text input and hides the recording indicator on both release
                    // and cancel.
                    messageText.setVisibility(View.VISIBLE);
                    voiceRecordingRoot.setVisibility(View.GONE);
                    attachmentButton.setVisibility(View.VISIBLE);
                    micIcon.setVisibility(View.INVISIBLE);
                    micButtonBoundary.setVisibility(View.GONE);

                    recording = false;
                    // A recording is discarded, without an upload callback, if the finger moved
                    // 100 px or more on either axis, or if counterSec is 1 or less. The timer
                    // fires at 0 ms and then every second, each time raising counterSec by 1. A
                    // 0.5 s press ends at 1 and is dropped; a 1.5 s press ends at 2 and is sent.
                    // A gesture that the system cancels is discarded too.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL || !(Math.abs(event.getX() - downX) < 100 &&
                            Math.abs(event.getY() - downY) < 100) ||
                            counterSec <= 1) {
                        RecorderHelper.getInstance().stop();
                    } else {
                        // The recorder's callback gets the recorded file's URI. The upload takes
                        // the pending reply, and the resulting message is added on the UI thread
                        // through a post.
                        RecorderHelper.getInstance().stop(uri -> {
                            FileUploadHelper.UploadHolder uploaderHolder = new FileUploadHelper.UploadHolder(chatRoom
                                    .getName(), uri, getRepliedMessageId());
                            final Message msg = FileUploadHelper.getInstance()
                                    .sendFile(getApplicationContext(), uploaderHolder, true);

                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    addMessage(msg);
                                }
                            });
                        });

                    }


                }
                // Returning true consumes every event, so the later move and up events of the
                // gesture keep arriving here.
                return true;
            }
        });

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    /**
     * Redraws the header and the bottom bar from chatRoom; it runs at creation and after each
     * change to the room.
     */
    private void init() {
        toolbarTitle.setText(chatRoom.getFrom());
        setSubtitle();

        avatarView.setShowPresenceStatus(false);
        avatarView.setAvatar(chatRoom);
        bottomBar.setVisibility(chatRoom.isActive() ? View.VISIBLE : View.GONE);
    }

    /**
     * The subtitle depends on the room kind. A "dialog" shows online or last-seen, and a
     * "conference" shows its member list. "service" and any other kind leave the current text as
     * it is.
     */
    private void setSubtitle() {
        if (chatRoom.getKind().equals("dialog")) {
            if (chatRoom.getFromUser().isOnline()) {
                toolbarSubTitle.setText(R.string.online);
                toolbarSubTitle.setVisibility(View.VISIBLE);
            } else {
                toolbarSubTitle.setText(getString(R.string.last_seen) + " " + DateUtils.toSimpleDateFormat(chatRoom.getFromUser().getLast_activity()));
                toolbarSubTitle.setVisibility(View.VISIBLE);
            }

        } else if (chatRoom.getKind().equals("conference")) {
            toolbarSubTitle.setText(chatRoom.getFromListString());
            toolbarSubTitle.setVisibility(View.VISIBLE);
        } else if (chatRoom.getKind().equals("service")) {

        }
    }

    /**
     * A user already listed by key is ignored, so repeated events do not extend the window. The
     * user drops off five seconds after the first event: events at 0 s and 3 s give removal at 5
     * s.
     */
    private void setTyping(final User user) {

        for (User u : remoteTypingUsers) {
            if (u.getKey().equals(user.getKey()))
                return;
        }
        remoteTypingUsers.add(user);


        StringBuilder stringBuilder = new StringBuilder();
        for (User u : remoteTypingUsers) {
            stringBuilder.append(u.getTitle()).append(" ");
        }
        toolbarSubTitle.setText(stringBuilder + " " + getString(R.string.typing));
        toolbarSubTitle.setVisibility(View.VISIBLE);

        // When the last typist is removed, the normal subtitle comes back; otherwise the remaining
        // names are listed again.
        messageText.postDelayed(new Runnable() {
            @Override
            public void run() {
                remoteTypingUsers.remove(user);
                if (remoteTypingUsers.size() == 0) {
                    setSubtitle();
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (User u : remoteTypingUsers) {
                        stringBuilder.append(u.getTitle()).append(" ");
                    }
                    toolbarSubTitle.setText(stringBuilder + " " + getString(R.string.typing));
                    toolbarSubTitle.setVisibility(View.VISIBLE);
                }

            }
        }, 5000);

    }

    /**
     * Strips every separator entry, then inserts a new one before the first message and before
     * each message whose day differs from the last separator's. For messages at day 1 10:00, day 1
     * 18:00 and day 2 09:00 the result is [separator 1, 10:00, 18:00, separator 2, 09:00]. The
     * input is taken in list order, and the function must run on the main thread because it
     * changes the adapter's list.
     */
    private void groupMessagesByDate() {
        Iterator<Message> iterator = messages.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getSeparatorDate() != null) {
                iterator.remove();
            }
        }

        Date lastSeparatorDate = null;
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);


            if (lastSeparatorDate == null) {
                lastSeparatorDate = message.getDate();
                messages.add(i, new Message(message.getDate()));
                // After inserting at i, the current message has shifted to i + 1. The extra
                // increment keeps the loop from visiting it again. The same-day check below then
                // sees lastSeparatorDate equal to this message's date, so it never adds a second
                // separator.
                i++;
            }

            if (!DateUtils.isSameDay(lastSeparatorDate, message.getDate())) {
                lastSeparatorDate = message.getDate();
                // Inserting at i pushes the current message to i + 1; the increment skips over it,
                // as in the first-separator case.
                messages.add(i, new Message(message.getDate()));
                i++;
            }

        }
    }

    /**
     * Conference and broadcast rooms hide the call items and show the member list, with a right
     * margin on the title. Other rooms hide member editing and the list, with a left margin.
     * Non-admins never see add or remove participant.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_dialog, menu);
        MenuItem call = menu.findItem(R.id.action_call);
        MenuItem callVideo = menu.findItem(R.id.action_call_video);
        MenuItem addParticipant = menu.findItem(R.id.add_participant);
        MenuItem removeParticipant = menu.findItem(R.id.remove_participant);
        MenuItem users = menu.findItem(R.id.users);
        menu.findItem(R.id.filter_messages);
        if (chatRoom.getKind().equals("conference") || chatRoom.getKind().equals("broadcast")) {
            call.setVisible(false);
            callVideo.setVisible(false);
            users.setVisible(true);
            if (getResources().getBoolean(R.bool.set_dialog_screen_top_bar_margin)) {
                Toolbar.LayoutParams params1 = (Toolbar.LayoutParams) dialogTitleInfo.getLayoutParams();
                params1.setMargins(0, 0, (int) getResources().getDimension(R.dimen.dialog_title_info_margin_2), 0);
                dialogTitleInfo.setLayoutParams(params1);
            }

        } else {
            addParticipant.setVisible(false);
            removeParticipant.setVisible(false);
            users.setVisible(false);
            if (getResources().getBoolean(R.bool.set_dialog_screen_top_bar_margin)) {
                Toolbar.LayoutParams params1 = (Toolbar.LayoutParams) dialogTitleInfo.getLayoutParams();
                params1.setMargins((int) getResources().getDimension(R.dimen.dialog_title_info_margin_1), 0, 0, 0);
                dialogTitleInfo.setLayoutParams(params1);
            }

        }

        if (!chatRoom.amIAdmin()) {
            addParticipant.setVisible(false);
            removeParticipant.setVisible(false);
        }

        return true;
    }


    /**
     * Calls go through ConnectHelper with the room's fromUser as the peer. The user-list and
     * filter dialogs get their data from Hawk keys, which are written before each dialog is shown.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        ConnectHelper connectHelper = new ConnectHelper(this.getApplicationContext());

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
            case R.id.action_call:
                connectHelper.connectToRoom(new Call(Call.Type.VOICE, Call.CallDirection.OUTGOING, chatRoom
                        .getFromUser()));
                return true;
            case R.id.action_call_video:
                connectHelper.connectToRoom(new Call(Call.Type.VIDEO, Call.CallDirection.OUTGOING, chatRoom
                        .getFromUser()));
                return true;
            case R.id.users:
                Hawk.put("USER_LIST_USERS", chatRoom.getUsers());
                Hawk.put("USER_LIST_SELECTED", chatRoom.getAuthors());
                UserListFragment.newInstance(UserListFragment.TYPE_DIALOG_USER_LIST, getRoomName()).show(getSupportFragmentManager(), "UserListDialog");
                return true;
            case R.id.add_participant:
                Hawk.put("USER_LIST_USERS", chatRoom.getUsers());
                UserListFragment.newInstance(UserListFragment.TYPE_ADD_PARTICIPANTS, getRoomName()).show(getSupportFragmentManager(), "UserListDialog");
                return true;
            case R.id.remove_participant:
                Hawk.put("USER_LIST_USERS", chatRoom.getUsers());
                UserListFragment.newInstance(UserListFragment.TYPE_REMOVE_PARTICIPANTS, getRoomName()).show(getSupportFragmentManager(), "UserListDialog");
                return true;
            case R.id.filter_messages:
                Hawk.put("MESSAGE_FILTER", messageFilter);
                new FilterMessagesFragment().show(getSupportFragmentManager(), "FilterMessagesFragment");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }


    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the room key that onChatMessagesEvent stores, so it names this room only between
        // a page arriving and the activity stopping.
        Hawk.put("ACTIVE_ROOM", "");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any audio still playing through the shared AudioUtils instance when the screen
        // goes away.
        AudioUtils.getInstance().stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Offline means neither connected nor connecting. While connecting, the code skips this
        // branch and requests messages.
        if (!Rtc.isConnected() && !Rtc.getInstance().isConnecting()) {
            //load persistence messages
            PersistenceUtils.getMessages(chatRoom.getName(), (PersistenceUtils.GetCallback<List>) messages -> {
                if (messages != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogActivity.this.messages.clear();
                            DialogActivity.this.messages.addAll(messages);
                            groupMessagesByDate();
                            adapter.notifyDataSetChanged();
                            loadingProgressBar.setVisibility(View.GONE);
                        }
                    });
                }
            });
            return;
        }

        if (onActivityResult == false) {
            loadMessages();
        } else {
            onActivityResult = false;
        }

    }

    /**
     * First-page request with no cursor; messagesLoading and the progress bar stay on until
     * onChatMessagesEvent clears them.
     */
    private void loadMessages() {
        messagesLoading = true;
        DialogActivity.this.loadingProgressBar.setVisibility(View.VISIBLE);
        RtcUtils.getChatMessages(chatRoom.getName(),
                new ChatMessageRequest(messageFilter),
                false);
    }

    /**
     * Paging request keyed by lastMessage. Its reply, onChatMessagesMoreEvent, prepends the page
     * and clears the loading state.
     */
    private void loadMoreMessages() {
        messagesLoading = true;
        DialogActivity.this.loadingProgressBar.setVisibility(View.VISIBLE);
        RtcUtils.getChatMessages(chatRoom.getName(),
                new ChatMessageRequest(lastMessage.getKey(), messageFilter),
                true);
    }


    @Override
    protected void onPause() {
        super.onPause();

        // The exit animation is swapped only when the activity is finishing, not when it is merely
        // paused.
        if (isFinishing()) {
            overridePendingTransition(R.anim.out_to_right_in, R.anim.in_to_right_out);
        }

    }

    @OnClick(R.id.send_button)
    public void onSend() {
        // Sends the text with the pending reply's key and adds the echoed message on the UI
        // thread. Clearing the field fires the text watcher, which brings back the mic button.
        RtcUtils.sendChatMessages(dialogKey, messageText.getText().toString(), getRepliedMessageId(),
                msg -> messageText.post(() -> addMessage(msg)));
        messageText.setText("");

        AnalyticUtils.log(getApplicationContext(), "send_message");

    }

    @OnClick(R.id.attachment_button)
    public void onAttachmentButtonClicked() {
        // Adds the attachment sheet over the content view with slide animations. addToBackStack
        // lets Back remove it, and its choices come back through the listener methods.
        PickAttachmentFragment fragment = PickAttachmentFragment.newInstance(0);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.setCustomAnimations(R.anim.slide_up_to_inside, 0, 0, R.anim.slide_down_to_outside);
        ft.add(android.R.id.content, fragment)
                .addToBackStack(null).commit();
    }


    @OnClick(R.id.dialog_title_info)
    public void userInfoClicked() {
        // Opens the user detail screen only for single rooms and only when the resource flag
        // allows it; the user is handed over through Hawk.
        if (!isConference() && getResources().getBoolean(R.bool.show_user_detail_screen)) {
            Hawk.put("BUNDLE_USER_DETAIL_ACTIVITY_USER", chatRoom.getFromUser());

            startActivity(new Intent(DialogActivity.this, UserDetailActivity.class));
        }
    }


    /**
     * Uploads what the pickers return. Video, file and audio results gather URIs for the shared
     * loop below. Image picks first ask for a quality, then upload on their own path and return
     * early. Camera and place results are checked after the loop.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final List<Uri> fileUri = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            onActivityResult = true;
        }

        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case FilePickerActivity.REQUEST_PICK_IMAGE:
                    final ArrayList<ImageFile> imagePath = data.getParcelableArrayListExtra("ResultPickImage");
                    new ImageQualityPickerDialog().show(this, quality -> {
                        for (int i = 0; i < imagePath.size(); i++) {
                            File imageFile = ImageCompressionUtils.compress(new File(imagePath.get(i).getPath()), getApplicationContext(), quality);
                            fileUri.add(Uri.fromFile(imageFile));
                        }
                        // Each file uploads on its own thread, so rows appear in the order the
                        // uploads finish. The reply key is read once before the threads start, and
                        // every file shares it.
                        if (fileUri.size() > 0) {
                            final String repliedMessageId = getRepliedMessageId();
                            for (final Uri uri : fileUri) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FileUploadHelper.UploadHolder uploaderHolder = new FileUploadHelper.UploadHolder(chatRoom.getName(), uri, repliedMessageId);
                                        final Message msg = FileUploadHelper.getInstance()
                                                .sendFile(getApplicationContext(), uploaderHolder, true);

                                        recyclerView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                addMessage(msg);
                                            }
                                        });
                                    }
                                }).start();

                            }
                        }
                    });


                    // Returning here skips the shared loop and the camera and place handling below
                    // for image picks.
                    return;

                case FilePickerActivity.REQUEST_PICK_VIDEO:
                    ArrayList<VideoFile> videoPath = data.getParcelableArrayListExtra("ResultPickVideo");
                    for (int i = 0; i < videoPath.size(); i++) {
                        fileUri.add(Uri.fromFile(new File(videoPath.get(i).getPath())));
                    }
                    break;
                case FilePickerActivity.REQUEST_PICK_FILE:
                    ArrayList<NormalFile> filePath = data.getParcelableArrayListExtra("ResultPickFILE");
                    for (int i = 0; i < filePath.size(); i++) {
                        fileUri.add(Uri.fromFile(new File(filePath.get(i).getPath())));
                    }
                    break;

                case FilePickerActivity.REQUEST_PICK_AUDIO:
                    ArrayList<AudioFile> audioPath = data.getParcelableArrayListExtra("ResultPickAudio");
                    for (int i = 0; i < audioPath.size(); i++) {
                        fileUri.add(Uri.fromFile(new File(audioPath.get(i).getPath())));
                    }
                    break;
            }

        }


        // The list stays empty for non-OK results and for request codes that don't add to it, and
        // then nothing uploads.
        if (fileUri.size() > 0) {
            final String repliedMessageId = getRepliedMessageId();
            for (final Uri uri : fileUri) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileUploadHelper.UploadHolder uploaderHolder = new FileUploadHelper.UploadHolder(chatRoom.getName(), uri, repliedMessageId);
                        final Message msg = FileUploadHelper.getInstance()
                                .sendFile(getApplicationContext(), uploaderHolder, true);

                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                addMessage(msg);
                            }
                        });
                    }
                }).start();
            }
        }
        // A null URI means there is no camera picture to handle for this result.
        final Uri pictureUri = takePictureHelper.retrievePicture(this, requestCode, resultCode, data);

        if (pictureUri != null) {
            // The thread polls every 500 ms until any pending first page has replaced the list, so
            // the uploaded message is not wiped by that replacement. The reply key is read after
            // the wait.
            new ImageQualityPickerDialog().show(this, quality -> new Thread(new Runnable() {
                @Override
                public void run() {
                    // wait until the message list has finished loading
                    while (messagesLoading) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    File imageFile = ImageCompressionUtils.compress(FileUtils.getFile(pictureUri, getApplicationContext()), getApplicationContext(), quality);

                    FileUploadHelper.UploadHolder uploaderHolder = new FileUploadHelper.UploadHolder(chatRoom.getName(), Uri.fromFile(imageFile), getRepliedMessageId());
                    final Message msg = FileUploadHelper.getInstance()
                            .sendFile(getApplicationContext(), uploaderHolder, true);

                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            addMessage(msg);
                        }
                    });
                }
            }).start());
        }


        // Sends the picked coordinates as a location message, with the pending reply, and adds the
        // echo on the UI thread.
        if (requestCode == PLACE_PICKER_REQUEST && resultCode == RESULT_OK) {
            Place place = PlacePicker.getPlace(this, data);

            RtcUtils.sendLocation(dialogKey,
                    new Location(place.getLatLng().latitude, place.getLatLng().longitude),
                    getRepliedMessageId(),
                    message -> messageText.post(() -> addMessage(message)));


        }

    }

    /**
     * The reset in onCancelReplyClicked is posted rather than run inline; replyFor is read once,
     * before it, as a caller off the UI thread may see the reset run at any time. Returns the
     * replied message key, or "" when no reply is pending. Every send path calls this, so each
     * send consumes the pending reply; the files picked together are one send, asked before their
     * upload threads start.
     */
    final String getRepliedMessageId() {
        Message reply = replyFor;
        onCancelReplyClicked();
        if (reply != null) {
            return reply.getKey();
        }
        return "";
    }


    /**
     * Handles the first page, ignoring other rooms. initializeMessages runs on a background
     * thread, then the list is replaced on the UI thread. loadMore is taken from the event, the
     * room is marked read, and the list, separators included, is persisted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessagesEvent(final ChatMessagesEvent chatMessagesEvent) {
        if (!chatMessagesEvent.getDialogKey().equals(chatRoom.getName()))
            return;

        if (chatMessagesEvent.getData().size() > 0) {
            lastMessage = chatMessagesEvent.getData().get(0);
        }
        Hawk.put("ACTIVE_ROOM", dialogKey);

        new Thread(new Runnable() {
            @Override
            public void run() {
                MessageHelper.initializeMessages(chatMessagesEvent.getData());
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        messages.clear();
                        messages.addAll(chatMessagesEvent.getData());
                        groupMessagesByDate();
                        adapter.notifyDataSetChanged();
                        messagesLoading = false;
                        loadMore = chatMessagesEvent.isMore();

                        RtcUtils.readChat(dialogKey);

                        loadingProgressBar.setVisibility(View.GONE);
                        PersistenceUtils.persist(dialogKey, messages);

                    }
                });
            }
        }).start();
    }

    /**
     * lastMessage is updated at once, before the background work, so the cursor for the next page
     * is already set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessagesMoreEvent(final ChatMessagesMoreEvent chatMessagesMoreEvent) {
        if (!chatMessagesMoreEvent.getDialogKey().equals(chatRoom.getName()))
            return;

        if (chatMessagesMoreEvent.getList().size() > 0) {
            lastMessage = chatMessagesMoreEvent.getList().get(0);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                MessageHelper.initializeMessages(chatMessagesMoreEvent.getList());
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Older messages are prepended at index 0, ahead of the current list.
                        // Separators are then rebuilt over the combined list: they may add rows
                        // for the page's days and drop the old first row, the separator of a day
                        // the page ends on. So the rows added are counted, and the row at the old
                        // first row's place is redrawn.
                        int shown = messages.size();
                        messages.addAll(0, chatMessagesMoreEvent.getList());
                        groupMessagesByDate();
                        // With 21 rows shown (a day-3 separator and 20 messages) and a page of 5
                        // day-2 and 5 day-3 messages, the rebuild gives 32 rows: 11 are reported
                        // inserted, and row 11, now a message where the separator was, is redrawn.
                        adapter.notifyItemRangeInserted(0, messages.size() - shown);
                        adapter.notifyItemChanged(messages.size() - shown);
                        messagesLoading = false;
                        loadMore = chatMessagesMoreEvent.isMore();
                        loadingProgressBar.setVisibility(View.GONE);

                        PersistenceUtils.persist(dialogKey, messages);
                    }
                });
            }
        }).start();
    }

    /**
     * The base handler always runs first. Only this room's messages are added, and each one is
     * reported read, both as a room and as a single message.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessageEvent(ChatMessageEvent chatMessageEvent) {
        super.onChatMessageEvent(chatMessageEvent);
        if (dialogKey.equals(chatMessageEvent.getDialogKey())) {
            addMessage(chatMessageEvent.getMessage());

            RtcUtils.readChat(dialogKey);
            RtcUtils.readChatMessage(dialogKey, chatMessageEvent.getMessage().getKey());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatRoomChangedEvent(ChatRoomChangedEvent chatRoomChangedEvent) {
        // The new room object replaces the old one and the header is redrawn.
        if (chatRoom.getName().equals(chatRoomChangedEvent.getChatRoom().getName())) {
            chatRoom = chatRoomChangedEvent.getChatRoom();
            init();
        }
    }

    /**
     * Matches by key and skips entries without one. The seen time goes into the first MessageInfo,
     * or a new one is created when none exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessageSeenEvent(ChatMessageSeenEvent chatMessageSeenEvent) {
        for (final Message message : messages) {
            if (message.getKey() != null && message.getKey().equals(chatMessageSeenEvent.getMessageId())) {
                if (message.getInfo().size() > 0) {
                    message.getInfo().get(0).setSeen_at(chatMessageSeenEvent.getDate());
                } else {
                    MessageInfo messageInfo = new MessageInfo();
                    messageInfo.setSeen_at(chatMessageSeenEvent.getDate());
                    message.getInfo().add(messageInfo);
                }
                adapter.notifyItemChanged(messages.indexOf(message));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatRoomViewed(ChatRoomViewedEvent chatRoomViewedEvent) {
        // Marks every entry in the list of the viewed room as seen at the event time, creating a
        // MessageInfo where none exists.
        if (!dialogKey.equals(chatRoomViewedEvent.getDialogId())) {
            return;
        }
        for (final Message message : messages) {

            if (message.getInfo().size() > 0) {
                message.getInfo().get(0).setSeen_at(chatRoomViewedEvent.getDate());
            } else {
                MessageInfo messageInfo = new MessageInfo();
                messageInfo.setSeen_at(chatRoomViewedEvent.getDate());
                message.getInfo().add(messageInfo);
            }
            adapter.notifyItemChanged(messages.indexOf(message));

        }
    }

    /**
     * The delivered time is written only when an info entry exists; otherwise the row is redrawn
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessageDeliveredEvent(ChatMessageDeliveredEvent chatMessageDeliveredEvent) {
        for (final Message message : messages) {
            if (message.getKey() != null &&
                    message.getKey().equals(chatMessageDeliveredEvent.getMessageId())) {
                if (message.getInfo().size() > 0) {
                    message.getInfo().get(0).setDelivered_at(chatMessageDeliveredEvent.getDate());
                }

                adapter.notifyItemChanged(messages.indexOf(message));
            }
        }
    }

    /**
     * The message stays in the list; its content gets the deletion time and the row is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessageDeletedEvent(ChatMessageDeletedEvent chatMessageDeletedEvent) {
        for (final Message message : messages) {
            if (message.getKey() != null &&
                    message.getKey().equals(chatMessageDeletedEvent.getMessageId())) {
                message.getContent().setDeletedAt(chatMessageDeletedEvent.getDate());

                adapter.notifyItemChanged(messages.indexOf(message));
            }
        }
    }

    /**
     * Applies to the whole room: every entry that has info gets the seen time, and entries without
     * info are left as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatReadEvent(ChatReadEvent chatReadEvent) {
        if (dialogKey.equals(chatReadEvent.getDialogId())) {
            for (final Message message : messages) {
                if (message.getInfo() != null && message.getInfo().size() > 0) {
                    message.getInfo().get(0).setSeen_at(chatReadEvent.getDate());
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserTypingEvent(UserTypingEvent userTypingEvent) {
        // Typing events from other rooms are ignored.
        if (dialogKey.equals(userTypingEvent.getRoomName())) {
            setTyping(userTypingEvent.getUser());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInEvent(UserInEvent userInEvent) {
        // Only one-to-one dialogs react, and only to their peer; that user is marked online and
        // the subtitle redrawn.
        if (chatRoom.getKind().equals("dialog") && chatRoom.getFromUser().getKey()
                .equals(userInEvent.getUser().getKey())) {
            chatRoom.getFromUser().setStatus("online");
            setSubtitle();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileMessageUpdatedEvent(FileMessageUpdatedEvent fileMessageUpdatedEvent) {

        // indexOf relies on Message.equals. An unknown message is appended at the end without date
        // regrouping, and a known one is redrawn.
        int i = messages.indexOf(fileMessageUpdatedEvent.getMessage());

        if (i == -1) {
            messages.add(fileMessageUpdatedEvent.getMessage());
            adapter.notifyItemInserted(messages.size() - 1);
        } else {
            adapter.notifyItemChanged(i);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnected(ConnectedEvent connectedEvent) {
        // After a reconnect the first page is fetched again with the current filter; the reply
        // replaces the list.
        RtcUtils.getChatMessages(chatRoom.getName(),
                new ChatMessageRequest(messageFilter),
                false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectedEvent(DisconnectedEvent disconnectedEvent) {
        // A reconnect dialog is shown for each disconnect event.
        ReconnectFragment.newInstance().show(getSupportFragmentManager(), "ReconnectDialog");
    }

    final void addMessage(Message message) {
        // MessageUtils picks the insert position, and the adapter is told of that one row. The
        // view then scrolls to the last row, wherever the new row landed.
        int position = MessageUtils.addMessage(message, messages);
        adapter.notifyItemInserted(position);
        recyclerView.smoothScrollToPosition(messages.size() - 1);


    }

}
