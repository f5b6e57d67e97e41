/*
 * Lombok-generated accessors, equals and toString for a key and its text.
 */
package online.pelsalor.app.model;

import lombok.Data;

@Data
public class Availability {
    private String key, text;
}
