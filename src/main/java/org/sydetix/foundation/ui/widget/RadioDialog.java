/*
 * Single-choice dialog with a title, one radio button per string and a cancel button. The buttons
 * are built in initViews, which is called from onCreate on first show. The listener receives the
 * chosen button's text, and the dialog stays open after a choice. The cancel button only
 * dismisses, and the window is sized to 80% of the screen width.
 */
package org.sydetix.foundation.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import org.sydetix.foundation.R;
import org.sydetix.foundation.utils.DensityUtils;

public class RadioDialog extends Dialog {

    protected Context context;

    private String title;

    /**
     * Read only in initViews, so changes made after the first show have no effect.
     */
    List<String> items;

    private TextView cancelButton;

    protected RadioGroup radioGroup;

    private RadioDialog.OnItemCheckedListener listener;

    /**
     * A value outside 0 to size-1 leaves no button checked.
     */
    private int checkedIndex;

    public RadioDialog(Context context, String title, List<String> itemContents, int defaultCheckedIndex,  RadioDialog.OnItemCheckedListener checkedClick) {
        super(context);
        this.context = context;
        this.title = title;
        items = itemContents;
        this.listener = checkedClick;
        checkedIndex = defaultCheckedIndex;
    }

    @Override
    public void show() {
        super.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }


    /**
     * Overridable. A replacement layout must still contain the title, group and cancel ids read in
     * initViews.
     */
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_checkbox_dialog, null);
    }


    protected void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = createContentView(inflater);
        setContentView(view);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        radioGroup = (RadioGroup) view.findViewById(R.id.group);

        cancelButton = (TextView) view.findViewById(R.id.cancel);


        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        for (int i = 0; i < items.size(); i++){
            AppCompatRadioButton button = new AppCompatRadioButton(context);
            button.setBackground(null);
            button.setText(items.get(i));
            button.setTextSize(DensityUtils.dp2px(context, 5.0F));
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = DensityUtils.dp2px(context, 10.0F);
            button.setLayoutParams(layoutParams);
            radioGroup.addView(button);
            // The group's listener is attached only after this loop, so this default check is not
            // reported to the listener.
            if (i == checkedIndex) {
                button.setChecked(true);
            }
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing an option does not close the dialog; the listener decides whether to
                // dismiss it.
                if (listener != null) {
                    // checkedId is the id of the newly checked child. The listener gets that
                    // button's text, not its index, so duplicate strings look the same to it.
                    RadioButton selectButton = (RadioButton) group.findViewById(checkedId);
                    String selectContent = selectButton.getText().toString();
                    listener.onItemChecked(RadioDialog.this, selectContent);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // For example, the dialog is 864 px wide on a 1080 px screen.
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);


    }

    public interface OnItemCheckedListener {
        void onItemChecked(RadioDialog dialog, String content);
    }
}
