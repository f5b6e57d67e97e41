/*
 * For each message in the list, stores the first URL found in its content text on that same
 * content, changing the messages in place.
 */
package online.pelsalor.app.helper;

import java.util.List;

import online.pelsalor.app.model.Message;
import online.pelsalor.app.util.TextManipulationUtils;

public class MessageHelper {
    public static void initializeMessages(List<Message> messages) {
        for (Message message : messages) {
            String text = message.getContent().getText();
            message.getContent().setFirstUrl(TextManipulationUtils.getFirstUrlFromText(text));
        }
    }
}
