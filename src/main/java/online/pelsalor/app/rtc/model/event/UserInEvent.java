/*
 * Holds a User in a Lombok data class that does not extend Event.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;
import online.pelsalor.app.model.User;

@Data
public class UserInEvent {
    private User user;

    public UserInEvent(User user) {
        this.user = user;
    }
}
