/*
 * Generic Lombok data pair of an event name and a typed payload.
 */
package online.pelsalor.app.rtc.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class RtcEvent<T> {
    private String event;
    private T payload;
}
