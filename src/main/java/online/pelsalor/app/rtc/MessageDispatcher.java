/*
 * Turns named Socket.IO events into typed EventBus posts. Rtc forwards each incoming event name
 * and its raw argument array to dispatch, which looks up the Command registered for that name and
 * runs it. Each command reads its arguments by position, maps JSON text onto model classes with
 * the shared Gson instance and posts the result on the default EventBus. A few commands also touch
 * state before posting: init stores the current user and room list in Hawk, an INVALID_TOKEN
 * failure wipes Hawk, and chat room joined and chat message call into RoomUtils and RtcUtils.
 */
package online.pelsalor.app.rtc;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import online.pelsalor.app.model.ChatRoom;
import online.pelsalor.app.model.Message;
import online.pelsalor.app.model.MessageContent;
import online.pelsalor.app.model.User;
import online.pelsalor.app.rtc.model.event.AuthFailEvent;
import online.pelsalor.app.rtc.model.event.CallEndEvent;
import online.pelsalor.app.rtc.model.event.CallOfferEvent;
import online.pelsalor.app.rtc.model.event.CallRejectEvent;
import online.pelsalor.app.rtc.model.event.ChatJoinedEvent;
import online.pelsalor.app.rtc.model.event.ChatMessageDeletedEvent;
import online.pelsalor.app.rtc.model.event.ChatMessageDeliveredEvent;
import online.pelsalor.app.rtc.model.event.ChatMessageEvent;
import online.pelsalor.app.rtc.model.event.ChatMessageSeenEvent;
import online.pelsalor.app.rtc.model.event.ChatReadEvent;
import online.pelsalor.app.rtc.model.event.ChatRoomEvent;
import online.pelsalor.app.rtc.model.event.ChatRoomViewedEvent;
import online.pelsalor.app.rtc.model.event.ChatUserUpdatedEvent;
import online.pelsalor.app.rtc.model.event.FileReceivedEvent;
import online.pelsalor.app.rtc.model.event.InitEvent;
import online.pelsalor.app.rtc.model.event.UserInEvent;
import online.pelsalor.app.rtc.model.event.UserStatusEvent;
import online.pelsalor.app.rtc.model.event.UserTypingEvent;
import online.pelsalor.app.util.RoomUtils;
import online.pelsalor.app.webrtc.model.AnswerCallEvent;
import online.pelsalor.app.webrtc.model.ConferenceCall;
import online.pelsalor.app.webrtc.model.RtcCallDispatchCandidateStringModel;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDispatcher {

    /**
     * Created lazily by getInstance on first use; Rtc obtains it inside initialize, after it has
     * found a stored login with a session.
     */
    private static MessageDispatcher instance;

    /**
     * One Gson instance is reused by every command; the commands are inner classes and reach it
     * through their enclosing dispatcher.
     */
    private Gson gson;
    /**
     * Keys are the exact event names Rtc listens for, and each maps to one command object built
     * once in the constructor.
     */
    private Map<String, Command> commandMap = new HashMap<>();

    private MessageDispatcher() {
        this.gson = new Gson();

        commandMap.put("init", new InitCommand());
        commandMap.put("fail", new FailCommand());
        commandMap.put("chat room joined", new ChatJoinedCommand());
        commandMap.put("chat message", new ChatMessageCommand());
        commandMap.put("user status", new UserStatusCommand());
        commandMap.put("user out", new UserOutCommand());
        commandMap.put("chat message seen", new ChatMessageSeenCommand());
        // This name and "chat room viewed" differ only in word order but go to different commands:
        // this one yields a ChatReadEvent, the other a ChatRoomViewedEvent.
        commandMap.put("chat view room", new ChatReadCommand());
        commandMap.put("declined call", new CallRejectCommand());
        commandMap.put("chat user typing", new UserTypingCommand());
        commandMap.put("user in", new UserInCommand());
        commandMap.put("chat message delivered", new ChatMessageDeliveredCommand());
        commandMap.put("chat message deleted", new ChatMessageDeletedCommand());
        commandMap.put("file receive", new FileReceiveCommand());
        commandMap.put("chat user updated", new ChatUserUpdatedCommand());
        commandMap.put("leaved call", new CallLeavedCommand());
        commandMap.put("chat room viewed", new ChatRoomViewed());
        commandMap.put("rtc call incoming", new RtcCallIncoming());
        commandMap.put("rtc call dispatch candidate", new RtcCallDispatchCandidate());
        commandMap.put("rtc call event answer", new RtcCallEventAnswer());
    }

    public static MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }

        return instance;
    }

    /**
     * Runs the registered command on the calling thread with the socket's argument array as
     * received. Every name Rtc's listeners pass has an entry here. Example: "chat view room" with
     * arguments [roomId, userId, date] reaches ChatReadCommand, which posts ChatReadEvent("chat
     * view room", roomId, userId, date).
     */
    public void dispatch(String event, Object[] args) {
        commandMap.get(event).execute(event, args);
    }

    /**
     * event is the name the command was dispatched under; the file, delete, read, delivered and
     * seen commands copy it into the event they post, and the rest ignore it. args is the raw
     * Socket.IO payload, indexed by position.
     */
    public interface Command {
        void execute(String event, Object[] args);
    }

    class RtcCallEventAnswer implements Command {

        @Override
        public void execute(String event, Object[] args) {
            // The whole first argument is mapped straight to AnswerCallEvent, which is posted as
            // is rather than wrapped in another event.
            AnswerCallEvent answerCallEvent = gson.fromJson(args[0].toString(), AnswerCallEvent.class);
            EventBus.getDefault().post(answerCallEvent);
        }
    }

    class RtcCallDispatchCandidate implements Command {

        @Override
        public void execute(String event, Object[] args) {
            try {
                // Each isNull check is true for a key that is missing or holds JSON null, so a
                // nested getJSONObject call only runs once the level above it is known to exist.
                // last_activity is removed from the received JSONObject itself, so the change is
                // visible to anything else holding that argument, and Gson never sees the field.
                if (!((JSONObject) args[0]).isNull("call")) {
                    if (!((JSONObject) args[0]).getJSONObject("call").isNull("remoteUser")) {
                        if (!((JSONObject) args[0]).getJSONObject("call").getJSONObject("remoteUser").isNull("last_activity")) {
                            ((JSONObject) args[0]).getJSONObject("call").getJSONObject("remoteUser").remove("last_activity");
                        }
                    }
                }

                // Mapped from the edited object's JSON text. A JSONException from any lookup above
                // skips the post, and only the stack trace is printed.
                RtcCallDispatchCandidateStringModel callOfferCandidate = gson.fromJson(args[0].toString(), RtcCallDispatchCandidateStringModel.class);

                EventBus.getDefault().post(callOfferCandidate);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    class RtcCallIncoming implements Command {

        @Override
        public void execute(String event, Object[] args) {
            // The call payload is wrapped in a CallOfferEvent rather than posted directly, unlike
            // the answer and candidate events.
            ConferenceCall call = gson.fromJson(args[0].toString(), ConferenceCall.class);

            EventBus.getDefault().post(new CallOfferEvent(call));
        }
    }

    class ChatRoomViewed implements Command {

        @Override
        public void execute(String event, Object[] args) {
            String id = args[0].toString();
            // args[1] is skipped. The room id is read from index 0 and the date from index 2,
            // so the event needs at least three arguments.
            String date = args[2].toString();

            EventBus.getDefault().post(new ChatRoomViewedEvent(id, date));
        }
    }

    class CallLeavedCommand implements Command {
        @Override
        public void execute(String event, Object[] args) {

            // Only the first argument is used; its text becomes the id carried by CallEndEvent.
            String id = args[0].toString();

            EventBus.getDefault().post(new CallEndEvent(id));

        }
    }

    class ChatUserUpdatedCommand implements Command {
        @Override
        public void execute(String event, Object[] args) {

            User user = gson.fromJson(args[0].toString(), User.class);

            EventBus.getDefault().post(new ChatUserUpdatedEvent(user));
        }
    }

    class FileReceiveCommand implements Command {
        @Override
        public void execute(String event, Object[] args) {
            String roomId = args[0].toString();
            // The file payload is parsed into a tree first so that its info member can be dropped
            // before Gson maps the rest onto MessageContent. getAsJsonObject throws if the second
            // argument is not a JSON object.
            JsonElement fileEl = new JsonParser().parse(args[1].toString());
            JsonObject fileObj = fileEl.getAsJsonObject();
            fileObj.remove("info");

            MessageContent message = gson.fromJson(fileObj.toString(), MessageContent.class);

            // The posted event keeps the dispatched name, the room id from the first argument and
            // the parsed content.
            FileReceivedEvent evt = new FileReceivedEvent(event, roomId, message);

            EventBus.getDefault().post(evt);
        }
    }

    class ChatMessageDeletedCommand implements Command {
        @Override
        public void execute(String event, Object[] args) {
            // Delete, read, delivered and seen payloads each carry three positional values, so
            // these commands need at least three arguments; the date is passed on as the received
            // text, unparsed.
            String roomId = args[0].toString();
            String messageId = args[1].toString();
            String date = args[2].toString();

            ChatMessageDeletedEvent evt = new ChatMessageDeletedEvent(event, roomId, messageId, date);
            EventBus.getDefault().post(evt);
        }
    }

    class UserInCommand implements Command {
        @Override
        public void execute(String event, Object[] args) {

            User user = gson.fromJson(args[0].toString(), User.class);

            EventBus.getDefault().post(new UserInEvent(user));
        }
    }

    class UserTypingCommand implements Command {
        @Override
        public void execute(String event, Object[] args) {
            String roomId = args[0].toString();
            // Typing arrives as room id followed by user JSON, whereas user in carries only the
            // user.
            User user = gson.fromJson(args[1].toString(), User.class);

            EventBus.getDefault().post(new UserTypingEvent(roomId, user));
        }
    }

    class CallRejectCommand implements Command {
        @Override
        public void execute(String event, Object[] args) {
            // The first argument is taken as the room id of the declined call.
            String roomId = args[0].toString();

            EventBus.getDefault().post(new CallRejectEvent(roomId));
        }
    }

    class ChatReadCommand implements Command {
        @Override
        public void execute(String event, Object[] args) {
            String roomId = args[0].toString();
            // For read events the second argument is a user id, not a message id as in the seen
            // and delivered commands.
            String userId = args[1].toString();
            String date = args[2].toString();

            ChatReadEvent evt = new ChatReadEvent(event, roomId, userId, date);

            EventBus.getDefault().post(evt);
        }
    }

    class ChatMessageDeliveredCommand implements Command {
        @Override
        public void execute(String event, Object[] args) {
            String roomId = args[0].toString();
            String messageId = args[1].toString();
            String date = args[2].toString();

            ChatMessageDeliveredEvent evt = new ChatMessageDeliveredEvent(event, roomId, messageId, date);

            EventBus.getDefault().post(evt);
        }
    }

    class ChatMessageSeenCommand implements Command {
        @Override
        public void execute(String event, Object[] args) {
            String roomId = args[0].toString();
            String messageId = args[1].toString();
            String date = args[2].toString();

            ChatMessageSeenEvent evt = new ChatMessageSeenEvent(event, roomId, messageId, date);

            EventBus.getDefault().post(evt);
        }
    }

    class UserOutCommand implements Command {
        @Override
        public void execute(String event, Object[] args) {
            // User out is posted as the same UserStatusEvent type as user status, so subscribers
            // cannot tell the two apart by event type.
            User user = gson.fromJson(args[0].toString(), User.class);

            EventBus.getDefault().post(new UserStatusEvent(user));
        }
    }

    class UserStatusCommand implements Command {

        @Override
        public void execute(String event, Object[] args) {
            User user = gson.fromJson(args[0].toString(), User.class);

            EventBus.getDefault().post(new UserStatusEvent(user));
        }
    }

    class ChatMessageCommand implements Command {
        @Override
        public void execute(String event, Object[] args) {

            String roomId = args[0].toString();

            Message message = null;

            // A chat message may arrive with only the room id; message then stays null.
            if (args.length > 1) {
                message = gson.fromJson(args[1].toString(), Message.class);
            }

            // RtcUtils.chatMessageReceived is called only when a message was parsed, yet the
            // ChatMessageEvent is posted in both cases, so subscribers can receive a null message.
            if (message != null) {
                RtcUtils.chatMessageReceived(roomId, message.getKey());
            }

            ChatMessageEvent evt = new ChatMessageEvent(roomId, message);
            EventBus.getDefault().post(evt);
        }
    }

    class ChatJoinedCommand implements Command {
        @Override
        public void execute(String event, Object[] args) {

            ChatRoom room;
            room = gson.fromJson(args[0].toString(), ChatRoom.class);

            User user = null;
            // The joining user is optional; with a single argument the event carries a null user.
            if (args.length > 1) {
                user = gson.fromJson(args[1].toString(), User.class);
            }

            // Runs before the post, so whatever buildRoom sets on room is already in place when
            // subscribers receive it.
            RoomUtils.buildRoom(room);

            EventBus.getDefault().post(new ChatJoinedEvent(user, room));
        }
    }

    class FailCommand implements Command {
        @Override
        public void execute(String event, Object[] args) {
            try {
                // Only an INVALID_TOKEN code acts; any other code, or a payload without a code, is
                // ignored. The cast needs the first argument to be an org.json JSONObject rather
                // than text.
                if (((JSONObject) args[0]).has("code") &&
                        ((JSONObject) args[0]).get("code").equals("INVALID_TOKEN")
                        ) {
                    // Clears every Hawk key before subscribers hear of the failure. This includes
                    // the LOGIN_RESPONSE that Rtc reads when it builds a socket and the ME and
                    // ROOMS values written by init.
                    Hawk.deleteAll();
                    EventBus.getDefault().post(new AuthFailEvent());
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    class InitCommand implements Command {

        public void execute(String event, Object[] args) {
            User user = gson.fromJson(args[0].toString(), User.class);

            // Stored before InitEvent is posted, so subscribers handling that event already find
            // the current user under ME.
            Hawk.put("ME", user);

            EventBus.getDefault().post(new InitEvent(user));

            // The second argument carries the room list as text, which RoomUtils turns into
            // ChatRoom objects.
            List<ChatRoom> rooms = RoomUtils.buildRooms(args[1].toString());

            EventBus.getDefault().post(new ChatRoomEvent(rooms));

            // Stored after ChatRoomEvent is posted, so a subscriber that reads ROOMS from Hawk
            // during a synchronous delivery of that event still gets the previously stored list.
            Hawk.put("ROOMS", rooms);
        }
    }
}
