/*
 * @Data on a final field yields a constructor taking the ConferenceCall and a getter, with no
 * setter.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;

import online.pelsalor.app.webrtc.model.ConferenceCall;

@Data
public class CallOfferEvent {
    private final ConferenceCall conferenceCall;
}
