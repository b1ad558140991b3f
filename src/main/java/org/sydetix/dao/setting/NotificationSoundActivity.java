/*
 * Shows a fixed list of four notification sounds, marks the chosen one and plays it on tap. On the
 * toolbar's Finish item it stores the choice and returns it to the caller. selectedIndex is the
 * shared state: it starts from the saved preference, or from Integer.MIN_VALUE when notification
 * sound is off, row clicks change it, and onBindViewHolder, playSelectedSound and saveAndFinish
 * read it. One MediaPlayer is reused across taps and released in onDestroy.
 */
package org.sydetix.dao.setting;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.setting.util.DividerItemDecoration;
import org.sydetix.dao.setting.util.SoundHelper;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.LocaleController;

public class NotificationSoundActivity extends BaseActivity {
    @BindView(R.id.header_bar)
    protected Toolbar mToolbar;

    @BindView(R.id.rv_notification_sound)
    protected RecyclerView mRVList;

    private SoundAdapter adapter;


    private int selectedIndex;
    private int savedSound;

    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_sound);
        ButterKnife.bind(this);
        initHeader(LocaleController.getString("Sound", R.string.Sound), true);
        setupSoundList();
    }

    private void setupSoundList() {

        // With sound off, MIN_VALUE matches none of positions 0 to 3, so no row shows a check;
        // with sound on and nothing saved, the default 1 checks the second row.
        if (UserManager.getInstance().getUserConfig().noticeSound) {
            savedSound = SharedPrefs.getInt(NotificationSoundActivity.this, "notification.sound", 1);
        } else {
            savedSound = Integer.MIN_VALUE;
        }


        // Runs before the adapter exists, so it only sets the field; setSelectedIndex skips the
        // notify while adapter is null.
        setSelectedIndex(savedSound);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVList.setLayoutManager(linearLayoutManager);
        adapter = new SoundAdapter();
        mRVList.setAdapter(adapter);
        mRVList.addItemDecoration(new DividerItemDecoration(this, R.drawable.list_divider_dp15));


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.toolbar_right_icon) {
            // Only this item saves; the back arrow finishes without calling setResult, so the
            // caller gets RESULT_CANCELED.
            saveAndFinish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.header_right_btn, menu);
        MenuItem item = menu.findItem(R.id.toolbar_right_icon);
        // The shared menu's icon is cleared and a text title is shown in its place.
        item.setIcon(null);
        item.setTitle(R.string.Finish);
        return super.onCreateOptionsMenu(menu);
    }

    private class SoundAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the row's layout params are set here: full width and
            // 46dp converted to pixels.
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_sound, null);
            rootView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(parent.getContext(), 46.0F)));
            return new SoundViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final SoundViewHolder viewHolder = (SoundViewHolder) holder;
            viewHolder.titleText.setText(SoundHelper.getSoundName(position));
            // Only one row shows the check, because every selection change rebinds the whole list.
            if (position == selectedIndex) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkIcon.setVisibility(View.GONE);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time stays valid because notifyDataSetChanged
                    // rebinds every row with fresh listeners.
                    selectedIndex = position;
                    setSelectedIndex(selectedIndex);
                    playSelectedSound();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Fixed at four rows; SoundHelper has to give a name for positions 0 to 3 and a raw
            // resource for 1 to 3.
            return 4;
        }

        public class SoundViewHolder extends RecyclerView.ViewHolder {

            private TextView titleText;
            private ImageView checkIcon;

            public SoundViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.tv_item_notification_sound_text);
                checkIcon = (ImageView) itemView.findViewById(R.id.iv_item_notification_sound_check);
            }
        }
    }

    private void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void saveAndFinish() {
        // If no row was tapped, this writes back the starting value, MIN_VALUE included when sound
        // was off.
        SharedPrefs.putInt(NotificationSoundActivity.this, "notification.sound", selectedIndex);
        Intent intent = new Intent();
        intent.putExtra("result", selectedIndex);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void playSelectedSound() {
        try {

            // The player is reset before reuse because MediaPlayer accepts setDataSource only in
            // the idle state.
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    // stop is not valid in the idle or error state; reset below still runs.
                }
                mediaPlayer.reset();
            }
            if(selectedIndex != Integer.MIN_VALUE){
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                // Row 0 plays the system default notification sound; other rows play a packaged
                // raw resource given by file descriptor, offset and length.
                if (selectedIndex == 0) {
                    mediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                } else {
                    AssetFileDescriptor alarmFile = getResources().openRawResourceFd(SoundHelper.getSoundRes(selectedIndex));
                    try {
                        mediaPlayer.setDataSource(alarmFile.getFileDescriptor(), alarmFile.getStartOffset(), alarmFile.getLength());
                    } finally {
                        // The descriptor is closed once setDataSource has used it, and also when
                        // setDataSource throws.
                        alarmFile.close();
                    }

                }
                mediaPlayer.setLooping(false);
                // prepare is synchronous, so start can follow at once; any failure falls to the
                // outer catch and is only printed.
                mediaPlayer.prepare();
                mediaPlayer.start();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    // stop is not valid in the idle or error state; release below still runs.
                }
                // release frees the player's resources; the field is nulled so nothing later
                // touches the released instance.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
