/*
 * Wraps one saved Task under the fixed event name job saved.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import online.pelsalor.app.model.Task;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class JobSavedEvent extends Event {
    private Task task;

    public JobSavedEvent(Task task) {
        super("job saved");
        this.task = task;
    }
}
