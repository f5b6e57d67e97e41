/*
 * Wraps a seen Task in an Event labelled "task seen", with Lombok-generated accessors.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;
import online.pelsalor.app.model.Task;

@Data
public class TaskSeenEvent extends Event {
    private Task task;

    public TaskSeenEvent(Task task) {
        super("task seen");
        this.task = task;
    }
}
