/*
 * Base type holding an event name; the subclasses here pass either a fixed name or one from the
 * caller.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class Event {

    private String event;

    public Event(String event) {
        this.event = event;
    }
}
