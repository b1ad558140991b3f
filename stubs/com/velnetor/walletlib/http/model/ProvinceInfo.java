// Stand-in for the wallet SDK's com.velnetor.walletlib.http.model.ProvinceInfo.
package com.velnetor.walletlib.http.model;

public class ProvinceInfo {
    public String areacode;
    public String areaname;
}
