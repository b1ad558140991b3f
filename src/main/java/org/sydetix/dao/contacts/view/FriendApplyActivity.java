/*
 * Shows a pending friend request read from the launching intent and lets the user accept it or
 * toggle a block on the sender. onCreate reads the FriendApply before binding it to the views. It
 * then fetches the sender's profile only to learn the original avatar URL that clickAvatar passes
 * on. Accepting calls addFriend and, on success, opens the new contact's info screen and finishes
 * with RESULT_OK; failures are mapped to messages. Blocking and unblocking are chosen by the
 * current block state, and each result updates the button label and the activity result.
 */
package org.sydetix.dao.contacts.view;

import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.event.ActionPayloadEvent;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.contacts.model.ContactEvent;
import org.sydetix.dao.contacts.model.ContactException;
import org.sydetix.dao.contacts.model.FriendApply;
import org.sydetix.dao.user.UserImageActivity;
import org.sydetix.dao.user.contact.UserContactActions;
import org.sydetix.foundation.utils.FileUtils;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.FilePathManager;
import org.telegram.net.RpcResponse;
import org.telegram.sgnet.ErrorCode;
import org.telegram.ui.Cells.TextItemCell;
import org.telegram.xlnet.XLRpcStructure;
import org.telegram.xlnet.XLUserRpc;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.trello.rxlifecycle2.android.ActivityEvent;

public class FriendApplyActivity extends BaseActivity {
    @BindView(R.id.iv_icon)
    ImageView icon;
    @BindView(R.id.tv_name)
    TextView tvNick;
    @BindView(R.id.tv_xianliao_id)
    TextView tvXianliaoId;
    @BindView(R.id.cell_user_profile_from)
    TextItemCell cellFrom;
    @BindView(R.id.btn_agree)
    Button btnAgree;
    @BindView(R.id.btn_block)
    Button btnBlock;

