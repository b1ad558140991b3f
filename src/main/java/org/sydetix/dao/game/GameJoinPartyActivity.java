/*
 * Shows a received game party invitation and lets the user join it, download the game or share the
 * invitation on WeChat. onCreate reads the invitation and chat details from the intent and
 * finishes the screen when there is no invitation; otherwise it fills the toolbar and the
 * invitation views. The start button's action depends on gameInstalled, which updateButtonState
 * sets. It either opens the download page or, for invitations under two hours old, fetches an open
 * id from GameApi and launches the game into the invited room. isTimeout is checked when the
 * screen is drawn and again on click.
 */
package org.sydetix.dao.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.game.api.GameApi;
import org.sydetix.dao.shareauth.wechat.ShareHelper;
import org.sydetix.dao.shareauth.wechat.ShareMessage;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;

public class GameJoinPartyActivity extends BaseActivity {

    private static final String TAG = GameJoinPartyActivity.class.getSimpleName();

    @BindView(R.id.title)
    protected Toolbar mToolbar;
    @BindView(R.id.game_icon_image)
    ImageView mIvGameIcon;
    @BindView(R.id.game_name_text)
    TextView mTvGameName;
    @BindView(R.id.game_desc_text)
    TextView mGameDescText;
    @BindView(R.id.game_start_text)
    TextView mGameStartText;
    @BindView(R.id.down_hit)
    TextView mGameDownHintText;
    @BindView(R.id.game_wechat_layout)
    View mWechatLayout;
    @BindView(R.id.tv_game_timeout)
    TextView mTvGameTimeout;
    @BindView(R.id.tv_disclaimer)
    TextView tvDisclaimer;

    private boolean isGroup;
    private long dialogId;
    /**
     * Send time of the invitation message in milliseconds; 0, which is also the default when the
     * extra is missing, turns off the expiry check in isTimeout.
     */
    private long messageSendTime;

