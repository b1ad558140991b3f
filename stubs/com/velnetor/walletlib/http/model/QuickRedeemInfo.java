// Stand-in for the wallet SDK's com.velnetor.walletlib.http.model.QuickRedeemInfo: the account and
// limits shown on the quick-withdrawal screen. Amounts are yuan as text.
package com.velnetor.walletlib.http.model;

import java.util.List;

public class QuickRedeemInfo extends BaseModel {
    public List<BankCardInfo> accountList;
    public List<ProvinceInfo> provinceList;
    public String balance;
    public String onlineBankingBalance;
    public String quickRedeemMoneyLeft;
    public String maxDayQuickRedeemMoney;
    public String redeemMin;
    public String redeemDesc1;
    /** The fee as a share of the amount, e.g. 0.006. */
    public double serviceCharge;
}
