/*
 * Displays a robot share card taken from the intent's "result" extra. It shows the card's appName
 * as the title, key/value description rows and up to eight icon items, both parsed from JSON
 * strings in the card, plus an optional action button and disclaimer. readIntent must run before
 * populateViews, which reads the parsed lists and the card's fields. A long press on a description
 * value copies its trimmed text to the clipboard. The button first tries the card's Android
 * callback schema and falls back to its backup URL.
 */
package org.sydetix.dao.goldbean.robot;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import org.sydetix.dao.goldbean.robot.bean.RobotCardDescBean;
import org.sydetix.dao.goldbean.robot.bean.RobotShareCardContentItem;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.sgnet.SGMediaObject;

public class RobotCard2DetailActivity extends BaseActivity implements View.OnLongClickListener {

  @BindView(R.id.layout_robot_card2_detail_content_top) LinearLayout mLayoutContentTop;
  @BindView(R.id.layout_robot_card2_detail_content_bottom) LinearLayout mLayoutContentBottom;
  @BindView(R.id.line_robot_card2_detail_seperator) View mSeperator;
  @BindView(R.id.layout_robot_card2_detail_desc) LinearLayout mLayoutDesc;
  @BindView(R.id.btn_robot_card2_detail) Button mBtnConfirm;
  @BindView(R.id.tv_robot_card2_detail_disclaimer) TextView mTvDisclaimer;

