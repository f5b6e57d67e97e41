/*
 * Wraps the User sent under the fixed event name init.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import online.pelsalor.app.model.User;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class InitEvent extends Event {

    private User user;

    public InitEvent(User user) {
        super("init");
        this.user = user;
    }
}