    private SGMediaObject.GameInvitation gameInvitation;
    /**
     * Starts as true and is refreshed only in updateButtonState, so it reflects the install state
     * at the time the screen was drawn.
     */
    private boolean gameInstalled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_party);
        ButterKnife.bind(this);

        readIntent();
        // readIntent may already have called finish; returning here keeps the view setup from
        // dereferencing a null invitation.
        if (gameInvitation == null) {
            return;
        }
        initToolbar();
        showGameInfo();
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);

        TextView tvTitle = mToolbar.findViewById(R.id.tv_header_title);
        // Falls back to a fixed string title when the invitation has no game name.
        tvTitle.setText(TextUtils.isEmpty(gameInvitation.gameName) ? getString(R.string.GamePartyDetail)
                : gameInvitation.gameName);

        setSupportActionBar(mToolbar);

        // The custom tv_header_title view shows the title, so the action bar's own title is hidden
        // to avoid showing it twice.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void readIntent() {
        Intent data = getIntent();
        if (data != null) {
            dialogId = data.getLongExtra("dialogId", 0);
            messageSendTime = data.getLongExtra("messageSendTime", 0);
            // Looks up the chat by dialogId, which is 0 when the extra is missing; if no dialog is
            // found, isGroup stays false.
            LDialog d = DialogManager.getInstance().getDialog(dialogId);
            if (d != null) {
                isGroup = d.groupFlag;
            }

            gameInvitation = (SGMediaObject.GameInvitation) data.getSerializableExtra("gameInvitation");
        }
        if (gameInvitation == null) {
            finish();
        }
    }

    private void showGameInfo() {
        updateButtonState();
        ImageLoader.getInstance().displayRounded(this, gameInvitation.iconUrl, mIvGameIcon, R.drawable.icon_default, 3);

        // Prefers the invitation title and falls back to the game name.
        mTvGameName.setText(TextUtils.isEmpty(gameInvitation.inviteTitle)
                ? gameInvitation.gameName : gameInvitation.inviteTitle);

        if (!TextUtils.isEmpty(gameInvitation.inviteDesc)) {
            mGameDescText.setText(gameInvitation.inviteDesc);
        }
        // An empty disclaimer hides the view entirely rather than leaving a blank line.
        if (!TextUtils.isEmpty(gameInvitation.disclaimer)) {
            tvDisclaimer.setText(gameInvitation.disclaimer);
        } else {
            tvDisclaimer.setVisibility(View.GONE);
        }
    }

    private void updateButtonState() {
        if (gameInvitation != null) {
            // Checks whether the package named in the invitation is installed on this device.
            gameInstalled = DensityUtils.isAppInstalled(this, gameInvitation.androidGamePackageName);
        }
        if (gameInstalled) {
            mGameDownHintText.setVisibility(View.GONE);
            mGameStartText.setText(LocaleController.getString("JoinParty", R.string.JoinParty));
            // Expiry is checked only on the join path; when the game is missing, the download
            // option stays visible however old the invitation is.
            if (isTimeout()) {
                mGameStartText.setVisibility(View.GONE);
                mWechatLayout.setVisibility(View.GONE);
                mTvGameTimeout.setVisibility(View.VISIBLE);
            }
        } else {
            mGameDownHintText.setVisibility(View.VISIBLE);
            mGameStartText.setText(LocaleController.getString("DownloadGame", R.string.DownloadGame));
        }
    }

    @OnClick(R.id.game_start_text)
    public void clickConfirmBtn() {
        // Not installed: open the download page, passing the invitation's web download URL.
        if (!gameInstalled) {
            String downloadUrl = null;
            if (gameInvitation != null) {
                downloadUrl = gameInvitation.androidWebDownloadUrl;
            }
            GameApi.openDownload(this, gameInvitation.gameId, downloadUrl);
            return;
        }

        // Checked again at click time because the two-hour window can run out while the screen
        // stays open.
        if (isTimeout()) {
            mGameStartText.setVisibility(View.GONE);
            mWechatLayout.setVisibility(View.GONE);
            mTvGameTimeout.setVisibility(View.VISIBLE);
            return;
        }

        fetchOpenIdAndJoin();
    }

    private void fetchOpenIdAndJoin() {
        // Both callbacks hide the loading indicator, and bindUntilEvent(DESTROY) disposes the
        // request if the activity is destroyed first, so joinGame never runs on a destroyed
        // screen.
        showLoading(new String[0]);
        // Results are observed on the main thread because both callbacks update the UI.
        GameApi.fetchOpenId(gameInvitation.gameId).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String openid) throws Exception {
                        hideLoading();
                        joinGame(openid);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        Toast.makeText(SGApplication.getInstance(), R.string.NetworkError, Toast.LENGTH_SHORT).show();
                        throwable.printStackTrace();
                    }
                });

    }

    private void joinGame(String openid) {
        if (gameInstalled) {
            // launchRoomInvite reports whether the launch succeeded; when it returns false, the
            // download page is opened instead.
            boolean suc = GameApi.launchRoomInvite(this, gameInvitation.gameId, gameInvitation.androidSchemaUrl,
                    gameInvitation.appId, openid, gameInvitation.roomId, gameInvitation.roomToken);
            if (!suc) {
                String downloadUrl = gameInvitation.androidWebDownloadUrl;
                GameApi.openDownload(this, gameInvitation.gameId, downloadUrl);
            }
        } else {
            showMessage(LocaleController.getString("UndownloadTips", R.string.UndownloadTips));
        }
    }

    @OnClick(R.id.game_wechat_layout)
    public void clickWechatBtn() {
        if (gameInvitation == null) {
            return;
        }
        // A WeChat API handle is needed only to check that WeChat is installed before sharing.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, LocaleController.getString("YouHaveNoInstallWechat", R.string.YouHaveNoInstallWechat),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The share carries the invitation's title, description and icon, and links to the web
            // download URL.
            ShareMessage shareMessage = new ShareMessage();
            shareMessage.setDescription(gameInvitation.inviteDesc);
            shareMessage.setLinkUrl(gameInvitation.androidWebDownloadUrl);
            shareMessage.setThumbUrl(gameInvitation.iconUrl);
            shareMessage.setTitle(gameInvitation.inviteTitle);
            ShareHelper.send(this, shareMessage, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's back icon arrives as the home item and closes the screen.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    // An invitation expires two hours after it was sent.
    private boolean isTimeout() {
        // 1000 * 60 * 60 * 2 is 7,200,000 ms; for example, sent at 1,000,000 and checked at
        // 8,200,001 gives a difference of 7,200,001, which counts as timed out, while a send time
        // of 0 never expires.
        return messageSendTime != 0 && (System.currentTimeMillis() - messageSendTime) > 1000 * 60 * 60 * 2;
    }
}
