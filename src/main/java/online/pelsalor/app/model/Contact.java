package online.pelsalor.app.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A phone contact, named by its E.164 number. It is sent to the server as {"name": ..} and kept in
 * Hawk under "CONTACTS".
 */
@Data
@AllArgsConstructor
public class Contact {
    private String name;
}
