/*
 * Lombok data holder pairing a dialog key with a Message, both set through the all-args
 * constructor.
 */
package online.pelsalor.app.rtc.model.event;

import lombok.AllArgsConstructor;
import lombok.Data;

import online.pelsalor.app.model.Message;

@Data
@AllArgsConstructor
public class ChatMessageEvent {
    private String dialogKey;
    private Message message;
}
