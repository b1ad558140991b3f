/*
 * Holds a display name, an icon resource id and an integer value for one product entry.
 */
package org.sydetix.dao.goldbean.gift;

public class ProductItem {
    public String name;
    public int iconResId;
    public int value;

    public ProductItem(String name, int iconResId, int value) {
        this.name = name;
        this.iconResId = iconResId;
        this.value = value;
    }
}
