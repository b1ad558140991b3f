/*
 * Connects GroupPersonalInfoActivity's fields to its layout and sends taps on the four copyable
 * rows to clickText. The toolbar, nickname and phone views are only looked up; the phone row gets
 * its listener from the activity itself. wx_text, zfb_text, other1_text and other2_text are each
 * found once, cast into their field, and given a debounced listener that passes the tapped view
 * along, which clickText uses to tell the rows apart. unbind nulls every field and detaches the
 * four listeners, and it may run only once.
 */
package org.sydetix.dao.dialogs.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class GroupPersonalInfoActivity_ViewBinding implements Unbinder {
    private GroupPersonalInfoActivity targetActivity;
    /**
     * The four row views are kept so unbind can remove their listeners without another lookup.
     */
    private View wxTextView;
    private View zfbTextView;
    private View other1TextView;
    private View other2TextView;

    public GroupPersonalInfoActivity_ViewBinding(final GroupPersonalInfoActivity target, View found) {
        this.targetActivity = target;

        target.mToolbar = Utils.findRequiredViewAsType(found,
                R.id.header_bar, "field 'mToolbar'", Toolbar.class);

        target.nickNameCell = Utils.findRequiredViewAsType(found,
                R.id.nickname_text, "field 'nickNameCell'", TextView.class);
        target.phoneCell = Utils.findRequiredViewAsType(found,
                R.id.phone_text, "field 'phoneCell'", TextView.class);

        View view;
        // One lookup serves both the field and the click method; the description string only
        // appears in the exception thrown when the view is missing.
        view = Utils.findRequiredView(found, R.id.wx_text, "field 'wxCell' and method 'clickText'");
        target.wxCell = Utils.castView(view, R.id.wx_text, "field 'wxCell'", TextView.class);
        this.wxTextView = view;
        // The debounced listener drops taps that come before the current one has been handled, so
        // a quick double tap opens only one copy dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickText(v);
            }
        });
        view = Utils.findRequiredView(found, R.id.zfb_text, "field 'zhifubaoCell' and method 'clickText'");
        target.zhifubaoCell = Utils.castView(view, R.id.zfb_text, "field 'zhifubaoCell'", TextView.class);
        this.zfbTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickText(v);
            }
        });
        view = Utils.findRequiredView(found, R.id.other1_text, "field 'other1Cell' and method 'clickText'");
        target.other1Cell = Utils.castView(view, R.id.other1_text, "field 'other1Cell'", TextView.class);
        this.other1TextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickText(v);
            }
        });
        view = Utils.findRequiredView(found, R.id.other2_text, "field 'other2Cell' and method 'clickText'");
        target.other2Cell = Utils.castView(view, R.id.other2_text, "field 'other2Cell'", TextView.class);
        this.other2TextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickText(v);
            }
        });
    }

    @Override
    public void unbind() {
        GroupPersonalInfoActivity target = this.targetActivity;
        // A second call throws because the first call clears targetActivity.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.targetActivity = null;

        target.mToolbar = null;

        target.nickNameCell = null;
        target.phoneCell = null;
        target.wxCell = null;
        target.zhifubaoCell = null;
        target.other1Cell = null;
        target.other2Cell = null;

        // Listeners are removed so that the views no longer hold a reference back to the activity
        // through the anonymous listeners.
        this.wxTextView.setOnClickListener(null);
        this.wxTextView = null;
        this.zfbTextView.setOnClickListener(null);
        this.zfbTextView = null;
        this.other1TextView.setOnClickListener(null);
        this.other1TextView = null;
        this.other2TextView.setOnClickListener(null);
        this.other2TextView = null;
    }
}
