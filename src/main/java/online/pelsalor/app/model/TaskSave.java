/*
 * Plain Lombok data holder for a task: deadline, description, key, level, subject and a list of
 * slave strings.
 */
package online.pelsalor.app.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class TaskSave {

    private String deadline;

    private String description;

    private String key;

    private int level;

    /**
     * Starts as an empty list, so callers can add to it without a null check.
     */
    private List<String> slaves = new ArrayList<>();

    private String subject;
}
