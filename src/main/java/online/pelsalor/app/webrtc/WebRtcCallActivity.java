/*
 * Runs a single voice or video call screen that can appear over the lock screen. It takes the call
 * handed over through Hawk, rings or shows the incoming call, and builds a WebRTC peer connection
 * when the call is placed or answered. Outgoing calls send their offer through
 * RtcUtils.createCall, and incoming calls apply the remote offer and reply through
 * RtcUtils.callAnswer. Main-thread EventBus handlers apply the remote answer, ICE candidates and
 * reject or end events, and the shared inCall flag stops the 30-second no-answer timeouts from
 * ending a call. Leaving the foreground finishes the activity, and onDestroy frees the media
 * objects and the locks.
 */
package online.pelsalor.app.webrtc;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import online.pelsalor.app.R;
import online.pelsalor.app.activity.BaseActivity;
import online.pelsalor.app.helper.AppConstraintProvider;
import online.pelsalor.app.helper.NotificationHelper;
import online.pelsalor.app.rtc.Rtc;
import online.pelsalor.app.rtc.RtcUtils;
import online.pelsalor.app.rtc.model.event.CallEndEvent;
import online.pelsalor.app.rtc.model.event.CallRejectEvent;
import online.pelsalor.app.util.DateUtils;
import online.pelsalor.app.webrtc.model.AnswerCall;
import online.pelsalor.app.webrtc.model.AnswerCallEvent;
import online.pelsalor.app.webrtc.model.Call;
import online.pelsalor.app.webrtc.model.ConferenceCall;
import online.pelsalor.app.webrtc.model.RtcCallDispatchCandidateStringModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class WebRtcCallActivity extends BaseActivity {

    private static final String TAG = WebRtcCallActivity.class.getSimpleName();
    @BindView(R.id.call_type)
    TextView callType;
    @BindView(R.id.user_photo)
    ImageView userPhoto;
    @BindView(R.id.user_photo_place_holder)
    TextView userPhotoPlaceHolder;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.call_status)
    TextView callStatus;
    @BindView(R.id.call_info_view)
    RelativeLayout callInfoView;
    @BindView(R.id.speaker_button)
    ImageButton speakerButton;
    @BindView(R.id.end_call)
    ImageButton endCallButton;
    @BindView(R.id.active_call_view)
    RelativeLayout activeCallView;
    @BindView(R.id.local_gl_surface_view)
    SurfaceViewRenderer localVideoView;
    @BindView(R.id.remote_gl_surface_view)
    SurfaceViewRenderer remoteVideoView;
    @BindView(R.id.reject_call)
    ImageButton rejectCallButton;
    @BindView(R.id.answer_call)
    ImageButton answerCallButton;
    @BindView(R.id.timer)
    TextView timer;
    @BindView(R.id.mic_button)
    ImageButton micButton;
    @BindView(R.id.cam_button_video)
    ImageButton camButtonVideo;
    /**
     * Request codes passed to ActivityCompat.requestPermissions; askForPermissions picks one of
     * the three by which of camera and microphone are still missing.
     */
    private final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    private final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 101;
    private final int MY_PERMISSIONS_REQUEST = 102;
    /**
     * Speakerphone state as toggled by the speaker button; it starts false, so the first tap turns
     * the speaker on.
     */
    private boolean speaker;
    private boolean mic = true;
    private boolean cam = true;
    private boolean activityRunning;
    /**
     * Call handed over through Hawk in onCreate; it holds the direction, type, remote user, key
     * and payload that every later step reads, and it can be null when nothing was stored.
     */
    private Call call;
    private Timer callTimer;
    /**
     * Seconds counter for the call timer; it starts at -1 so that the immediate first tick brings
     * it to 0, and onStop saves whatever value it has as the call duration, which stays -1 if the
     * call never connected.
     */
    private int counterCallSec = -1;
    /**
     * Set once the call is answered or remote signalling arrives; the two 30-second timeouts
     * posted in onCreate end the call only while this is still false, and onCallEnd uses it to
     * decide on a missed-call notice.
     */
    private boolean inCall;
    private SensorEventListener sensorEventListener;
    private PeerConnectionFactory peerConnectionFactory;
    private PeerConnection localPeer;
    private EglBase rootEglBase;
    private AudioTrack localAudioTrack;
    private VideoTrack localVideoTrack;
    private VideoRenderer localRenderer;
    private VideoRenderer remoteRenderer;
    private VideoCapturer videoGrabberAndroid;
    private MediaPlayer ringtone;
    private ToneGenerator toneG;
    private PowerManager.WakeLock wakeLock;
    private KeyguardManager.KeyguardLock keyguardLock;
    /**
     * Every local ICE candidate sent so far, kept so onAnswerCallEvent can dispatch them again; a
     * copy-on-write list because candidates are added from the WebRTC observer callback while the
     * main thread iterates it.
     */
    private List<RtcCallDispatchCandidateStringModel> iceCandidates = new CopyOnWriteArrayList<>();
    @BindView(R.id.circle1)
    View circle1;
    @BindView(R.id.circle2)
    View circle2;
    @BindView(R.id.circle3)
    View circle3;
    @BindView(R.id.circle4)
    View circle4;
    @BindView(R.id.circle5)
    View circle5;
    @BindView(R.id.mic_button_video)
    ImageButton micButtonVideo;

    /**
     * Sets up the lock-screen window, takes the wake and keyguard locks that onDestroy gives back,
     * binds the views, then starts ringing for the stored call. Outgoing calls build the
     * connection at once; incoming calls wait for answerCall to do it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These flags let the call screen show and wake the display on a locked phone and keep the
        // screen on during the call.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(getSystemUiVisibility());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // The wake lock turns the screen on when acquired; it and the keyguard lock are released
        // in onDestroy, so both stay held for the whole life of the activity.
        PowerManager powerm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerm.newWakeLock((PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK), "pelsalor:wake");
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("pelsalor:wake");
        keyguardLock.disableKeyguard();
        wakeLock.acquire();
        setContentView(R.layout.rtc_call);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setVisibility(View.GONE);
        Rtc.getInstance();
        // The call is read once and the stored entry is then overwritten with null, so a later
        // opening of this screen does not pick up the same call.
        call = Hawk.get("BUNDLE_CALL_ACTIVITY_CALL", null);
        Hawk.put("BUNDLE_CALL_ACTIVITY_CALL", null);
        if (call != null) {
            if (call.getRemoteUser().getAvatarUrl() != null) {
                Glide.with(getApplicationContext())
                        .load(call.getRemoteUser().getAvatarUrl())
                        .apply(new RequestOptions().circleCrop())
                        .into(userPhoto);
                userPhotoPlaceHolder.setVisibility(View.GONE);
            } else {
                userPhoto.setVisibility(View.GONE);
            }
            toolbar.setTitle(call.getRemoteUser().getTitle());
            userName.setText(call.getRemoteUser().getFirst_name() + " " + call.getRemoteUser().getLast_name());
            callType.setText(getString(call.getType() == Call.Type.VOICE ? R.string.audio_call : R.string.video_call_type));
            // Outgoing calls hide the answer and reject buttons, play a ringback tone, and build
            // the connection and offer straight away through init.
            if (call.getCallDirection() == Call.CallDirection.OUTGOING) {
                answerCallButton.setVisibility(View.INVISIBLE);
                rejectCallButton.setVisibility(View.INVISIBLE);
                // If nothing sets inCall within 30 seconds, the caller is told there was no answer
                // and the call is ended through endCall.
                callInfoView.postDelayed(() -> {
                    if (!inCall && !isFinishing()) {
                        Toast.makeText(getApplicationContext(), R.string.no_answer, Toast.LENGTH_SHORT).show();
                        endCall();
                    }
                }, 30000);
                // The tone is asked to last 40 seconds, longer than the 30-second timeout, so it
                // normally stops through prepareCall or finish rather than running out.
                toneG = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
                toneG.startTone(ToneGenerator.TONE_SUP_RINGTONE, 40000);
                init();
            } else if (call.getCallDirection() == Call.CallDirection.INCOMING) {
                // Incoming calls hide the end button and status text until the user answers; the
                // connection is not built here but in answerCall.
                endCallButton.setVisibility(View.INVISIBLE);
                callStatus.setVisibility(View.GONE);
                AudioManager audioManager = (AudioManager) (getSystemService(AUDIO_SERVICE));
                audioManager.setSpeakerphoneOn(true);
                ringtone = MediaPlayer.create(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                try {
                    // Sets the volume to two thirds of the maximum. Multiplying before the integer
                    // division keeps it from truncating to zero: with a maximum of 15 this gives
                    // 10, and with 7 it gives 4. A failure here is only logged, and the ringtone
                    // still plays.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2 * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3, AudioManager.FLAG_SHOW_UI);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // MediaPlayer.create gives null when the phone's ringtone is set to none.
                if (ringtone != null) {
                    ringtone.start();
                }
                // An unanswered incoming call is ended after 30 seconds, without the no-answer
                // toast that outgoing calls show.
                callInfoView.postDelayed(() -> {
                    if (!inCall && !isFinishing()) {
                        endCall();
                    }
                }, 30000);
            }

            // The five circles form a pulsing ring animation that runs for as long as the call
            // screen is shown.
            List<View> circles = new ArrayList<>();
            circles.add(circle1);
            circles.add(circle2);
            circles.add(circle3);
            circles.add(circle4);
            circles.add(circle5);
            animateCircles(circles, 0, true);
        }

        callTimer = new Timer();
        askForPermissions();
    }

    /**
     * Toggles one circle's visibility every 150 ms and schedules the next circle, sweeping the
     * indices up to 4 and then back down to 0. The end circles are toggled twice in a row, so one
     * full cycle is 0,1,2,3,4,4,3,2,1,0, which is ten steps or 1.5 seconds.
     */
    private void animateCircles(List<View> circles, int circleIndex, boolean up) {
        View circle = circles.get(circleIndex);
        circle.postDelayed(() -> {
            if (circle.getVisibility() == View.VISIBLE) {
                circle.setVisibility(View.INVISIBLE);
            } else {
                circle.setVisibility(View.VISIBLE);
            }
            int nextIndex;
            if (up) {
                nextIndex = circleIndex + 1;
            } else {
                nextIndex = circleIndex - 1;
            }

            // At the top end the sweep restarts at index 4 going down, and at the bottom end it
            // restarts at 0 going up, so the index never leaves the range 0 to 4.
            if (nextIndex > 4 && up) {
                animateCircles(circles, 4, false);
            } else if (nextIndex < 0 && !up) {
                animateCircles(circles, 0, true);
            } else {
                animateCircles(circles, nextIndex, up);
            }
        }, 150);
    }

    /**
     * Asks only for what is still missing: both permissions together, or just the microphone, or
     * just the camera; nothing is requested when both are already granted.
     */
    public void askForPermissions() {
        boolean cam = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
        boolean micro = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
        if (cam && micro) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST);
        } else if (micro) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
        } else if (cam) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
        }
    }

    /**
     * Builds the whole media pipeline for the current call, so it needs call to be non-null. Both
     * renderers share one EGL context, the peer connection must exist before the local stream is
     * added to it, and the direction then decides between answering a remote offer and creating a
     * local offer.
     */
    private void init() {
        localVideoView.setMirror(true);
        remoteVideoView.setMirror(false);

        // One EGL context is shared by both surface views and is released last in onDestroy, after
        // the views and the factory.
        rootEglBase = EglBase.create();
        remoteVideoView.init(rootEglBase.getEglBaseContext(), null);
        remoteVideoView.setZOrderMediaOverlay(true);
        remoteVideoView.setZOrderOnTop(false);

        localVideoView.init(rootEglBase.getEglBaseContext(), null);
        localVideoView.setZOrderMediaOverlay(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            localVideoView.setZ(1.0f); //keep the local preview above the remote video
        }
        //Initialize PeerConnectionFactory globals.
        PeerConnectionFactory.initializeAndroidGlobals(this, true);
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        peerConnectionFactory = new PeerConnectionFactory(options);
        //Now create an AudioSource instance
        AudioSource audioSource;
        audioSource = peerConnectionFactory.createAudioSource(new MediaConstraints());
        localAudioTrack = peerConnectionFactory.createAudioTrack("101", audioSource);
        // The same constraints go to the peer connection and, for outgoing calls, to createOffer;
        // audio is always requested and video only for video calls.
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("offerToReceiveAudio", "true"));

        if (call.getType() == Call.Type.VIDEO) {
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        } else {
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
        }

        // createLocalPeerConnection assigns localPeer, which the addStream call and the offer or
        // answer steps below depend on.
        createLocalPeerConnection(constraints);
        //creating local mediastream
        MediaStream stream = peerConnectionFactory.createLocalMediaStream("102");

        stream.addTrack(localAudioTrack);
        if (call.getType() == Call.Type.VIDEO) {
            videoGrabberAndroid = createVideoGrabber();
            VideoSource videoSource = peerConnectionFactory.createVideoSource(videoGrabberAndroid);
            localVideoTrack = peerConnectionFactory.createVideoTrack("100", videoSource);
            //start capturing with width of 720, height of 450 and frame rate of 20 FPS
            videoGrabberAndroid.startCapture(720, 450, 20);
            localRenderer = new VideoRenderer(localVideoView);
            localVideoTrack.addRenderer(localRenderer);
            stream.addTrack(localVideoTrack);
        }
        // Voice calls add a stream with only the audio track; video calls also start the camera
        // and show it in the local preview.
        localPeer.addStream(stream);
        // An incoming call answers the stored offer when the payload came with the call; otherwise
        // the call is fetched by key first, and the answer is built in that callback.
        if (call.getCallDirection() == Call.CallDirection.INCOMING) {
            if (call.getPayload() != null) {
                setRemoteDescription(call.getPayload().getSdp().getSdpObj());
                createLocalAnswer();
            } else {
                // The lambda parameter named call hides the field, so the fetched payload is
                // copied into this.call before its offer is applied.
                RtcUtils.getCall(call.getKey(), call -> {
                    this.call.setPayload(call.getPayload());
                    setRemoteDescription(this.call.getPayload().getSdp().getSdpObj());
                    createLocalAnswer();
                });
            }
        } else if (call.getCallDirection() == Call.CallDirection.OUTGOING) {
            createLocalOffer(constraints);
        }
    }

    /**
     * Creates the offer, sets it as the local description, then sends it through
     * RtcUtils.createCall. The callbacks report success by storing the call key and showing the
     * ringing status, or close the screen when the remote user is busy or the call limit is
     * exceeded.
     */
    public void createLocalOffer(MediaConstraints mediaConstraints) {
        localPeer.createOffer(new CustomSdpObserver("localCreateOffer") {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                localPeer.setLocalDescription(new CustomSdpObserver("localSetLocalDesc"), sessionDescription);
                // createCall takes a list of users, so the single remote user is wrapped in a
                // one-element list.
                List users = new ArrayList<>();
                users.add(call.getRemoteUser());
                RtcUtils.createCall(call.getType() == Call.Type.VIDEO ? "video" : "voice", users, sessionDescription, new RtcUtils.ConferenceCreateCallback() {
                    @Override
                    public void onCreated(ConferenceCall conferenceCall) {
                        // The key from the server is what onAnswerCallEvent later compares against
                        // the key of an incoming answer.
                        call.setKey(conferenceCall.getKey());
                        WebRtcCallActivity.this.runOnUiThread(() -> {
                            callStatus.setText(R.string.ringing);
                        });
                    }

                    @Override
                    public void onBusy() {
                        // The toast is moved onto the UI thread, while finish is called directly
                        // from the callback.
                        WebRtcCallActivity.this.runOnUiThread(() -> {
                            Toast.makeText(WebRtcCallActivity.this, R.string.user_is_busy, Toast.LENGTH_SHORT).show();
                        });
                        WebRtcCallActivity.this.finish();
                    }

                    @Override
                    public void limitExceeded() {
                        WebRtcCallActivity.this.runOnUiThread(() -> {
                            Toast.makeText(WebRtcCallActivity.this, R.string.call_exceeded, Toast.LENGTH_SHORT).show();
                        });
                        WebRtcCallActivity.this.finish();
                    }
                });
            }
        }, mediaConstraints);
    }

    /**
     * Creates the answer to the remote offer already set by setRemoteDescription, applies it
     * locally and sends it back with the call through RtcUtils.callAnswer.
     */
    public void createLocalAnswer() {
        localPeer.createAnswer(new CustomSdpObserver("createLocalAnswer") {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                localPeer.setLocalDescription(new CustomSdpObserver("localSetLocalDesc"), sessionDescription);
                RtcUtils.callAnswer(new AnswerCall(call, sessionDescription));
            }
        }, new MediaConstraints());
    }

    /**
     * Sets up STUN and two TURN entries over UDP and TCP on the configured server, then creates
     * the peer connection whose observer sends out each local ICE candidate and shows remote video
     * when a stream arrives.
     */
    public void createLocalPeerConnection(MediaConstraints constraints) {
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        iceServers.add(new PeerConnection.IceServer("stun:" + AppConstraintProvider.getInstance().getTurnServerUrl()));
        iceServers.add(new PeerConnection.IceServer("turn:" + AppConstraintProvider.getInstance().getTurnServerUrl() + "?transport=udp", "TURN_USERNAME", "TURN_PASSWORD", PeerConnection.TlsCertPolicy.TLS_CERT_POLICY_SECURE));
        iceServers.add(new PeerConnection.IceServer("turn:" + AppConstraintProvider.getInstance().getTurnServerUrl() + "?transport=tcp", "TURN_USERNAME", "TURN_PASSWORD", PeerConnection.TlsCertPolicy.TLS_CERT_POLICY_SECURE));
        localPeer = peerConnectionFactory.createPeerConnection(iceServers, constraints, new CustomPeerConnectionObserver("localPeerCreation") {
            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                super.onIceCandidate(iceCandidate);
                // Each candidate is wrapped with the current call and sent at once, and is also
                // kept in iceCandidates so it can be sent again after the answer arrives.
                RtcCallDispatchCandidateStringModel rtcCallDispatchCandidateModel = new RtcCallDispatchCandidateStringModel(call, iceCandidate);
                RtcUtils.rtcCallDispatchCandidate(rtcCallDispatchCandidateModel);
                iceCandidates.add(rtcCallDispatchCandidateModel);
            }

            @Override
            public void onAddStream(MediaStream mediaStream) {
                super.onAddStream(mediaStream);
                gotRemoteStream(mediaStream);
            }

            @Override
            public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
                super.onIceGatheringChange(iceGatheringState);
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
                super.onIceConnectionChange(newState);
                // Connection state changes are only printed to standard output; no state here ends
                // or changes the call.
                System.out.println("ICECONCH: " + newState.toString());
            }
        });
    }


    public void setRemoteDescription(SessionDescription sdp) {
        localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemoteDesc"), sdp);
    }

    /**
     * Uses the Camera1 API without texture capture.
     */
    public VideoCapturer createVideoGrabber() {
        return createCameraGrabber(new Camera1Enumerator(false));
    }

    /**
     * Looks for a front camera first and falls back to any other camera; it returns null when no
     * camera can be opened.
     */
    public VideoCapturer createCameraGrabber(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        //First try to find front facing camera
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer; //this will be used in videoSource = peerConnectionFactory.createVideoSource(videoGrabberAndroid);
                }
            }
        }
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        return null;
    }

    /**
     * Only a stream with exactly one video track is shown; audio-only streams, as in voice calls,
     * leave the remote view untouched.
     */
    private void gotRemoteStream(MediaStream stream) {
        //we have remote video stream. add to the renderer.
        if (stream.videoTracks.size() == 1) {
            final VideoTrack videoTrack = stream.videoTracks.getFirst();
            runOnUiThread(() -> {
                try {
                    remoteRenderer = new VideoRenderer(remoteVideoView);
                    remoteVideoView.setVisibility(View.VISIBLE);
                    // Removing and adding the local preview again puts it last among the frame's
                    // children, so it is drawn on top of the remote video; any failure in this
                    // block is only printed.
                    videoTrack.addRenderer(remoteRenderer);
                    ((FrameLayout) remoteVideoView.getParent()).removeView(localVideoView);
                    ((FrameLayout) remoteVideoView.getParent()).addView(localVideoView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Hides the navigation and status bars; on KitKat and later the sticky immersive flag keeps
     * them hidden after the user swipes them in.
     */
    private static int getSystemUiVisibility() {
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        return flags;
    }

    /**
     * activityRunning is set here and cleared in onStop and onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();
        activityRunning = true;
    }

    /**
     * Closes the peer connection first, then stops the capture before disposing of it, then
     * disposes of the renderers, the views, the factory and the GL context. The players, the wake
     * lock and the keyguard lock taken in onCreate are given back here.
     */
    @Override
    protected void onDestroy() {
        activityRunning = false;
        if (localPeer != null)
            localPeer.close();
        localPeer = null;
        if (videoGrabberAndroid != null) {
            try {
                videoGrabberAndroid.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            videoGrabberAndroid.dispose();
        }
        if (localRenderer != null)
            localRenderer.dispose();
        if (remoteRenderer != null)
            remoteRenderer.dispose();
        if (rootEglBase != null) {
            localVideoView.release();
            remoteVideoView.release();
            peerConnectionFactory.dispose();
            rootEglBase.release();
        }
        if (ringtone != null)
            ringtone.release();
        if (toneG != null) {
            toneG.release();
            toneG = null;
        }
        wakeLock.release();
        keyguardLock.reenableKeyguard();
        super.onDestroy();
        // When this screen is the only activity in its task, the whole process is ended after
        // cleanup.
        if (isTaskRoot()) {
            System.exit(0);
        }
    }

    /**
     * Any stop, such as pressing home or the screen being covered, ends the screen: the ringtone
     * and proximity listener are stopped, the elapsed seconds are saved on the call, the timer is
     * cancelled and finish is called.
     */
    @Override
    protected void onStop() {
        super.onStop();
        activityRunning = false;
        if (ringtone != null) {
            ringtone.stop();
        }
        if (sensorEventListener != null) {
            SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(sensorEventListener);
        }
        if (call != null) {
            call.setDuration(counterCallSec);
        }
        callTimer.cancel();
        callTimer.purge();
        // Because of this finish, the activity never comes back from the background with the call
        // still on screen.
        finish();
    }

    /**
     * Every exit path comes through here, so the ringback tone is stopped and the audio mode is
     * set back to normal after any in-call mode set by prepareCall or the speaker button.
     */
    @Override
    public void finish() {
        super.finish();
        if (toneG != null) {
            toneG.stopTone();
        }
        ((AudioManager) getSystemService(AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * Answering builds the connection through init, marks the call as active so the 30-second
     * timeout does nothing, switches the buttons and audio, stops the ringtone and starts the
     * per-second timer.
     */
    @OnClick(R.id.answer_call)
    public void answerCall() {
        init();
        inCall = true;
        prepareCall();
        callStatus.setVisibility(View.VISIBLE);
        if (ringtone != null) {
            ringtone.stop();
        }
        callStatus.setText(R.string.connected);
        if (call.getType() == Call.Type.VIDEO) {
            callInfoView.setVisibility(View.GONE);
        }
        // Runs at once and then every second on the Timer thread; the text update is posted to the
        // view because only the UI thread may change it.
        callTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                timer.post(() -> timer.setText(DateUtils.formatSeconds(counterCallSec)));
                counterCallSec++;
            }
        }, 0, 1000);
        timer.setVisibility(View.VISIBLE);
    }

    /**
     * The screen closes only when RtcUtils.callEnd calls back; with no call stored, only the
     * ringtone is stopped.
     */
    @OnClick(R.id.end_call)
    public void endCall() {
        if (call != null) {
            RtcUtils.callEnd(() -> {
                finish();
            });
        }
        if (ringtone != null) {
            ringtone.stop();
        }
    }

    /**
     * Tapping the active call area also ends the call, closing the screen from the callEnd
     * callback.
     */
    @OnClick(R.id.active_call_view)
    public void endActiveCall() {
        RtcUtils.callEnd(() -> {
            finish();
        });
    }

    /**
     * Flips between cameras of the capturer made in init, which exists only for video calls.
     */
    @OnClick(R.id.cam_left)
    public void switchCamera() {
        ((CameraVideoCapturer) videoGrabberAndroid).switchCamera(null);
    }

    /**
     * Declines the call by its key and closes the screen at once, without waiting for any reply.
     */
    @OnClick(R.id.reject_call)
    public void rejectCall() {
        RtcUtils.callDecline(call.getKey());
        if (ringtone != null) {
            ringtone.stop();
        }
        finish();
    }

    /**
     * Switches to communication mode before turning the speaker on or off, and the icon follows
     * the new state.
     */
    @OnClick(R.id.speaker_button)
    public void onSpeakerButtonClicked() {
        speaker = !speaker;
        AudioManager localAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        localAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        localAudioManager.setSpeakerphoneOn(speaker);
        speakerButton.setImageResource(speaker ? R.drawable.ic_volume_up_white : R.drawable.ic_volume_off_white);
    }

    /**
     * Mutes by disabling the local audio track; nothing happens before init has created it. The
     * same mic flag is shared with the video-call mic button.
     */
    @OnClick(R.id.mic_button)
    public void onMicButtonClicked() {
        if (localAudioTrack != null) {
            mic = !mic;
            localAudioTrack.setEnabled(mic);
            micButton.setImageResource(mic ? R.drawable.ic_mic_black_24dp : R.drawable.ic_mic_off_black_24dp);
        }
    }

    /**
     * Same mute toggle as the voice-call mic button, with white icons for the video layout.
     */
    @OnClick(R.id.mic_button_video)
    public void onMicVideoButtonClicked() {
        if (localAudioTrack != null) {
            mic = !mic;
            localAudioTrack.setEnabled(mic);
            micButtonVideo.setImageResource(mic ? R.drawable.ic_mic_white_24dp : R.drawable.ic_mic_off_white_24dp);
        }
    }

    /**
     * Turns the local camera track off or on, which stops or resumes the video sent; nothing
     * happens on voice calls, where no video track exists.
     */
    @OnClick(R.id.cam_button_video)
    public void onCamVideoButtonClicked() {
        if (localVideoTrack != null) {
            cam = !cam;
            localVideoTrack.setEnabled(cam);
            camButtonVideo.setImageResource(cam ? R.drawable.ic_baseline_videocam_24 : R.drawable.ic_baseline_videocam_off_24);
        }
    }

    /**
     * Remote candidates also count as the call being in progress, which keeps the no-answer
     * timeout from ending it; each one is added to the peer connection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIceCandidate(RtcCallDispatchCandidateStringModel candidateModel) {
        inCall = true;
        for (RtcCallDispatchCandidateStringModel.IceCandidateStrModel candidate : candidateModel.getCandidates()) {
            localPeer.addIceCandidate(candidate.toIceCandidateObj());
        }
    }

    /**
     * Applies the remote answer to an outgoing offer; a call with no key yet accepts any answer,
     * otherwise the keys must match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerCallEvent(AnswerCallEvent answerCallEvent) {
        inCall = true;
        // After the remote answer is set, the call switches to the active layout, all stored local
        // candidates are sent again, and the per-second timer starts just as in answerCall.
        if (call.getKey() == null || call.getKey().equals(answerCallEvent.getKey())) {
            setRemoteDescription(answerCallEvent.getSdp().getSdpObj());
            prepareCall();
            for (RtcCallDispatchCandidateStringModel candidate : iceCandidates) {
                RtcUtils.rtcCallDispatchCandidate(candidate);
            }
            callStatus.setVisibility(View.VISIBLE);
            if (ringtone != null) {
                ringtone.stop();
            }
            callStatus.setText(R.string.connected);
            if (call.getType() == Call.Type.VIDEO) {
                callInfoView.setVisibility(View.GONE);
            }
            callTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    timer.post(() -> timer.setText(DateUtils.formatSeconds(counterCallSec)));
                    counterCallSec++;
                }
            }, 0, 1000);
            timer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the screen into the connected state for either side. Video calls get the
     * speakerphone after 3 seconds; voice calls get the earpiece after 1 second and a proximity
     * listener that hides the buttons while the phone is held to the face.
     */
    private void prepareCall() {
        if (call.getType() == Call.Type.VIDEO) {
            answerCallButton.setVisibility(View.INVISIBLE);
            rejectCallButton.setVisibility(View.INVISIBLE);
            endCallButton.setVisibility(View.VISIBLE);
            if (toneG != null) {
                toneG.stopTone();
            }
            // The audio route is set after a delay rather than at once.
            activeCallView.postDelayed(() -> {
                AudioManager localAudioManager = (AudioManager) (getSystemService(AUDIO_SERVICE));
                localAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                localAudioManager.setSpeakerphoneOn(true);
            }, 3000);
        } else {
            answerCallButton.setVisibility(View.INVISIBLE);
            rejectCallButton.setVisibility(View.INVISIBLE);
            endCallButton.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.VISIBLE);
            micButton.setVisibility(View.VISIBLE);
            if (toneG != null) {
                toneG.stopTone();
            }
            activeCallView.postDelayed(() -> {
                AudioManager localAudioManager = (AudioManager) (getSystemService(AUDIO_SERVICE));
                localAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                localAudioManager.setSpeakerphoneOn(false);
            }, 1000);
            // The listener is kept in a field so that onStop can unregister it.
            sensorEventListener = new SensorEventListener() {

                private final int SENSOR_SENSITIVITY = 4;

                @Override
                public void onSensorChanged(SensorEvent sensorEvent) {
                    if (sensorEvent.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                        // Readings from -4 to 4 count as near: 0 hides the end, speaker and mic
                        // buttons, and 5 shows them again.
                        if ((sensorEvent.values[0] >= -SENSOR_SENSITIVITY && sensorEvent.values[0] <= SENSOR_SENSITIVITY)) {
                            activeCallView.post(() -> {
                                endCallButton.setVisibility(View.INVISIBLE);
                                speakerButton.setVisibility(View.INVISIBLE);
                                micButton.setVisibility(View.INVISIBLE);
                            });
                        } else {
                            activeCallView.post(() -> {
                                endCallButton.setVisibility(View.VISIBLE);
                                speakerButton.setVisibility(View.VISIBLE);
                                micButton.setVisibility(View.VISIBLE);
                            });
                        }
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
            // Registers the default proximity sensor at the normal rate.
            SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            Sensor mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            sensorManager.registerListener(sensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * A call with no dialog key accepts any reject event; otherwise the dialog keys must match
     * before the screen shows the rejection and closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallReject(CallRejectEvent callRejectEvent) {
        if (call.getDialogKey() == null || call.getDialogKey().equals(callRejectEvent.getDialogKey())) {
            Toast.makeText(getApplicationContext(), R.string.call_rejected, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Ends the screen for a matching end event, using the same dialog-key rule as onCallReject.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallEnd(CallEndEvent callEndEvent) {
        if (call.getDialogKey() == null || call.getDialogKey().equals(callEndEvent.getDialogKey())) {
            String callTypeText = getString(call.getType() == Call.Type.VOICE ? R.string.audio_call : R.string.video_call_type);
            // An incoming call that was never answered leaves a missed-call notification, and the
            // screen closes one second later; any other call closes at once.
            if (!inCall && call.getCallDirection() == Call.CallDirection.INCOMING) {
                NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
                notificationHelper.createNotification(
                        call.getRemoteUser().getTitle(),
                        getString(R.string.incoming) + " " + getString(R.string.missed) + " " + callTypeText
                );
                new Handler().postDelayed(() -> {
                    finish();
                }, 1000);
            } else {
                finish();
            }
        }
    }

    /**
     * The back key is ignored, so the screen can only be left by answering, rejecting or ending
     * the call, or by moving it to the background.
     */
    @Override
    public void onBackPressed() {

    }

}
