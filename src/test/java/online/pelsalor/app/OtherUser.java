package online.pelsalor.app;

import static org.junit.Assert.fail;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import stubserver.StandInServers;

/**
 * The second user of a job: a plain socket.io client on the chat socket, as another phone's app
 * would connect. It keeps every push it hears, by event name.
 */
public class OtherUser {

    private static final String[] PUSHES = {"init", "chat room joined", "chat message", "user status",
            "user out", "user in", "chat message seen", "chat message delivered", "chat view room",
            "chat room viewed", "declined call", "leaved call", "chat user typing", "chat message deleted",
            "file receive", "chat user updated", "rtc call incoming", "rtc call dispatch candidate",
            "rtc call event answer"};

    public final String phone;
    public final String key;
    private final Socket socket;
    private final List<Object[]> heard = new ArrayList<>();

    public OtherUser(StandInServers servers, String phone, String firstName, String lastName) throws Exception {
        this.phone = phone;
        String token = servers.createUser(phone, firstName, lastName);
        this.key = servers.userKey(phone);
        OkHttpClient client = new OkHttpClient();
        IO.Options options = new IO.Options();
        options.callFactory = client;
        options.webSocketFactory = client;
        options.forceNew = true;
        options.query = "token=" + token;
        options.transports = new String[]{"websocket"};
        options.path = "/socket.io";
        socket = IO.socket(servers.apiUrl() + "/" + servers.appKey(), options);
        for (String event : PUSHES) {
            socket.on(event, args -> {
                synchronized (heard) {
                    Object[] entry = new Object[args.length + 1];
                    entry[0] = event;
                    System.arraycopy(args, 0, entry, 1, args.length);
                    heard.add(entry);
                    heard.notifyAll();
                }
            });
        }
        socket.connect();
        waitFor("init");
    }

    /** Emits as the app does and returns what the server acknowledged. */
    public Object[] emit(String event, Object... args) throws InterruptedException {
        Object[][] answer = new Object[1][];
        CountDownLatch done = new CountDownLatch(1);
        socket.emit(event, args, ackArgs -> {
            answer[0] = ackArgs;
            done.countDown();
        });
        if (!done.await(10, TimeUnit.SECONDS)) {
            fail("no answer to " + event);
        }
        return answer[0];
    }

    /** Emits, as the app does, an event that the server does not answer. */
    public void send(String event, Object... args) {
        socket.emit(event, args);
    }

    /** The arguments of the first push of that name heard so far, waiting up to ten seconds for one. */
    public Object[] waitFor(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        synchronized (heard) {
            while (true) {
                for (Object[] entry : heard) {
                    if (entry[0].equals(event)) {
                        Object[] args = new Object[entry.length - 1];
                        System.arraycopy(entry, 1, args, 0, args.length);
                        return args;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    fail("the other user heard no " + event);
                }
                heard.wait(left);
            }
        }
    }

    /** Every push of that name heard so far. */
    public List<Object[]> heard(String event) {
        List<Object[]> found = new ArrayList<>();
        synchronized (heard) {
            for (Object[] entry : heard) {
                if (entry[0].equals(event)) {
                    found.add(entry);
                }
            }
        }
        return found;
    }

    public void close() {
        socket.disconnect();
    }
}
