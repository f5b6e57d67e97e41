/*
 * Wraps one updated Message; unlike the Event subclasses here, it carries no event name.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import online.pelsalor.app.model.Message;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class FileMessageUpdatedEvent {
    private Message message;

    public FileMessageUpdatedEvent(Message message) {
        this.message = message;
    }
}
