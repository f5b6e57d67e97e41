/*
 * Pairs a dialog id with a date; @Data makes a constructor for both final fields.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;

@Data
public class ChatRoomViewedEvent {
    private final String dialogId, date;
}
