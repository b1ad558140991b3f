/*
 * Binds the auth info fragment's icon and nickname views and sends taps on the cancel view to its
 * onclickCancel through a debouncing listener. The constructor does every lookup at once and fails
 * if a required view is missing. unbind clears the fragment's fields and must run only once, since
 * a second call throws.
 */
package org.sydetix.dao.money.account.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ShowWxAuthInfoFragment_ViewBinding implements Unbinder {
    private ShowWxAuthInfoFragment target;

    /**
     * Kept only so unbind can remove the click listener; the fragment has no field for this view.
     */
    private View cancelView;

    public ShowWxAuthInfoFragment_ViewBinding(final ShowWxAuthInfoFragment target, View source) {
        this.target = target;

        View view;
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onclickCancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0) {
                target.onclickCancel();
            }
        });
    }

    @Override
    public void unbind() {
        ShowWxAuthInfoFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivIcon = null;
        target.tvNick = null;

        // The listener is detached as well as the reference dropped, because it holds the
        // fragment.
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
