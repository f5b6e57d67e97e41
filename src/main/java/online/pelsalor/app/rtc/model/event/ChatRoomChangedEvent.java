/*
 * Wraps one changed ChatRoom under the fixed event name ChatRoomChanged.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import online.pelsalor.app.model.ChatRoom;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class ChatRoomChangedEvent extends Event {
    private ChatRoom chatRoom;

    public ChatRoomChangedEvent(ChatRoom chatRoom) {
        // The name is fixed here, so every instance reports the same event.
        super("ChatRoomChanged");
        this.chatRoom = chatRoom;
    }
}
