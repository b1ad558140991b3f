/*
 * Kinds of playback failure, each carrying a numeric code and a description string. withMessage
 * attaches extra detail and returns the same constant.
 */
package org.sydetix.dao.dialogs.audio2;

public enum PlayError {
    NullUrl(1, "文件地址为空"),
    MediaError(2, "系统播放器异常");

    private int code;
    private String description;
    private String errorMessage;

    PlayError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Enum constants are single shared instances, so this message is seen wherever the constant is
     * used.
     */
    public PlayError withMessage(String msg) {
        this.errorMessage = msg;
        return this;
    }

}
