package online.pelsalor.app.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextManipulationUtils {

    /**
     * A link starts with http://, https:// or www. and runs up to the next white space or quote.
     */
    private static final Pattern URL_PATTERN =
            Pattern.compile("(?i)\\b(?:https?://|www\\.)[^\\s<>\"']+");

    /**
     * Returns the first link in the text as written, or null when the text is null or holds no
     * link. Closing punctuation that ends a sentence is not part of the link.
     */
    public static String getFirstUrlFromText(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = URL_PATTERN.matcher(text);
        if (!matcher.find()) {
            return null;
        }
        String url = matcher.group();
        while (!url.isEmpty() && ".,;:!?)]}".indexOf(url.charAt(url.length() - 1)) >= 0) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
