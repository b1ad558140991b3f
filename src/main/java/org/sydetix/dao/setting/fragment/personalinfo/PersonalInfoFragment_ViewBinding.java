/*
 * Connects PersonalInfoFragment to its inflated layout. The constructor finds each view in source
 * by resource id and stores twelve of them in the fragment's fields. It also attaches a debounced
 * click listener to eleven row views, and every listener forwards to the fragment's single
 * onClick(View), so the fragment must tell the rows apart by the view it receives. The views that
 * carry listeners are also kept in this object's own fields so that unbind can detach them. unbind
 * is meant to run once after construction: it clears the fragment's fields and the listeners, and
 * a second call throws.
 */
package org.sydetix.dao.setting.fragment.personalinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class PersonalInfoFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled in. unbind sets it to null, and that null is the only
     * marker that the binding has already been cleared.
     */
    private PersonalInfoFragment target;

    /**
     * Each of these views received a click listener and is kept here so unbind can remove the
     * listener even after the fragment's own fields are cleared. Only vipLayoutView is also handed
     * to the fragment, as mLayoutVip.
     */
    private View vipLayoutView;
    private View personalIconView;
    private View nickView;
    private View genderView;
    private View xianLiaoNumView;
    private View emailView;
    private View qrCodeView;
    private View phoneNumberView;
    private View verifyView;
    private View myPhotoView;
    private View addressView;

    public PersonalInfoFragment_ViewBinding(final PersonalInfoFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when the id is not found under
        // source or the view is not of the given class. The quoted string names the field in that
        // error message.
        target.icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'icon'", ImageView.class);
        target.nick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'nick'", TextView.class);
        target.tvXianLiaoId = Utils.findRequiredViewAsType(source, R.id.tv_xianliaoid, "field 'tvXianLiaoId'", TextView.class);
        target.gender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'gender'", TextView.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'email'", TextView.class);
        target.phoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'phoneNum'", TextView.class);
        target.tvVerifyState = Utils.findRequiredViewAsType(source, R.id.tv_verify_state, "field 'tvVerifyState'", TextView.class);
        target.tvVipLevel = Utils.findRequiredViewAsType(source, R.id.tv_vip_level, "field 'tvVipLevel'", TextView.class);
        target.tvVipTip = Utils.findRequiredViewAsType(source, R.id.tv_vip_tip, "field 'tvVipTip'", TextView.class);
        // This row is bound both as the field mLayoutVip and as a click source, so the same view
        // object is stored in vipLayoutView and in the fragment.
        vipLayoutView = Utils.findRequiredView(source, R.id.lv_vip, "field 'mLayoutVip' and method 'onClick'");
        target.mLayoutVip = vipLayoutView;
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
        // debounced before it calls doClick. A quick double tap on a row therefore reaches onClick
        // once.
        vipLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mIvMyAlbumNotify = Utils.findRequiredViewAsType(source, R.id.iv_my_photo_notify, "field 'mIvMyAlbumNotify'", ImageView.class);
        target.mTvMyAlbum = Utils.findRequiredViewAsType(source, R.id.tv_my_photo_tip, "field 'mTvMyAlbum'", TextView.class);
        // From here on the rows are click sources only and the fragment gets no field for them.
        // Each forwards to the same onClick, so the fragment has to branch on the view's id, for
        // example R.id.lv_email versus R.id.lv_address.
        personalIconView = Utils.findRequiredView(source, R.id.lv_personal_icon, "method 'onClick'");
        personalIconView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        nickView = Utils.findRequiredView(source, R.id.lv_nick, "method 'onClick'");
        nickView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        genderView = Utils.findRequiredView(source, R.id.lv_gender, "method 'onClick'");
        genderView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        xianLiaoNumView = Utils.findRequiredView(source, R.id.lv_xianliaonum, "method 'onClick'");
        xianLiaoNumView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        emailView = Utils.findRequiredView(source, R.id.lv_email, "method 'onClick'");
        emailView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        qrCodeView = Utils.findRequiredView(source, R.id.lv_qr_code, "method 'onClick'");
        qrCodeView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        phoneNumberView = Utils.findRequiredView(source, R.id.lv_phonenumber, "method 'onClick'");
        phoneNumberView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        verifyView = Utils.findRequiredView(source, R.id.lv_verify, "method 'onClick'");
        verifyView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        myPhotoView = Utils.findRequiredView(source, R.id.lv_my_photo, "method 'onClick'");
        myPhotoView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        addressView = Utils.findRequiredView(source, R.id.lv_address, "method 'onClick'");
        addressView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Undoes the constructor. It clears the fragment's view fields, then removes each click
     * listener and drops the held view.
     */
    public void unbind() {

        PersonalInfoFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else so that a repeated call is stopped by the check above
        // instead of reaching fields that are already null.
        this.target = null;

        target.icon = null;
        target.nick = null;
        target.tvXianLiaoId = null;
        target.gender = null;
        target.email = null;
        target.phoneNum = null;
        target.tvVerifyState = null;
        target.tvVipLevel = null;
        target.tvVipTip = null;
        target.mLayoutVip = null;
        target.mIvMyAlbumNotify = null;
        target.mTvMyAlbum = null;

        // Removing the listeners means the views no longer hold the anonymous listeners, which
        // capture the fragment. The local view fields are then dropped too.
        vipLayoutView.setOnClickListener(null);
        vipLayoutView = null;
        personalIconView.setOnClickListener(null);
        personalIconView = null;
        nickView.setOnClickListener(null);
        nickView = null;
        genderView.setOnClickListener(null);
        genderView = null;
        xianLiaoNumView.setOnClickListener(null);
        xianLiaoNumView = null;
        emailView.setOnClickListener(null);
        emailView = null;
        qrCodeView.setOnClickListener(null);
        qrCodeView = null;
        phoneNumberView.setOnClickListener(null);
        phoneNumberView = null;
        verifyView.setOnClickListener(null);
        verifyView = null;
        myPhotoView.setOnClickListener(null);
        myPhotoView = null;
        addressView.setOnClickListener(null);
        addressView = null;
    }
}
