/*
 * Holds a Service in a Lombok data class that, unlike the task events, does not extend Event.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;
import online.pelsalor.app.model.Service;

@Data
public class UnsubscribedServiceEvent {
    private Service service;

    public UnsubscribedServiceEvent(Service service) {
        this.service = service;
    }
}
