package org.sydetix.dao.shareauth;

/**
 * Kind of content a third-party app shares in through the share SDK ("share_type" t_text, t_image,
 * t_video, t_game).
 */
public enum ShareMsgType {
    SHARE_TEXT, SHARE_IMG, SHARE_VIDEO, SHARE_GAME
}
