/*
 * Wraps each request to the realtime server in a static method that serializes its arguments,
 * emits a named event through the shared Rtc instance, and handles the reply in a lambda or Ack.
 * Replies are parsed with Gson, mostly from their second element. The result goes to a caller
 * callback declared at the end of the class, is posted on the default EventBus as a chat, room or
 * user event, or is stored in Hawk under "ME" or "ROOMS". Some calls chain: createTaskWithBot
 * creates a dialog and then sends into it, and chatDelete leaves a conference before deleting it.
 */
package online.pelsalor.app.rtc;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.hawk.Hawk;

import io.socket.client.Ack;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okio.Okio;

import online.pelsalor.app.model.ChatMessageRequest;
import online.pelsalor.app.model.ChatRoom;
import online.pelsalor.app.model.ChatSearch;
import online.pelsalor.app.model.Contact;
import online.pelsalor.app.model.Feed;
import online.pelsalor.app.model.FeedList;
import online.pelsalor.app.model.Location;
import online.pelsalor.app.model.Message;
import online.pelsalor.app.model.MessageContent;
import online.pelsalor.app.model.PollContent;
import online.pelsalor.app.model.Service;
import online.pelsalor.app.model.UploadFile;
import online.pelsalor.app.model.User;
import online.pelsalor.app.model.UserListCallBack;
import online.pelsalor.app.model.UserProfileForm;
import online.pelsalor.app.rtc.model.RtcCallback;
import online.pelsalor.app.rtc.model.event.ChatJoinedEvent;
import online.pelsalor.app.rtc.model.event.ChatMessagesEvent;
import online.pelsalor.app.rtc.model.event.ChatMessagesMoreEvent;
import online.pelsalor.app.rtc.model.event.ChatRoomChangedEvent;
import online.pelsalor.app.rtc.model.event.ChatRoomEvent;
import online.pelsalor.app.rtc.model.event.UserListEvent;
import online.pelsalor.app.util.ContactsUtil;
import online.pelsalor.app.util.FileUtils;
import online.pelsalor.app.util.RoomUtils;
import online.pelsalor.app.util.UserUtils;
import online.pelsalor.app.webrtc.model.AnswerCall;
import online.pelsalor.app.webrtc.model.ConferenceCall;
import online.pelsalor.app.webrtc.model.CreateCall;
import online.pelsalor.app.webrtc.model.RtcCallDispatchCandidateStringModel;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SessionDescription;

public class RtcUtils {

    /**
     * Sends the users' keys as one array argument. The reply's second element must be present; it
     * is parsed into a ChatRoom and its user list is built by RoomUtils. Only then is a
     * ChatJoinedEvent for the stored "ME" user posted and the optional callback run, so
     * subscribers and the caller both get the room with its users filled in.
     */
    public static void createDialog(List<User> users, final CreateDialogCallback callback){
        Rtc.getInstance().emit((args) -> {
            Gson gson = new Gson();
            ChatRoom chatRoom = gson.fromJson(args[1].toString(), ChatRoom.class);
            RoomUtils.createUserList(chatRoom);
            ChatJoinedEvent chatJoinedEvent = new ChatJoinedEvent(Hawk.get("ME"), chatRoom);
            EventBus.getDefault().post(chatJoinedEvent);
            if (callback != null) {
                callback.onChatRoomCreated(chatRoom);
            }
        }, "chat create dialog", new Object[]{UserUtils.getKeyArray(users)});
    }

