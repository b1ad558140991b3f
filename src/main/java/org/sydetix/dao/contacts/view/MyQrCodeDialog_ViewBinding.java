/*
 * Binds the four views MyQrCodeDialog needs from a source view into its fields by resource id, and
 * sets those fields back to null on unbind.
 */
package org.sydetix.dao.contacts.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class MyQrCodeDialog_ViewBinding implements Unbinder {
    private MyQrCodeDialog target;

    /**
     * Each lookup fails with an exception naming the quoted field if the id is missing from source
     * or the view has another type, so binding succeeds only with a complete layout.
     */
    public MyQrCodeDialog_ViewBinding(MyQrCodeDialog target, View source) {
        this.target = target;
        target.imgIcon = Utils.findRequiredViewAsType(source, R.id.iv_qrcode_info_avatar, "field 'imgIcon'", ImageView.class);
        target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_info_name, "field 'tvNick'", TextView.class);
        target.imgQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode_info_qrcode, "field 'imgQrcode'", ImageView.class);
        target.mLayoutDisableTip = Utils.findRequiredView(source, R.id.layout_qrcode_info_disable, "field 'mLayoutDisableTip'");
    }

    @Override
    public void unbind() {
        MyQrCodeDialog target = this.target;
        // The first unbind nulls target, so a second call on the same binding throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgIcon = null;
        target.tvNick = null;
        target.imgQrcode = null;
        target.mLayoutDisableTip = null;
    }
}
