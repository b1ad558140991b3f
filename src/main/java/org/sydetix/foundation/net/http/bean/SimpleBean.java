/*
 * Minimal response carrying an error code and message; BaseBean extends it to add a data payload.
 */
package org.sydetix.foundation.net.http.bean;

public class SimpleBean {
    public int errorCode;
    public String errorMessage;
}
