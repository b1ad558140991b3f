/*
 * Adapts ZXing's result point callback to the viewfinder: each candidate point the decoder reports
 * is handed straight to ViewfinderView.addPossibleResultPoint for drawing.
 */
package org.telegram.messenger.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public class ResultPointForwarder implements ResultPointCallback {
    private final ViewfinderView viewfinder;
    public ResultPointForwarder(ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }
    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        this.viewfinder.addPossibleResultPoint(point);
    }
}
