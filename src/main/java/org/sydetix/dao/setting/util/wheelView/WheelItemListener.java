/*
 * Callback that reports which item index a wheel view has selected.
 */
package org.sydetix.dao.setting.util.wheelView;

public interface WheelItemListener {
    void onItemSelected(WheelView wheelView, int index);
}
