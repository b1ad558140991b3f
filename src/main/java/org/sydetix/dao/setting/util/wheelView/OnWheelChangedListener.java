package org.sydetix.dao.setting.util.wheelView;

/**
 * Told whenever the wheel's current item changes, while scrolling as well.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
