// Stand-in for the org.webrtc API the call screen uses: a peer connection that carries out the signalling (SDP, ICE candidates, states) but moves no media.
package org.webrtc;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All work and every observer callback run on one signalling thread of this connection, in the
 * order the calls came in. Creating and setting descriptions answer later on that thread;
 * addStream, addIceCandidate and close wait for it.
 */
public class PeerConnection {

    /**
     * SignalingState in org.webrtc also has HAVE_LOCAL_PRANSWER and HAVE_REMOTE_PRANSWER, which
     * this stub never reports.
     */
    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED
    }

    /**
     * IceConnectionState in org.webrtc also has COMPLETED, FAILED and DISCONNECTED, which this
     * stub never reports, so a connection here never fails or drops once connected.
     */
    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    /**
     * TlsCertPolicy in org.webrtc also has TLS_CERT_POLICY_INSECURE_NO_CHECK.
     */
    public enum TlsCertPolicy {
        TLS_CERT_POLICY_SECURE
    }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;
        public final TlsCertPolicy tlsCertPolicy;

        public IceServer(String uri) {
            this(uri, "", "", TlsCertPolicy.TLS_CERT_POLICY_SECURE);
        }

        public IceServer(String uri, String username, String password, TlsCertPolicy tlsCertPolicy) {
            this.uri = uri;
            this.username = username;
            this.password = password;
            this.tlsCertPolicy = tlsCertPolicy;
        }
    }

    /**
     * Data channels, removed candidates, removed streams and added tracks do not occur here, so
     * their callbacks are never called.
     */
    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    /**
     * One media section (m= line) of a description.
     */
    private static class Section {
        String kind;
        String mid;
        String direction = "sendrecv";
        String streamLabel;
        String trackId;

        boolean sends() {
            return direction.equals("sendrecv") || direction.equals("sendonly");
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final long sessionId = RANDOM.nextLong() & Long.MAX_VALUE;
    private final String iceUfrag = randomToken(4);
    private final String icePwd = randomToken(24);
    private final int port = 49152 + RANDOM.nextInt(16384);
    private final ExecutorService signaling;
    private Thread signalingThread;
    private SessionDescription remoteDescription;
    private boolean connected;
    private boolean closed;

    /**
     * The ICE servers and constraints passed to the factory are not kept, so no STUN or TURN
     * server is ever contacted, unlike in org.webrtc.
     */
    PeerConnection(Observer observer) {
        this.observer = observer;
        signaling = Executors.newSingleThreadExecutor(task -> {
            signalingThread = new Thread(task, "signaling");
            return signalingThread;
        });
    }

    /**
     * The observer then hears that a new offer is needed.
     */
    public boolean addStream(MediaStream stream) {
        boolean added = invoke(() -> !closed && localStreams.add(stream));
        post(observer::onRenegotiationNeeded);
        return added;
    }

    /**
     * The offer has one section for each kind of local track, audio first.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // The constraints are ignored, whereas in org.webrtc OfferToReceiveAudio or
        // OfferToReceiveVideo can add receive-only sections. Here a kind gets a section only when
        // it has a local track, so an offer made before any stream is added has no sections, and
        // setting it as the local description then fails.
        post(() -> {
            List<Section> sections = new ArrayList<>();
            for (String kind : new String[]{"audio", "video"}) {
                if (localTrack(kind) != null) {
                    Section section = new Section();
                    section.kind = kind;
                    section.mid = kind;
                    sections.add(section);
                }
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER,
                    describe(sections, "actpass")));
        });
    }

    /**
     * The answer has the sections of the remote offer, in its order, and sends the local tracks
     * of those kinds.
     */
    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription with an offer.");
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER,
                    describe(parse(remoteDescription.description), "active")));
        });
    }

    /**
     * Once set, the local candidates are gathered: one host candidate for each media section.
     */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        post(() -> {
            List<Section> sections = description == null ? new ArrayList<>() : parse(description.description);
            if (sections.isEmpty()) {
                sdpObserver.onSetFailure("The local description has no media section.");
                return;
            }
            sdpObserver.onSetSuccess();
            observer.onSignalingChange(description.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            observer.onIceGatheringChange(IceGatheringState.GATHERING);
            // org.webrtc gathers host, server-reflexive and relay candidates from the device's
            // networks, but this stub makes only one loopback host candidate per section, all on
            // the one random port picked for the connection.
            for (int i = 0; i < sections.size(); i++) {
                observer.onIceCandidate(new IceCandidate(sections.get(i).mid, i,
                        "candidate:1 1 udp 2122260223 127.0.0.1 " + port + " typ host generation 0 ufrag "
                                + iceUfrag + " network-id 1"));
            }
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        post(() -> {
            // Only the presence of an m= line is checked, whereas org.webrtc parses the whole
            // description and rejects malformed ones.
            if (description == null || parse(description.description).isEmpty()) {
                sdpObserver.onSetFailure("The remote description has no media section.");
                return;
            }
            remoteDescription = description;
            sdpObserver.onSetSuccess();
            observer.onSignalingChange(description.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
        });
    }

    /**
     * A candidate counts only after the remote description is in. The first one that counts
     * connects: the observer hears CHECKING, CONNECTED and then the remote stream.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        return invoke(() -> {
            if (closed || remoteDescription == null || candidate == null || candidate.sdp == null) {
                return false;
            }
            remoteCandidates.add(candidate);
            if (!connected) {
                connected = true;
                // No candidate pair is checked before CONNECTED is reported, unlike in org.webrtc,
                // and the address in the remote candidate is never used.
                post(this::connect);
            }
            return true;
        });
    }

    /**
     * Ends the connection: the observer hears the CLOSED states, and nothing after that.
     */
    public void close() {
        if (signaling.isShutdown()) {
            return;
        }
        invoke(() -> {
            closed = true;
            observer.onIceConnectionChange(IceConnectionState.CLOSED);
            observer.onSignalingChange(SignalingState.CLOSED);
            return null;
        });
        signaling.shutdown();
    }

    private void connect() {
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        observer.onIceConnectionReceivingChange(true);
        MediaStream remoteStream = null;
        List<Section> sections = parse(remoteDescription.description);
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            if (!section.sends()) {
                continue;
            }
            if (remoteStream == null) {
                remoteStream = new MediaStream(section.streamLabel != null ? section.streamLabel : "default");
            }
            String trackId = section.trackId != null ? section.trackId : section.kind + i;
            if (section.kind.equals("audio")) {
                remoteStream.addTrack(new AudioTrack(trackId));
            } else if (section.kind.equals("video")) {
                remoteStream.addTrack(new VideoTrack(trackId));
            }
        }
        if (remoteStream != null) {
            observer.onAddStream(remoteStream);
        }
    }

    /**
     * Writes a description with the given sections. Each section sends the first local track of
     * its kind, if there is one, and receives what the other side sends.
     */
    private String describe(List<Section> sections, String setup) {
        StringBuilder mids = new StringBuilder();
        for (Section section : sections) {
            mids.append(' ').append(section.mid);
        }
        StringBuilder labels = new StringBuilder();
        for (MediaStream stream : localStreams) {
            labels.append(' ').append(stream.label);
        }
        StringBuilder sdp = new StringBuilder()
                .append("v=0\r\n")
                .append("o=- ").append(sessionId).append(" 2 IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n")
                .append("t=0 0\r\n")
                .append("a=group:BUNDLE").append(mids).append("\r\n")
                .append("a=msid-semantic: WMS").append(labels).append("\r\n");
        for (Section section : sections) {
            boolean audio = section.kind.equals("audio");
            String payloadType = audio ? "111" : "96";
            MediaStream stream = null;
            MediaStreamTrack track = localTrack(section.kind);
            for (MediaStream candidate : localStreams) {
                if (candidate.audioTracks.contains(track) || candidate.videoTracks.contains(track)) {
                    stream = candidate;
                }
            }
            boolean receives = section.direction.equals("sendrecv") || section.direction.equals("sendonly");
            String direction = track != null
                    ? (receives ? "sendrecv" : "sendonly")
                    : (receives ? "recvonly" : "inactive");
            // Each section lists one codec and has no a=fingerprint line, whereas org.webrtc
            // writes several codecs and a DTLS fingerprint.
            sdp.append("m=").append(section.kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(payloadType).append("\r\n")
                    .append("c=IN IP4 0.0.0.0\r\n")
                    .append("a=ice-ufrag:").append(iceUfrag).append("\r\n")
                    .append("a=ice-pwd:").append(icePwd).append("\r\n")
                    .append("a=setup:").append(setup).append("\r\n")
                    .append("a=mid:").append(section.mid).append("\r\n")
                    .append("a=").append(direction).append("\r\n")
                    .append("a=rtcp-mux\r\n")
                    .append("a=rtpmap:").append(payloadType).append(audio ? " opus/48000/2" : " VP8/90000").append("\r\n");
            if (track != null) {
                long ssrc = (sessionId ^ track.id.hashCode()) & 0x7fffffffL;
                sdp.append("a=ssrc:").append(ssrc).append(" cname:").append(iceUfrag).append("\r\n")
                        .append("a=ssrc:").append(ssrc).append(" msid:").append(stream.label).append(' ')
                        .append(track.id).append("\r\n");
            }
        }
        return sdp.toString();
    }

    private MediaStreamTrack localTrack(String kind) {
        for (MediaStream stream : localStreams) {
            if (kind.equals("audio") && !stream.audioTracks.isEmpty()) {
                return stream.audioTracks.getFirst();
            }
            if (kind.equals("video") && !stream.videoTracks.isEmpty()) {
                return stream.videoTracks.getFirst();
            }
        }
        return null;
    }

    private static List<Section> parse(String sdp) {
        List<Section> sections = new ArrayList<>();
        if (sdp == null) {
            return sections;
        }
        Section section = null;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                section = new Section();
                section.kind = line.substring(2).split(" ")[0];
                section.mid = String.valueOf(sections.size());
                sections.add(section);
            } else if (section == null) {
                continue;
            } else if (line.startsWith("a=mid:")) {
                section.mid = line.substring(6);
            } else if (line.equals("a=sendrecv") || line.equals("a=sendonly")
                    || line.equals("a=recvonly") || line.equals("a=inactive")) {
                section.direction = line.substring(2);
            } else if (line.startsWith("a=msid:") || (line.startsWith("a=ssrc:") && line.contains(" msid:"))) {
                String[] msid = line.substring(line.indexOf("msid:") + 5).split(" ");
                section.streamLabel = msid[0];
                section.trackId = msid.length > 1 ? msid[1] : null;
            }
        }
        return sections;
    }

    private static String randomToken(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            token.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return token.toString();
    }

    /**
     * Queues work on the signalling thread. Work queued before close() finds the connection
     * closed and does nothing.
     */
    private void post(Runnable work) {
        if (signaling.isShutdown()) {
            return;
        }
        signaling.execute(() -> {
            if (!closed) {
                work.run();
            }
        });
    }

    /**
     * Runs work on the signalling thread and waits for its result.
     */
    private <T> T invoke(Callable<T> work) {
        try {
            if (Thread.currentThread() == signalingThread) {
                return work.call();
            }
            return signaling.submit(work).get();
        } catch (ExecutionException e) {
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
