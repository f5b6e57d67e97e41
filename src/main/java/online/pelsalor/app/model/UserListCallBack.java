/*
 * Holds one page of users with its offset, limit, success flag and Total counts.
 */
package online.pelsalor.app.model;

import java.util.List;

import lombok.Data;

@Data
public class UserListCallBack {
    private boolean success;
    private int offset;
    private int limit;
    private Total total;
    private List<User> data;
}
