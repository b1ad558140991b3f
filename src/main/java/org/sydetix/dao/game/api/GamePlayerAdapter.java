/*
 * Shows a game's players as avatar-and-name rows in a RecyclerView and marks the player whose uin
 * equals inviterUin with an inviter icon. When collapsed is set, at most five rows appear. If
 * there are more than five players, the fifth row becomes an "all friends" tile that opens a full
 * player list activity. collapsed starts false, which gives every player its own row.
 */
package org.sydetix.dao.game.api;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.dao.common.AppIntent;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;

public class GamePlayerAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private ArrayList<SGMediaObject.Player> players;
    private long inviterUin;
    private boolean collapsed = false; //最多显示4个玩家是否精简显示

    public GamePlayerAdapter(Activity context, ArrayList<SGMediaObject.Player> players, long inviterUin) {
        this.activity = context;
        this.players = players;
        this.inviterUin = inviterUin;
    }

    public boolean hasMorePlayers(){
        // Exactly five players still fit in the five collapsed rows, so only six or more count as
        // "more". A null list counts as none.
        return players != null && players.size() > 5;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayerViewHolder(View.inflate(activity, R.layout.item_game_player, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        PlayerViewHolder rHolder = (PlayerViewHolder) holder;

        // Example with collapsed set and 7 players: positions 0 to 3 show players because position
        // + 1 < 5, and position 4 becomes the tile. With 5 players, hasMorePlayers is false, so
        // all five show as players.
        if (collapsed && (position + 1 < 5 || !hasMorePlayers()) || !collapsed) {
            SGMediaObject.Player player = players.get(position);
            AvatarLoader.loadAvatar(rHolder.headIcon, player.avatarKey, R.drawable.default_user_icon);
            rHolder.nameText.setText(player.name);
            if (inviterUin == player.uin) {
                rHolder.inviterIcon.setVisibility(View.VISIBLE);
            } else {
                rHolder.inviterIcon.setVisibility(View.GONE);
            }
        } else {
            rHolder.headIcon.setImageResource(R.drawable.icon_game_allfriend);
            rHolder.nameText.setText(LocaleController.getString("AllFriends", R.string.AllFriends));
            rHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tile passes the full player list under "result" and inviterUin under
                    // "extra", so the list screen can mark the inviter the same way.
                    Intent intent = new AppIntent("org.sydetix.dao.game.GamePlayerListActivity");
                    intent.putParcelableArrayListExtra("result", players);
                    intent.putExtra("extra", inviterUin);
                    activity.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        int size = (players == null) ? 0 : players.size();
        // A null list counts as 0 rows. When collapsed, any list longer than 4 is capped at 5
        // rows, the last of which may be the tile.
        return collapsed && size > 4 ? 5 : size;
    }

    class PlayerViewHolder extends RecyclerView.ViewHolder {

        ImageView inviterIcon, headIcon;
        TextView nameText;

        public PlayerViewHolder(View itemView) {
            super(itemView);
            inviterIcon = itemView.findViewById(R.id.iv_player_inviter);
            headIcon = itemView.findViewById(R.id.iv_player_head);
            nameText = itemView.findViewById(R.id.tv_player_name);
        }
    }

}
