/*
 * Stands for the data store behind the chat service, its file server and its task service: users
 * with their one-time codes and sessions, rooms, messages, uploaded files, avatars and feed media,
 * services, feeds, calls and tasks, all held in memory. It also builds the JSON shapes the app
 * reads (dates as ISO-8601 in UTC with a Z), each as seen by one viewer.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

class State {
    static final String BOT_KEY = "75636157-b9bf-44a9-b18d-ca7031f747e9";
    static final int PAGE = 30;
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSX").withZone(ZoneOffset.UTC);

    final String appKey, appSecret;
    final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final Map<String, Msg> messages = new HashMap<>();
    final Map<String, Blob> files = new HashMap<>();
    final Map<String, Blob> statics = new HashMap<>();
    final Map<String, Service> services = new LinkedHashMap<>();
    final List<Feed> feeds = new ArrayList<>();
    final Map<String, Call> calls = new HashMap<>();
    final Map<String, Task> tasks = new LinkedHashMap<>();

    static class User {
        String key = uuid(), name, first, last, avatar, status = "online", lastActivity = now(), otp, device, duty;
        long otpUntil;
        boolean active, bot;
        int sockets;
        Call call;
        final Set<String> contacts = new LinkedHashSet<>();
    }

    static class Room {
        String name = uuid(), title = "", kind, serviceKey, lastActivity = now();
        final List<String> users = new ArrayList<>(), authors = new ArrayList<>();
        final Set<String> left = new HashSet<>(), hidden = new HashSet<>();
        final List<Msg> msgs = new ArrayList<>();
    }

    static class Msg {
        String key = uuid(), createdAt = now(), sender, room, replyTo;
        Map<String, Object> content;
        final Map<String, String[]> info = new LinkedHashMap<>();
        final Set<String> starred = new HashSet<>();
        final Map<String, String> votes = new HashMap<>();
    }

    static class Blob {
        String name, mime;
        long size;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    static class Service {
        String key = uuid(), name, title;
    }

    static class Feed {
        String key = uuid(), title, content, type, createdAt = now();
        final List<Map<String, Object>> media = new ArrayList<>();
    }

    static class Call {
        String key = uuid(), type, caller, createdAt = now();
        int id;
        long answeredAt;
        Object sdp;
        final List<String> users = new ArrayList<>();
    }

    static class Task {
        String key = uuid(), subject, description = "", status = "waiting", deadline, at = now(), by;
        int level = 1;
        final List<Job> jobs = new ArrayList<>();
        final List<Assignee> slaves = new ArrayList<>();
    }

    static class Job {
        String key = uuid(), description, at = now(), by;
        final List<Job> children = new ArrayList<>();
    }

    static class Assignee {
        String key = uuid(), user, at = now(), accepted, seen;
    }

    State(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        User bot = new User();
        bot.key = BOT_KEY;
        bot.name = "taskmanager";
        bot.first = "Task";
        bot.last = "Manager";
        bot.active = bot.bot = true;
        users.put(bot.key, bot);
        addService("news", "News");
        addFeed("Welcome", "<p>This server keeps everything in memory.</p>", "news", null, null);
    }

    static String uuid() {
        return UUID.randomUUID().toString();
    }

    static String now() {
        return ISO.format(Instant.now());
    }

    static String later(long millis) {
        return ISO.format(Instant.now().plusMillis(millis));
    }

    /** A date the app sent, with or without a zone (none means UTC), as ISO-8601 with Z. */
    static String iso(Object text) {
        if (text instanceof String) {
            try {
                return ISO.format(OffsetDateTime.parse((String) text));
            } catch (RuntimeException e) {
                try {
                    return ISO.format(LocalDateTime.parse((String) text).toInstant(ZoneOffset.UTC));
                } catch (RuntimeException ignored) {
                }
            }
        }
        return null;
    }

    /** A JSON object from key/value pairs, leaving out null values as Gson on the app does. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                map.put((String) kv[i], kv[i + 1]);
            }
        }
        return map;
    }

    // users, codes and sessions

    User byName(String name) {
        return users.values().stream().filter(u -> u.name.equals(name)).findFirst().orElse(null);
    }

    User bySession(String token) {
        return token == null ? null : users.get(sessions.get(token));
    }

    User register(String name, String first, String last) {
        User u = byName(name);
        if (u == null) {
            u = new User();
            u.name = name;
            users.put(u.key, u);
        }
        u.first = first;
        u.last = last;
        return u;
    }

    /** The live code is kept until it is used or two minutes pass; there is no SMS, so it is printed. */
    String issueCode(User u) {
        if (u.otp == null || System.currentTimeMillis() > u.otpUntil) {
            u.otp = String.format("%06d", random.nextInt(1_000_000));
        }
        u.otpUntil = System.currentTimeMillis() + 120_000;
        System.out.println("One-time code for " + u.name + ": " + u.otp);
        return u.otp;
    }

    /** A new session token when pass is the user's live code, else null. */
    String login(User u, String pass) {
        if (u.otp == null || !u.otp.equals(pass) || System.currentTimeMillis() > u.otpUntil) {
            return null;
        }
        u.otp = null;
        u.active = true;
        return newSession(u);
    }

    String newSession(User u) {
        String token = uuid();
        sessions.put(token, u.key);
        return token;
    }

    static String title(User u) {
        String t = ((u.first == null ? "" : u.first) + " " + (u.last == null ? "" : u.last)).trim();
        return t.isEmpty() ? u.name : t;
    }

    Map<String, Object> user(User u, String viewer) {
        String status = u.bot ? "online" : u.sockets == 0 ? "offline"
                : "invisible".equals(u.status) && !u.key.equals(viewer) ? "offline" : u.status;
        return m("key", u.key, "name", u.name, "first_name", u.first, "last_name", u.last, "title", title(u),
                "avatar", u.avatar, "status", status, "last_activity", u.lastActivity,
                "availability", m("key", "active", "text", "Available"), "duty", u.duty);
    }

    Map<String, Object> user(String key, String viewer) {
        return user(users.get(key), viewer);
    }

    /** The people of this server as a list: validated accounts, not the bot. */
    List<Object> people(String viewer) {
        return users.values().stream().filter(u -> u.active && !u.bot).map(u -> user(u, viewer))
                .collect(Collectors.toList());
    }

    // rooms and messages

    boolean sees(Room r, String viewer) {
        return (r.users.contains(viewer) || r.left.contains(viewer)) && !r.hidden.contains(viewer);
    }

    List<Object> roomsOf(String viewer) {
        return rooms.values().stream().filter(r -> sees(r, viewer))
                .sorted(Comparator.comparing((Room r) -> r.lastActivity).reversed())
                .map(r -> room(r, viewer)).collect(Collectors.toList());
    }

    Map<String, Object> room(Room r, String viewer) {
        String peer = "dialog".equals(r.kind)
                ? r.users.stream().filter(k -> !k.equals(viewer)).findFirst().orElse(null) : null;
        boolean active = r.users.contains(viewer) && (!"broadcast".equals(r.kind) || r.authors.contains(viewer));
        long unread = r.msgs.stream().filter(x -> x.info.containsKey(viewer) && x.info.get(viewer)[1] == null).count();
        return m("name", r.name, "title", r.title, "kind", r.kind, "last_activity", r.lastActivity,
                "users", r.users.stream().map(k -> user(k, viewer)).collect(Collectors.toList()),
                "authors", r.authors.stream().map(k -> user(k, viewer)).collect(Collectors.toList()),
                "user", peer == null ? null : user(peer, viewer), "service_key", r.serviceKey, "active", active,
                "unread", unread, "last_message", r.msgs.isEmpty() ? null : msg(r.msgs.get(r.msgs.size() - 1), viewer, false));
    }

    Room dialog(String a, String b) {
        return rooms.values().stream().filter(r -> "dialog".equals(r.kind) && r.users.contains(a)
                && r.users.contains(b) && r.users.size() == 2).findFirst().orElse(null);
    }

    Room room(String kind, String title, String creator, List<String> members) {
        Room r = new Room();
        r.kind = kind;
        r.title = title == null ? "" : title;
        r.users.add(creator);
        members.stream().filter(k -> users.containsKey(k) && !r.users.contains(k)).forEach(r.users::add);
        if (!"dialog".equals(kind)) {
            r.authors.add(creator);
        }
        rooms.put(r.name, r);
        post(r, creator, info("created_room", creator, r.title, null), true);
        return r;
    }

    /** A system message of kind "info" (created, added, removed, joined, author, left). */
    Map<String, Object> info(String info, String by, String text, String about) {
        return m("type", "info", "info", info, "text", text, "by", by == null ? null : user(by, null),
                "user", about == null ? null : user(about, null));
    }

    /**
     * Stores a message from sender. A system message has no receipts; any other one gets one
     * entry per other member, which is what the ticks and the unread counts are made of.
     */
    Msg post(Room r, String sender, Map<String, Object> content, boolean system) {
        Msg x = new Msg();
        x.sender = sender;
        x.room = r.name;
        x.content = content;
        if (!system) {
            r.users.stream().filter(k -> !k.equals(sender)).forEach(k -> x.info.put(k, new String[2]));
        }
        r.msgs.add(x);
        messages.put(x.key, x);
        r.lastActivity = x.createdAt;
        r.hidden.removeAll(r.users);
        return x;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> msg(Msg x, String viewer, boolean withRoom) {
        Map<String, Object> content = new LinkedHashMap<>(x.content);
        if (content.get("poll") instanceof Map && x.votes.containsKey(viewer)) {
            Map<String, Object> poll = new LinkedHashMap<>((Map<String, Object>) content.get("poll"));
            poll.put("vote", ((Map<?, ?>) poll.get("choices")).get(x.votes.get(viewer)));
            content.put("poll", poll);
        }
        List<Object> info = new ArrayList<>();
        x.info.forEach((k, d) -> info.add(m("user_key", k, "delivered_at", d[0], "seen_at", d[1])));
        Msg reply = x.replyTo == null ? null : messages.get(x.replyTo);
        return m("key", x.key, "created_at", x.createdAt, "sender", user(x.sender, viewer), "content", content,
                "info", info, "reply_to", reply == null ? null : msg(reply, viewer, false),
                "starred", x.starred.contains(viewer), "room", withRoom ? room(rooms.get(x.room), viewer) : null);
    }

    /** A page of the room, oldest first: the newest PAGE messages, or the PAGE before the key. */
    Map<String, Object> page(Room r, String viewer, Map<String, Object> req) {
        boolean starred = Boolean.TRUE.equals(req.get("starred"));
        Object types = req.get("contentType");
        Set<String> kinds = types == null ? null : Set.of(((String) types).split("\\|"));
        List<Msg> all = r.msgs.stream().filter(x -> (!starred || x.starred.contains(viewer))
                && (kinds == null || kinds.contains(x.content.get("type")))).collect(Collectors.toList());
        Msg cursor = req.get("key") == null ? null : messages.get(req.get("key"));
        int end = all.size();
        if (cursor != null) {
            int at = r.msgs.indexOf(cursor);
            end = (int) all.stream().filter(x -> r.msgs.indexOf(x) < at).count();
        }
        int start = Math.max(0, end - PAGE);
        return m("more", start > 0, "sort", "asc", "total", all.size(),
                "data", all.subList(start, end).stream().map(x -> msg(x, viewer, false)).collect(Collectors.toList()));
    }

    // services and feeds

    Room serviceRoom(Service s) {
        return rooms.values().stream().filter(r -> s.key.equals(r.serviceKey)).findFirst().orElse(null);
    }

    Service addService(String name, String title) {
        Service service = new Service();
        service.name = name;
        service.title = title;
        services.put(service.key, service);
        return service;
    }

    List<Object> services(String viewer) {
        return services.values().stream().map(s -> {
            Room r = serviceRoom(s);
            return m("key", s.key, "name", s.name, "title", s.title, "public", true, "favorite", false,
                    "locked", false, "subscribed", r != null && r.users.contains(viewer));
        }).collect(Collectors.toList());
    }

    Feed addFeed(String title, String html, String type, byte[] media, String mime) {
        Feed f = new Feed();
        f.title = title;
        f.content = html;
        f.type = type;
        if (media != null) {
            Blob b = new Blob();
            b.mime = mime;
            b.data.writeBytes(media);
            String id = uuid();
            statics.put("/media/" + id, b);
            f.media.add(m("id", id, "title", title, "mime", mime));
        }
        feeds.add(0, f);
        return f;
    }

    Map<String, Object> feed(Feed f) {
        return m("key", f.key, "title", f.title, "content", f.content, "media", f.media, "type", f.type,
                "author", user(BOT_KEY, null), "created_at", f.createdAt);
    }

    // calls

    Map<String, Object> call(Call c, String viewer, boolean withOffer) {
        return m("id", c.id, "key", c.key, "type", c.type, "active", true,
                "users", c.users.stream().map(k -> user(k, viewer)).collect(Collectors.toList()),
                "payload", withOffer ? m("sdp", c.sdp, "candidates", List.of()) : null, "created_at", c.createdAt);
    }

    // tasks

    Task task(String creator, String subject, String description, int level, String deadline, List<String> slaves) {
        Task t = new Task();
        t.by = creator;
        tasks.put(t.key, t);
        edit(t, subject, description, level, deadline, slaves);
        return t;
    }

    /** Keeps the assignees still named (with their accepted and seen dates) and adds the new ones. */
    void edit(Task t, String subject, String description, int level, String deadline, List<String> slaves) {
        t.subject = subject == null ? "" : subject;
        t.description = description == null ? "" : description;
        t.level = level;
        t.deadline = deadline != null ? deadline : t.deadline != null ? t.deadline : later(86_400_000);
        t.slaves.removeIf(a -> !slaves.contains(a.user));
        slaves.stream().filter(k -> users.containsKey(k) && t.slaves.stream().noneMatch(a -> a.user.equals(k)))
                .forEach(k -> {
                    Assignee a = new Assignee();
                    a.user = k;
                    t.slaves.add(a);
                });
    }

    Assignee assignee(Task t, String user) {
        return t.slaves.stream().filter(a -> a.user.equals(user)).findFirst().orElse(null);
    }

    List<String> involved(Task t) {
        List<String> all = new ArrayList<>(List.of(t.by));
        t.slaves.forEach(a -> all.add(a.user));
        return all;
    }

    Job job(List<Job> jobs, String key) {
        for (Job j : jobs) {
            Job hit = j.key.equals(key) ? j : job(j.children, key);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    List<Object> tasksOf(String viewer) {
        return tasks.values().stream().filter(t -> involved(t).contains(viewer))
                .sorted(Comparator.comparing((Task t) -> t.at).reversed())
                .map(t -> task(t, viewer)).collect(Collectors.toList());
    }

    Map<String, Object> task(Task t, String viewer) {
        return m("key", t.key, "subject", t.subject, "description", t.description, "status", t.status,
                "level", t.level, "deadline", t.deadline, "at", t.at, "by", user(t.by, viewer),
                "jobs", t.jobs.stream().map(j -> job(j, viewer)).collect(Collectors.toList()),
                "slaves", t.slaves.stream().map(a -> m("key", a.key, "user", user(a.user, viewer), "at", a.at,
                        "accepted_at", a.accepted, "seen_at", a.seen)).collect(Collectors.toList()));
    }

    Map<String, Object> job(Job j, String viewer) {
        return m("key", j.key, "description", j.description, "at", j.at, "by", user(j.by, viewer),
                "children", j.children.stream().map(c -> job(c, viewer)).collect(Collectors.toList()));
    }
}
