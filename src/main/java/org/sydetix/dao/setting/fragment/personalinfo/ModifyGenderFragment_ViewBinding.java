/*
 * Binds ModifyGenderFragment's container and its two check-mark images, and puts debounced click
 * listeners on the male and female rows. Both listeners call onClick with the tapped view. The
 * rows are kept only to hold listeners and are not assigned to fragment fields, so unbind clears
 * the three fields and detaches both listeners.
 */
package org.sydetix.dao.setting.fragment.personalinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ModifyGenderFragment_ViewBinding implements Unbinder {
    private ModifyGenderFragment target;

    /**
     * The rows are referenced only so that unbind can remove their listeners.
     */
    private View maleView, femaleView;

    public ModifyGenderFragment_ViewBinding(final ModifyGenderFragment target, View source) {
        this.target = target;

        target.lv_gender = Utils.findRequiredViewAsType(source, R.id.lv_gender, "field 'lv_gender'", LinearLayout.class);
        target.imgMale = Utils.findRequiredViewAsType(source, R.id.iv_male, "field 'imgMale'", ImageView.class);
        target.imgFemale = Utils.findRequiredViewAsType(source, R.id.iv_female, "field 'imgFemale'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.lv_male, "method 'onClick'");
        maleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The tapped view is passed on so the fragment can tell the rows apart by id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_female, "method 'onClick'");
        femaleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ModifyGenderFragment target = this.target;
        // A second call to unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lv_gender = null;
        target.imgMale = null;
        target.imgFemale = null;

        maleView.setOnClickListener(null);
        maleView = null;
        femaleView.setOnClickListener(null);
        femaleView = null;
    }
}
