/*
 * Stands for the chat socket server on the API host, namespace "/" + app key: rooms of each kind,
 * messages with paging, receipts, typing and presence, pins, deletes, search, contacts, profile,
 * status and avatar, services, feeds and call signalling, with the pushes to the other users. A
 * message "/create task "<subject>" @<name>" to the task-manager bot creates that task.
 */
package stubserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.SocketIOServer;

import com.google.gson.Gson;

import io.netty.channel.ChannelHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Handles the chat namespace's socket events against the shared State. Each handler registered in
 * the constructor reads its arguments with arg, str, map and keys, changes rooms, messages, users
 * or calls, answers through the ack and uses push to send events to the other members. Room
 * handlers go through withRoom, which does nothing, not even an ack, when the first argument names
 * no room. Calls are tracked both in s.calls and on each participant's User.call. Creating a call
 * is refused when the caller or any callee already has one. end clears those links and removes the
 * call, and if the caller has a dialog with the first callee, it posts a voice_call or video_call
 * message there with the seconds since the answer, or 0 if unanswered. online and offline count a
 * user's sockets; the last disconnect announces "user out" and ends any call the user is in. A
 * text message that matches CREATE_TASK, sent in a room that contains the bot, is also passed to
 * the task socket.
 */
class ChatSocket extends Hub {
    private static final Pattern CREATE_TASK = Pattern.compile("^/create task \"(.*)\" @(\\S+)\\s*$", Pattern.DOTALL);

    private final TaskSocket tasks;
    private int callIds;

