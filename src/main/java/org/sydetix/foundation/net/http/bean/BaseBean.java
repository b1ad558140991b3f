/*
 * Generic response wrapper that adds a typed data payload to SimpleBean's errorCode and
 * errorMessage.
 */
package org.sydetix.foundation.net.http.bean;

public class BaseBean<T> extends SimpleBean {
    public T data;
}
