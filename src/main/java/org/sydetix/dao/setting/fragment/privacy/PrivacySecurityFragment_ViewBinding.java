/*
 * Binds a fragment's views by resource id and routes their clicks to its methods. The constructor
 * looks up each required view under the given source view and assigns it to a field of the target.
 * Clickable views get a debouncing listener that calls the matching target method, and each of
 * those views is also kept here. unbind must be called at most once, after construction: it nulls
 * the target's view fields, detaches every listener it attached and drops its own references.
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

public class PrivacySecurityFragment_ViewBinding implements Unbinder {
    private PrivacySecurityFragment target;

    /**
     * Only views that received a click listener are kept here, so unbind can detach them; views
     * bound purely as fields are reachable through the target instead.
     */
    private View viewForbidSmsCode;
    private View viewAddMeWay;
    private View viewBlackList;
    private View viewSetPsd;
    private View viewFriendVerify;
    private View viewSaftyCenter;
    private View viewForgetPwd;

    /**
     * Every lookup is a required one, so a layout missing any of these ids makes construction fail
     * with the quoted description naming the field or method; no partial binding is left behind
     * for the caller to use.
     */
    public PrivacySecurityFragment_ViewBinding(PrivacySecurityFragment target, View source) {
        this.target = target;

        View view;
        target.smsCodeSwitch = Utils.findRequiredViewAsType(source, R.id.switch_sms_code, "field 'smsCodeSwitch'", Switch.class);
        target.imgNotify = Utils.findRequiredViewAsType(source, R.id.iv_notify, "field 'imgNotify'", ImageView.class);
        target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tv_set_psd, "field 'tvPassword'", TextView.class);
        // This id is both a field and a click target, so it is looked up once as a plain View,
        // cast to LinearLayout for the field, and the same instance receives the listener.
        view = Utils.findRequiredView(source, R.id.lv_forbid_sms_code, "field 'lvSmsSwitch' and method 'enableLoginBySms'");
        target.lvSmsSwitch = Utils.castView(view, R.id.lv_forbid_sms_code, "field 'lvSmsSwitch'", LinearLayout.class);
        viewForbidSmsCode = view;
        // The debouncing listener drops a click that arrives while an earlier one is still being
        // handled, so a quick double tap does not run enableLoginBySms twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enableLoginBySms();
            }
        });
        target.tvSmsTip = Utils.findRequiredViewAsType(source, R.id.tv_sms_tip, "field 'tvSmsTip'", TextView.class);
        // These five bindings all pass the clicked view p0 on, so a single onClick on the target
        // can branch on which view was tapped.
        view = Utils.findRequiredView(source, R.id.tv_addmeway, "method 'onClick'");
        viewAddMeWay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_black_list, "method 'onClick'");
        viewBlackList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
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
        // Unlike the onClick group, this handler takes no argument, so the clicked view is not
        // forwarded.
        view = Utils.findRequiredView(source, R.id.lv_forget_pwd, "method 'clickForgetPwd'");
        viewForgetPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickForgetPwd();
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target into a local and nulling the field first makes a second unbind throw
        // IllegalStateException instead of clearing again.
        PrivacySecurityFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the target's view fields are null, so target code that touches them must not
        // run after unbind.
        target.smsCodeSwitch = null;
        target.imgNotify = null;
        target.tvPassword = null;
        target.lvSmsSwitch = null;
        target.tvSmsTip = null;

        // Listeners are removed because each anonymous listener holds the target; detaching them
        // before dropping the views stops a view from keeping the fragment reachable.
        this.viewForbidSmsCode.setOnClickListener(null);
        this.viewForbidSmsCode = null;

        this.viewAddMeWay.setOnClickListener(null);
        this.viewAddMeWay = null;

        this.viewBlackList.setOnClickListener(null);
        this.viewBlackList = null;

        this.viewSetPsd.setOnClickListener(null);
        this.viewSetPsd = null;

        this.viewFriendVerify.setOnClickListener(null);
        this.viewFriendVerify = null;

        this.viewSaftyCenter.setOnClickListener(null);
        this.viewSaftyCenter = null;

        this.viewForgetPwd.setOnClickListener(null);
        this.viewForgetPwd = null;
    }
}