    /**
     * The request is turned into a JSONObject by round-tripping through Gson and is emitted with
     * the dialog key. The reply becomes a ChatMessagesMoreEvent when isLoadMore is true, or a
     * ChatMessagesEvent otherwise. It is tagged with the captured dialog key, so subscribers can
     * tell which dialog it belongs to, and then posted. A JSONException while building the request
     * is printed, and nothing is emitted.
     */
    public static void getChatMessages(String dialogKey, ChatMessageRequest chatMessageRequest, boolean isLoadMore) {
        System.out.println();
        try {
            JSONObject requestJsonObject = new JSONObject(new Gson().toJson(chatMessageRequest));
            Rtc.getInstance().emit((args) -> {
                Gson gson = new Gson();
                ChatMessagesEvent chatMessagesEvent;
                if (isLoadMore) {
                    ChatMessagesMoreEvent chatMessagesMoreEvent = gson.fromJson(args[1].toString(), ChatMessagesMoreEvent.class);
                    chatMessagesMoreEvent.setDialogKey(dialogKey);
                    EventBus.getDefault().post(chatMessagesMoreEvent);
                } else {
                    chatMessagesEvent = gson.fromJson(args[1].toString(), ChatMessagesEvent.class);
                    chatMessagesEvent.setDialogKey(dialogKey);
                    EventBus.getDefault().post(chatMessagesEvent);
                }
            }, "chat messages", new Object[]{dialogKey, requestJsonObject});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the reply key into a Message whose only set field is the key, attaches it as reply_to,
     * and delegates to the MessageContent overload.
     */
    public static void sendChatMessages(String dialogKey, String messageData, String reply_key, final SendChatMessageCallback sendChatMessageCallback) {
        MessageContent messageContent = new MessageContent(messageData);
        Message message = new Message();
        message.setKey(reply_key);
        messageContent.setReply_to(message);
        sendChatMessages(dialogKey,messageContent,sendChatMessageCallback);
    }

    public static void sendChatMessages(String dialogKey, String messageData, final SendChatMessageCallback sendChatMessageCallback) {
        MessageContent messageContent = new MessageContent(messageData);
        sendChatMessages(dialogKey,messageContent,sendChatMessageCallback);
    }

    /**
     * Every text send ends here. On acknowledgement, the server's Message goes to the callback
     * only when the reply has a second element; a one-element reply is ignored. The callback must
     * be non-null, because it is called without a check.
     */
    public static void sendChatMessages(String dialogKey, MessageContent messageContent, final SendChatMessageCallback sendChatMessageCallback) {
        try {
            JSONObject messageRequestJsonObject = new JSONObject(new Gson().toJson(messageContent));

            Rtc.getInstance().emit((args) -> {
                Gson gson = new Gson();
                if(args.length>1){
                    Message message = gson.fromJson(args[1].toString(), Message.class);
                    sendChatMessageCallback.onSend(message);
                }
            }, "chat send message", new Object[]{dialogKey, messageRequestJsonObject});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the same "chat send message" event as text, with the serialized PollContent as the
     * message body; the acknowledgement is handled as in sendChatMessages.
     */
    public static void sendPollAnswer(String dialogKey, PollContent pollContent, final SendChatMessageCallback sendChatMessageCallback){
        try {
            JSONObject pollAnswerJson = new JSONObject(new Gson().toJson(pollContent));

            Rtc.getInstance().emit((args) -> {
                Gson gson = new Gson();
                if(args.length>1){
                    Message message = gson.fromJson(args[1].toString(), Message.class);
                    sendChatMessageCallback.onSend(message);
                }
            }, "chat send message", new Object[]{dialogKey, pollAnswerJson});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Location goes on its own event. The reply key is nested as a reply_to object built from a
     * Message holding only the key, as in the text reply path, and is added after the Gson
     * conversion.
     */
    public static void sendLocation(String dialogKey, Location location, String replyKey, final SendChatMessageCallback sendChatMessageCallback) {

        Message message = new Message();
        message.setKey(replyKey);
        try {
            JSONObject locationJsonObject = new JSONObject(new Gson().toJson(location));
            locationJsonObject.put("reply_to", new JSONObject(new Gson().toJson(message)));
            Rtc.getInstance().emit(args -> {
                Gson gson = new Gson();
                if(args.length>1){
                    Message message_ = gson.fromJson(args[1].toString(), Message.class);
                    sendChatMessageCallback.onSend(message_);
                }
            }, "chat send location", new Object[]{dialogKey, locationJsonObject});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the name plus the users' keys from a different UserUtils helper than createDialog. The
     * returned room is posted as a ChatJoinedEvent without RoomUtils.createUserList being run on
     * it.
     */
    public static void createConference(List<User> users, String conferenceName) {
        Rtc.getInstance().emit((args) -> {
            Gson gson = new Gson();
            ChatRoom chatRoom = gson.fromJson(args[1].toString(), ChatRoom.class);
            ChatJoinedEvent chatJoinedEvent = new ChatJoinedEvent(Hawk.get("ME"), chatRoom);
            EventBus.getDefault().post(chatJoinedEvent);
        }, "chat create conference", new Object[]{conferenceName, UserUtils.getKeyJsonArray(users)});
    }

    /**
     * Same flow as createConference on the broadcast event. With no caller callback, results reach
     * the UI only through the posted ChatJoinedEvent.
     */
    public static void createBroadcast(List<User> users, String broadCastName) {
        Rtc.getInstance().emit((args) -> {
            Gson gson = new Gson();
            ChatRoom chatRoom = gson.fromJson(args[1].toString(), ChatRoom.class);
            ChatJoinedEvent chatJoinedEvent = new ChatJoinedEvent(Hawk.get("ME"), chatRoom);
            EventBus.getDefault().post(chatJoinedEvent);
        }, "chat create broadcast", new Object[]{broadCastName, UserUtils.getKeyJsonArray(users)});
    }

    /**
     * Posts the server's updated room as a ChatRoomChangedEvent. A reply with no second element
     * posts nothing.
     */
    public static void addParticipants(List<User> users, String conferenceName) {
        Rtc.getInstance().emit((args) -> {
            if(args.length > 1){
                Gson gson = new Gson();
                ChatRoom chatRoom = gson.fromJson(args[1].toString(), ChatRoom.class);
                ChatRoomChangedEvent chatRoomChangedEvent = new ChatRoomChangedEvent(chatRoom);
                EventBus.getDefault().post(chatRoomChangedEvent);
            }
        }, "chat conference add users", new Object[]{conferenceName, UserUtils.getKeyJsonArray(users)});
    }

    /**
     * Mirrors addParticipants on the remove event, including the skip for replies without a second
     * element.
     */
    public static void removeParticipants(List<User> users, String conferenceName) {
        Rtc.getInstance().emit((args) -> {
            if(args.length > 1){
                Gson gson = new Gson();
                ChatRoom chatRoom = gson.fromJson(args[1].toString(), ChatRoom.class);
                ChatRoomChangedEvent chatRoomChangedEvent = new ChatRoomChangedEvent(chatRoom);
                EventBus.getDefault().post(chatRoomChangedEvent);
            }
        }, "chat conference remove users",
                new Object[]{conferenceName, UserUtils.getKeyJsonArray(users)});
    }

    /**
     * Sends the conference name and then the new author's key. The updated room is posted as in
     * addParticipants.
     */
    public static void updateConferenceAuthor(String authorKey, String conferenceName) {
        Rtc.getInstance().emit((args) -> {
            if(args.length > 1){
                Gson gson = new Gson();
                ChatRoom chatRoom = gson.fromJson(args[1].toString(), ChatRoom.class);
                ChatRoomChangedEvent chatRoomChangedEvent = new ChatRoomChangedEvent(chatRoom);
                EventBus.getDefault().post(chatRoomChangedEvent);
            }
        }, "chat conference update author",
                new Object[]{conferenceName, authorKey});
    }

    /**
     * Marks the whole room viewed and passes null as the second argument; no reply is handled.
     */
    public static void readChat(String dialogKey) {
        Rtc.getInstance().emit("chat view room", dialogKey, null);
    }

    public static void readChatMessage(String dialogKey, String messageKey) {
        Rtc.getInstance().emit("chat message seen", dialogKey, messageKey);
    }

    /**
     * The reply's second element is cast to Boolean, so it must arrive as a boolean. It is passed
     * to the callback as the new pinned state.
     */
    public static void pinChatMessage(String dialogKey, String messageKey, final MessagePinChangedCallback messagePinChangedCallback) {

        Rtc.getInstance().emit("chat message starred", dialogKey, messageKey,
                (Ack) args -> {
                    boolean isChanged = (Boolean) args[1];
                    messagePinChangedCallback.onChanged(isChanged);
                }
        );
    }


    public static void getServices(final GetServicesCallback callback) {
        Rtc.getInstance().emit("service data",
                (Ack) args -> {
                    // The TypeToken carries List<Service> as the target type, because a plain
                    // class literal loses the element type under erasure.
                    List<Service> services = new Gson().fromJson(args[1].toString(), new TypeToken<List<Service>>(){}.getType());
                    callback.onServices(services);
                }
        );
    }


    /**
     * The callback runs on any acknowledgement, whatever it contains.
     */
    public static void subscribeService(String serviceKey, SimpleCallback callback){
        Rtc.getInstance().emit((args) -> {
                callback.callback();
        }, "service subscribe", new Object[]{serviceKey});
    }

    public static void unsubscribeService(String serviceKey){
        Rtc.getInstance().emit("service unsubscribe", serviceKey);
    }


    public static void chatMessageReceived(String roomKey, String messageKey){
        Rtc.getInstance().emit("chat message received", roomKey, messageKey);
    }

    /**
     * Packs the room key, the signaling users' keys as strings and the SDP offer into a
     * CreateCall. A reply with a second element is a created ConferenceCall. Otherwise the first
     * element is read as an RtcCallback: CALLEE_IS_ON_ANOTHER_CALL calls onBusy,
     * ONE_CALL_ALLOWED_AT_SAME_TIME calls limitExceeded, and any other code calls nothing.
     */
    public static void createCall(String chatRoomKey, List<User> signalingUsers, SessionDescription sessionDescription, ConferenceCreateCallback callback){
        CreateCall createCall = new CreateCall(chatRoomKey, UserUtils.getKeyStringList(signalingUsers), sessionDescription);
        try {
            JSONObject createCallJson = new JSONObject(new Gson().toJson(createCall));
            Rtc.getInstance().emit((args) -> {
                Gson gson = new Gson();
                if(args.length > 1){
                    ConferenceCall conferenceCall = gson.fromJson(args[1].toString(), ConferenceCall.class);
                    callback.onCreated(conferenceCall);
                } else {
                    RtcCallback rtcCallback = gson.fromJson(args[0].toString(), RtcCallback.class);
                    if(rtcCallback.getCode().equals("CALLEE_IS_ON_ANOTHER_CALL")){
                        callback.onBusy();
                    } else if(rtcCallback.getCode().equals("ONE_CALL_ALLOWED_AT_SAME_TIME")){
                        callback.limitExceeded();
                    }
                }

            }, "rtc call create", new Object[]{createCallJson});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Assumes the reply has a second element and hands the parsed call to the callback.
     */
    public static void getCall(String callKey, GetCallCallback callback) {
        Rtc.getInstance().emit((args) ->{
            ConferenceCall conferenceCall = new Gson().fromJson(args[1].toString(), ConferenceCall.class);
            callback.onGetCall(conferenceCall);
        }, "rtc call get", new Object[]{callKey});
    }

    /**
     * The SDP is rebuilt by hand as {type, sdp}, with the enum lowercased so that ANSWER becomes
     * "answer". Gson alone would write the SessionDescription's enum name and its "description"
     * field instead of this shape.
     */
    public static void callAnswer(AnswerCall answerCall){
        try {
            JSONObject sdp = new JSONObject();
            sdp.put("type", answerCall.getSdp().type.toString().toLowerCase());
            sdp.put("sdp", answerCall.getSdp().description);
            JSONObject answerCallJson = new JSONObject(new Gson().toJson(answerCall));
            // put replaces the "sdp" entry Gson produced, so this must come after the conversion.
            answerCallJson.put("sdp", sdp);
            Rtc.getInstance().emit("rtc call answer", answerCallJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Relays one ICE candidate as JSON with no acknowledgement handling.
     */
    public static void rtcCallDispatchCandidate(RtcCallDispatchCandidateStringModel rtcCallDispatchCandidateStringModel){
        try {
            Rtc.getInstance().emit("rtc call dispatch candidate", new JSONObject(new Gson().toJson(rtcCallDispatchCandidateStringModel)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void callDecline(String chatRoomKey){
        Rtc.getInstance().emit("decline call", chatRoomKey);
    }

    /**
     * Sends no arguments; onEnd fires on any acknowledgement.
     */
    public static void callEnd(EndCallCallback callback){
        Rtc.getInstance().emit((args) -> {
            callback.onEnd();
        }, "leave call", new Object[0]);
    }

    /**
     * Emitted without a reply handler; forAll is sent as the second argument.
     */
    public static void deleteMessage(String messageKey, boolean forAll){
        Rtc.getInstance().emit("chat delete message", messageKey, forAll);
    }

    public static void setTyping(String dialogKey){
        Rtc.getInstance().emit("chat user typing", dialogKey);
    }

    /**
     * Posts the returned room as a ChatRoomChangedEvent; the reply must hold a second element.
     */
    public static void chatLeave(String key){
        Rtc.getInstance().emit(args -> {
            ChatRoom chatRoom = new Gson().fromJson(args[1].toString(), ChatRoom.class);
            ChatRoomChangedEvent chatRoomChangedEvent = new ChatRoomChangedEvent(chatRoom);
            EventBus.getDefault().post(chatRoomChangedEvent);
        }, "chat leave room", new Object[]{key});
    }

    /**
     * Epoch milliseconds of the last emitted rooms request. It starts at 0, so the first call
     * always passes the check.
     */
    private static long lastGetRooms;

    /**
     * For example, a call at 12,000 ms after one at 10,000 is dropped, since 2,000 is not above
     * 5,000, while one at 16,000 goes through. The room list is posted as a ChatRoomEvent and
     * cached in Hawk under "ROOMS".
     */
    public static void getRooms(){
        // Rooms are requested at most once every 5 seconds
        if ((new Date().getTime() - lastGetRooms) > 5000) {
            Rtc.getInstance().emit(args -> {
                List<ChatRoom> chatRooms = RoomUtils.buildRooms(args[1].toString());
                EventBus.getDefault().post(new ChatRoomEvent(chatRooms));
                Hawk.put("ROOMS", chatRooms);
            }, "chat rooms", new Object[0]);
            // Stamped when the request is emitted rather than when the reply arrives, so a slow
            // reply does not reopen the window.
            lastGetRooms = new Date().getTime();
        }
    }

    /**
     * The platform string "android" precedes the token; the reply is only logged.
     */
    public static void registerDeviceToken(String token){
        Rtc.getInstance().emit(args -> {
            Log.d("registerDeviceToken", args.toString());
        }, "register device", new Object[]{"android", token});
    }


    /**
     * The body is a fixed {"limit": 1000}. The parsed UserListCallBack is wrapped in a
     * UserListEvent and posted.
     */
    public static void getUsers(){
        try {
            Rtc.getInstance().emit((args) -> {
                UserListCallBack userListCallBack = new Gson().fromJson(args[1].toString(), UserListCallBack.class);
                UserListEvent userListEvent = new UserListEvent(userListCallBack);
                EventBus.getDefault().post(userListEvent);
            }, "chat users", new Object[]{new JSONObject("{ \"limit\": 1000 }")});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The room kind picks the sequence. A conference is left first and deleted only inside the
     * leave acknowledgement, so the delete follows the acknowledged leave. Dialogs and broadcasts
     * are deleted directly, and any other kind sends nothing. The room's name identifies it in
     * both events, and getKind must be non-null.
     */
    public static void chatDelete(ChatRoom chatRoom) {

        if (chatRoom.getKind().equals("conference")) {
            Rtc.getInstance().emit((args) -> {
                Rtc.getInstance().emit((res) -> {
                    System.out.println("");
                }, "chat delete room", new Object[]{chatRoom.getName()});
            }, "chat leave room", new Object[]{chatRoom.getName()});
        } else if (chatRoom.getKind().equals("dialog")) {
            Rtc.getInstance().emit((res) -> {
                System.out.println("");
            }, "chat delete room", new Object[]{chatRoom.getName()});
        } else if (chatRoom.getKind().equals("broadcast")) {
            Rtc.getInstance().emit((res) -> {
                System.out.println("");
            }, "chat delete room", new Object[]{chatRoom.getName()});
        }
    }

    /**
     * The reply is the updated own user, which replaces "ME" in Hawk; nothing is posted on the
     * EventBus.
     */
    public static void updateProfile(UserProfileForm form) {
        try {
            JSONObject object = new JSONObject(new Gson().toJson(form));
            Rtc.getInstance().emit((args) -> {
                User me = new Gson().fromJson(args[1].toString(), User.class);
                Hawk.put("ME", me);
            }, "chat update profile", new Object[]{object});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reply handling as updateProfile, triggered by a presence status key.
     */
    public static void changePresenceStatus(String presenceStatusKey) {
        Rtc.getInstance().emit((args) -> {
            User me = new Gson().fromJson(args[1].toString(), User.class);
            Hawk.put("ME", me);
        }, "chat update status", new Object[]{presenceStatusKey});
    }


    /**
     * Runs on a new thread, since reading through the content resolver blocks. The name and MIME
     * type come from FileUtils. The bytes are capped, packed into an UploadFile, and emitted as
     * JSON. IO or JSON failures are printed, and the callback is then not called.
     */
    public static void updateUserAvatar(Context context, Uri uri, AvatarUploadCallback callback){

        new Thread(()->{

            UploadFile uploadFile = new UploadFile();
            uploadFile.setName(FileUtils.getFileName(uri,context));
            uploadFile.setType(FileUtils.getMimeType(uri, context));

            try {
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                // Read to the end, since available() is not the file's length and one read may
                // fill only part of a buffer.
                byte[] data = Okio.buffer(Okio.source(inputStream)).readByteArray();
                inputStream.close();
                int size = data.length;
                // The size is recorded before the cap. A 7,000,000-byte file is reported as
                // 7,000,000, but at most 5,000,000 bytes are sent.
                uploadFile.setSize(size);

                // The uploaded data is capped at 5,000,000 bytes
                if(size >= 5000000){
                    size = 5000000;
                }

                // Truncates to size when capped; for smaller files it is a same-length copy.
                byte[] buffer = Arrays.copyOf(data, size);
                uploadFile.setData(buffer);

                JSONObject json = new JSONObject(new Gson().toJson(uploadFile));

                Rtc.getInstance().emit(args -> {
                    User me = Hawk.get("ME");
                    try {
                        // The reply's second element is cast directly to JSONObject, so it must
                        // arrive as an org.json object with a "url" string. That URL becomes the
                        // stored user's avatar, and the callback gets 100, the only value this
                        // class reports.
                        me.setAvatar(((JSONObject)args[1]).getString("url"));
                        Hawk.put("ME", me);
                        callback.onProgress(100);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, "chat update avatar", new Object[]{json});

            }  catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }).start();
    }

    /**
     * Limits the search to the "messages" scope, named in a one-element JSON array, and appends 0
     * as a third argument.
     */
    public static void chatSearch(String text, ChatSearchCallback callback) {
        JSONArray array = new JSONArray();

        array.put("messages");

        Rtc.getInstance().emit(args -> {
            ChatSearch chatSearch = new Gson().fromJson(args[1].toString(), ChatSearch.class);
            // The return value of buildRooms is not used; the same message list then goes to the
            // callback.
            RoomUtils.buildRooms(chatSearch.getMessages().getData());

            callback.onChatSearchResult(chatSearch.getMessages().getData());
        }, "chat search", new Object[]{text, array, 0});
    }


    public static void createTaskWithBot(User user, Message message, CreateTaskCallback createTaskCallback) {
        List<User> users = new ArrayList<>();
        users.add(new User("75636157-b9bf-44a9-b18d-ca7031f747e9", "taskmanager"));

        createDialog(users, dialog -> {
            sendChatMessages(dialog.getName(), "/create task \"" + message.getContent().getText() + "\" @" + user.getName(), new SendChatMessageCallback() {
                @Override
                public void onSend(Message message) {
                    createTaskCallback.onTaskCreated(true);
                }
            });
        });
    }

    /**
     * Saving sends full contact objects, while deleting below sends only names. onCompleted fires
     * on any acknowledgement.
     */
    public static void chatSaveContacts(List<Contact> contacts, ContactsCallback contactsCallback) {
        Rtc.getInstance().emit(args -> {
            contactsCallback.onCompleted();
        }, "chat save contacts", new Object[]{ContactsUtil.getObjectJsonArray(contacts)});
    }

    public static void chatDeleteContacts(List<Contact> contacts, ContactsCallback contactsCallback) {
        Rtc.getInstance().emit(args -> {
            contactsCallback.onCompleted();
        }, "chat delete contacts", new Object[]{ContactsUtil.getNameJsonArray(contacts)});
    }

    /**
     * lastKey is the only argument sent. The callback gets the data list from the parsed FeedList.
     */
    public static void getFeeds(String lastKey, GetFeedsCallback getFeedsCallback) {
        Rtc.getInstance().emit(
                args -> {
                    FeedList feedList = new Gson().fromJson(args[1].toString(), FeedList.class);
                    getFeedsCallback.onGetFeeds(feedList.getData());
                }, "feeds", new Object[]{lastKey});
    }


    public interface SimpleCallback {
        void callback();
    }

    public interface CreateDialogCallback {
        void onChatRoomCreated(ChatRoom chatRoom);
    }

    public interface SendChatMessageCallback {
        void onSend(Message message);
    }

    public interface MessagePinChangedCallback {
        void onChanged(boolean isPinned);
    }

    public interface GetServicesCallback {
        void onServices(List<Service> services);
    }

    /**
     * For each createCall reply, at most one method is called, and none for an unrecognized error
     * code.
     */
    public interface ConferenceCreateCallback {
        void onCreated(ConferenceCall conferenceCall);
        void onBusy();
        void limitExceeded();
    }

    public interface GetCallCallback {
        void onGetCall(ConferenceCall conferenceCall);
    }

    public interface EndCallCallback {
        void onEnd();
    }

    public interface AvatarUploadCallback {
        void onProgress(int percent);
    }

    public interface ChatSearchCallback {
        void onChatSearchResult(List<Message> results);
    }

    public interface CreateTaskCallback {
        void onTaskCreated(boolean isCreated);
    }

    public interface ContactsCallback {
        void onCompleted();
    }

    public interface GetFeedsCallback {
        void onGetFeeds(List<Feed> feeds);
    }

}
