/*
 * Poll data with MULTIPLE and SINGLE type constants; the LinkedHashMap keeps choices in insertion
 * order.
 */
package online.pelsalor.app.model;

import java.util.LinkedHashMap;

import lombok.Data;

@Data public class Poll {

    public static final String MULTIPLE = "multiple";
    public static final String SINGLE = "single";

    String id;
    String type;
    LinkedHashMap<String, String> choices;
    String vote;
}
