// Stand-in for the wallet SDK's com.velnetor.walletlib.http.model.BaseModel: the status every
// wallet service answer carries.
package com.velnetor.walletlib.http.model;

public class BaseModel {
    public static final String RESP_SUCCESS = "0000";

    public String respstat;
    public String respmsg;

    public boolean isSuccess() {
        return RESP_SUCCESS.equals(respstat);
    }
}
