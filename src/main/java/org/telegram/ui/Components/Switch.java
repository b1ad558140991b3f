package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * On/off switch of a settings row. It only shows the state: taps go to the row, which sets the
 * new state itself.
 */
public class Switch extends android.widget.Switch {

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
        setFocusable(false);
    }
}