    /**
     * Set once in onCreate from the data extra and read by every handler. It is never reassigned.
     */
    private FriendApply friend;
    /**
     * Placeholder sent as originalAvatarKey until onUserProfileLoaded replaces it with the first
     * returned user's original avatar URL.
     */
    private String originalAvatarUrl = "userRequest";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_check);
        ButterKnife.bind(this);
        initHeader(getString(R.string.Profile), true);
        // Order matters: bindFriendInfo dereferences friend, so the extra must be read first.
        readFriendFromIntent();
        bindFriendInfo();
    }

    private void readFriendFromIntent() {
        // The launching intent must carry a FriendApply parcelable under data. Without it, friend
        // is null and bindFriendInfo fails at its first dereference.
        friend = getIntent().getParcelableExtra("data");
    }

    private void bindFriendInfo() {
        AvatarLoader.loadAvatar(icon, friend.getSmallAvatarUrl(), R.drawable.default_user_icon);
        tvNick.setText(friend.getNickName());
        // The ID line is filled and made visible only when xianliaoId is non-empty.
        if (!TextUtils.isEmpty(friend.xianliaoId)) {
            tvXianliaoId.setText(LocaleController.formatString("add_friend_xianliaoid", R.string.add_friend_xianliaoid, new Object[]{friend.xianliaoId}));
            tvXianliaoId.setVisibility(View.VISIBLE);
        }
        String fromText;
        // Status picks the source label. For example, 2 gives the QR code text and 6 the phone
        // book match, while 0 or any value outside 1 to 6 falls to the private chat label.
        switch (friend.getStatus()) {
            case 1:
                fromText = LocaleController.getString("GroupChat", R.string.GroupChat);
                break;
            case 2:
                fromText = LocaleController.getString("QrCode", R.string.QrCode);
                break;
            case 3:
                fromText = LocaleController.getString("ContactCard", R.string.ContactCard);
                break;
            case 4:
                fromText = LocaleController.getString("Search", R.string.Search);
                break;
            case 5:
                fromText = LocaleController.getString("Link", R.string.Link);
                break;
            case 6:
                fromText = LocaleController.getString("PhoneBookFit", R.string.PhoneBookFit);
                break;
            default:
                fromText = LocaleController.getString("PrivateChat", R.string.PrivateChat);
                break;
        }
        cellFrom.setData(LocaleController.getString("From", R.string.From), fromText, false, false);
        // The button label uses the same isBlocked check as clickBlock, so the label matches
        // the action a tap will take.
        if (ContactManager.getInstance().isBlocked(friend.getUserId())) {
            btnBlock.setText(R.string.UnblockUser);
        } else {
            btnBlock.setText(R.string.BlockUser);
        }


        //获取用户信息
        if (friend != null) {
            loadUserProfile(friend.userId);
        }
    }

    private void loadUserProfile(long userId) {
        // The request is bound to DESTROY, so the subscription is dropped if the screen closes
        // first. Results are delivered on the main thread.
        UserContactActions.getUserProfiles(userId).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            public void accept(Object o) throws Exception {
                // The raw Consumer receives Object, so the item is cast to the profile response
                // type before handling.
                onResponse((RpcResponse<XLUserRpc.GetUserProfilesByUidsResp>) o);
            }

            public void onResponse(RpcResponse<XLUserRpc.GetUserProfilesByUidsResp> response) throws Exception {
                onUserProfileLoaded(response);
            }
        });
    }

    /**
     * Only a non-null response with errorCode 0 updates the avatar URL. A successful response with
     * an empty user list, or any error, leaves the placeholder in place. With several users only
     * the first is used.
     */
    private void onUserProfileLoaded(RpcResponse<XLUserRpc.GetUserProfilesByUidsResp> response) {
        if (response != null && response.errorCode == 0) {
            XLUserRpc.GetUserProfilesByUidsResp resp = response.response;
            ArrayList<XLRpcStructure.User> users = new ArrayList<>();
            users.addAll(resp.getUserList());
            if (!users.isEmpty()) {
                XLRpcStructure.User userItem = users.get(0);
                originalAvatarUrl = userItem.getOriginalAvatarUrl();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btn_agree)
    public void clickAgree() {
        // The event is posted before the request starts, whatever its outcome.
        EventBus.getDefault().post(new ActionPayloadEvent(6, 0));
        // The loading indicator shown here is hidden in both openUserInfoAndFinish and
        // handleAddFriendError.
        showLoading();
        ContactManager.getInstance().addFriend(friend.userId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    public void accept(Object o) throws Exception {
                        onUserResult((org.sydetix.foundation.db.greendao.bean.User) o);
                    }

                    public void onUserResult(org.sydetix.foundation.db.greendao.bean.User user) throws Exception {
                        openUserInfoAndFinish(user);
                    }
                }, new Consumer() {
                    public void accept(Object o) throws Exception {
                        onErrorResult((Throwable) o);
                    }

                    public void onErrorResult(Throwable throwable) throws Exception {
                        // Errors from addFriend are expected to be ContactException; the cast
                        // fails for any other Throwable type.
                        handleAddFriendError((ContactException) throwable);
                    }
                });

    }

    /**
     * ContactsLoaded is posted before the info screen opens, and RESULT_OK is set before finish so
     * the caller receives it.
     */
    private void openUserInfoAndFinish(org.sydetix.foundation.db.greendao.bean.User user) {
        hideLoading();
        ContactEvent.post(ContactEvent.EventType.ContactsLoaded);
        Intent intent = new AppIntent("org.sydetix.dao.user.UserInfoActivity");
        // The info screen is keyed by the uin of the User that addFriend emitted, not by
        // friend.userId.
        intent.putExtra("userId", user.uin);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Maps the error code to a message. A ContactException carrying the SUCCESS code shows the
     * wait_agree text and disables the agree button, so the request cannot be sent again from this
     * screen. Codes with no branch show the exception's own message.
     */
    private void handleAddFriendError(ContactException throwable) {
        hideLoading();
        int errorCode = throwable.getErrCode();
        if (errorCode == ErrorCode.ERR_ADD_FROZEN_USER.getErrorCode()) {
            showMessage(LocaleController.getString("user_been_locked", R.string.user_been_locked));
        } else if (errorCode == ErrorCode.SEND_TIMEOUT_ERR.getErrorCode()) {
            showMessage(LocaleController.getString("NetworkBusy", R.string.NetworkBusy));
        } else if (errorCode == ErrorCode.SUCCESS.getErrorCode()) {
            showMessage(LocaleController.getString(R.string.wait_agree));
            btnAgree.setEnabled(false);
        }else if (errorCode == ErrorCode.ERR_CONTACT_ADD_BY_BLOCK.getErrorCode()) {
            showMessage(ErrorCode.ERR_CONTACT_ADD_BY_BLOCK.getErrorMessage());
        } else {
            showMessage(throwable.getMessage());
        }
    }

    @OnClick(R.id.btn_block)
    public void clickBlock() {
        EventBus.getDefault().post(new ActionPayloadEvent(6, 0));
        showLoading();
        // Both branches end in onUnblockResult or onBlockResult, which hide the loading indicator
        // shown above.
        if (ContactManager.getInstance().isBlocked(friend.getUserId())) {
            //要解除黑名单
            UserContactActions.unblockContact(friend.getUserId())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        public void accept(Object o) throws Exception {
                            handleResult((Integer) o);
                        }

                        public void handleResult(Integer errorCode) throws Exception {
                            onUnblockResult(errorCode);
                        }
                    });
        } else {
            UserContactActions.blockContact(friend.getUserId())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        public void accept(Object o) throws Exception {
                            handleResult((Integer) o);
                        }

                        public void handleResult(Integer errorCode) throws Exception {
                            onBlockResult(errorCode);
                        }
                    });
        }

    }

    private void onUnblockResult(Integer errorCode) {
        hideLoading();
        // errorCode 0 flips the label to Block and sets RESULT_OK. Otherwise
        // AvatarLoader.handleErrorCode is tried first, and the generic UnblockFail message appears
        // only when it returns false.
        if (errorCode == 0) {
            btnBlock.setText(R.string.BlockUser);
            setResult(RESULT_OK);
        } else if (!AvatarLoader.handleErrorCode(this, errorCode)) {
            showMessage(LocaleController.getString("UnblockFail", R.string.UnblockFail));
        }
    }

    private void onBlockResult(Integer errorCode) {
        hideLoading();
        // Mirror of onUnblockResult: success switches the label to Unblock, and BlockFail is shown
        // only for codes handleErrorCode does not take.
        if (errorCode == 0) {
            btnBlock.setText(R.string.UnblockUser);
            setResult(RESULT_OK);
        } else if (!AvatarLoader.handleErrorCode(this, errorCode)) {
            showMessage(LocaleController.getString("BlockFail", R.string.BlockFail));
        }
    }

    @OnClick(R.id.iv_icon)
    public void clickAvatar() {
        // The avatar view opens only when smallAvatarUrl is set and the small avatar file already exists
        // locally. Otherwise the tap does nothing.
        if (friend != null && !TextUtils.isEmpty(friend.smallAvatarUrl)) {
            // The URL is turned into a local file path, and that path, not the URL, is what the
            // avatar screen receives.
            String smallAvatarUrl = FilePathManager.getInstance().getFilePath(friend.smallAvatarUrl);
            if (FileUtils.exists(smallAvatarUrl)) {
                // The icon animates into the opened screen as a shared element named avatar.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, icon, "avatar");
                Intent intent = new Intent(this, UserImageActivity.class);
                intent.putExtra("smallAvatarUrl", smallAvatarUrl);
                // originalAvatarUrl may still be the placeholder if the profile request has not
                // returned yet.
                intent.putExtra("originalAvatarKey", originalAvatarUrl);
                ActivityCompat.startActivity(this, intent, options.toBundle());
            }
        }
    }
}
