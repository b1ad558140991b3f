package org.telegram.ui.Cells.chat;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Subclasses must implement both onClick2 (long press) and ClickableSpan's abstract onClick.
 */
abstract public class LinkClickableSpan extends ClickableSpan {

    public abstract void onClick2(View widget);
}
