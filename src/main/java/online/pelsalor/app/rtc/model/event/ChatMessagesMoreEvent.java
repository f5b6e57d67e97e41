/*
 * Has the same shape as ChatMessagesEvent: a page of messages with total, sort, dialog key and a
 * flag for whether more remain.
 */
package online.pelsalor.app.rtc.model.event;

import com.google.gson.annotations.SerializedName;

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
public class ChatMessagesMoreEvent {
    private boolean more;
    private String sort;
    private long total;
    private String dialogKey;

    /**
     * Gson reads and writes this list under the JSON key data, so the JSON matches
     * ChatMessagesEvent though the field is named list.
     */
    @SerializedName("data")
    private List<Message> list = new ArrayList<>();
}
