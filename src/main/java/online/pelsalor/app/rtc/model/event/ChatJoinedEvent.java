/*
 * Event subtype pairing the creating user with a chat room.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;
import lombok.EqualsAndHashCode;

import online.pelsalor.app.model.ChatRoom;
import online.pelsalor.app.model.User;

/**
 * callSuper = false makes equals and hashCode compare only creator and chatRoom, ignoring Event's
 * state.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class ChatJoinedEvent extends Event {
    private User creator;
    private ChatRoom chatRoom;

    public ChatJoinedEvent(User creator, ChatRoom chatRoom) {
        // Passes a fixed name to Event, so callers supply only the creator and the room.
        super("chat room joined");
        this.creator = creator;
        this.chatRoom = chatRoom;
    }
}
