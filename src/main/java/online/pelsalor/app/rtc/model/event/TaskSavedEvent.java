/*
 * Wraps a saved Task in an Event labelled "task saved", with Lombok-generated accessors.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;
import online.pelsalor.app.model.Task;

@Data
public class TaskSavedEvent extends Event {
    private Task task;

    public TaskSavedEvent(Task task) {
        super("task saved");
        this.task = task;
    }
}
