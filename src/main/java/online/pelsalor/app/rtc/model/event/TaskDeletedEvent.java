/*
 * Carries only a task key string in an Event labelled "task deleted".
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;

@Data
public class TaskDeletedEvent extends Event {
    private String key;

    public TaskDeletedEvent(String key) {
        super("task deleted");
        this.key = key;
    }
}
