/*
 * Finds each view of the test screen by id and assigns it to the activity's package-private
 * fields. It attaches click listeners that all forward to the activity's single onClick. The views
 * that got listeners are kept so that unbind can detach the listeners and null every field, which
 * drops this object's references to the activity and the views.
 */
package org.sydetix.tester;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class TestMsgSendActivity_ViewBinding implements Unbinder {
    private TestMsgSendActivity target;

    /**
     * Kept only so unbind can remove the listeners set on these views.
     */
    private View stopButtonView;
    private View orderCheckBoxView;
    private View randomCheckBoxView;
    private View selectMsgButtonView;
    private View setupButtonView;

    public TestMsgSendActivity_ViewBinding(final TestMsgSendActivity target, View source) {
        this.target = target;

        // The required-view helpers throw IllegalStateException, using the quoted description,
        // when the id is missing from the layout.
        target.sendIntervalText = Utils.findRequiredViewAsType(source, R.id.et_send_interval, "field 'sendIntervalText'", EditText.class);
        target.sendTimesText = Utils.findRequiredViewAsType(source, R.id.et_send_times, "field 'sendTimesText'", EditText.class);
        target.textCBox = Utils.findRequiredViewAsType(source, R.id.cb_text, "field 'textCBox'", CheckBox.class);
        // The view is looked up once and then cast, so the field and the listener refer to the
        // same object.
        View view = Utils.findRequiredView(source, R.id.cb_text_order, "field 'textOrderCBox' and method 'onClick'");
        target.textOrderCBox = Utils.castView(view, R.id.cb_text_order, "field 'textOrderCBox'",
                CheckBox.class);
        orderCheckBoxView = view;
        // DebouncingOnClickListener ignores further clicks on any debounced view until the main
        // thread runs its posted re-enable, so a fast double tap triggers onClick once.
        orderCheckBoxView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_text_random, "field 'textRandomCBox' and method 'onClick'");
        target.textRandomCBox = Utils.castView(view, R.id.cb_text_random, "field 'textRandomCBox'",
                CheckBox.class);
        randomCheckBoxView = view;
        randomCheckBoxView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.textStartNumEText = Utils.findRequiredViewAsType(source, R.id.et_start_num, "field 'textStartNumEText'", EditText.class);
        target.textEndNumEText = Utils.findRequiredViewAsType(source, R.id.et_end_num, "field 'textEndNumEText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_stop, "field 'stopButton' and method 'onClick'");
        target.stopButton = Utils.castView(view, R.id.btn_stop, "field 'stopButton'", Button.class);
        stopButtonView = view;
        stopButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.stateText = Utils.findRequiredViewAsType(source, R.id.state_text, "field 'stateText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_select_msg, "field 'selectMsgButton' and method 'onClick'");
        target.selectMsgButton = Utils.castView(view, R.id.btn_select_msg, "field 'selectMsgButton'", Button.class);
        selectMsgButtonView = view;
        selectMsgButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.textSelectMsg = Utils.findRequiredViewAsType(source, R.id.txt_select_msg, "field 'textSelectMsg'", TextView.class);
        // The setup button has no field, only the click handler.
        view = Utils.findRequiredView(source, R.id.btn_setup, "method 'onClick'");
        setupButtonView = view;
        setupButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind finds target null and returns, so calling it twice is harmless.
        TestMsgSendActivity target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.sendIntervalText = null;
        target.sendTimesText = null;
        target.textCBox = null;
        target.textOrderCBox = null;
        target.textRandomCBox = null;
        target.textStartNumEText = null;
        target.textEndNumEText = null;
        target.stopButton = null;
        target.stateText = null;
        target.selectMsgButton = null;
        target.textSelectMsg = null;

        // Clearing the listener drops the anonymous listener's reference to the activity.
        orderCheckBoxView.setOnClickListener(null);
        orderCheckBoxView = null;
        randomCheckBoxView.setOnClickListener(null);
        randomCheckBoxView = null;
        stopButtonView.setOnClickListener(null);
        stopButtonView = null;
        selectMsgButtonView.setOnClickListener(null);
        selectMsgButtonView = null;
        setupButtonView.setOnClickListener(null);
        setupButtonView = null;
    }
}
