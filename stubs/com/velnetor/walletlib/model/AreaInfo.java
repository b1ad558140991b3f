// Stand-in for the wallet SDK's com.velnetor.walletlib.model.AreaInfo: the province and city of a
// bank card's branch.
package com.velnetor.walletlib.model;

public class AreaInfo {
    public String provinceCode;
    public String provinceName;
    public String cityCode;
    public String cityName;
    public String country;
}
