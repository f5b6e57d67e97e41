/*
 * Holds one page of chat messages for a dialog key, with a total count, a sort value and a flag
 * for whether more pages remain.
 */
package online.pelsalor.app.rtc.model.event;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import online.pelsalor.app.model.Message;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public
class ChatMessagesEvent {
    private boolean more;
    private String sort;
    private long total;
    private String dialogKey;
    /**
     * A new instance starts with an empty list rather than null.
     */
    private List<Message> data = new ArrayList<>();
}
