/*
 * Shows a list of setting rows driven by SwitchEntity objects, each row having a title, a
 * description, an optional switch, an optional value text and an optional arrow.
 * onCreateViewHolder inflates one row layout, and onBindViewHolder copies the entity's fields into
 * it. A tap on the row goes to the OnSwitchClickListener with that row's entity. The switch itself
 * is disabled, so a row's state only changes when its entity changes and the row is bound again.
 */
package org.sydetix.dao.dialogs.goldBean.vip;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.sydetix.R;
import org.telegram.ui.Components.Switch;

public class SwitchListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SwitchEntity> items;
    private OnSwitchClickListener listener;

    public SwitchListAdapter(Context context, List<SwitchEntity> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnSwitchClickListener(OnSwitchClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_vip_apply_switch, parent, false);
        return new SwitchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SwitchViewHolder myHolder = (SwitchViewHolder) holder;
        final SwitchEntity switchEntity = items.get(position);
        myHolder.titleView.setText(switchEntity.title);
        myHolder.topDesView.setText(switchEntity.description);
        // When the switch is hidden, setChecked is skipped, so a recycled row keeps the previous
        // item's checked state until it is shown and bound again.
        if (switchEntity.switchHidden) {
            myHolder.switchView.setVisibility(View.GONE);
        } else {
            myHolder.switchView.setVisibility(View.VISIBLE);
            myHolder.switchView.setChecked(switchEntity.checked);
        }
        // A new click handler is set on every bind so that it captures this row's entity. The
        // listener field is read at click time, so a listener set after binding still receives the
        // click.
        myHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSwitchClick(switchEntity);
                }
            }
        });
        // A null or empty value hides the value text entirely.
        if (TextUtils.isEmpty(switchEntity.value)) {
            myHolder.valueView.setVisibility(View.GONE);
        } else {
            myHolder.valueView.setVisibility(View.VISIBLE);
            myHolder.valueView.setText(switchEntity.value);
        }
        if (switchEntity.showArrow) {
            myHolder.arrowView.setVisibility(View.VISIBLE);
        } else {
            myHolder.arrowView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    private class SwitchViewHolder extends RecyclerView.ViewHolder {
        View contentLayout;
        TextView titleView;
        TextView topDesView;
        Switch switchView;
        TextView valueView;
        ImageView arrowView;

        SwitchViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.layout_vip_apply_switch_content);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            topDesView = (TextView) itemView.findViewById(R.id.tv_top_des);
            switchView = (Switch) itemView.findViewById(R.id.apply_switch);
            valueView = (TextView) itemView.findViewById(R.id.tv_item_vip_apply_switch_value);
            arrowView = (ImageView) itemView.findViewById(R.id.tv_item_vip_apply_switch_arrow);
            // Disabled so the switch never flips on a tap; its checked state comes only from the
            // entity at bind time.
            switchView.setEnabled(false);
        }
    }

    public interface OnSwitchClickListener {
        void onSwitchClick(SwitchEntity item);
    }

    public static class SwitchEntity {
        public boolean switchHidden;
        public boolean checked;
        public String title;
        public String description;
        public String value;
        public boolean showArrow;
    }
}
