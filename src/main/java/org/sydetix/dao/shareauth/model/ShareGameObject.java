package org.sydetix.dao.shareauth.model;

/**
 * A shared game invitation as previewed in the forward confirmation.
 */
public class ShareGameObject {
    public String title;
    public String description;
}