    ChatSocket(State s, ScheduledExecutorService later, SocketIOServer server, ChannelHandler rest, TaskSocket tasks) {
        super(s, later, server, "/" + s.appKey, rest);
        this.tasks = tasks;

        on("register device", (me, a, ack) -> {
            me.device = str(arg(a, 1));
            ack.sendAckData(null, true);
        });
        on("chat rooms", (me, a, ack) -> ack.sendAckData(null, s.roomsOf(me.key)));
        on("chat users", (me, a, ack) -> {
            List<Object> people = s.people(me.key);
            Object limit = map(arg(a, 0)).getOrDefault("limit", people.size());
            ack.sendAckData(null, State.m("success", true, "offset", 0, "limit", limit,
                    "total", State.m("all", people.size(), "filtered", people.size()), "data", people));
        });

        // rooms
        on("chat create dialog", (me, a, ack) -> {
            String picked = str(arg(a, 0));
            List<String> others = picked != null && picked.startsWith("[")
                    ? keys(new Gson().fromJson(picked, List.class)) : picked == null ? List.of() : List.of(picked);
            if (others.isEmpty()) {
                return;
            }
            if (others.size() > 1) {
                createGroup(me, "conference", others.stream().filter(s.users::containsKey)
                        .map(k -> State.title(s.users.get(k))).collect(Collectors.joining(", ")), others, ack);
                return;
            }
            State.Room r = s.dialog(me.key, others.get(0));
            if (r == null && s.users.containsKey(others.get(0))) {
                State.Room made = s.room("dialog", "", me.key, others);
                push(made.users, me.key, "chat room joined", v -> new Object[]{s.room(made, v), s.user(me, v)});
                r = made;
            }
            if (r != null) {
                r.hidden.remove(me.key);
                ack.sendAckData(null, s.room(r, me.key));
            }
        });
        on("chat create conference", (me, a, ack) -> createGroup(me, "conference", str(arg(a, 0)), keys(arg(a, 1)), ack));
        on("chat create broadcast", (me, a, ack) -> createGroup(me, "broadcast", str(arg(a, 0)), keys(arg(a, 1)), ack));
        on("chat conference add users", (me, a, ack) -> withRoom(a, r -> {
            List<String> added = keys(arg(a, 1)).stream().filter(k -> s.users.containsKey(k) && !r.users.contains(k))
                    .distinct().collect(Collectors.toList());
            List<String> before = new ArrayList<>(r.users);
            r.users.addAll(added);
            r.left.removeAll(added);
            r.hidden.removeAll(added);
            State.Msg x = s.post(r, me.key, s.info("added_to_room", me.key, titles(added), null), true);
            push(added, me.key, "chat room joined", v -> new Object[]{s.room(r, v), s.user(me, v)});
            push(before, me.key, "chat message", v -> new Object[]{r.name, s.msg(x, v, false)});
            ack.sendAckData(null, s.room(r, me.key));
        }));
        on("chat conference remove users", (me, a, ack) -> withRoom(a, r -> {
            List<String> gone = keys(arg(a, 1)).stream().filter(r.users::contains).collect(Collectors.toList());
            List<String> before = new ArrayList<>(r.users);
            r.users.removeAll(gone);
            r.authors.removeAll(gone);
            r.left.addAll(gone);
            State.Msg x = s.post(r, me.key, s.info("removed_from_room", me.key, titles(gone), null), true);
            push(before, me.key, "chat message", v -> new Object[]{r.name, s.msg(x, v, false)});
            ack.sendAckData(null, s.room(r, me.key));
        }));
        on("chat conference update author", (me, a, ack) -> withRoom(a, r -> {
            String user = str(arg(a, 1));
            if (r.users.contains(user)) {
                boolean now = !r.authors.remove(user);
                if (now) {
                    r.authors.add(user);
                }
                State.Msg x = s.post(r, me.key, s.info(now ? "user_is_author_now" : "user_is_not_author_now",
                        me.key, "", user), true);
                push(r.users, me.key, "chat message", v -> new Object[]{r.name, s.msg(x, v, false)});
            }
            ack.sendAckData(null, s.room(r, me.key));
        }));
        on("chat leave room", (me, a, ack) -> withRoom(a, r -> {
            if (r.users.remove(me.key)) {
                r.authors.remove(me.key);
                r.left.add(me.key);
                State.Msg x = s.post(r, me.key, s.info("leaved_from_room", null, "", me.key), true);
                push(r.users, me.key, "chat message", v -> new Object[]{r.name, s.msg(x, v, false)});
            }
            ack.sendAckData(null, s.room(r, me.key));
        }));
        on("chat delete room", (me, a, ack) -> withRoom(a, r -> {
            r.hidden.add(me.key);
            r.left.remove(me.key);
            ack.sendAckData(null, true);
        }));

        // messages
        on("chat messages", (me, a, ack) -> withRoom(a, r -> ack.sendAckData(null, s.page(r, me.key, map(arg(a, 1))))));
        on("chat send message", (me, a, ack) -> withRoom(a, r -> {
            Map<String, Object> content = map(arg(a, 1));
            if ("command".equals(content.get("type"))) {
                vote(me, map(content.get("command")), ack);
                return;
            }
            String reply = str(map(content.remove("reply_to")).get("key"));
            content.remove("progress");
            State.Msg x = s.post(r, me.key, content, false);
            if (reply != null && s.messages.containsKey(reply)) {
                x.replyTo = reply;
            }
            ack.sendAckData(null, s.msg(x, me.key, false));
            push(r.users, me.key, "chat message", v -> new Object[]{r.name, s.msg(x, v, false)});
            Matcher task = CREATE_TASK.matcher(String.valueOf(content.get("text")));
            if (r.users.contains(State.BOT_KEY) && task.matches()) {
                tasks.fromBot(me, task.group(1), task.group(2));
            }
        }));
        on("chat send location", (me, a, ack) -> withRoom(a, r -> {
            Map<String, Object> at = map(arg(a, 1));
            String reply = str(map(at.get("reply_to")).get("key"));
            State.Msg x = s.post(r, me.key, State.m("type", "location", "text", "", "lat", at.get("lat"),
                    "lon", at.get("lon")), false);
            if (reply != null && s.messages.containsKey(reply)) {
                x.replyTo = reply;
            }
            ack.sendAckData(null, s.msg(x, me.key, false));
            push(r.users, me.key, "chat message", v -> new Object[]{r.name, s.msg(x, v, false)});
        }));
        on("chat user typing", (me, a, ack) -> withRoom(a,
                r -> push(r.users, me.key, "chat user typing", v -> new Object[]{r.name, s.user(me, v)})));
        on("chat view room", (me, a, ack) -> withRoom(a, r -> {
            String at = State.now();
            boolean changed = false;
            for (State.Msg x : r.msgs) {
                String[] d = x.info.get(me.key);
                if (d != null && d[1] == null) {
                    d[1] = at;
                    d[0] = d[0] == null ? at : d[0];
                    changed = true;
                }
            }
            if (changed) {
                push(r.users, me.key, "chat view room", v -> new Object[]{r.name, me.key, at});
            }
        }));
        on("chat message received", (me, a, ack) -> receipt(me, str(arg(a, 1)), false));
        on("chat message seen", (me, a, ack) -> receipt(me, str(arg(a, 1)), true));
        on("chat message starred", (me, a, ack) -> {
            State.Msg x = s.messages.get(str(arg(a, 1)));
            if (x != null) {
                boolean starred = !x.starred.remove(me.key);
                if (starred) {
                    x.starred.add(me.key);
                }
                ack.sendAckData(null, starred);
            }
        });
        on("chat delete message", (me, a, ack) -> {
            State.Msg x = s.messages.get(str(arg(a, 0)));
            if (x != null && x.content.get("deleted_at") == null) {
                String at = State.now();
                x.content.put("deleted_at", at);
                push(s.rooms.get(x.room).users, me.key, "chat message deleted", v -> new Object[]{x.room, x.key, at});
            }
        });
        on("chat search", (me, a, ack) -> {
            String text = String.valueOf(arg(a, 0)).toLowerCase();
            int offset = arg(a, 2) instanceof Number ? ((Number) arg(a, 2)).intValue() : 0;
            List<State.Msg> hits = s.rooms.values().stream().filter(r -> s.sees(r, me.key)).flatMap(r -> r.msgs.stream())
                    .filter(x -> "text".equals(x.content.get("type")) && x.content.get("deleted_at") == null
                            && String.valueOf(x.content.get("text")).toLowerCase().contains(text))
                    .sorted((x, y) -> y.createdAt.compareTo(x.createdAt)).collect(Collectors.toList());
            List<Object> page = hits.stream().skip(offset).limit(State.PAGE).map(x -> s.msg(x, me.key, true))
                    .collect(Collectors.toList());
            ack.sendAckData(null, State.m("keyword", arg(a, 0), "messages", State.m("more", offset + page.size() < hits.size(),
                    "sort", "desc", "total", hits.size(), "data", page)));
        });

        // the user
        on("chat update profile", (me, a, ack) -> {
            Map<String, Object> form = map(arg(a, 0));
            me.first = str(form.getOrDefault("first_name", me.first));
            me.last = str(form.getOrDefault("last_name", me.last));
            ack.sendAckData(null, s.user(me, me.key));
            push(sockets.keySet(), me.key, "chat user updated", v -> new Object[]{s.user(me, v)});
        });
        on("chat update status", (me, a, ack) -> {
            me.status = str(arg(a, 0));
            ack.sendAckData(null, s.user(me, me.key));
            push(sockets.keySet(), me.key, "user status", v -> new Object[]{s.user(me, v)});
        });
        on("chat update avatar", (me, a, ack) -> {
            Map<String, Object> file = map(arg(a, 0));
            List<?> data = file.get("data") instanceof List ? (List<?>) file.get("data") : List.of();
            State.Blob b = new State.Blob();
            b.mime = str(file.getOrDefault("type", "image/jpeg"));
            data.forEach(v -> b.data.write(((Number) v).intValue()));
            String name = str(file.getOrDefault("name", ".jpg"));
            me.avatar = "/avatars/" + State.uuid() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            s.statics.put(me.avatar, b);
            ack.sendAckData(null, State.m("url", me.avatar));
            push(sockets.keySet(), me.key, "chat user updated", v -> new Object[]{s.user(me, v)});
        });
        on("chat save contacts", (me, a, ack) -> {
            if (arg(a, 0) instanceof List) {
                ((List<?>) arg(a, 0)).forEach(c -> me.contacts.add(str(map(c).get("name"))));
            }
            ack.sendAckData(null, true);
        });
        on("chat delete contacts", (me, a, ack) -> {
            me.contacts.removeAll(keys(arg(a, 0)));
            ack.sendAckData(null, true);
        });

        // services and feeds
        on("service data", (me, a, ack) -> ack.sendAckData(null, s.services(me.key)));
        on("service subscribe", (me, a, ack) -> {
            State.Service service = s.services.get(str(arg(a, 0)));
            if (service != null) {
                State.Room r = s.serviceRoom(service);
                if (r == null) {
                    r = new State.Room();
                    r.kind = "service";
                    r.title = service.title;
                    r.serviceKey = service.key;
                    s.rooms.put(r.name, r);
                }
                if (!r.users.contains(me.key)) {
                    r.users.add(me.key);
                    s.post(r, me.key, s.info("joined_room", null, State.title(me), null), true);
                }
                r.hidden.remove(me.key);
            }
            ack.sendAckData(null, service != null);
        });
        on("service unsubscribe", (me, a, ack) -> {
            State.Service service = s.services.get(str(arg(a, 0)));
            if (service != null && s.serviceRoom(service) != null) {
                s.serviceRoom(service).users.remove(me.key);
            }
        });
        on("feeds", (me, a, ack) -> {
            int from = 0;
            for (int i = 0; i < s.feeds.size(); i++) {
                from = s.feeds.get(i).key.equals(arg(a, 0)) ? i + 1 : from;
            }
            List<Object> page = s.feeds.stream().skip(from).limit(10).map(s::feed).collect(Collectors.toList());
            ack.sendAckData(null, State.m("total", s.feeds.size(), "more", from + page.size() < s.feeds.size(),
                    "sort", "desc", "data", page));
        });

        // calls
        on("rtc call create", (me, a, ack) -> {
            Map<String, Object> offer = map(arg(a, 0));
            List<String> callees = keys(offer.get("participants")).stream().filter(k -> s.users.containsKey(k)
                    && !k.equals(me.key)).collect(Collectors.toList());
            String busy = me.call != null ? "ONE_CALL_ALLOWED_AT_SAME_TIME"
                    : callees.stream().anyMatch(k -> s.users.get(k).call != null) ? "CALLEE_IS_ON_ANOTHER_CALL" : null;
            if (busy != null) {
                ack.sendAckData(State.m("name", "CallError", "code", busy, "description", busy.toLowerCase().replace('_', ' ')));
                return;
            }
            State.Call c = new State.Call();
            c.id = ++callIds;
            c.type = str(offer.getOrDefault("type", "voice"));
            c.caller = me.key;
            c.sdp = offer.get("sdp");
            c.users.add(me.key);
            c.users.addAll(callees);
            c.users.forEach(k -> s.users.get(k).call = c);
            s.calls.put(c.key, c);
            ack.sendAckData(null, s.call(c, me.key, false));
            push(callees, me.key, "rtc call incoming", v -> new Object[]{s.call(c, v, true)});
        });
        on("rtc call get", (me, a, ack) -> {
            State.Call c = s.calls.getOrDefault(str(arg(a, 0)), me.call);
            if (c != null) {
                ack.sendAckData(null, s.call(c, me.key, true));
            }
        });
        on("rtc call answer", (me, a, ack) -> {
            Map<String, Object> answer = map(arg(a, 0));
            State.Call c = s.calls.getOrDefault(str(answer.get("key")), me.call);
            if (c != null) {
                c.answeredAt = System.currentTimeMillis();
                push(List.of(c.caller), me.key, "rtc call event answer", v -> new Object[]{answer});
            }
        });
        on("rtc call dispatch candidate", (me, a, ack) -> {
            Map<String, Object> candidates = map(arg(a, 0));
            State.Call c = s.calls.getOrDefault(str(map(candidates.get("call")).get("key")), me.call);
            if (c != null) {
                push(c.users, me.key, "rtc call dispatch candidate", v -> new Object[]{candidates});
            }
        });
        on("decline call", (me, a, ack) -> {
            State.Call c = s.calls.getOrDefault(str(arg(a, 0)), me.call);
            if (c != null) {
                push(c.users, me.key, "declined call", v -> new Object[]{c.key});
                end(c);
            }
        });
        on("leave call", (me, a, ack) -> {
            ack.sendAckData(null, true);
            leave(me);
        });
    }

