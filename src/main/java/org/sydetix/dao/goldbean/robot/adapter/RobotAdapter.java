/*
 * Feeds a RecyclerView with one row per RobotBean, showing its name, introduction and avatar plus
 * an action button. The button's label and colors depend on whether the robot's id is in the
 * selection list. Callers replace the whole content through updateRobots or
 * updateRobotsWithSelection, and each of them redraws every row. Taps on the row and on the button
 * arrive through OnItemClickListener, and long presses arrive through OnItemLongClickListener.
 */
package org.sydetix.dao.goldbean.robot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.R;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.net.http.bean.robotbean.RobotBean;

public class RobotAdapter extends RecyclerView.Adapter {

    private List<RobotBean> robots = new ArrayList<>();
    /**
     * Ids that get the Exchange style instead of Add; only updateRobotsWithSelection changes this
     * list.
     */
    private List<String> selectedIds = new ArrayList<>();
    private Context context;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener longClickListener;

    public RobotAdapter(Context context) {
        this.context = context;
    }

    public void updateRobots(List<? extends RobotBean> data) {
        // robots starts non-null, so normally it is cleared and refilled in place; a null data
        // argument would throw from addAll.
        if (null == robots) {
            robots = new ArrayList<>();
        } else {
            robots.clear();
        }
        robots.addAll(data);
        this.notifyDataSetChanged();
    }

    public void updateRobotsWithSelection(List<? extends RobotBean> data, List<String> selectIdList) {
        if (null == robots) {
            robots = new ArrayList<>();
        } else {
            robots.clear();
        }
        robots.addAll(data);

        if (null == selectedIds) {
            selectedIds = new ArrayList<>();
        } else {
            selectedIds.clear();
        }
        selectedIds.addAll(selectIdList);

        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent drops the root's layout params, so full-width, wrap-content
        // params are set by hand.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_robot_list, null);
        rootView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new RobotViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RobotViewHolder rHolder = (RobotViewHolder) holder;
        final RobotBean item = robots.get(position);
        rHolder.title.setText(item.robotName);
        rHolder.desc.setText(item.robotIntroduction);
        ImageLoader.getInstance().display(context, item.robotAvatarUrl, rHolder.icon, R.drawable.ic_robot);

        // Example: with selectedIds ["a"], the row for robotId "a" shows Exchange on a white
        // button with black text, and every other row shows Add on blue with white text.
        if (selectedIds.contains(item.robotId)) {
            rHolder.button.setText(R.string.Exchange);
            rHolder.button.setBackgroundResource(R.drawable.selector_btn_white);
            rHolder.button.setTextColor(rHolder.button.getResources().getColor(R.color.BLACK));
        } else {
            rHolder.button.setText(R.string.Add);
            rHolder.button.setBackgroundResource(R.drawable.selector_btn_blue);
            rHolder.button.setTextColor(rHolder.button.getResources().getColor(R.color.white));
        }

        // The listeners capture the bind-time position but read the robot from the current list
        // when tapped; both update methods call notifyDataSetChanged, so rows rebind with fresh
        // positions.
        rHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(position, robots.get(position), false);
                }
            }
        });
        rHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(position, robots.get(position), true);
                }
            }
        });
        rHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != longClickListener) {
                    longClickListener.onItemLongClick(position, robots.get(position));
                }
                // The long press is always consumed, even with no listener set, so no click
                // follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return null == robots ? 0 : robots.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public class RobotViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        TextView desc;
        Button button;

        public RobotViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_item_robot_list_icon);
            title = (TextView) itemView.findViewById(R.id.tv_item_robot_list_title);
            desc = (TextView) itemView.findViewById(R.id.tv_item_robot_list_desc);
            button = (Button) itemView.findViewById(R.id.btn_item_robot_list);
        }
    }

    /**
     * isButton is true when the tap hit the action button and false for the rest of the row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, RobotBean data, boolean isButton);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, RobotBean data);
    }
}
