/*
 * Shows one game's icon, name and disclaimer with a single button that either downloads the game
 * or starts it, and can post a game invitation into a chat. The activity binds its views, reads a
 * dialog id and a serialized GameBean from the intent, fills the views, and re-checks the install
 * state on every resume. A click on the button uses the cached isGameInstalled flag: if the game
 * is missing it opens the download page, otherwise startGameFlow picks one of two launch paths by
 * the bean's room create mode. Mode 1 asks the configured game server for a room token, posts an
 * invitation into the dialog, launches the game and closes the screen. Any other mode fetches an
 * open id and launches the game without a room, opening the download page if the launch fails. The
 * fields gameBean, dialogId, isGroupDialog and isGameInstalled are shared by all of these steps.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.message.MessageSender;
import org.sydetix.dao.calc.ConfigRefresher;
import org.sydetix.dao.game.api.GameApi;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.net.http.HttpServiceFactory;
import org.sydetix.foundation.net.http.bean.BaseGameBean;
import org.sydetix.foundation.net.http.bean.GameBean;
import org.sydetix.foundation.net.http.bean.GameTokenBean;
import org.sydetix.foundation.net.http.support.BaseObserver;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.LocaleController;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.SGMediaObject;

public class GameStartPartyActivity extends BaseActivity {
    private static final String logTag = GameStartPartyActivity.class.getSimpleName();

    @BindView(R.id.title)
    protected Toolbar mToolbar;
    @BindView(R.id.game_icon_image)
    ImageView mIvGameIcon;
    @BindView(R.id.game_name_text)
    TextView mTvGameName;
    @BindView(R.id.game_desc_text)
    TextView mGameDescText;
    @BindView(R.id.rights_desc)
    View mRightsDescText;
    @BindView(R.id.tv_disclaimer)
    TextView tvDisclaimer;
    @BindView(R.id.game_start_text)
    TextView mGameStartText;
    @BindView(R.id.down_hit)
    TextView mGameDownHintText;


    /**
     * Read from the "dialogId" intent extra and defaults to 0 when the extra is absent; it serves
     * both to look up the chat's group flag and as the target of the invitation.
     */
    private long dialogId;
    private GameBean gameBean;
    /**
     * Stays false when DialogManager has no dialog for dialogId, so the invitation is then posted
     * as a one-to-one message.
     */
    private boolean isGroupDialog;
    /**
     * Starts as true and is only refreshed while gameBean is non-null, so without a bean the
     * button keeps the "start" label.
     */
    private boolean isGameInstalled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_game_party);
        ButterKnife.bind(this);
        initToolbar();

        // Must run before bindGameInfo, because bindGameInfo reads gameBean.
        readIntentExtras();

        bindGameInfo();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the install state so that an install finished elsewhere turns the "download"
        // label into "start" on return.
        updateStartButton();
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView tvTitle = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        tvTitle.setText(R.string.appDetail);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Leaves every field at its default when the activity was started without an intent.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        dialogId = intent.getLongExtra("dialogId", 0L);
        LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
        if (dialog != null) {
            isGroupDialog = dialog.groupFlag;
        }

        // The extra must hold a serialized GameBean, because it is cast directly to that type.
        gameBean = (GameBean) intent.getSerializableExtra("gameBean");

    }

    private void bindGameInfo() {
        // Install state is read here and again in onResume, so the label follows installs made
        // while the user was away from this screen.
        updateStartButton();
        ImageLoader.getInstance().displayRounded(this, gameBean.getIconUrl(), mIvGameIcon, R.drawable.icon_default, 3);
        mTvGameName.setText(gameBean.getGameName());
        tvDisclaimer.setText(gameBean.disclaimer);
        // The description view is always hidden; the screen shows only the icon, the name and the
        // disclaimer.
        mGameDescText.setVisibility(View.GONE);
    }

    /**
     * Sets one of two states: an installed game hides the download hint and shows "StartGame", a
     * missing one shows the hint and "DownloadGame".
     */
    private void updateStartButton() {
        if (gameBean != null) {
            isGameInstalled = DensityUtils.isAppInstalled(this, gameBean.getAndroidGamePackageName());
        }

        if (isGameInstalled) {
            mGameDownHintText.setVisibility(View.GONE);
            mGameStartText.setText(LocaleController.getString("StartGame", R.string.StartGame));
        } else {
            mGameDownHintText.setVisibility(View.VISIBLE);
            mGameStartText.setText(LocaleController.getString("DownloadGame", R.string.DownloadGame));
        }
    }

    /**
     * Decides by the isGameInstalled value set by the last updateStartButton call, not by a fresh
     * check.
     */
    @OnClick({R.id.game_start_text})
    public void clickConfirmBtn() {
        if (!isGameInstalled) {
            String downloadUrl = null;
            if (gameBean != null) {
                downloadUrl = gameBean.getAndroidWebDownloadUrl();
            }
            GameApi.openDownload(GameStartPartyActivity.this, gameBean.getGameId(), downloadUrl);
        } else {
            startGameFlow();
        }
    }


    /**
     * Launch path without a room: the open id is fetched for the game, the subscription is dropped
     * when the activity is destroyed, and results are delivered on the main thread, where both the
     * launch and the UI calls happen. Room id and room token are passed as empty strings because
     * no room exists on this path.
     */
    private void fetchOpenIdAndLaunch() {
        GameApi.fetchOpenId(gameBean.getGameId())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object value) throws Exception {
                        // The emitted value is cast to String and used as the open id.
                        launchGame((String) value);
                    }

                    public void launchGame(String openId) throws Exception {
                        boolean launched = GameApi.launchRoomInvite(GameStartPartyActivity.this,
                                gameBean.getGameId(), gameBean.getAndroidSchemaUrl(), gameBean.getAppId(), openId
                                , "", "");
                        // Fall back to the download page when the game could not be opened
                        if (!launched) {
                            GameApi.openDownload(GameStartPartyActivity.this, gameBean.getGameId(), gameBean.getAndroidWebDownloadUrl());
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object value) throws Exception {
                        handleError((Throwable) value);
                    }

                    // Errors are printed and a failure message is shown to the user.
                    public void handleError(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        showMessage(LocaleController.getString("CreatePartyFail", R.string.CreatePartyFail));
                    }
                });
    }

    /**
     * Room path: posts the user, device, session and game ids to the configured game server. On
     * error code 0 it invites the current dialog, launches the game with the returned open id,
     * room id and token, and finishes the activity. Any other code, or a request failure, shows
     * "CreatePartyFail" and leaves the screen open.
     */
    private void createParty() {
        final String URL = ConfigRefresher.getGameUrl();

        // Without a configured game URL the method returns at once, with no loading indicator and
        // no message.
        if (TextUtils.isEmpty(URL)) {
            return;
        }

        // Each id is sent as a string; only gameId goes in as the bean's own value.
        String userUin = String.valueOf(UserManager.getInstance().getCurrentUin());
        String deviceId = String.valueOf(SocketManager.getInstance().getDeviceId());
        String sessionId = String.valueOf(SocketManager.getInstance().getSessionId());
        Map<String, Object> map = new HashMap<>();
        map.put("uin", userUin);
        map.put("deviceId", deviceId);
        map.put("sessionId", sessionId);
        map.put("gameId", gameBean.getGameId());
        // Sent as an empty string, so the server request names no invited players.
        map.put("invitedPlayerJsonArray", "");

        HttpServiceFactory.getInstance().createApiService(URL).createGameToken(map)
                .compose(HttpServiceFactory.getInstance().ioToMainTransformer())
                .subscribe(new BaseObserver<BaseGameBean<GameTokenBean>>() {
                    @Override
                    protected void onStart() {
                        // The loading indicator shown here is hidden again in both onSuccess and
                        // onFailure.
                        showLoading(new String[0]);
                    }

                    @Override
                    protected void onSuccess(BaseGameBean<GameTokenBean> bean) throws Exception {
                        hideLoading();
                        if (bean.getErrorCode() == 0) {
                            GameTokenBean gameTokenBean = bean.getData();
                            // The invitation is sent before the game is launched, and the launch
                            // result is not checked on this path, unlike fetchOpenIdAndLaunch.
                            inviteToCurrentDialog(gameTokenBean.getOpenId(), gameTokenBean.getRoomId(), gameTokenBean.getRoomToken());
                            GameApi.launchRoomInvite(GameStartPartyActivity.this, gameBean.getGameId(), gameBean.getAndroidSchemaUrl(), gameBean.getAppId(), gameTokenBean.getOpenId(), gameTokenBean.getRoomId(), gameTokenBean.getRoomToken());
                            finish();
                        } else {
                            showMessage(LocaleController.getString("CreatePartyFail", R.string.CreatePartyFail));
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetworkError) throws Exception {
                        hideLoading();
                        showMessage(LocaleController.getString("CreatePartyFail", R.string.CreatePartyFail));
                    }
                });
    }


    /**
     * Any create mode other than 1, including an unset one, takes the open-id path.
     */
    private void startGameFlow() {



        // Mode 1 creates a party room on the server before launching the game
        if (gameBean.getRoomCreateMode() == 1) {
            createParty();
        } else {
            fetchOpenIdAndLaunch();
        }

    }

    /**
     * Posts to dialogId and passes the group flag read from the dialog at start-up.
     */
    private void inviteToCurrentDialog(String openId, String roomId, String roomToken) {
        if (isGroupDialog) {
            postGameInvitation(dialogId, true, openId, roomId, roomToken);
        } else {
            postGameInvitation(dialogId, false, openId, roomId, roomToken);
        }
    }

    /**
     * Copies the bean's install, download and descriptive fields into the invitation, then adds
     * the open id and room data, and takes the inviter's uin and nickname from the current user,
     * so the receiver has everything needed to install or join.
     */
    private void postGameInvitation(long uin, boolean isGroupUin, String openId, String roomId, String roomToken) {
        SGMediaObject.GameInvitation gameInvitation = new SGMediaObject.GameInvitation();
        gameInvitation.gameId = gameBean.getGameId();
        gameInvitation.gameName = gameBean.getGameName();
        gameInvitation.iconUrl = gameBean.getIconUrl();
        gameInvitation.androidGamePackageName = gameBean.getAndroidGamePackageName();
        gameInvitation.iOSGamePackageName = gameBean.getiOSGamePackageName();
        gameInvitation.androidSchemaUrl = gameBean.getAndroidSchemaUrl();
        gameInvitation.iOSSchemaUrl = gameBean.getiOSSchemaUrl();
        gameInvitation.androidWebDownloadUrl = gameBean.getAndroidWebDownloadUrl();
        gameInvitation.iOSWebDownloadUrl = gameBean.getiOSWebDownloadUrl();
        gameInvitation.androidApkDownloadUrl = gameBean.getAndroidApkDownloadUrl();
        gameInvitation.androidApkDownloadMode = gameBean.getAndroidApkDownloadMode();
        gameInvitation.openId = openId;
        gameInvitation.appId = gameBean.getAppId();
        gameInvitation.roomId = roomId;
        gameInvitation.roomToken = roomToken;
        gameInvitation.inviterUin = UserManager.getInstance().getCurrentUin();
        gameInvitation.inviterName = UserManager.getInstance().getUserConfig().nickName;
        gameInvitation.gameDescription = gameBean.getGameDescription();
        gameInvitation.disclaimer = gameBean.disclaimer;
        gameInvitation.lastUpdateTime = gameBean.lastUpdateTime;
        gameInvitation.developerInformation = gameBean.developerInformation;
        MessageSender.getInstance().sendGameInvitation(uin, gameInvitation);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's back arrow closes the screen, and the event is consumed.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
