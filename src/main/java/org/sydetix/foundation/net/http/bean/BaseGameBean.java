package org.sydetix.foundation.net.http.bean;

/**
 * Response of the game API: errorCode, errorMessage and the typed data.
 */
public class BaseGameBean<T> extends BaseBean<T> {
    public int getErrorCode() {
        return errorCode;
    }

    public T getData() {
        return data;
    }
}
