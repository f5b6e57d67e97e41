/*
 * Wraps a success flag, a list of users and a Total pair of counts.
 */
package online.pelsalor.app.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class UserList {
      private boolean success;
       private List<User> list = new ArrayList<>();
       private Total total;
}
