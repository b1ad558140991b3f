package org.telegram.ui.Cells.chat;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Subclasses must implement both onLinkClick and ClickableSpan's abstract onClick.
 */
abstract public class LinkClickableSpan extends ClickableSpan {

    public abstract void onLinkClick(View widget);
}
