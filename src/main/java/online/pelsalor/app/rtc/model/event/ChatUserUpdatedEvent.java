/*
 * Wraps one User; it has no event name, since it does not extend Event.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;
import online.pelsalor.app.model.User;

@Data
public class ChatUserUpdatedEvent {
    private User user;

    public ChatUserUpdatedEvent(User user) {
        this.user = user;
    }
}
