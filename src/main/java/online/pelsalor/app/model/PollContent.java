/*
 * Poll content holder whose text starts as "vote" and whose command maps strings to strings.
 */
package online.pelsalor.app.model;

import java.util.HashMap;

import lombok.Data;

@Data public class PollContent {
    String type;
    String text = "vote";
    HashMap<String, String> command;

    public class Command {
    }
}
