/*
 * Shows the detail page of a robot reply card that arrives as the serializable "result" extra of
 * the launching Intent. The card's description and button list are JSON strings, which fastjson
 * parses into key/value rows and action buttons. These are inflated into two LinearLayouts, and
 * each layout is hidden when its list is missing or empty. A long press on the title or any value
 * copies its text. A button tap opens its callback scheme if some app can handle it, and otherwise
 * opens its backup URL. onCreate must bind views and parse the Intent before either show method
 * runs, because both read the fields that those steps fill.
 */
package org.sydetix.dao.goldbean.robot;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.goldbean.robot.bean.RobotCardButtonBean;
import org.sydetix.dao.goldbean.robot.bean.RobotCardDescBean;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.sgnet.SGMediaObject;

public class RobotCardDetailActivity extends BaseActivity implements View.OnLongClickListener {

    @BindView(R.id.iv_robot_card_detail_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_robot_card_detail_title)
    TextView mTvTitle;
    @BindView(R.id.layout_robot_card_detail_desc)
    LinearLayout mLayoutDesc;
    @BindView(R.id.layout_robot_card_detail_btn)
    LinearLayout mLayoutBtn;

    private long dialogId;
    private SGMediaObject.RobotReplyCard robotReplyCard;
    /**
     * Stays null when the description string is empty or fails to parse, and showCardContent then
     * hides the description layout.
     */
    private ArrayList<RobotCardDescBean> descList;
    /**
     * Stays null under the same conditions as descList, and the button layout is then hidden.
     */
    private ArrayList<RobotCardButtonBean> buttonList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_card_detail);
        ButterKnife.bind(this);
        parseIntent();
        showTitle();
        showCardContent();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is absent.
            dialogId = intent.getLongExtra("dialogId", 0);
            robotReplyCard = (SGMediaObject.RobotReplyCard) intent.getSerializableExtra("result");
            if (!TextUtils.isEmpty(robotReplyCard.description)) {
                try {
                    // A malformed string is only logged, so the page still opens and just leaves
                    // the description section out.
                    descList = JSON.parseObject(robotReplyCard.description,
                            new TypeReference<ArrayList<RobotCardDescBean>>() {
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(robotReplyCard.buttonList)) {
                try {
                    buttonList = JSON.parseObject(robotReplyCard.buttonList,
                            new TypeReference<ArrayList<RobotCardButtonBean>>() {
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showTitle() {
        // Falls back to an empty title so the header still gets a non-null string when no card was
        // passed.
        String title = "";
        if (robotReplyCard != null) {
            title = robotReplyCard.cardTitle;
        }
        initHeader(title, true);
    }

    private void showCardContent() {
        if (robotReplyCard != null) {
            ImageLoader.getInstance().displayRounded(this, robotReplyCard.partnerAvatarUrl,
                    mIvIcon, R.drawable.icon_default, 2);
            mTvTitle.setText(robotReplyCard.cardTitle);
            // The title and each value row share this activity's onLongClick, which copies their
            // text to the clipboard.
            mTvTitle.setOnLongClickListener(this);
        }
        if (descList != null && !descList.isEmpty()) {
            mLayoutDesc.setVisibility(View.VISIBLE);
            for (final RobotCardDescBean bean : descList) {
                // Inflating with a null parent drops the layout_ attributes on the item's root, so
                // addView gives the row the LinearLayout's default params.
                View itemView = LayoutInflater.from(this).inflate(R.layout.item_robot_card_detail_desc, null);
                TextView keyView = itemView.findViewById(R.id.tv_item_robot_card_detail_key);
                TextView valueView = itemView.findViewById(R.id.tv_item_robot_card_detail_value);

                keyView.setText(bean.key);
                valueView.setText(bean.value);
                // Only the value is copyable; the key label gets no long-click listener.
                valueView.setOnLongClickListener(this);
                mLayoutDesc.addView(itemView);
            }

        } else {
            mLayoutDesc.setVisibility(View.GONE);
        }

        if (buttonList != null && !buttonList.isEmpty()) {
            mLayoutBtn.setVisibility(View.VISIBLE);
            int size = buttonList.size();
            for (int i = 0; i < size; i++) {
                // Declared final so the click listener below can capture this row's bean.
                final RobotCardButtonBean bean = buttonList.get(i);
                View itemView = LayoutInflater.from(this).inflate(R.layout.item_robot_card_detail_btn, null);
                Button btn = itemView.findViewById(R.id.btn_item_robot_card_detail_btn);
                btn.setText(bean.cardButtonName);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Prefer the app callback scheme; fall back to the backup URL if it can't be handled
                        boolean isConsume = false;
                        // The scheme is tried only when non-empty, and it is launched only if the
                        // helper reports an activity that can take it. A bad URI or a failed start
                        // lands in the empty catch with isConsume still false, so the backup URL
                        // is tried next.
                        if (!TextUtils.isEmpty(bean.androidCallbackSchema)) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.androidCallbackSchema));
                                if (DensityUtils.isIntentAvailable(RobotCardDetailActivity.this, intent)) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    isConsume = true;
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Reached when there is no scheme, no handler was found, or the launch
                        // threw. For example, a bean with an empty scheme and a web backup URL
                        // goes straight to the browser intent.
                        if (!isConsume) {
                            if (!TextUtils.isEmpty(bean.androidBackupUrl)) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(bean.androidBackupUrl));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // Any failure here is swallowed, so a button whose targets
                                    // both fail simply does nothing on tap.
                                    startActivity(intent);
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                });
                mLayoutBtn.addView(itemView);
            }
        } else {
            mLayoutBtn.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the page instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onLongClick(View view) {
        // Only TextViews are copied. Only the title and the value rows register this listener, so
        // buttons never reach it.
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // The text is trimmed before copying, so surrounding whitespace from the card data is
            // not placed on the clipboard.
            String content = tv.getText().toString().trim();
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("label", content);
            clipboard.setPrimaryClip(clipData);
            Toast.makeText(this, R.string.AlreadyCopy, Toast.LENGTH_SHORT).show();
        }
        // Returns true for every view, which consumes the long press so no click fires after it.
        return true;
    }
}
