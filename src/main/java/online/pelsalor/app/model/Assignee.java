/*
 * Lombok data holder joining a user and key to accepted_at, at and seen_at timestamps.
 */
package online.pelsalor.app.model;

import java.util.Date;

import lombok.Data;

@Data
public class Assignee {
    private Date accepted_at;
    private Date at;
    private String key;
    private Date seen_at;
    private User user;
}