  /**
   * Null when the card's description is empty or fails to parse; populateViews then hides the
   * description block.
   */
  private ArrayList<RobotCardDescBean> descItems;
  /**
   * Null when content is empty or unparseable; populateViews then hides both icon rows.
   */
  private ArrayList<RobotShareCardContentItem> contentItems;
  /**
   * Set in readIntent and read throughout populateViews and the button's click listener.
   */
  private SGMediaObject.RobotShareCard robotShareCard;
  private long dialogId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_robot_card2_detail);
    ButterKnife.bind(this);

    readIntent();
    populateViews();
  }

  private void readIntent() {
    final Intent intent = getIntent();
    if (intent != null) {
      dialogId = intent.getLongExtra("dialogId", 0L);
      robotShareCard = (SGMediaObject.RobotShareCard) intent.getSerializableExtra("result");
      // Falls back to the generic app string for the title when the card has no appName.
      if (!TextUtils.isEmpty(robotShareCard.appName)) {
        initHeader(robotShareCard.appName, true);
      } else {
        initHeader(getString(R.string.app), true);
      }

      if (!TextUtils.isEmpty(robotShareCard.description)) {
        // A parse failure is only printed, which leaves descItems null, so the screen still opens
        // without description rows.
        try {
          descItems = JSON
            .parseObject(robotShareCard.description, new TypeReference<ArrayList<RobotCardDescBean>>() {});
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }

      if (!TextUtils.isEmpty(robotShareCard.content)) {
        try {
          contentItems = JSON.parseObject(robotShareCard.content, new TypeReference<ArrayList<RobotShareCardContentItem>>() {});
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  private void populateViews() {
    if (descItems != null && !descItems.isEmpty()) {
      mLayoutDesc.setVisibility(View.VISIBLE);
      for (RobotCardDescBean descBean : descItems) {
        // Each row is inflated without a parent and attached to mLayoutDesc below; only the value
        // view is registered for copy-on-long-press.
        View view = LayoutInflater.from(this).inflate(R.layout.item_robot_card_detail_desc, null);
        TextView tvDescKey = (TextView) view.findViewById(R.id.tv_item_robot_card_detail_key);
        TextView tvDescValue = (TextView) view.findViewById(R.id.tv_item_robot_card_detail_value);
        tvDescKey.setText(descBean.key);
        tvDescValue.setText(descBean.value);

        tvDescValue.setOnLongClickListener(this);

        mLayoutDesc.addView(view);
      }
    } else {
      mLayoutDesc.setVisibility(View.GONE);
    }

    // Items fill two rows of four: indices 0–3 go to the top row and 4–7 to the bottom row, and
    // anything past index 7 is dropped. With 6 items the bottom row is shown and gets items 4 and
    // 5; with 10 items, maxCount is 8 and items 8 and 9 are never shown.
    if (contentItems != null && !contentItems.isEmpty()) {
      int count = contentItems.size();
      mLayoutContentTop.setVisibility(View.VISIBLE);
      mSeperator.setVisibility(View.VISIBLE);
      // With four or fewer items, the bottom row's visibility is left as the layout defines it.
      if (count > 4) {
        mLayoutContentBottom.setVisibility(View.VISIBLE);
      }
      int maxCount = count > 8 ? 8 : count;
      for (int i = 0; i < maxCount; i++) {
        RobotShareCardContentItem itemData = contentItems.get(i);
        View view = LayoutInflater.from(this).inflate(R.layout.item_robot_card2_detail_list, null);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_item_robot_card2_detail_list_icon);
        TextView tvText = (TextView) view.findViewById(R.id.tv_item_robot_card2_detail_list_content);
        tvText.setText(itemData.imageDesc);

        // Icons are drawn rounded with radius 5, and icon_default is passed as the fallback image.
        ImageLoader.getInstance().displayRounded(ivIcon.getContext(), itemData.imageUrl, ivIcon, R.drawable.icon_default, 5);

        LinearLayout.LayoutParams params;
        // The first icon in each row has no left margin; the others are spaced by
        // AndroidUtilities.dp(32.0F).
        if (i % 4 == 0) {
          params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
          params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          params.setMargins(AndroidUtilities.dp(32.0F), 0, 0, 0);
        }

        if (i < 4) {
          mLayoutContentTop.addView(view, params);
        } else {
          mLayoutContentBottom.addView(view, params);
        }
      }
    } else {
      mSeperator.setVisibility(View.VISIBLE);
      mLayoutContentTop.setVisibility(View.GONE);
      mLayoutContentBottom.setVisibility(View.GONE);
    }

    // Without a buttonName, the button is hidden and no click handling is set.
    if (!TextUtils.isEmpty(robotShareCard.buttonName)) {
      mBtnConfirm.setText(robotShareCard.buttonName);
      mBtnConfirm.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // consume records whether the callback schema started an activity; the backup URL is
          // tried only when it did not.
          boolean consume = false;
          if (!TextUtils.isEmpty(robotShareCard.androidCallbackSchema)) {
            try {
              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(robotShareCard.androidCallbackSchema));
              // The schema intent is started only when DensityUtils.isIntentAvailable accepts it.
              // A parse or start exception is swallowed and leaves consume false, so the backup
              // URL is still tried.
              if (DensityUtils.isIntentAvailable(RobotCard2DetailActivity.this, intent)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                  Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                consume = true;
              }
            } catch (Exception ex) {
              // do nothing
            }
          }
          // The backup URL is started without the availability check, so a failure such as
          // ActivityNotFoundException is caught and ignored, and the tap then does nothing.
          if (!consume && !TextUtils.isEmpty(robotShareCard.androidBackupUrl)) {
            try {
              Intent intent = new Intent(Intent.ACTION_VIEW);
              intent.setData(Uri.parse(robotShareCard.androidBackupUrl));
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(intent);
            } catch (Exception ex) {
              // do nothing
            }
          }
        }
      });
    } else {
      mBtnConfirm.setVisibility(View.GONE);
    }

    // An empty disclaimer leaves the text view at the visibility set in the layout.
    if (!TextUtils.isEmpty(robotShareCard.disclaimer)) {
      mTvDisclaimer.setVisibility(View.VISIBLE);
      mTvDisclaimer.setText(robotShareCard.disclaimer);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public boolean onLongClick(View v) {
    if (v instanceof TextView) {
      TextView tvText = (TextView) v;
      String text = tvText.getText().toString().trim();
      //获取剪贴板管理器：
      ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
      // 创建普通字符型ClipData
      ClipData clipData = ClipData.newPlainText("label", text);
      // 将ClipData内容放到系统剪贴板里。
      cm.setPrimaryClip(clipData);

      Toast.makeText(RobotCard2DetailActivity.this, R.string.AlreadyCopy, Toast.LENGTH_SHORT).show();
    }
    return true;
  }
}
