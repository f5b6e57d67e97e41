/*
 * Holds a User in a Lombok data class that carries no Event label.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;
import online.pelsalor.app.model.User;

@Data
public class UserStatusEvent {
    private User user;

    public UserStatusEvent(User user) {
        this.user = user;
    }
}
