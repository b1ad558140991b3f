/*
 * Generic reply envelope: a numeric code, a message and a payload of type T.
 */
package org.sydetix.foundation.net.http.bean.gifbean;

public class BaseGifImgBean<T> {

    public int code;
    public String msg;
    public T data;
}
