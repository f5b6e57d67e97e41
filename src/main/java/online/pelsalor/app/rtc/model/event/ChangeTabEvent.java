/*
 * Carries one int index; Lombok supplies its constructor and accessors.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ChangeTabEvent {
    private int index;
}
