/*
 * Stands for what the chat socket server and the task socket server have in common: a Socket.IO
 * v2 server (Engine.IO v3, as socket.io-client 1.0.x speaks it) that takes the session token from
 * the handshake query, answers "fail" {code: INVALID_TOKEN} to a bad one and "init" to a good one,
 * keeps each user's live sockets, and pushes events to users.
 */
package stubserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.ClientListeners;
import com.corundumstudio.socketio.scheduler.CancelableScheduler;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelPipeline;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

abstract class Hub {
    interface Handler {
        void handle(State.User me, List<Object> args, AckRequest ack);
    }

    final State s;
    final SocketIOServer server;
    final ClientListeners listeners;
    final ScheduledExecutorService later;
    final Map<String, Set<SocketIOClient>> sockets = new HashMap<>();

    /** namespace null means the root one; rest, when given, answers the plain HTTP requests on this port. */
    Hub(State s, ScheduledExecutorService later, SocketIOServer server, String namespace, ChannelHandler rest) {
        this.s = s;
        this.later = later;
        this.server = server;
        if (rest != null) {
            dropPipeline(server);
            server.setPipelineFactory(new SocketIOChannelInitializer() {
                @Override
                protected void addSocketioHandlers(ChannelPipeline pipeline) {
                    super.addSocketioHandlers(pipeline);
                    pipeline.addBefore(WRONG_URL_HANDLER, "rest", rest);
                }
            });
        }
        listeners = namespace == null ? server : server.addNamespace(namespace);
        listeners.addConnectListener(this::connected);
        listeners.addDisconnectListener(this::disconnected);
    }

    /** Stops the timer of the server's own pipeline, which is replaced before it ever runs. */
    private static void dropPipeline(SocketIOServer server) {
        try {
            Field pipeline = SocketIOServer.class.getDeclaredField("pipelineFactory");
            Field scheduler = SocketIOChannelInitializer.class.getDeclaredField("scheduler");
            pipeline.setAccessible(true);
            scheduler.setAccessible(true);
            ((CancelableScheduler) scheduler.get(pipeline.get(server))).shutdown();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What "init" carries for this user. */
    abstract Object[] init(State.User me);

    void online(State.User me, boolean first) {
    }

    void offline(State.User me, boolean last) {
    }

    /**
     * The user is known before this returns, so events that come before "init" are served. The
     * event itself goes out a little later: sent from here, it would reach the client ahead of the
     * namespace's connect packet.
     */
    private void connected(SocketIOClient c) {
        State.User me;
        synchronized (s) {
            me = s.bySession(c.getHandshakeData().getSingleUrlParam("token"));
            if (me != null) {
                c.set("user", me.key);
                Set<SocketIOClient> mine = sockets.computeIfAbsent(me.key, k -> new LinkedHashSet<>());
                mine.add(c);
                online(me, mine.size() == 1);
            }
        }
        later.schedule(() -> {
            synchronized (s) {
                if (me == null) {
                    c.sendEvent("fail", State.m("code", "INVALID_TOKEN"));
                } else if (c.isChannelOpen()) {
                    c.sendEvent("init", init(me));
                }
            }
        }, 50, TimeUnit.MILLISECONDS);
    }

    private void disconnected(SocketIOClient c) {
        String key = c.get("user");
        if (key != null) {
            synchronized (s) {
                Set<SocketIOClient> mine = sockets.get(key);
                if (mine != null && mine.remove(c)) {
                    offline(s.users.get(key), mine.isEmpty());
                }
            }
        }
    }

    /** Listens to an event from a signed-in socket; every argument arrives as plain JSON values. */
    void on(String event, Handler handler) {
        listeners.addMultiTypeEventListener(event, (c, data, ack) -> {
            String key = c.get("user");
            if (key != null) {
                synchronized (s) {
                    handler.handle(s.users.get(key), data.getArgs(), ack);
                }
            }
        }, Object.class, Object.class, Object.class);
    }

    /** Disconnects every socket of the user. */
    void drop(String user) {
        List<SocketIOClient> mine;
        synchronized (s) {
            mine = new ArrayList<>(sockets.getOrDefault(user, Set.of()));
        }
        mine.forEach(SocketIOClient::disconnect);
    }

    /** Sends event to every socket of the users, except the one user named; args are built per user. */
    void push(Collection<String> users, String except, String event, Function<String, Object[]> args) {
        for (String user : new ArrayList<>(users)) {
            if (!user.equals(except)) {
                for (SocketIOClient c : sockets.getOrDefault(user, Set.of())) {
                    c.sendEvent(event, args.apply(user));
                }
            }
        }
    }

    static Object arg(List<Object> args, int i) {
        return i < args.size() ? args.get(i) : null;
    }

    static String str(Object value) {
        return value == null ? null : value.toString();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new HashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<String> keys(Object value) {
        List<String> keys = new ArrayList<>();
        if (value instanceof List) {
            ((List<Object>) value).forEach(k -> keys.add(String.valueOf(k)));
        }
        return keys;
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop();
    }
}
