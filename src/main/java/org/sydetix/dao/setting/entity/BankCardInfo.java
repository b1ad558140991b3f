package org.sydetix.dao.setting.entity;

/**
 * A card being added, handed from screen to screen as it is filled in. On the user's first binding
 * (isFirstBind) the owner's real name and ID are entered too and a payment password is set;
 * otherwise they come from the earlier verification.
 */
public class BankCardInfo extends BankCardEntity {
    public String brand;
    public boolean isFirstBind;
}
