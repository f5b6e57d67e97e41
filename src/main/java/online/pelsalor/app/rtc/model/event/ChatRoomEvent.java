/*
 * Sends a list of chat rooms under the fixed event name chat rooms.
 */
package online.pelsalor.app.rtc.model.event;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import online.pelsalor.app.model.ChatRoom;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class ChatRoomEvent extends Event {

    private List<ChatRoom> chatRooms;

    public ChatRoomEvent(List<ChatRoom> chatRooms) {
        super("chat rooms");
        // Keeps the caller's list itself, so later changes to that list show through this event.
        this.chatRooms = chatRooms;
    }
}
