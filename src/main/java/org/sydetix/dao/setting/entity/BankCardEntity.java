package org.sydetix.dao.setting.entity;

import java.io.Serializable;

/**
 * The card and owner data sent when a bank card is validated or bound: card number (bankCard),
 * the bank and card type as looked up by card number, the branch's region, and the owner's real
 * name, ID number and mobile number.
 */
public class BankCardEntity implements Serializable {
    public String bankCard;
    public String bankName;
    public String cardType;
    public String province;
    public String city;
    public String branch;
    public String realName;
    public String idCard;
    public String mobile;
}
