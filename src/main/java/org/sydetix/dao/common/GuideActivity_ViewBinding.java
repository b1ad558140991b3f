/*
 * Looks up six guide page layouts and fourteen clickable views in the activity's root view, stores
 * the layouts in GuideActivity's fields and sends every click on those buttons and images to the
 * single GuideActivity.onClick method. The constructor does all lookups and wiring at once, and
 * unbind reverses it by nulling the activity's fields and detaching each listener. A binding
 * instance serves one bind and one unbind: the target field doubles as the still-bound marker, so
 * a second unbind throws.
 */
package org.sydetix.dao.common;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class GuideActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. unbind sets it to null, and that null is how a repeated unbind is
     * detected.
     */
    private GuideActivity target;
    /**
     * Each view field below is kept only so unbind can remove the listener the constructor
     * attached. The activity itself gets no reference to these views.
     */
    private View viewSkipOne;
    private View viewNextOne;
    private View viewSkipTwo;
    private View viewNextTwo;
    private View viewSkipThree;
    private View viewSkipFour;
    private View viewNextFour;
    private View viewSkipFive;
    private View viewNextFive;
    private View viewSkipSix;
    private View viewImgOne;
    private View viewImgTwo;
    private View viewImgFour;
    private View viewImgFive;

    /**
     * Must run after the activity's layout is in source. Each findRequired call throws when its id
     * is absent or, for the layouts, when the view is not a LinearLayout, and the quoted
     * description is what the exception message names.
     */
    public GuideActivity_ViewBinding(final GuideActivity target, View source) {
        this.target = target;

        target.mLayoutOne = Utils.findRequiredViewAsType(source, R.id.layout_guide_bg_one, "field 'mLayoutOne'", LinearLayout.class);
        target.mLayoutTwo = Utils.findRequiredViewAsType(source, R.id.layout_guide_bg_two, "field 'mLayoutTwo'", LinearLayout.class);
        target.mLayoutThree = Utils.findRequiredViewAsType(source, R.id.layout_guide_bg_three, "field 'mLayoutThree'", LinearLayout.class);
        target.mLayoutFour = Utils.findRequiredViewAsType(source, R.id.layout_guide_bg_four, "field 'mLayoutFour'", LinearLayout.class);
        target.mLayoutFive = Utils.findRequiredViewAsType(source, R.id.layout_guide_bg_five, "field 'mLayoutFive'", LinearLayout.class);
        target.mLayoutSix = Utils.findRequiredViewAsType(source, R.id.layout_guide_bg_six, "field 'mLayoutSix'", LinearLayout.class);
        // Every listener here is a DebouncingOnClickListener. These share one enabled flag and
        // drop further clicks until the main thread has finished the current one, so a fast double
        // tap on any of these views does not call onClick twice.
        this.viewSkipOne = Utils.findRequiredView(source, R.id.btn_guide_skip_one, "method 'onClick'");
        ((View) viewSkipOne).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Passes the tapped view itself, so onClick has to tell the buttons and images
                // apart by view id.
                target.onClick(view);
            }
        });
        this.viewNextOne = Utils.findRequiredView(source, R.id.btn_guide_next_one, "method 'onClick'");
        ((View) viewNextOne).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        this.viewSkipTwo = Utils.findRequiredView(source, R.id.btn_guide_skip_two, "method 'onClick'");
        ((View) viewSkipTwo).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        this.viewNextTwo = Utils.findRequiredView(source, R.id.btn_guide_next_two, "method 'onClick'");
        ((View) viewNextTwo).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        this.viewSkipThree = Utils.findRequiredView(source, R.id.btn_guide_skip_three, "method 'onClick'");
        ((View) viewSkipThree).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        this.viewSkipFour = Utils.findRequiredView(source, R.id.btn_guide_skip_four, "method 'onClick'");
        ((View) viewSkipFour).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        this.viewNextFour = Utils.findRequiredView(source, R.id.btn_guide_next_four, "method 'onClick'");
        ((View) viewNextFour).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        this.viewSkipFive = Utils.findRequiredView(source, R.id.btn_guide_skip_five, "method 'onClick'");
        ((View) viewSkipFive).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        this.viewNextFive = Utils.findRequiredView(source, R.id.btn_guide_next_five, "method 'onClick'");
        ((View) viewNextFive).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        this.viewSkipSix = Utils.findRequiredView(source, R.id.btn_guide_skip_six, "method 'onClick'");
        ((View) viewSkipSix).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The image views go to the same onClick as the buttons. Images are bound here for pages
        // one, two, four and five.
        this.viewImgOne = Utils.findRequiredView(source, R.id.img_guide_one, "method 'onClick'");
        ((View) viewImgOne).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        this.viewImgTwo = Utils.findRequiredView(source, R.id.img_guide_two, "method 'onClick'");
        ((View) viewImgTwo).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        this.viewImgFour = Utils.findRequiredView(source, R.id.img_guide_four, "method 'onClick'");
        ((View) viewImgFour).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        this.viewImgFive = Utils.findRequiredView(source, R.id.img_guide_five, "method 'onClick'");
        ((View) viewImgFive).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    /**
     * Copies target into a local before nulling the field, so the clearing below still reaches the
     * activity. A second call finds null and throws IllegalStateException.
     */
    @Override
    public void unbind() {
        GuideActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the references that the constructor wrote into the activity.
        target.mLayoutOne = null;
        target.mLayoutTwo = null;
        target.mLayoutThree = null;
        target.mLayoutFour = null;
        target.mLayoutFive = null;
        target.mLayoutSix = null;

        // Each listener captured the final target parameter, so removing it stops a view from
        // keeping the activity reachable after unbind.
        viewSkipOne.setOnClickListener(null);
        viewSkipOne = null;
        viewNextOne.setOnClickListener(null);
        viewNextOne = null;
        viewSkipTwo.setOnClickListener(null);
        viewSkipTwo = null;
        viewNextTwo.setOnClickListener(null);
        viewNextTwo = null;
        viewSkipThree.setOnClickListener(null);
        viewSkipThree = null;
        viewSkipFour.setOnClickListener(null);
        viewSkipFour = null;
        viewNextFour.setOnClickListener(null);
        viewNextFour = null;
        viewSkipFive.setOnClickListener(null);
        viewSkipFive = null;
        viewNextFive.setOnClickListener(null);
        viewNextFive = null;
        viewSkipSix.setOnClickListener(null);
        viewSkipSix = null;
        viewImgOne.setOnClickListener(null);
        viewImgOne = null;
        viewImgTwo.setOnClickListener(null);
        viewImgTwo = null;
        viewImgFour.setOnClickListener(null);
        viewImgFour = null;
        viewImgFive.setOnClickListener(null);
        viewImgFive = null;
    }
}
