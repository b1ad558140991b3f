package org.sydetix.dao.shareauth.model;

/**
 * A shared web page as previewed in the forward confirmation: its title, or its text.
 */
public class SharePageObject {
    private final String title;
    private final String content;

    public SharePageObject(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
