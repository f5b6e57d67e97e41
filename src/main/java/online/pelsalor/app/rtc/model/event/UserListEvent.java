/*
 * Wraps a UserListCallBack in an Event labelled "chat users"; Lombok generates its getter, setter,
 * equals and toString.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;
import online.pelsalor.app.model.UserListCallBack;

@Data
public class UserListEvent extends Event {
    private UserListCallBack userListCallBack;

    public UserListEvent(UserListCallBack userListCallBack) {
        super("chat users");
        this.userListCallBack = userListCallBack;
    }
}
