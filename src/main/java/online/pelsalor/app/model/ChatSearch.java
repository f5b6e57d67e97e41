/*
 * Lombok data holder pairing a search keyword with a ChatMessagesEvent.
 */
package online.pelsalor.app.model;

import lombok.Data;
import online.pelsalor.app.rtc.model.event.ChatMessagesEvent;

@Data
public class ChatSearch {
    private String keyword;
    private ChatMessagesEvent messages;
}
