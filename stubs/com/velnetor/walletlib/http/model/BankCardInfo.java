// Stand-in for the wallet SDK's com.velnetor.walletlib.http.model.BankCardInfo: a bound bank card.
package com.velnetor.walletlib.http.model;

public class BankCardInfo {
    public String bankCardNo;
    public String bankCardNoDesc;
    public String bankName;
    public String logo_url;
    /** 1 when the card's branch province and city are already bound. */
    public int isTransferSuc;
    public String provinceCode;
    public String provinceName;
    public String cityCode;
    public String cityName;
}
