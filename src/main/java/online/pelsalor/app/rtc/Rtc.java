/*
 * Keeps one Socket.IO connection to the app's server, opened with the session token from the
 * stored login, and hands every named server event to MessageDispatcher. Outgoing emits go to the
 * socket only while it is both connected and initialised by a server "init" event. Earlier emits
 * are parked in RtcJobQueue, and the init listener flushes that queue back through emit before
 * InitEvent is posted. The connect, disconnect, init and fail listeners keep the connection flags
 * current, and getInstance reads them to reconnect on demand.
 */
package online.pelsalor.app.rtc;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.orhanobut.hawk.Hawk;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.IOException;
import java.net.URISyntaxException;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import online.pelsalor.app.helper.AppConstraintProvider;
import online.pelsalor.app.rtc.model.event.ConnectedEvent;
import online.pelsalor.app.rtc.model.event.DisconnectedEvent;
import online.pelsalor.app.service.model.response.LoginResponse;

import org.greenrobot.eventbus.EventBus;

public class Rtc {

    private static Rtc instance;

    private RtcJobQueue rtcJobQueue;
    private Socket      socket;
    /**
     * Static so that isConnected can be read without an instance; the connect and disconnect
     * listeners set it.
     */
    private static boolean connected = false;
    /**
     * Set by connect() and cleared by the connect or fail listener, it stops getInstance from
     * calling connect again while an attempt is in flight. The first connection, started inside
     * initialize, does not set it.
     */
    private boolean connecting=false;
    /**
     * True from the server's init event until the next disconnect.
     */
    private boolean inited = false;
    /**
     * Turns true right after the queue is flushed on init; while it is true, emits that cannot be
     * sent are dropped instead of queued.
     */
    private boolean queueExecuted = false;

    private MessageDispatcher messageDispatcher;

