package org.sydetix.dao.shareauth.model;

/**
 * A game room invitation shared in by a game: the room to join, how the card looks and where to
 * download the game.
 */
public class ShareGameObj extends ShareObjBase {
    public String roomId;
    public String roomToken;
    public String title;
    public String desc;
    public String imagePath;
    public byte[] imageData;
    public String iosDownloadUrl;
    public String androidDownloadUrl;

    public ShareGameObj(String packageName, String appId, String transaction) {
        super(packageName, appId, transaction);
    }
}
