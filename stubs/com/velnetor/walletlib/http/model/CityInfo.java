// Stand-in for the wallet SDK's com.velnetor.walletlib.http.model.CityInfo.
package com.velnetor.walletlib.http.model;

public class CityInfo {
    public String areacode;
    public String areaname;
}
