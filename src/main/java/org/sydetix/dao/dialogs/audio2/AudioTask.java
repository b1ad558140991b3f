/*
 * Mutable description of one playback request, which ProximityPlayer keeps as its current task and
 * hands to the player.
 */
package org.sydetix.dao.dialogs.audio2;

public class AudioTask {
    /**
     * ProximityPlayer compares this value with a dialog id in its isPlaying checks and sends it in
     * the DialogActionSignal it posts when output returns to the speaker.
     */
    private long id;
    private long localMsgId;
    private String url;
    private String encryptKey;
    private int position;
    private PlayTaskListener listener;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLocalMsgId() {
        return localMsgId;
    }

    public void setLocalMsgId(long localMsgId) {
        this.localMsgId = localMsgId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public PlayTaskListener getListener() {
        return listener;
    }

    public void setListener(PlayTaskListener listener) {
        this.listener = listener;
    }
}
