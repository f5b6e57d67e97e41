/*
 * Wraps an accepted Task in an Event labelled "task accepted", with Lombok-generated accessors.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;
import online.pelsalor.app.model.Task;

@Data
public class TaskAcceptedEvent extends Event {
    private Task task;

    public TaskAcceptedEvent(Task task) {
        super("task accepted");
        this.task = task;
    }
}
