/*
 * Carries a file's MessageContent for a dialog key under a caller-given event name, held in this
 * class and in the Event base.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import online.pelsalor.app.model.MessageContent;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class FileReceivedEvent extends Event {

    // shadows Event's field; the generated accessors override Event's
    private String event;
    private String dialogKey;
    private MessageContent messageContent;

    public FileReceivedEvent(String event, String dialogKey, MessageContent messageContent) {
        super(event);
        // Set alongside super(event) so both copies start equal; a later setEvent changes only
        // this class's copy, leaving the base field as it was.
        this.event = event;
        this.dialogKey = dialogKey;
        this.messageContent = messageContent;
    }
}
