/*
 * Shows a shared combat card as a transparent full-screen overlay, taking the card from the
 * serializable "result" Intent extra. It shows the title, an optional subtitle, and rows parsed
 * from the card's JSON content string. Each row holds an icon, up to three HTML-formatted text
 * lines, an optional right-hand badge, and a divider. onCreate runs parseIntent, initViews and
 * showContent in that order, because showContent needs both the card and the looked-up views.
 * Tapping the root layout closes the overlay.
 */
package org.sydetix.dao.goldbean.robot;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.goldbean.robot.bean.RobotCombatCardContentItem;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.utils.HtmlTagHandler;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.ui.Components.LayoutParamsHelper;

public class RobotCombatCardDetailActivity extends BaseActivity {

    private View rootView;
    private TextView titleView, littleTitleView;
    private LinearLayout infoLayout;

    private SGMediaObject.RobotShareCombatCard combatCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout takes the transparent
        // full-screen style.
        setTheme(R.style.Theme_AppCompat_Transparent_FullScreen);
        setContentView(R.layout.activity_robot_combat_cart_detail);
        parseIntent();
        initViews();
        showContent();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            combatCard = (SGMediaObject.RobotShareCombatCard) intent.getSerializableExtra("result");
        } else {
            // onCreate still goes on to initViews and showContent after this. combatCard stays
            // null, so showContent draws nothing.
            finish();
        }
    }

    private void initViews() {
        rootView = findViewById(R.id.layout_root);
        titleView = findViewById(R.id.tv_robot_combat_title);
        littleTitleView = findViewById(R.id.tv_robot_combat_littletitle);
        infoLayout = findViewById(R.id.layout_robot_combat_info);
        // Tapping the root view anywhere that no child consumes the touch dismisses the overlay.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RobotCombatCardDetailActivity.this.finish();
            }
        });
    }

    /**
     * Does nothing when no card was passed. Otherwise the subtitle view is shown only when
     * littleTitle has text.
     */
    public void showContent() {
        if (combatCard != null) {
            titleView.setText(combatCard.title);
            if (!TextUtils.isEmpty(combatCard.littleTitle)) {
                littleTitleView.setVisibility(View.VISIBLE);
                littleTitleView.setText(combatCard.littleTitle);
            } else {
                littleTitleView.setVisibility(View.GONE);
            }
            ArrayList<RobotCombatCardContentItem> list = null;
            try {
                // If parsing fails, the error is logged and list stays null, so addContentItems
                // clears the layout and adds no rows.
                list = JSON.parseObject(combatCard.content,
                        new TypeReference<ArrayList<RobotCombatCardContentItem>>() {
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            addContentItems(list);
        }
    }

    private void addContentItems(ArrayList<RobotCombatCardContentItem> list) {
        // A null list counts as zero rows, so the loop body never touches it.
        int size = list == null ? 0 : list.size();
        // Existing rows are removed first, so calling showContent again replaces the rows instead
        // of appending duplicates.
        infoLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            final RobotCombatCardContentItem item = list.get(i);
            View itemView = createItemView();
            // The holder was stored as the tag by createItemView, so the cast always matches for
            // views made there.
            ItemHolder holder = (ItemHolder) itemView.getTag();
            ImageLoader.getInstance().display(RobotCombatCardDetailActivity.this, item.imageUrl,
                    holder.icon, R.drawable.icon_default);
            // Each of the three lines is hidden when empty. Otherwise it is rendered with
            // Html.fromHtml, with no image getter and with HtmlTagHandler for tags the framework
            // does not handle.
            if (TextUtils.isEmpty(item.line1)) {
                holder.line1.setVisibility(View.GONE);
            } else {
                holder.line1.setVisibility(View.VISIBLE);
                holder.line1.setText(Html.fromHtml(item.line1, null, new HtmlTagHandler(this)));
            }

            if (TextUtils.isEmpty(item.line2)) {
                holder.line2.setVisibility(View.GONE);
            } else {
                holder.line2.setVisibility(View.VISIBLE);
                holder.line2.setText(Html.fromHtml(item.line2, null, new HtmlTagHandler(this)));
            }

            if (TextUtils.isEmpty(item.line3)) {
                holder.line3.setVisibility(View.GONE);
            } else {
                holder.line3.setVisibility(View.VISIBLE);
                holder.line3.setText(Html.fromHtml(item.line3, null, new HtmlTagHandler(this)));
            }

            // The badge is only switched on here. When rightImageUrl is empty it keeps whatever
            // visibility the freshly inflated layout gives it.
            if (!TextUtils.isEmpty(item.rightImageUrl)) {
                holder.bestIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().display(RobotCombatCardDetailActivity.this, item.rightImageUrl,
                        holder.bestIcon, R.drawable.icon_default);
            }

            // Hide the divider under the last item
            if (i + 1 != size) {
                // With size 3, rows at i = 0 and 1 give i + 1 of 1 and 2, which differ from 3, so
                // those rows show a divider; at i = 2, i + 1 equals 3 and the divider is hidden.
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }

            // Explicit match-parent width and wrap-content height are passed because the row was
            // inflated without a parent and has no layout params of its own.
            infoLayout.addView(itemView, LayoutParamsHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Inflates one row and caches its child views in an ItemHolder stored as the view's tag, so
     * addContentItems can fill the row without further lookups.
     */
    private View createItemView() {
        View v = LayoutInflater.from(this).inflate(R.layout.item_robot_combat_detail, null);
        ItemHolder holder = new ItemHolder();
        holder.icon = v.findViewById(R.id.iv_item_robot_combat_card_icon);
        holder.bestIcon = v.findViewById(R.id.iv_item_robot_combat_card_best);
        holder.line1 = v.findViewById(R.id.tv_item_robot_combat_card_line1);
        holder.line2 = v.findViewById(R.id.tv_item_robot_combat_card_line2);
        holder.line3 = v.findViewById(R.id.tv_item_robot_combat_card_line3);
        holder.divider = v.findViewById(R.id.line_item_robot_combat_card);
        v.setTag(holder);
        return v;
    }

    /**
     * Holds the child views of one inflated row. Its fields are set once in createItemView and
     * read in addContentItems.
     */
    private class ItemHolder {
        ImageView icon, bestIcon;
        TextView line1, line2, line3;
        View divider;
    }
}
