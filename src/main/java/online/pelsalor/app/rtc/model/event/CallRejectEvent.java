/*
 * Holds one dialog key; Lombok supplies the constructor, accessors, equals and hashCode.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class CallRejectEvent {
    private String dialogKey;
}
