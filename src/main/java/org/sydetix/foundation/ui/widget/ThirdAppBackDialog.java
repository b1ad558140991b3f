/*
 * A dialog that cannot be cancelled and offers two choices: return to another app, whose name is
 * formatted into the back button's label, or stay. The constructor only stores the label text and
 * the two callbacks. onCreate removes the title bar and calls initView, which inflates the layout,
 * binds both buttons to a shared click handler and sets the window width to 80% of the screen. The
 * handler compares the clicked view with the stored buttons and calls the matching listener if one
 * was given.
 */
package org.sydetix.foundation.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.sydetix.foundation.R;

public class ThirdAppBackDialog extends Dialog {

    private Context context;

    private TextView backButton, stayButton;

    private StayClickListener stayListener;
    private BackAppClickListener backListener;

    private String backText;

    public ThirdAppBackDialog(Context context, String thirdAppName, BackAppClickListener backThirdAppClickListener, StayClickListener stayWeClickListener) {
        super(context);
        this.context = context;
        // The label is built here, before any view exists; initView later writes it into the back
        // button.
        backText = context.getResources().getString(R.string.BackThirdApp,thirdAppName);

        this.stayListener = stayWeClickListener;
        this.backListener = backThirdAppClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is added, so this comes before
        // initView, which calls setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_share_confirm_dialog, null);
        setContentView(view);
        // The back key cannot dismiss the dialog, so the user has to press one of the two buttons.
        setCancelable(false);
        backButton = view.findViewById(R.id.back);
        stayButton = view.findViewById(R.id.stay);

        backButton.setText(backText);
        backButton.setOnClickListener(new ButtonClickListener());
        stayButton.setOnClickListener(new ButtonClickListener());

        //调整dialog背景大小  
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // A screen 1080 px wide gives a dialog 864 px wide; the height keeps its existing layout
        // value.
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
    }

    /**
     * A single listener class serves both buttons and tells them apart by identity. A null
     * listener turns that click into a no-op, and this handler never dismisses the dialog itself.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == backButton) {
                if (backListener != null)
                backListener.onBackClick();
            } else if (v == stayButton) {
                if (stayListener != null)
                stayListener.onStayClick();
            }
        }

    }
        public interface BackAppClickListener {

        void onBackClick();
    }

    public interface StayClickListener {

        void onStayClick();
    }

}
