/*
 * Stands for the app's back end on this machine: the REST API and the chat socket on one port, the
 * file server on a second and the task socket on a third, all sharing one in-memory State. Run it
 * with ports as arguments (0 or none: free ones) and, optionally, the host the app should use to
 * reach it; it prints the server-switch QR text (ConstraintsQR JSON) that points the app here and
 * each one-time code it issues. Tests use the same public methods in-process.
 */
package stubserver;

import com.corundumstudio.socketio.AckMode;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.ExceptionListenerAdapter;

import com.google.gson.Gson;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class StandInServers {
    private static final String BIND = "127.0.0.1";

    private final int apiPort, filePort, taskPort;
    private final String host;
    private final State state = new State("app-" + State.uuid().substring(0, 8), State.uuid());
    private ScheduledExecutorService later;
    private ChatSocket chat;
    private TaskSocket tasks;
    private NioEventLoopGroup fileGroup;
    private Channel fileChannel;

    /** Ports of 0 are replaced by free ones; host is what the URLs name. */
    public StandInServers(int apiPort, int filePort, int taskPort, String host) {
        this.apiPort = apiPort == 0 ? freePort() : apiPort;
        this.filePort = filePort == 0 ? freePort() : filePort;
        this.taskPort = taskPort == 0 ? freePort() : taskPort;
        this.host = host;
    }

    public StandInServers() {
        this(0, 0, 0, BIND);
    }

    public synchronized StandInServers start() {
        later = Executors.newSingleThreadScheduledExecutor();
        tasks = new TaskSocket(state, later, new SocketIOServer(config(taskPort)));
        chat = new ChatSocket(state, later, new SocketIOServer(config(apiPort)), new HttpRoutes(state, false), tasks);
        tasks.start();
        chat.start();
        fileGroup = new NioEventLoopGroup(2);
        HttpRoutes files = new HttpRoutes(state, true);
        fileChannel = new ServerBootstrap().group(fileGroup).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(16 << 20), files);
                    }
                }).bind(new InetSocketAddress(BIND, filePort)).syncUninterruptibly().channel();
        return this;
    }

    public synchronized void stop() {
        if (chat != null) {
            fileChannel.close().syncUninterruptibly();
            CompletableFuture.allOf(CompletableFuture.runAsync(chat::stop), CompletableFuture.runAsync(tasks::stop),
                    CompletableFuture.runAsync(() -> fileGroup.shutdownGracefully(0, 2, TimeUnit.SECONDS)
                            .syncUninterruptibly())).join();
            later.shutdownNow();
            chat = null;
        }
    }

    private static Configuration config(int port) {
        Configuration c = new Configuration();
        c.setHostname(BIND);
        c.setPort(port);
        c.setAllowCustomRequests(true);
        c.setHttpCompression(false);
        c.setAckMode(AckMode.MANUAL);
        c.setMaxFramePayloadLength(64 << 20);
        c.setMaxHttpContentLength(64 << 20);
        c.setBossThreads(1);
        c.setWorkerThreads(2);
        c.getSocketConfig().setReuseAddress(true);
        c.setExceptionListener(new ExceptionListenerAdapter() {
            @Override
            public void onEventException(Exception e, List<Object> args, SocketIOClient client) {
                e.printStackTrace();
            }
        });
        return c;
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String apiUrl() {
        return "http://" + host + ":" + apiPort;
    }

    public String fileUrl() {
        return "http://" + host + ":" + filePort;
    }

    public String taskUrl() {
        return "http://" + host + ":" + taskPort;
    }

    /** No TURN server runs here; on one host the direct candidates do. */
    public String turnUrl() {
        return host + ":3478";
    }

    public String appKey() {
        return state.appKey;
    }

    public String appSecret() {
        return state.appSecret;
    }

    /** The server-switch QR text the app scans (model ConstraintsQR). */
    public String qrText() {
        return new Gson().toJson(State.m("appK", appKey(), "appS", appSecret(), "api", apiUrl(), "file", fileUrl(),
                "turn", turnUrl(), "task", taskUrl()));
    }

    /** The live one-time code of that phone number, or null. */
    public String otpFor(String phone) {
        synchronized (state) {
            State.User u = state.byName(phone);
            return u == null || System.currentTimeMillis() > u.otpUntil ? null : u.otp;
        }
    }

    /** Makes a validated user at once, as if it had signed up, and returns a session token for it. */
    public String createUser(String phone, String firstName, String lastName) {
        synchronized (state) {
            State.User u = state.register(phone, firstName, lastName);
            u.active = true;
            return state.newSession(u);
        }
    }

    /** Gives the user a duty (CAPTAIN_PILOT, CABIN_CREW and so on), as the company's directory does. */
    public void setDuty(String phone, String duty) {
        synchronized (state) {
            state.byName(phone).duty = duty;
        }
    }

    public String userKey(String phone) {
        synchronized (state) {
            State.User u = state.byName(phone);
            return u == null ? null : u.key;
        }
    }

    /** The push token that user's device registered last, or null. */
    public String deviceToken(String phone) {
        synchronized (state) {
            State.User u = state.byName(phone);
            return u == null ? null : u.device;
        }
    }

    /** Ends that user's chat sockets from the server side, as a dropped connection would. */
    public void dropChat(String phone) {
        chat.drop(userKey(phone));
    }

    /** Ends that user's task sockets from the server side. */
    public void dropTasks(String phone) {
        tasks.drop(userKey(phone));
    }

    /** The rooms that user has, as the app receives them. */
    public List<Object> rooms(String phone) {
        synchronized (state) {
            return state.roomsOf(userKey(phone));
        }
    }

    /** Every message of the room, oldest first, as that user receives them. */
    public List<Object> messages(String phone, String roomName) {
        synchronized (state) {
            String viewer = userKey(phone);
            return state.rooms.get(roomName).msgs.stream().map(x -> state.msg(x, viewer, false))
                    .collect(Collectors.toList());
        }
    }

    /** The tasks that user created or is assigned to. */
    public List<Object> tasks(String phone) {
        synchronized (state) {
            return state.tasksOf(userKey(phone));
        }
    }

    /** The phone numbers that user's app has saved as its contacts. */
    public List<String> contacts(String phone) {
        synchronized (state) {
            return new ArrayList<>(state.byName(phone).contacts);
        }
    }

    /** Adds a feed item; an image, when given, is served at BASE_URL/media/{id}. */
    public Map<String, Object> addFeed(String title, String html, String type, byte[] image, String mime) {
        synchronized (state) {
            return state.feed(state.addFeed(title, html, type, image, mime));
        }
    }

    /** Adds a service to the catalogue and returns its key. */
    public String addService(String name, String title) {
        synchronized (state) {
            return state.addService(name, title).key;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int[] ports = new int[3];
        for (int i = 0; i < 3 && i < args.length; i++) {
            ports[i] = Integer.parseInt(args[i]);
        }
        StandInServers servers = new StandInServers(ports[0], ports[1], ports[2], args.length > 3 ? args[3] : BIND).start();
        Runtime.getRuntime().addShutdownHook(new Thread(servers::stop));
        System.out.println("API and chat socket: " + servers.apiUrl() + " (namespace /" + servers.appKey() + ")");
        System.out.println("File server:         " + servers.fileUrl());
        System.out.println("Task socket:         " + servers.taskUrl());
        System.out.println("QR text:");
        System.out.println(servers.qrText());
        new CountDownLatch(1).await();
    }
}