    @Override
    Object[] init(State.User me) {
        return new Object[]{s.user(me, me.key), s.roomsOf(me.key)};
    }

    @Override
    void online(State.User me, boolean first) {
        me.sockets++;
        me.lastActivity = State.now();
        if (first && !"invisible".equals(me.status)) {
            push(sockets.keySet(), me.key, "user in", v -> new Object[]{s.user(me, v)});
        }
    }

    @Override
    void offline(State.User me, boolean last) {
        me.sockets--;
        me.lastActivity = State.now();
        if (last) {
            push(sockets.keySet(), me.key, "user out", v -> new Object[]{s.user(me, v)});
            leave(me);
        }
    }

    private interface RoomHandler {
        void handle(State.Room r);
    }

    /** Runs the handler for the room named by the first argument, if there is such a room. */
    private void withRoom(List<Object> a, RoomHandler handler) {
        State.Room r = s.rooms.get(str(arg(a, 0)));
        if (r != null) {
            handler.handle(r);
        }
    }

    private void createGroup(State.User me, String kind, String title, List<String> members, AckRequest ack) {
        State.Room r = s.room(kind, title, me.key, members);
        push(r.users, me.key, "chat room joined", v -> new Object[]{s.room(r, v), s.user(me, v)});
        ack.sendAckData(null, s.room(r, me.key));
    }

