/*
 * Records that a user read a dialog at a given date, given as text, under a caller-given event
 * name.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class ChatReadEvent extends Event {

    private String dialogId;
    private String userId;
    private String date;

    /**
     * Equality compares only dialogId, userId and date, because callSuper is false and the
     * inherited name is skipped.
     */
    public ChatReadEvent(String event, String dialogId, String userId, String date) {
        super(event);
        this.dialogId = dialogId;
        this.userId = userId;
        this.date = date;
    }
}
