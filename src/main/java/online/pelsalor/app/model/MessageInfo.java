/*
 * Lombok data holder for one user's delivery and seen times.
 */
package online.pelsalor.app.model;

import lombok.Data;

@Data public class MessageInfo {
    private String user_key;
    private String delivered_at;
    private String seen_at;
}
