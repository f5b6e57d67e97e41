/*
 * Pairs a room name with a User in a Lombok data class outside the Event hierarchy.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;
import online.pelsalor.app.model.User;

@Data
public class UserTypingEvent {
    private String roomName;
    private User user;

    public UserTypingEvent(String roomName, User user) {
        this.roomName = roomName;
        this.user = user;
    }
}
