/*
 * Binds the security screen's views and click targets to a SecurityFragment and releases them on
 * unbind. The constructor assigns six view fields, one of them taken from a view that is also
 * clickable, and attaches a debouncing listener to six views, each forwarding to a fragment
 * handler. Three of them share onClick and pass the clicked view, so the fragment can branch on
 * its id. unbind is allowed once: it nulls the fragment's fields, detaches each listener and drops
 * the stored views.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Components.Switch;

public class SecurityFragment_ViewBinding implements Unbinder {
    private SecurityFragment target;

    /**
     * Only clickable views are stored, so unbind can remove their listeners; field-only views are
     * cleared through the target.
     */
    private View viewForbidSmsCode;
    private View viewSetPsd;
    private View viewFriendVerify;
    private View viewSaftyCenter;
    private View viewForgetPwd;
    private View viewLockPsd;

    /**
     * All lookups are required, so a layout lacking any of these ids makes construction fail with
     * the quoted description instead of leaving a field null.
     */
    public SecurityFragment_ViewBinding(SecurityFragment target, View source) {
        this.target = target;

        View view;
        target.smsCodeSwitch = Utils.findRequiredViewAsType(source, R.id.switch_sms_code, "field 'smsCodeSwitch'", Switch.class);
        target.imgNotify = Utils.findRequiredViewAsType(source, R.id.iv_notify, "field 'imgNotify'", ImageView.class);
        target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tv_set_psd, "field 'tvPassword'", TextView.class);
        // The same view serves as the lvSmsSwitch field and as the click target for
        // enableLoginBySms, so it is found once, cast for the field and reused for the listener.
        view = Utils.findRequiredView(source, R.id.lv_forbid_sms_code, "field 'lvSmsSwitch' and method 'enableLoginBySms'");
        target.lvSmsSwitch = Utils.castView(view, R.id.lv_forbid_sms_code, "field 'lvSmsSwitch'", LinearLayout.class);
        viewForbidSmsCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enableLoginBySms();
            }
        });
        target.tvSmsTip = Utils.findRequiredViewAsType(source, R.id.tv_sms_tip, "field 'tvSmsTip'", TextView.class);
        // mTvSafePsd is bound as a field only; SecurityFragment shows or hides it on each resume.
        target.mTvSafePsd = Utils.findRequiredViewAsType(source, R.id.tv_safe_psd_state, "field 'mTvSafePsd'", TextView.class);
        // These three listeners pass the clicked view p0, letting SecurityFragment.onClick branch
        // on its id among lv_set_psd, tv_friend_verify and tv_safty_center.
        view = Utils.findRequiredView(source, R.id.lv_set_psd, "method 'onClick'");
        viewSetPsd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_friend_verify, "method 'onClick'");
        viewFriendVerify = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_safty_center, "method 'onClick'");
        viewSaftyCenter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "method 'clickForgetPwd'");
        viewForgetPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickForgetPwd();
            }
        });
        // This row starts SafePasswordActivity; returning from it triggers the fragment's resume
        // check of mTvSafePsd.
        view = Utils.findRequiredView(source, R.id.lv_lock_psd, "method 'onClickSafePsd'");
        viewLockPsd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSafePsd();
            }
        });
    }

    @Override
    public void unbind() {
        SecurityFragment target = this.target;
        // this.target is nulled before anything is cleared, so a second call throws
        // IllegalStateException rather than acting on views already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.smsCodeSwitch = null;
        target.imgNotify = null;
        target.tvPassword = null;
        target.lvSmsSwitch = null;
        target.tvSmsTip = null;
        target.mTvSafePsd = null;

        // Each listener holds the fragment, so it is detached before the view reference is
        // dropped.
        this.viewForbidSmsCode.setOnClickListener(null);
        this.viewForbidSmsCode = null;

        this.viewSetPsd.setOnClickListener(null);
        this.viewSetPsd = null;

        this.viewFriendVerify.setOnClickListener(null);
        this.viewFriendVerify = null;

        this.viewSaftyCenter.setOnClickListener(null);
        this.viewSaftyCenter = null;

        this.viewForgetPwd.setOnClickListener(null);
        this.viewForgetPwd = null;

        this.viewLockPsd.setOnClickListener(null);
        this.viewLockPsd = null;
    }
}
