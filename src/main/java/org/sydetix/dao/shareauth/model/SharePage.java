package org.sydetix.dao.shareauth.model;

/**
 * A web page to send into a chat.
 */
public class SharePage {
}
