package org.sydetix.dao.common;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.foundation.utils.SharedPrefs;

/**
 * First-run guide drawn over the screen that opened it. The "mode" extra picks the pages:
 * 1 main screen (page one, then page two on the Contacts tab), 3 main screen once that part was
 * seen (page three), 2 add-friend screen (pages four and five), 4 contact picker (page six).
 * "GuideFlag" records progress: 1 after mode 1, 2 once a guide was skipped or another mode ended,
 * after which no screen opens the guide again.
 */
public class GuideActivity extends BaseActivity {
    private static final String KEY_GUIDE_FLAG = "GuideFlag";

    @BindView(R.id.layout_guide_bg_one)
    LinearLayout mLayoutOne;
    @BindView(R.id.layout_guide_bg_two)
    LinearLayout mLayoutTwo;
    @BindView(R.id.layout_guide_bg_three)
    LinearLayout mLayoutThree;
    @BindView(R.id.layout_guide_bg_four)
    LinearLayout mLayoutFour;
    @BindView(R.id.layout_guide_bg_five)
    LinearLayout mLayoutFive;
    @BindView(R.id.layout_guide_bg_six)
    LinearLayout mLayoutSix;

    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        setSwipeEnabled(false);
        mode = getIntent().getIntExtra("mode", 1);
        switch (mode) {
            case 2:
                showPage(mLayoutFour);
                break;
            case 3:
                showPage(mLayoutThree);
                break;
            case 4:
                showPage(mLayoutSix);
                break;
            default:
                showPage(mLayoutOne);
                break;
        }
    }

    private void showPage(LinearLayout page) {
        LinearLayout[] pages = {mLayoutOne, mLayoutTwo, mLayoutThree, mLayoutFour, mLayoutFive, mLayoutSix};
        for (LinearLayout layout : pages) {
            layout.setVisibility(layout == page ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick({R.id.btn_guide_skip_one, R.id.btn_guide_next_one, R.id.btn_guide_skip_two, R.id.btn_guide_next_two,
            R.id.btn_guide_skip_three, R.id.btn_guide_skip_four, R.id.btn_guide_next_four, R.id.btn_guide_skip_five,
            R.id.btn_guide_next_five, R.id.btn_guide_skip_six, R.id.img_guide_one, R.id.img_guide_two,
            R.id.img_guide_four, R.id.img_guide_five})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_guide_next_one:
            case R.id.img_guide_one:
                EventBus.getDefault().post("guide_one");
                showPage(mLayoutTwo);
                break;
            case R.id.btn_guide_next_two:
            case R.id.img_guide_two:
                EventBus.getDefault().post("guide_two");
                finishGuide(1);
                break;
            case R.id.btn_guide_next_four:
            case R.id.img_guide_four:
                showPage(mLayoutFive);
                break;
            default:
                finishGuide(2);
                break;
        }
    }

    private void finishGuide(int flag) {
        if (SharedPrefs.getInt(this, KEY_GUIDE_FLAG, 0) < flag) {
            SharedPrefs.putInt(this, KEY_GUIDE_FLAG, flag);
        }
        finish();
    }
}
