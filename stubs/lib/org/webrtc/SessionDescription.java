// Stand-in for the org.webrtc API the call screen uses: an offer or answer with its SDP text.
package org.webrtc;

public class SessionDescription {

    public enum Type {
        OFFER, PRANSWER, ANSWER;

        /**
         * Reads the lower-case form that goes over the wire ("offer", "answer").
         */
        public static Type fromCanonicalForm(String canonical) {
            return Type.valueOf(canonical.toUpperCase());
        }
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
