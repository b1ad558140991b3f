package org.sydetix.foundation.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * The chip that stands for one "@member" mention in the chat input; AtMentionManager keeps the
 * chips of each mentioned uin to find out which mentions survive an edit.
 */
public class AtMember extends ImageSpan {
    public AtMember(Context context, Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }
}
