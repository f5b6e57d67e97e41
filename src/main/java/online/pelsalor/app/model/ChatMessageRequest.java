/*
 * Paging request for chat messages, built from an optional MessageFilter whose pinned flag becomes
 * starred. The single-argument constructor leaves key null.
 */
package online.pelsalor.app.model;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class ChatMessageRequest {
    private String key;
    private boolean newest, starred;
    private String contentType;

    public ChatMessageRequest(String key, MessageFilter filter) {
        this.key = key;
        this.newest = false;

        // A null filter leaves starred false and contentType null.
        if (filter != null) {
            this.starred = filter.isPinned();
            this.contentType = filter.getContentTypeString();
        }
    }

    public ChatMessageRequest(MessageFilter filter) {
        this.newest = false;

        if (filter != null) {
            this.starred = filter.isPinned();
            this.contentType = filter.getContentTypeString();
        }
    }
}
