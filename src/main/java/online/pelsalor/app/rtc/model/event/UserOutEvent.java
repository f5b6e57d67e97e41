/*
 * Holds a User in a Lombok data class outside the Event hierarchy.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;
import online.pelsalor.app.model.User;

@Data
public class UserOutEvent {
    private User user;

    public UserOutEvent(User user) {
        this.user = user;
    }
}
