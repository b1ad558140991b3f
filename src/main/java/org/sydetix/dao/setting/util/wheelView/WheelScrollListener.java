/*
 * Callback notified when a wheel view starts and finishes scrolling.
 */
package org.sydetix.dao.setting.util.wheelView;

public interface WheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
