/*
 * Carries a seen mark for one message in a room; the event name goes to the Event base and the
 * date stays plain text.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class ChatMessageSeenEvent extends Event {
    private String roomId, messageId, date;

    /**
     * Lombok's equals and hashCode here compare only roomId, messageId and date, so the inherited
     * event name is ignored.
     */
    public ChatMessageSeenEvent(String event, String roomId, String messageId, String date) {
        super(event);
        this.roomId = roomId;
        this.messageId = messageId;
        this.date = date;
    }
}