    private String titles(List<String> keys) {
        return keys.stream().map(k -> State.title(s.users.get(k))).collect(Collectors.joining(", "));
    }

    /** A vote on a poll message: stored by choice key, answered with the poll as the voter sees it. */
    private void vote(State.User me, Map<String, Object> command, AckRequest ack) {
        State.Msg poll = s.messages.get(str(command.get("key")));
        if (poll == null || !(poll.content.get("poll") instanceof Map)) {
            ack.sendAckData(State.m("code", "POLL_NOT_FOUND"));
            return;
        }
        poll.votes.put(me.key, str(command.get("vote")));
        ack.sendAckData(null, s.msg(poll, me.key, false));
    }

    /** A delivery (or read) receipt from me; the sender hears of it with the date it was first set. */
    private void receipt(State.User me, String messageKey, boolean seen) {
        State.Msg x = s.messages.get(messageKey);
        String[] d = x == null ? null : x.info.get(me.key);
        if (d != null) {
            String at = State.now();
            d[0] = d[0] == null ? at : d[0];
            d[1] = seen && d[1] == null ? at : d[1];
            push(List.of(x.sender), me.key, seen ? "chat message seen" : "chat message delivered",
                    v -> new Object[]{x.room, x.key, seen ? d[1] : d[0]});
        }
    }

    private void leave(State.User me) {
        State.Call c = me.call;
        if (c != null) {
            push(c.users, me.key, "leaved call", v -> new Object[]{c.key});
            end(c);
        }
    }

    /** Ends the call for everyone and records it in the dialog of the caller and the first callee. */
    private void end(State.Call c) {
        c.users.forEach(k -> {
            if (s.users.get(k).call == c) {
                s.users.get(k).call = null;
            }
        });
        s.calls.remove(c.key);
        State.Room r = c.users.size() < 2 ? null : s.dialog(c.caller, c.users.get(1));
        if (r != null) {
            long seconds = c.answeredAt == 0 ? 0 : (System.currentTimeMillis() - c.answeredAt) / 1000;
            State.Msg x = s.post(r, c.caller, State.m("type", "video".equals(c.type) ? "video_call" : "voice_call",
                    "text", "", "caller", s.user(c.caller, null), "callee", c.users.subList(1, c.users.size()).stream()
                            .map(k -> s.user(k, null)).collect(Collectors.toList()),
                    "duration", seconds, "call_at", c.createdAt), true);
            push(r.users, c.caller, "chat message", v -> new Object[]{r.name, s.msg(x, v, false)});
        }
    }
}