    private Rtc() {

        this.rtcJobQueue = RtcJobQueue.getInstance();

        // A new instance has no socket yet, so this always runs initialize. When no session is
        // stored, initialize builds nothing and socket and messageDispatcher stay null until
        // reInitialize succeeds.
        if (this.socket == null) {
            try {
                initialize();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    public static Rtc getInstance() {
        if (instance == null) {
            instance = new Rtc();
        }else if(!isConnected() && !instance.isConnecting()){
            instance.connect();
        }

        return instance;
    }

    private void initialize() throws URISyntaxException {
        LoginResponse loginResponse = Hawk.get("LOGIN_RESPONSE", null);
        if(loginResponse != null && loginResponse.getSession()!=null) {
            this.messageDispatcher = MessageDispatcher.getInstance();

            // OkHttp rejects a TLS connection to the listed host unless a certificate in its chain
            // matches the pinned SHA-256 hash.
            CertificatePinner certificatePinner = new CertificatePinner.Builder()
                    .add("rtc.example", "sha256/MkQ6RjU6QzY6RDk6QzE6NzI6MzU6MTc6QkM6QkI6MjA6NDg6MkE6MkQ6OTc6M0M6OUM6MUM6QTU6QUE6QUY6NjQ6MzI6NjU6OTc6M0Y6NzY6RTQ6RjA6Qjk6NDE6RUY=")
                    .build();

            OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(
                    new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            request = request.newBuilder()
                                    .header("Cookie", "app_key=" + AppConstraintProvider.getInstance().getAppKey() + "; APP_KEY=" + AppConstraintProvider.getInstance().getAppKey())
                                    .header("application-secret", AppConstraintProvider.getInstance().getAppSecret())
                                    .header("application-key", AppConstraintProvider.getInstance().getAppKey())
                                    .build();
                            return chain.proceed(request);
                        }
                    }
            ).certificatePinner(certificatePinner).build();


            // These calls set process-wide defaults in the Socket.IO client, so later sockets use
            // this client even without the explicit options below.
            IO.setDefaultOkHttpWebSocketFactory(okHttpClient);
            IO.setDefaultOkHttpCallFactory(okHttpClient);

            String token = loginResponse.getSession().getToken();

            IO.Options options = new IO.Options();
            options.callFactory = okHttpClient;
            options.webSocketFactory = okHttpClient;
            // forceNew gives each socket its own manager and connection, so a socket built by
            // reInitialize does not reuse the old one.
            options.forceNew = true;
            options.query = "token=" + token;
            // Only the WebSocket transport is allowed, so there is no long-polling fallback.
            options.transports = new String[]{"websocket"};
            options.reconnection = true;
            options.secure = true;
            options.path = "/socket.io";
            // The app key forms the path after the base URL, which the Socket.IO client uses as
            // the namespace; options.path is the server endpoint that serves that namespace.
            this.socket = IO.socket(AppConstraintProvider.getInstance().getBaseUrl() + "/" + AppConstraintProvider.getInstance().getAppKey(), options);

            this.socket.on(Socket.EVENT_CONNECT, args -> {
                connected = true;
                connecting = false;
                EventBus.getDefault().post(new ConnectedEvent());
            }).on(Socket.EVENT_DISCONNECT, args -> {
                connected = false;
                // Cleared so that emits made while disconnected, or before the next "init", are
                // queued again.
                inited = false;
                queueExecuted = false;
                EventBus.getDefault().post(new DisconnectedEvent());
            }).on("init", args -> {
                // inited is set before the flush so that each queued job, which calls emit again,
                // passes the connected-and-inited check and goes to the socket instead of back
                // into the queue. The flush and the token request both run before InitEvent is
                // posted.
                inited = true;
                this.rtcJobQueue.executeAll();
                queueExecuted = true;

                registerDeviceToken();
                this.messageDispatcher.dispatch("init", args);
            }).on("fail", args -> {
                // Clearing connecting lets the next getInstance call try connect again.
                connecting=false;
                messageDispatcher.dispatch("fail", args);
            }).on("chat room joined", args -> {
                messageDispatcher.dispatch("chat room joined", args);
            }).on("chat message", args -> {
                messageDispatcher.dispatch("chat message", args);
            }).on("user status", args -> {

                messageDispatcher.dispatch("user status", args);

            }).on("user out", args -> {
                messageDispatcher.dispatch("user out", args);
            }).on("chat message seen", args -> {
                messageDispatcher.dispatch("chat message seen", args);
            }).on("chat view room", args -> {
                messageDispatcher.dispatch("chat view room", args);
            }).on("chat room viewed", args -> {
                messageDispatcher.dispatch("chat room viewed", args);
            }).on("declined call", args -> {
                messageDispatcher.dispatch("declined call", args);
            }).on("chat user typing", args -> {
                messageDispatcher.dispatch("chat user typing", args);
            }).on("user in", args -> {
                messageDispatcher.dispatch("user in", args);
            }).on("chat message delivered", args -> {
                messageDispatcher.dispatch("chat message delivered", args);
            }).on("chat message deleted", args -> {
                messageDispatcher.dispatch("chat message deleted", args);
            }).on("file receive", args -> {
                messageDispatcher.dispatch("file receive", args);
            }).on("chat user updated", args -> {
                messageDispatcher.dispatch("chat user updated", args);
            }).on("leaved call", args -> {
                messageDispatcher.dispatch("leaved call", args);
            }).on("rtc call incoming", args -> {
                messageDispatcher.dispatch("rtc call incoming", args);
            }).on("rtc call dispatch candidate", args -> {
                messageDispatcher.dispatch("rtc call dispatch candidate", args);
            }).on("rtc call event answer", args -> {
                messageDispatcher.dispatch("rtc call event answer", args);
            });

            this.socket.connect();
        }
    }

    private void registerDeviceToken(){
        // Runs after every init, so the token is sent again after each reconnect; a failed or
        // empty lookup is only logged.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (!task.isSuccessful() || task.getResult() == null) {
                Log.w("TOKEN", "getInstanceId failed", task.getException());
                return;
            }

            // Get new Instance ID token
            String token = task.getResult().getToken();

            RtcUtils.registerDeviceToken(token);
        });
    }

    public void emit(String event, Object... value) {
        // Example: an emit made before init, while queueExecuted is false, goes to the queue, and
        // the same emit after init goes to the socket. If the queue has already been flushed but
        // the socket is not both connected and inited, the emit is neither sent nor queued.
        if(this.inited && this.connected) {
            this.socket.emit(event, value);
        } else if (!this.queueExecuted) {
            rtcJobQueue.add(event, value);
        }
    }

    public void emit(Ack ack, String event, Object... value) {
        if(this.inited && this.connected) {
            // The ack is passed last, so Socket.IO calls it with the server's reply.
            this.socket.emit(event, value, ack);
        } else if (!this.queueExecuted) {
            rtcJobQueue.add(ack, event, value);
        }
    }

    public void disconnect(){
        // Does nothing when initialize found no session and built no socket.
        if(this.socket != null) {
            this.socket.disconnect();
        }
    }

    public void connect(){
        if(this.socket != null) {
            // connecting is raised before connecting so that getInstance does not start a second
            // attempt.
            connecting = true;
            this.socket.connect();
        }
    }

    /**
     * Builds a new socket and listener set from the login currently stored in Hawk. The socket it
     * replaces is closed first, so that events are not dispatched twice.
     */
    public void reInitialize(){
        disconnect();
        try {
            // If the stored login now has no session, initialize returns early and the previous,
            // disconnected socket stays in the field.
            initialize();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public static boolean isConnected(){
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }
}
