/*
 * Task data with status constants, a parent link and assignees; amIAssignee scans the assignees
 * for the current user.
 */
package online.pelsalor.app.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data public class Task {
    public static final String WAITING = "waiting";
    public static final String ACTIVE = "active";
    public static final String COMPLETED = "completed";

    private Date at;
    private User by;
    private Date deadline;
    private String description;
    private List<Job> jobs;
    private String key;
    private int level;
    private Task parent;
    /**
     * Starts as an empty list, so amIAssignee on a fresh Task returns false instead of looping
     * over null.
     */
    private List<Assignee> slaves = new ArrayList<>();
    private String status;
    private String subject;

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean amIAssignee(){
        // Stops at the first assignee whose user reports isMe; an empty list gives false.
        for (Assignee slave : slaves) {
            if (slave.getUser().isMe()) {
                return true;
            }
        }
        return false;
    }
}
