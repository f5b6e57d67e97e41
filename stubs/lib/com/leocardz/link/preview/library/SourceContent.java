// Stand-in for the link-preview API the chat uses: what a preview found on a page.
package com.leocardz.link.preview.library;

import java.util.ArrayList;
import java.util.List;

public class SourceContent {

    boolean success;
    String title = "";
    String description = "";
    final List<String> images = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Absolute image URLs, the page's own preview image first.
     */
    public List<String> getImages() {
        return images;
    }
}
