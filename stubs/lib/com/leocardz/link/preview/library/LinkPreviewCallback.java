// Stand-in for the link-preview API the chat uses: hears when a preview starts and what it found.
package com.leocardz.link.preview.library;

public interface LinkPreviewCallback {

    void onPre();

    /**
     * @param isNull true when the page could not be read
     */
    void onPos(SourceContent sourceContent, boolean isNull);
}
