/*
 * Serializable holder for openId, roomToken and roomId strings, with private fields reached only
 * through getters and setters; nothing here validates or generates them.
 */
package org.sydetix.foundation.net.http.bean;

import java.io.Serializable;

public class GameTokenBean implements Serializable {
    private String openId;
    private String roomToken;
    private String roomId;


    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getRoomToken() {
        return roomToken;
    }

    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

}
