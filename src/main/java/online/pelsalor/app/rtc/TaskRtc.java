/*
 * Keeps one socket.io connection to the task server for the stored login session and forwards
 * incoming task and job events to the message dispatcher. Setup runs when the singleton is first
 * requested and again through reInitialize. If there is no session, no socket is built. An emit
 * goes straight to the socket once both "init" and "connect" have arrived; before that it is held
 * in the shared job queue, which the "init" handler replays.
 */
package online.pelsalor.app.rtc;

import com.orhanobut.hawk.Hawk;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import online.pelsalor.app.helper.AppConstraintProvider;
import online.pelsalor.app.service.model.response.LoginResponse;

public class TaskRtc {
    private static TaskRtc instance;

    private Socket socket;
    private TaskRtcJobQueue rtcJobQueue = TaskRtcJobQueue.getInstance();
    /**
     * inited is never cleared, so after a reconnect, emits bypass the queue as soon as connect
     * fires, before any new init.
     */
    private boolean queueExecuted, inited, connected;
    private TaskMessageDispatcher messageDispatcher;

    private TaskRtc() {
        if (socket == null) {
            try {
                // A URISyntaxException from the server URL is only printed, which leaves socket
                // null so that connect and disconnect do nothing.
                initialize();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }


    public static TaskRtc getInstance() {
        if (instance == null) {
            instance = new TaskRtc();
        }

        return instance;
    }

    private void initialize() throws URISyntaxException {
        LoginResponse loginResponse = Hawk.get("LOGIN_RESPONSE", null);

        // With no stored login response or no session, nothing below runs, and socket and
        // messageDispatcher keep their previous values.
        if (loginResponse != null && loginResponse.getSession() != null) {
            messageDispatcher = TaskMessageDispatcher.getInstance();

            String CERT_PIN = "sha256/MkQ6RjU6QzY6RDk6QzE6NzI6MzU6MTc6QkM6QkI6MjA6NDg6MkE6MkQ6OTc6M0M6OUM6MUM6QTU6QUE6QUY6NjQ6MzI6NjU6OTc6M0Y6NzY6RTQ6RjA6Qjk6NDE6RUY=";


            CertificatePinner certificatePinner = new CertificatePinner.Builder()
                    .add("vendor.example", CERT_PIN)
                    .build();

            // Each request made through this client gets the app key as two cookies and a header,
            // plus the secret header, read from the provider on every call.
            Interceptor interceptor = chain -> {
                Request newRequest = chain.request().newBuilder()
                        .header("Cookie", "app_key=" + AppConstraintProvider.getInstance().getAppKey() +
                                "; APP_KEY=" + AppConstraintProvider.getInstance().getAppKey())
                        .header("application-secret", AppConstraintProvider.getInstance().getAppSecret())
                        .header("application-key", AppConstraintProvider.getInstance().getAppKey())
                        .build();

                return chain.proceed(newRequest);
            };

            OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(interceptor)
                    .certificatePinner(certificatePinner)
                    .build();

            // These set process-wide socket.io defaults, so other IO.socket calls without their
            // own factories also use this client.
            IO.setDefaultOkHttpWebSocketFactory(okHttpClient);
            IO.setDefaultOkHttpCallFactory(okHttpClient);

            String token = loginResponse.getSession().getToken();

            IO.Options options = new IO.Options();

            options.callFactory = okHttpClient;
            options.webSocketFactory = okHttpClient;
            // forceNew creates a fresh manager instead of reusing one cached for the same URL, so
            // a socket built by reInitialize does not share the earlier one's manager.
            options.forceNew = true;
            // The session token travels in the query string of the connection URL.
            options.query = "token=" + token;
            options.transports = new String[]{"websocket"};
            options.reconnection = true;
            options.secure = true;
            options.path = "/socket.io";

            socket = IO.socket(AppConstraintProvider.getInstance().getTaskServerUrl(), options);

            socket.on("fail", objects -> System.out.println("")).on("connect", objects -> {
                connected = true;
            }).on("disconnect", objects -> {
                connected = false;
                queueExecuted = false;
            }).on("init", objects -> {
                // inited is set before the replay so that each replayed job, which calls emit
                // again, goes to the socket rather than back into the queue.
                inited = true;

                rtcJobQueue.executeAll();

                queueExecuted = true;
            }).on("task saved", objects -> {
                // The raw argument array is forwarded unchanged under the same event name.
                messageDispatcher.dispatch("task saved", objects);
            }).on("task deleted", objects -> {
                messageDispatcher.dispatch("task deleted", objects);
            }).on("task completed", objects -> {
                messageDispatcher.dispatch("task completed", objects);
            }).on("task seen", objects -> {
                messageDispatcher.dispatch("task seen", objects);
            }).on("job saved", objects -> {
                messageDispatcher.dispatch("job saved", objects);
            }).on("task accepted", objects -> {
                messageDispatcher.dispatch("task accepted", objects);
            });


            socket.connect();
        }
    }


    /**
     * Sends only after both "init" and "connect". Otherwise the call is queued until the next
     * replay.
     */
    public void emit(String event, Object... args) {
        if (inited && connected) {
            socket.emit(event, args);
        } else {
            // When the queue has already been replayed and the socket is not ready, the call is
            // dropped rather than queued.
            if (!queueExecuted) {
                rtcJobQueue.add(event, args);
            }
        }
    }

    public void emit(Ack ack, String event, Object... args) {
        if (inited && connected) {
            socket.emit(event, args, ack);
        } else {
            if (!queueExecuted) {
                // Only the event and args are queued, so a replayed call is sent without the ack.
                rtcJobQueue.add(event, args);
            }
        }
    }

    public void disconnect() {
        if (socket != null) {
            socket.disconnect();
        }
    }

    public void connect() {
        if (socket != null) {
            socket.connect();
        }
    }

    public void reInitialize() {
        // The socket it replaces is closed first, so that events are not dispatched twice.
        disconnect();
        try {
            // Without a stored session, initialize builds nothing and the field keeps the
            // disconnected socket, which connect() would reopen.
            initialize();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reflects only the last connect or disconnect event; it does not show whether init has
     * arrived.
     */
    public boolean isConnected() {
        return connected;
    }
}
