/*
 * Hooks the confirmation layout's OK button to clickBtn on the activity. No fields are bound, so
 * the lookup exists only to attach the listener. Utils throws if the layout lacks btn_ok.
 */
package org.sydetix.dao.dialogs.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class UpdateGroupApplySuccessActivity_ViewBinding implements Unbinder {
    private UpdateGroupApplySuccessActivity mActivity;
    private View okView;

    public UpdateGroupApplySuccessActivity_ViewBinding(final UpdateGroupApplySuccessActivity target, View source) {
        mActivity = target;
        View view;

        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'clickBtn'");
        okView = view;
        // The debouncing listener stops a fast double tap from calling clickBtn twice.
        okView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtn();
            }
        });
    }

    @Override
    public void unbind() {

    }
}
