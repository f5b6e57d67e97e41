/*
 * Event subtype carrying a room id, a message id and a date, with a caller-supplied event name.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * callSuper = false makes equality ignore the name held by Event and compare only these three
 * fields.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class ChatMessageDeliveredEvent extends Event {
    private String roomId;
    private String messageId;
    /**
     * Stored as given, with no parsing or validation of its format.
     */
    private String date;

    public ChatMessageDeliveredEvent(String eventName, String roomId, String messageId, String date) {
        super(eventName);
        this.roomId = roomId;
        this.messageId = messageId;
        this.date = date;
    }
}
