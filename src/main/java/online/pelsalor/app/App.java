/*
 * Sets up process-wide services when the Android application starts and hands out a shared
 * Retrofit ApiService. onCreate registers the instance on the default EventBus, initialises Hawk
 * storage and FontAwesome icons, and installs a lifecycle handler that later reports whether the
 * app is in the background. getApiService builds the client lazily and rebuilds it whenever
 * AppConstraintProvider reports a different base URL, and every request carries the app key and
 * secret headers. Three main-thread EventBus handlers react to incoming call offers, chat messages
 * and reconnection.
 */
package online.pelsalor.app;

import android.app.Application;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import online.pelsalor.app.helper.AppConstraintProvider;
import online.pelsalor.app.helper.FileUploadHelper;
import online.pelsalor.app.helper.NotificationHelper;
import online.pelsalor.app.rtc.model.event.CallOfferEvent;
import online.pelsalor.app.rtc.model.event.ChatMessageEvent;
import online.pelsalor.app.rtc.model.event.ConnectedEvent;
import online.pelsalor.app.service.ApiService;
import online.pelsalor.app.webrtc.ConnectHelper;
import online.pelsalor.app.webrtc.model.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class App extends Application {

    /**
     * Cached client and the base URL it was built with; getApiService compares the two to decide
     * whether to rebuild.
     */
    private ApiService apiService;
    private String apiServiceBaseUrl;

    private ApplicationLifecycleHandler applicationLifecycleHandler;

    @Override
    public void onCreate() {
        super.onCreate();

        // Registered for the life of the process and never unregistered, so the @Subscribe methods
        // below receive events even when no activity is open.
        EventBus.getDefault().register(this);

        // Must finish before any Hawk read or write elsewhere in the app; NoEncryption stores
        // values without encrypting them.
        Hawk.init(getApplicationContext())
                .setEncryption(new NoEncryption())
                .build();

        // The file rows' icons are FontAwesome glyphs written as {fa-...} markup.
        Iconify.with(new FontAwesomeModule());

        // One handler object is registered for both activity and component callbacks and kept in a
        // field so onChatMessageEvent can ask it isInBackground.
        this.applicationLifecycleHandler = new ApplicationLifecycleHandler();
        registerActivityLifecycleCallbacks(applicationLifecycleHandler);
        registerComponentCallbacks(applicationLifecycleHandler);
    }

    /**
     * For example, the first call finds apiService null and builds one; later calls return that
     * cached instance until getBaseUrl returns a string not equal to apiServiceBaseUrl.
     */
    public ApiService getApiService() {
        // Built again when a scanned QR code has changed the base URL since.
        if (apiService == null || !AppConstraintProvider.getInstance().getBaseUrl().equals(apiServiceBaseUrl)) {
            apiServiceBaseUrl = AppConstraintProvider.getInstance().getBaseUrl();
            apiService = createApiService();
        }
        return apiService;
    }

    /**
     * The base URL is fixed into Retrofit when this runs, which is why getApiService rebuilds on a
     * URL change; the key and secret headers, by contrast, are read from AppConstraintProvider on
     * every request, so changing them needs no rebuild.
     */
    private ApiService createApiService() {
        String hpkpKey1 = "MkQ6RjU6QzY6RDk6QzE6NzI6MzU6MTc6QkM6QkI6MjA6NDg6MkE6MkQ6OTc6M0M6OUM6MUM6QTU6QUE6QUY6NjQ6MzI6NjU6OTc6M0Y6NzY6RTQ6RjA6Qjk6NDE6RUY=";

        // built but not attached to the client
        CertificatePinner certificatePinner = new CertificatePinner.Builder()
                .add("chatservice.example", "sha256/" + hpkpKey1)
                .build();
        //end of certificate pinner creation
        //this interceptor will be responsible for logging
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY logs full requests and responses only in debug builds; with DEBUG false, as here,
        // nothing is logged.
        httpLoggingInterceptor.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request original = chain.request();

                    // header() replaces any existing value of the same name rather than adding a
                    // second one. This interceptor is added before the logging one, so logged
                    // requests already carry these headers.
                    Request request = original.newBuilder()
                            .header("application-key", AppConstraintProvider.getInstance().getAppKey())
                            .header("application-secret", AppConstraintProvider.getInstance().getAppSecret())
                            .build();

                    return chain.proceed(request);
                })
                .addInterceptor(httpLoggingInterceptor)
                .build();

        //here Retrofit is build with our base URL
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConstraintProvider.getInstance().getBaseUrl())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //return the retrofit instance
        return retrofit.create(ApiService.class);
    }

    /**
     * ThreadMode.MAIN delivers on the main thread. The offer's conference call supplies the type,
     * remote user, key and payload for a Call marked INCOMING, which ConnectHelper then connects
     * to its room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallOfferEvent(CallOfferEvent callOfferEvent) {
        Call.Type callType = callOfferEvent.getConferenceCall().getCallType();
        Call call = new Call(callType, Call.CallDirection.INCOMING, callOfferEvent.getConferenceCall().getRemoteUser(), callOfferEvent.getConferenceCall().getKey(),callOfferEvent.getConferenceCall().getPayload());
        new ConnectHelper(getApplicationContext()).connectToRoom(call, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessageEvent(ChatMessageEvent event) {
        // Notifies only while the app is in the background; in the foreground this handler does
        // nothing.
        if (applicationLifecycleHandler.isInBackground()) {
            new NotificationHelper(getApplicationContext())
                    .createNotification(event.getMessage().getSender().getTitle(), getString(R.string.incoming_message));
        }

    }

    /**
     * Each ConnectedEvent asks FileUploadHelper to resume all uploads, using the application
     * context.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnected(ConnectedEvent event) {
        FileUploadHelper.getInstance().resumeAll(getApplicationContext());
    }
}
