/*
 * Getter/setter holder for a cmdId string and a response string; nothing here decrypts or parses
 * the response, so callers must do that themselves.
 */
package org.sydetix.foundation.net.http.bean;

/**
 * 需要解密的请求的响应bean
 */
public class EncryptResponseBean {

    /**
     * cmdId : 1
     * response : encrypted Response
     */

    private String cmdId;
    private String response;

    public String getCmdId() {
        return cmdId;
    }

    public void setCmdId(String cmdId) {
        this.cmdId = cmdId;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
