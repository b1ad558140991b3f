/*
 * Shows a profile screen for a user who is not yet a friend and lets the viewer send a friend
 * request. onCreate binds the views, copies intent extras into fields and sets row visibility by
 * the entry source in fromWhere. Unless the screen is a pending request, refreshUserInfo then
 * draws the cached name and avatar and starts loadUserProfile, whose result overwrites the fields
 * and redraws once more without another request. For group members viewed by a group admin,
 * queryMemberTags loads tags that feed the label cell and the AddTagActivity round trip. Click
 * handlers open other screens by action string, passing ids and group-member data as extras.
 */
package org.sydetix.dao.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.contacts.model.ContactEvent;
import org.sydetix.dao.contacts.model.ContactException;
import org.sydetix.dao.dialogs.goldBean.vip.VipUtils;
import org.sydetix.dao.user.contact.UserContactActions;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.module.ImageRequestFactory;
import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.ui.Cells.TextItemCell;
import org.telegram.xlnet.XLGroupChatRpc;
import org.telegram.xlnet.XLRpcStructure;
import org.telegram.xlnet.XLUserRpc;

public class UserRequestActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_extra_name)
    TextView tvExtraName;
    @BindView(R.id.tv_xianliao_id)
    TextView tvXianliaoId;
    @BindView(R.id.cellFrom)
    TextItemCell cellFrom;
    @BindView(R.id.cellFirst)
    TextItemCell cellFirst;
    @BindView(R.id.cellLabel)
    TextItemCell cellLabel;
    @BindView(R.id.cellPersionalInfo)
    TextItemCell cellPersionalInfo;
    @BindView(R.id.tv_owner_forbid_add_friend)
    TextView tvOwnerForbidAddFriend;
    @BindView(R.id.layout_request)
    View layoutRequest;
    @BindView(R.id.btn_reply)
    Button btnReply;
    @BindView(R.id.btn_add)
    Button btnAdd;

    @BindView(R.id.seperator_album)
    View mSeperatorAlbum;
    @BindView(R.id.layout_album)
    View mLayoutAlbum;
    @BindView(R.id.iv_album_image)
    ImageView mIvAlbumImage;
    @BindView(R.id.tv_album_unadd)
    TextView mTvAlbumUnadd;
    @BindView(R.id.cell_join_type)
    LinearLayout cellJoinType;
    @BindView(R.id.tv_group_type)
    TextView tvGroupType;
    @BindView(R.id.tv_join_group_des)
    TextView tvJoinGroupDes;
    /**
     * Stays null until onGroupTagsLoaded runs, so clickSetLabel does nothing before the tag query
     * answers; onActivityResult later replaces its contents in place.
     */
    List<XLGroupChatRpc.MemberTagInfo> memberTagList;
    @BindView(R.id.tv_vip_level)
    TextView tvVipLevel;
    @BindView(R.id.tv_remarks)
    TextView tvRemarks;
    private long userId; //用户id
    private long referenceUid; //邀请人id
    private String xianliaoId; //闲聊号
    private String userName; //显示名称
    private String avatarUrl; //头像缩略图
    private String smallPhotoUrl; //相册封面
    private String originalPhotoUrl; //相册封面原图
    /**
     * Starts as the literal "userRequest" and is replaced only when a profile result arrives;
     * clickAvatar passes whatever value is current as the original-avatar key.
     */
    private String originalAvatarUrl = "userRequest";
    /**
     * Entry source from the "from_where" extra; readIntent defaults it to 4, which marks a pending
     * friend request, and updateViews, refreshUserInfo and clickAddBtn each branch on it.
     */
    private byte fromWhere; //来源
    private boolean isPendingRequest; //仅对好友申请有效

    private long dialogId;
    private String groupAlias; //群备注名
    private String leadNick;
    private int joinType;
    private GroupMember groupMember;

    private int vipLevel;
    /**
     * Set only in updateViews, for group entry when neither the group flag nor the owner or admin
     * role of either user allows adding; getDisplayXianliaoId reads it.
     */
    private boolean isIdMasked = false; //是否对闲聊ID进行打码处理

    /**
     * Ties the startActivityForResult call in clickSetLabel to the check in onActivityResult.
     */
    private final int labelRequestCode = 101;  //标签返回码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_request);
        // Binding must follow setContentView so the annotated fields find their views; every later
        // step in onCreate uses those fields.
        ButterKnife.bind(this);
        initToolbar();
        // readIntent must run before updateViews and queryMemberTags, because both branch on
        // fromWhere, groupMember and dialogId set here.
        readIntent();
        updateViews();
        queryMemberTags();
    }

    private void initToolbar() {
        // The title lives in a custom TextView inside the toolbar, so the action bar's own title
        // is turned off; the navigation icon arrives as android.R.id.home in
        // onOptionsItemSelected.
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView tvTitle = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        tvTitle.setText(LocaleController.getString("Profile", R.string.Profile));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void readIntent() {
        Intent data = getIntent();
        if (data != null) {
            // Missing numeric extras fall back to 0, which later checks treat as no id:
            // refreshUserInfo skips the profile request when userId is 0, and the inviter row
            // needs a non-zero referenceUid.
            dialogId = data.getLongExtra("dialogId", 0);
            userId = data.getLongExtra("userId", 0);
            referenceUid = data.getLongExtra("referenceUid", 0);
            userName = data.getStringExtra("USER.KEY_NAME");
            avatarUrl = data.getStringExtra("USER.KEY_AVATAR");
            fromWhere = data.getByteExtra("from_where", (byte) 4);
            // Only the default source 4 counts as a pending request; any other from_where takes
            // the normal profile path.
            isPendingRequest = (fromWhere == 4);

            // The "extra" value is the group alias, shown as the main name in refreshUserInfo when
            // non-empty.
            groupAlias = data.getStringExtra("extra");
            leadNick = data.getStringExtra("lead_nick");
            joinType = data.getIntExtra("join_type", 0);
            groupMember = (GroupMember) data.getParcelableExtra("groupMember");

            vipLevel = data.getIntExtra("vipLevel", 0);
        }
    }

    private void updateViews() {
        // Without a group member object the personal-info cell has nothing to open, so it is
        // hidden up front.
        if (groupMember == null) {
            cellPersionalInfo.setVisibility(TextView.GONE);
        }
        if (fromWhere == 2) {
            //从群组过来
            SGLocalModels.GroupChatDialogDetail dialogDetail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
            // Adding is allowed from a group when the group permits mutual adds, when the viewed
            // user is owner or admin, or when the current user is owner or admin; a null
            // adminIdList only disables the two admin checks, and a missing dialog detail falls to
            // the else branch and blocks adding.
            if (dialogDetail != null && (dialogDetail.groupMemberMutualAddFriendFromGroupFlag
                    || dialogDetail.adminIdList != null && dialogDetail.adminIdList.contains(userId)
                    || dialogDetail.ownerId == userId
                    || dialogDetail.adminIdList != null && dialogDetail.adminIdList.contains(UserManager.getInstance().getCurrentUin())
                    || dialogDetail.ownerId == UserManager.getInstance().getCurrentUin())) {
                tvOwnerForbidAddFriend.setVisibility(View.GONE);
                btnAdd.setVisibility(View.VISIBLE);
            } else {
                //隐藏闲聊ID，屏蔽加好友
                isIdMasked = true;
                tvOwnerForbidAddFriend.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.GONE);
                // The personal-info cell is hidden here too, even when a groupMember was passed.
                cellPersionalInfo.setVisibility(TextView.GONE);
            }
            // The album row is shown only for group entry; refreshUserInfo later picks between
            // cover image and placeholder.
            mSeperatorAlbum.setVisibility(View.VISIBLE);
            mLayoutAlbum.setVisibility(View.VISIBLE);
        } else {
            mSeperatorAlbum.setVisibility(View.GONE);
            mLayoutAlbum.setVisibility(View.GONE);
        }
        // A pending request shows the reply and add layout with fixed texts and does not call
        // refreshUserInfo, so no profile is fetched in this state.
        if (isPendingRequest) {
            layoutRequest.setVisibility(View.VISIBLE);
            cellFirst.setData("What's up", "Best yourself", false, true);
            cellFrom.setData("From", "Friend Request", false, false);
        } else {
            // true asks refreshUserInfo to start the server lookup after drawing the cached data.
            refreshUserInfo(true);
        }
    }

    /**
     * Redraws all profile rows from the fields. It is called first with request true from
     * updateViews and again with false from onUserProfileResult, so the redraw after the server
     * answer does not start another lookup.
     */
    private void refreshUserInfo(boolean request) {
        String name = userName;
        String avatarKey = avatarUrl;
        if (fromWhere == 2) {
            //临时的群用户
            cellFirst.setVisibility(TextView.GONE);
            cellFrom.setData(LocaleController.getString("From", R.string.From), LocaleController.getString("GroupChat", R.string.GroupChat), false, false);
            // An empty channel text for the join type keeps the inviter row below hidden.
            String channel = UserContactActions.getJoinChannelText(joinType);
            //是否显示邀请人
            if (groupMember != null && 0 != referenceUid && 0 != userId && referenceUid != userId && !TextUtils.isEmpty(leadNick) && !TextUtils.isEmpty(channel)) {
                cellLabel.setSeperatorEnable(true);
                cellFrom.setSeperatorEnable(true);
                cellJoinType.setVisibility(View.VISIBLE);
                tvGroupType.setText(channel);
                tvJoinGroupDes.setText(leadNick);
            }
            //显示相册封面
            if (groupMember != null && !TextUtils.isEmpty(smallPhotoUrl)) {
                mIvAlbumImage.setVisibility(View.VISIBLE);
                mTvAlbumUnadd.setVisibility(View.GONE);
                // Looks up a local cache path for the photo key under userId with type 13, and the
                // image request pairs it with a remote url built from the same key.
                String localPath = FilePathManager.getInstance().getFilePath(userId, 13, smallPhotoUrl);
                ImageRequest imageRequest = ImageRequestFactory.createWithOss(localPath, "", AvatarHelper.getInstance().getAvatarUrl(true, smallPhotoUrl));
                ImageLoader.getInstance().displayModel(UserRequestActivity.this, imageRequest, mIvAlbumImage, R.drawable.icon_default);
            } else {
                mTvAlbumUnadd.setVisibility(View.VISIBLE);
                mIvAlbumImage.setVisibility(View.GONE);
            }
        } else if (fromWhere == 1) {
            //从私聊过来
            cellFirst.setVisibility(TextView.GONE);
            // Private-chat entry replaces only the value text of the From cell and keeps its
            // current title.
            cellFrom.setTextValueText(LocaleController.getString("PrivateChat", R.string.PrivateChat));
        } else if (fromWhere == 3) {
            //从搜索过来
            cellFirst.setVisibility(TextView.GONE);
            cellFrom.setData(LocaleController.getString("From", R.string.From), LocaleController.getString("Search", R.string.Search), false, false);
        } else if (fromWhere == 5) {
            //从扫二维码过来
            cellFirst.setVisibility(TextView.GONE);
            cellFrom.setData(LocaleController.getString("From", R.string.From), LocaleController.getString("QrCode", R.string.QrCode), false, false);
        } else if (fromWhere == 6) {
            //从名片分享过来
            cellFirst.setVisibility(TextView.GONE);
            cellFrom.setData(LocaleController.getString("From", R.string.From), LocaleController.getString("ContactCard", R.string.ContactCard), false, false);
        } else if (fromWhere == 7) {
            //从通讯录过来
            cellFirst.setVisibility(TextView.GONE);
            cellFrom.setData(LocaleController.getString("From", R.string.From), LocaleController.getString("PhoneBook", R.string.Contacts), false, false);
        }

        // The separator under From is turned on when any row below it is visible, which on the
        // redraw after the profile result can include the label cell shown by queryMemberTags.
        if (cellLabel.getVisibility() == View.VISIBLE || cellJoinType.getVisibility() == View.VISIBLE || cellPersionalInfo.getVisibility() == View.VISIBLE) {
            cellFrom.setSeperatorEnable(true);
        }
        // The VIP badge changes only when the stored entry flag is on; with the flag off it keeps
        // its layout visibility. vipLevel comes from the intent first and from the profile later.
        if (SharedPrefs.getBoolean(this, "GoldBeanConfig.KEY_VIP_ENTRY", false)) {
            if (vipLevel > 0) {
                tvVipLevel.setVisibility(View.VISIBLE);
                tvVipLevel.setText(vipLevel + "");
            } else {
                tvVipLevel.setVisibility(View.GONE);
            }
        }

        // Falls back to the locally known display name when neither intent nor profile gave one.
        if (TextUtils.isEmpty(name)) {
            name = AvatarLoader.getDisplayName(userId);
        }
        // With a group alias, the alias becomes the headline and the real name moves to the second
        // line, e.g. alias "Tom" and name "Thomas" show "Tom" above "Name：Thomas".
        if (!TextUtils.isEmpty(groupAlias)) {
            tvName.setText(groupAlias);
            tvExtraName.setText(LocaleController.getString("Name", R.string.Name) + "：" + name);
            tvExtraName.setVisibility(View.VISIBLE);
        } else {
            tvName.setText(name);
        }
        // xianliaoId is set only by the profile result, so this row appears on the redraw.
        if (!TextUtils.isEmpty(xianliaoId)) {
            tvXianliaoId.setText(LocaleController.getString("XianLiaoID", R.string.XianLiaoID) + "：" + getDisplayXianliaoId());
            tvXianliaoId.setVisibility(View.VISIBLE);
        }
        AvatarLoader.loadAvatar(ivAvatar, avatarKey, R.drawable.default_user_icon);
        //异步获取信息
        if (request && userId != 0) {
            // Runs only when asked and a non-zero userId is known; with userId 0 the screen keeps
            // only intent data.
            loadUserProfile();
        }
    }

    /**
     * When masked, keeps an "xlid_" prefix if present plus the last four characters and stars the
     * rest, otherwise keeps only the last four; e.g. masked "xlid_abcdef12" (13 chars) becomes
     * "xlid_****ef12".
     */
    private String getDisplayXianliaoId() {
        return isIdMasked ? (xianliaoId.startsWith("xlid_") ? maskText(xianliaoId, "xlid_".length(), 4) : maskText(xianliaoId, 0, 4)) : xianliaoId;
    }

    /**
     * Keeps frontNum leading and lastNum trailing characters and puts one star per hidden
     * character between them. If the kept parts cover the whole string the input comes back
     * unchanged: "abcd" with 0 and 4 stays "abcd", while "abcdef" with 0 and 4 becomes "**cdef".
     */
    private String maskText(String txt, int frontNum, int lastNum) {
        String result = txt;
        int txtLength = txt.length();
        if (frontNum + lastNum < txtLength) {
            StringBuilder sb = new StringBuilder();
            if (frontNum > 0) {
                sb.append(txt.substring(0, frontNum));
            }
            int signalNum = txtLength - frontNum - lastNum;
            for (int i = 0; i < signalNum; i++) {
                sb.append("*");
            }
            if (lastNum > 0) {
                sb.append(txt.substring(txtLength - lastNum));
            }
            result = sb.toString();
        }

        return result;
    }


    /**
     * Shows the loading indicator, then fetches the profile; bindUntilEvent(DESTROY) drops the
     * result once the activity is destroyed, and observeOn delivers it on the main thread where
     * the views are updated.
     */
    private void loadUserProfile() {
        showLoading();
        UserContactActions.getUserProfiles(userId)
                .compose(this.<RpcResponse<XLUserRpc.GetUserProfilesByUidsResp>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse<XLUserRpc.GetUserProfilesByUidsResp>>() {
                    @Override
                    public void accept(RpcResponse<XLUserRpc.GetUserProfilesByUidsResp> response) throws Exception {
                        onUserProfileResult(response);
                    }
                });
    }

    /**
     * A finishing activity ignores the result. On error code 0 the first user in the list
     * overwrites the name, avatar, id, VIP and album fields, stores the VIP level through VipUtils
     * under userId, and the screen is redrawn with request false. An empty list shows a load
     * failure but still redraws from the unchanged fields. Other error codes go to
     * AvatarLoader.handleErrorCode.
     */
    private void onUserProfileResult(RpcResponse<XLUserRpc.GetUserProfilesByUidsResp> response) {
        if (isFinishing()) {
            return;
        }
        hideLoading();
        if (response != null && response.errorCode == 0) {
            XLUserRpc.GetUserProfilesByUidsResp result = response.response;
            ArrayList<XLRpcStructure.User> user = new ArrayList<>();
            user.addAll(result.getUserList());
            if (user.isEmpty()) {
                showMessage(LocaleController.getString("LoadFailed", R.string.LoadFailed));
            } else {
                XLRpcStructure.User userItem = user.get(0);
                // The alias takes priority; the nickname is used only when the alias is empty.
                userName = userItem.getAlias();
                if (TextUtils.isEmpty(userName)) {
                    userName = userItem.getNickName();
                }
                avatarUrl = userItem.getSmallAvatarUrl();
                originalAvatarUrl = userItem.getOriginalAvatarUrl();
                xianliaoId = userItem.getXianliaoId();
                vipLevel = userItem.getVipLevel();
                smallPhotoUrl = userItem.getSmallPhotoUrl();
                originalPhotoUrl = userItem.getOriginalPhotoUrl();
                VipUtils.setUserVipLevel(userId, vipLevel);
            }
            refreshUserInfo(false);
        } else if (response != null && AvatarLoader.handleErrorCode(this, response.errorCode)) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home, the toolbar back icon, closes the screen; other items go to the superclass.
        boolean rv = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                rv = super.onOptionsItemSelected(item);
                break;
        }
        return rv;
    }

    @OnClick({R.id.btn_add})
    protected void clickAddBtn() {
        showLoading();
        //加好友来源类型
        int fromType = 0;
        if (fromWhere == 2) {
            fromType = 1;
        } else if (fromWhere == 5) {
            fromType = 2;
        } else if (fromWhere == 6) {
            fromType = 3;
        } else if (fromWhere == 8) {
            fromType = 5;
        } else if (fromWhere == 3) {
            fromType = 4;
        } else if (fromWhere == 7) {
            fromType = 6;
        }
        ContactManager.getInstance().addFriendByType(userId, fromType)
                .compose(this.<User>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<User>() {
                               @Override
                               public void accept(User response) throws Exception {
                                   openUserInfo();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                handleAddError((ContactException) throwable);
                            }
                        });
    }

    /**
     * Turns the add-friend failure code into a message. A code equal to SUCCESS also arrives here
     * and is shown as waiting for the other side to agree, with the add button disabled so the
     * request is not sent again. Known contact errors use the message of their ErrorCode entry;
     * other codes fall back to the exception's own message.
     */
    private void handleAddError(ContactException throwable) {
        hideLoading();
        int errorCode = throwable.getErrCode();
        if (errorCode == ErrorCode.ERR_ADD_FROZEN_USER.getErrorCode()) {
            showMessage(LocaleController.getString("user_been_locked", R.string.user_been_locked));
        } else if (errorCode == ErrorCode.SEND_TIMEOUT_ERR.getErrorCode()) {
            showMessage(LocaleController.getString("NetworkBusy", R.string.NetworkBusy));
        } else if (errorCode == ErrorCode.SUCCESS.getErrorCode()) {
            showMessage(LocaleController.getString(R.string.wait_agree));
            btnAdd.setEnabled(false);
        } else if (errorCode == ErrorCode.ERR_CONTACT_ADD_BY_GROUP.getErrorCode()) {
            showMessage(ErrorCode.ERR_CONTACT_ADD_BY_GROUP.getErrorMessage());
        } else if (errorCode == ErrorCode.ERR_CONTACT_ADD_BY_QRCODE.getErrorCode()) {
            showMessage(ErrorCode.ERR_CONTACT_ADD_BY_QRCODE.getErrorMessage());
        } else if (errorCode == ErrorCode.ERR_CONTACT_ADD_BY_CONTACT_CARD.getErrorCode()) {
            showMessage(ErrorCode.ERR_CONTACT_ADD_BY_CONTACT_CARD.getErrorMessage());
        } else if (errorCode == ErrorCode.ERR_CONTACT_ADD_BY_BLOCK.getErrorCode()) {
            showMessage(ErrorCode.ERR_CONTACT_ADD_BY_BLOCK.getErrorMessage());
        } else {
            showMessage(throwable.getMessage());
        }
    }

    /**
     * After a successful add, posts a ContactsLoaded event, opens the full profile with the same
     * ids and group context, and finishes this screen so back does not return to the request view.
     */
    private void openUserInfo() {
        hideLoading();
        ContactEvent.post(ContactEvent.EventType.ContactsLoaded);
        Intent intent = new AppIntent("org.sydetix.dao.user.UserInfoActivity");
        intent.putExtra("userId", userId);
        intent.putExtra("lead_nick", leadNick);
        intent.putExtra("join_type", joinType);
        intent.putExtra("dialogId", dialogId);
        intent.putExtra("referenceUid", referenceUid);
        // The groupMember extra is added only when present.
        if (groupMember != null) {
            intent.putExtra("groupMember", groupMember);
        }
        startActivity(intent);
        finish();
    }


    @OnClick({R.id.iv_avatar})
    public void clickAvatar() {
        //显示大图
        if (!TextUtils.isEmpty(avatarUrl)) {
            String localPath = FilePathManager.getInstance().getFilePath(avatarUrl);
            if (FileUtils.exists(localPath)) {
                final ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, ivAvatar, "avatar");
                Intent intent = new Intent(this, UserImageActivity.class);
                intent.putExtra("smallAvatarUrl", localPath);
                intent.putExtra("originalAvatarKey", originalAvatarUrl);
                ActivityCompat.startActivity(this, intent, options.toBundle());
            }
        }
    }

    @OnClick({R.id.cell_join_type})
    public void clickJoinGroupType() {
        // Opens the inviter's profile from the join-type row. It needs a group dialog, non-zero
        // inviter and user ids, and a viewed user who is neither the current user nor the inviter.
        // A friend or the current user as inviter goes to UserInfoActivity; anyone else opens
        // another UserRequestActivity, as group entry when the inviter is found in memberMap, or
        // as private-chat entry with only the id otherwise.
        if (0 != dialogId && 0 != referenceUid && 0 != userId && userId != UserManager.getInstance().getCurrentUin() && userId != referenceUid) {
            boolean isFriend = ContactManager.getInstance().isFriend(referenceUid);
            GroupMember groupMemberTemp = null;
            SGLocalModels.GroupChatDialogDetail groupChatDialogDetail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
            // memberMap is keyed by uid; a missing detail or member leaves groupMemberTemp null.
            if (groupChatDialogDetail != null && groupChatDialogDetail.memberMap.containsKey(referenceUid)) {
                groupMemberTemp = groupChatDialogDetail.memberMap.get(referenceUid);
            }

            Intent intent = new AppIntent();
            if (isFriend || referenceUid == UserManager.getInstance().getCurrentUin()) {
                intent.putExtra("userId", referenceUid);
                if (groupMemberTemp != null) {
                    intent.putExtra("dialogId", dialogId);
                    intent.putExtra("UserParams.GroupAlias", groupMemberTemp.memberAlias);
                    // The inviter's own join data is forwarded only when both its nickname and
                    // join channel are present.
                    if (!TextUtils.isEmpty(groupMemberTemp.referenceNickName) && groupMemberTemp.joinChannel != 0) {
                        intent.putExtra("lead_nick", groupMemberTemp.referenceNickName);
                        intent.putExtra("join_type", groupMemberTemp.joinChannel);
                        intent.putExtra("referenceUid", groupMemberTemp.referenceUid);
                    }
                }
                intent.setAction("org.sydetix.dao.user.UserInfoActivity");
                startActivity(intent);
            } else {
                if (groupMemberTemp != null) {
                    // Source 2 makes the new screen run the group branch: the add permission
                    // check, the album row and the join-type row.
                    intent.putExtra("from_where", (byte) 2);
                    intent.putExtra("userId", groupMemberTemp.memberUid);
                    intent.putExtra("USER.KEY_NAME", groupMemberTemp.memberName);
                    intent.putExtra("USER.KEY_AVATAR", groupMemberTemp.memberSmallAvatarUrl);
                    intent.putExtra("extra", groupMemberTemp.memberAlias);
                    intent.putExtra("dialogId", dialogId);

                    if (!TextUtils.isEmpty(groupMemberTemp.referenceNickName) && groupMemberTemp.joinChannel != 0) {
                        intent.putExtra("lead_nick", groupMemberTemp.referenceNickName);
                        intent.putExtra("join_type", groupMemberTemp.joinChannel);
                        intent.putExtra("referenceUid", groupMemberTemp.referenceUid);
                    }
                } else {
                    // Without member data, source 1 makes the new screen show the private-chat
                    // source and fetch the profile by id.
                    intent.putExtra("from_where", (byte) 1);
                    intent.putExtra("userId", referenceUid);
                }
                intent.setAction("org.sydetix.dao.user.UserRequestActivity");
                startActivity(intent);
            }
        }
    }

    @OnClick(R.id.cellPersionalInfo)
    void clickUserinfo() {
        // updateViews hides this cell when groupMember is null, so a tap only happens with a
        // member to pass.
        Intent intent = new AppIntent("org.sydetix.dao.dialogs.view.GroupPersonalInfoActivity");
        intent.putExtra("groupMember", groupMember);
        intent.putExtra("dialogId", dialogId);
        startActivity(intent);
    }


    @OnClick(R.id.layout_album)
    public void clickUserAlbum() {
        // With no album cover known, which includes the time before the profile result arrives,
        // the empty-album screen opens; otherwise both cover keys go to the album detail screen.
        if (TextUtils.isEmpty(smallPhotoUrl)) {
            startActivity(new AppIntent(".dao.setting.AlbumDetailEmptyActivity"));
        } else {
            Intent intent = new AppIntent(".dao.setting.AlbumDetailActivity");
            intent.putExtra("userId", userId);
            intent.putExtra("extra", smallPhotoUrl);
            intent.putExtra("extra2", originalPhotoUrl);
            startActivity(intent);
        }
    }

    @OnClick(R.id.cellLabel)
    public void clickSetLabel() {
        // Does nothing until the tag query has answered; the list, dialog and user ids go to
        // AddTagActivity, whose result returns to onActivityResult under labelRequestCode.
        if (memberTagList != null) {
            Intent intent = new AppIntent("org.sydetix.dao.user.AddTagActivity");
            intent.putExtra("key_label_list", (Serializable) memberTagList);
            intent.putExtra("dialogId", dialogId);
            intent.putExtra("userId", userId);
            startActivityForResult(intent, labelRequestCode);
        }
    }

    /**
     * 查询群标签
     */
    private void queryMemberTags() {
        // Runs only for dialog ids above 10000000000L when a group member was passed; on a match
        // the label cell and its separators show before the query returns, so the row stays empty
        // until onGroupTagsLoaded fills it.
        if (dialogId > 10000000000L && groupMember != null) {
            SGLocalModels.GroupChatDialogDetail groupChatDetail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
            // The label row is shown only when the viewed user is not in adminIdList but the
            // current user is.
            if (groupChatDetail != null && groupChatDetail.adminIdList != null
                    && !groupChatDetail.adminIdList.contains(userId) && groupChatDetail.adminIdList.contains(UserManager.getInstance().getCurrentUin())) {
                cellLabel.setVisibility(View.VISIBLE);
                cellPersionalInfo.setSeperatorEnable(true);
                cellFrom.setSeperatorEnable(true);
                // Bound to DESTROY and observed on the main thread like the profile request, since
                // the result updates cellLabel.
                UserContactActions.queryGroupMemberTags(dialogId, userId)
                        .compose(this.<RpcResponse>bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<RpcResponse>() {
                            @Override
                            public void accept(RpcResponse rpcResponse) throws Exception {
                                onGroupTagsLoaded(rpcResponse);
                            }
                        });
            }
        }
    }

    /**
     * 填充标签
     */
    private void onGroupTagsLoaded(RpcResponse response) {
        // The list is created even on failure, so a failed query still makes the label cell
        // clickable with an empty list; on success the tags fill the list and are shown through
        // the blue-font HTML template.
        memberTagList = new ArrayList<>();
        if (response != null && response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
            XLGroupChatRpc.QueryGroupMemberTagListResp resp = (XLGroupChatRpc.QueryGroupMemberTagListResp) response.response;
            memberTagList.addAll(resp.getTagInfoList());
            String tag = buildTagString();
            cellLabel.setTextValueText(Html.fromHtml(getString(R.string.h5_blue_font_color, tag.toString())));
        }
    }

    /**
     * Joins tags in reverse list order with "、" between them and drops the trailing separator, so
     * tags [A, B, C] give "C、B、A"; an empty list gives an empty string because the deletion is
     * skipped.
     */
    private String buildTagString() {
        StringBuilder tag = new StringBuilder();
        for (int i = memberTagList.size() - 1; i >= 0; i--) {
            tag.append(memberTagList.get(i).getTag());
            tag.append("、");
        }
        if (tag.length() > 1) {
            tag.deleteCharAt(tag.length() - 1);
        }
        return tag.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the label request with data replaces the tag list in place and
        // redraws the label cell the same way onGroupTagsLoaded does; other results leave the tags
        // as they are.
        if (resultCode == RESULT_OK && requestCode == labelRequestCode && data != null) {
            memberTagList.clear();
            memberTagList.addAll((List<XLGroupChatRpc.MemberTagInfo>) data.getSerializableExtra("key_label_list"));
            String tag = buildTagString();
            cellLabel.setTextValueText(Html.fromHtml(getString(R.string.h5_blue_font_color, tag.toString())));
        }
    }
}
