/*
 * Keeps an in-memory message list keyed by message key, with lookup, insert-or-replace, and
 * HTML-to-text conversion.
 */
package online.pelsalor.app.util;

import android.os.Build;
import android.text.Html;

import java.util.List;

import online.pelsalor.app.model.Message;

public class MessageUtils {

    /**
     * Matching uses getKey; a message with a null key is never found, and the method returns -1.
     */
    public static int findMessage(Message m, List<Message> messages) {
        if (m.getKey() != null) {
            for (Message message : messages) {
                if (m.getKey().equals(message.getKey())) {
                    return messages.indexOf(message);
                }
            }
        }
        return -1;
    }

    /**
     * A message with the same key is replaced in place: the new one is added at its index, and the
     * old one, shifted to index + 1, is removed. Otherwise the message is appended. The returned
     * position comes from indexOf.
     */
    public static int addMessage(Message m, List<Message> messages) {
        int index = findMessage(m, messages);
        if (index != -1) {
            messages.add(index, m);
            messages.remove(index + 1);
        } else {
            messages.add(m);
        }
        return messages.indexOf(m);
    }

    /**
     * API 24 and later need an explicit mode; older versions use the one-argument call.
     */
    public static String stripHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(html).toString();
        }
    }

}
