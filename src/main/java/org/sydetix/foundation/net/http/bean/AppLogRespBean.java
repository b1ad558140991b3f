/*
 * Response body returned after an app log upload: an integer error code and a message, with
 * toString rendering both for logging.
 */
package org.sydetix.foundation.net.http.bean;

/**
 * APP日志上报后的响应体，包含错误码及提示信息
 *
 */
public class AppLogRespBean {
    public int errCode;                 //错误码
    public String msg;                  //提示信息

    @Override
    public String toString() {
        return "AppLogRespBean{" +
                "errCode=" + errCode +
                ", msg='" + msg + '\'' +
                '}';
    }
}
