/*
 * Wraps a completed Task in an Event labelled "task completed", with Lombok-generated accessors.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;
import online.pelsalor.app.model.Task;

@Data
public class TaskCompletedEvent extends Event {
    private Task task;

    public TaskCompletedEvent(Task task) {
        super("task completed");
        this.task = task;
    }
}
