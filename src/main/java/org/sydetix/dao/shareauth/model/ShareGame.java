package org.sydetix.dao.shareauth.model;

/**
 * A game room invitation to send into a chat. The game (by its app id) is looked up before
 * sending; the download links given here win over the game's own.
 */
public class ShareGame {
    public String gameId;
    public String roomId;
    public String roomToken;
    public String inviteTitle;
    public String inviteDesc;
    public String inviteIconUrl;
    public byte[] imageBytes;
    public String androidWebDownloadUrl;
    public String iOSWebDownloadUrl;

    public String getGameId() {
        return gameId;
    }
}
