/*
 * Shows one user's profile screen: avatar, up to three name lines, phone numbers, description,
 * album, group join source and member tags, plus a menu to share, block, unblock or delete the
 * contact. onCreate reads the intent extras into fields and draws the views from the cached User.
 * It then starts two RxJava requests whose results are delivered on the main thread and dropped
 * after the activity's DESTROY event. The profile reply replaces `user` and redraws it, and the
 * tag reply fills memberTags. Screens opened for a result (remark, labels, album) come back
 * through onActivityResult, which updates the same fields and views, while
 * refreshSectionVisibility recomputes the grouped section containers from their rows' current
 * visibility.
 */
package org.sydetix.dao.user;

import io.reactivex.functions.Consumer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.sydetix.R;
import org.sydetix.base.MainActivity;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.contacts.base.ContactSync;
import org.sydetix.dao.contacts.model.ContactEvent;
import org.sydetix.dao.dialogs.goldBean.vip.VipUtils;
import org.sydetix.dao.user.contact.UserContactActions;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.module.ImageRequestFactory;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.net.RpcResponse;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGLocalModels.GroupChatDialogDetail;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.ui.Cells.TextItemCell;
import org.telegram.xlnet.XLGroupChatRpc;
import org.telegram.xlnet.XLRpcStructure;
import org.telegram.xlnet.XLUserRpc;

public class UserInfoActivity extends BaseActivity {
    /**
     * Request codes for the three screens started for a result; onActivityResult branches on these
     * values to decide what to reload.
     */
    private final int REQUEST_CODE_REMARK = 100;
    private final int REQUEST_CODE_LABEL = 101;
    private final int REQUEST_CODE_ALBUM = 102;
    /**
     * Selectors passed to getPrefixLabel, which maps each one to the localized label put in front
     * of a secondary name line.
     */
    private final byte PREFIX_GROUP_ALIAS = 0x1;
    private final byte PREFIX_NAME = 0x2;
    private final byte PREFIX_XIANLIAO_ID = 0x3;

    /**
     * Both dialogs are built on first use and kept. moreMenu gets its items rebuilt on each later
     * open, and phoneMenu gets a new click listener on each tap.
     */
    private ListDialog moreMenu;
    private ListDialog phoneMenu;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_second_name)
    TextView mTvSecondName;
    @BindView(R.id.tv_vip_level)
    TextView tvVipLevel;
    @BindView(R.id.tv_unblock_tip)
    TextView tvAlreadBlockUserTip;
    @BindView(R.id.tv_third_name)
    TextView mTvThirdName;
    @BindView(R.id.btn_send_msg)
    Button mSendMsg;

    @BindView(R.id.layout_remark_info)
    View mLayoutRemarkInfo;
    @BindView(R.id.remark)
    TextItemCell mRemark;
    @BindView(R.id.layout_phone)
    View mLayoutPhone;
    @BindView(R.id.tv_userinfo_phone1)
    TextView mTvPhone1;
    @BindView(R.id.line_phone2)
    View mLinePhone2Seperator;
    @BindView(R.id.tv_userinfo_phone2)
    TextView mTvPhone2;
    @BindView(R.id.line_description)
    View mLineDescriptionSeperator;
    @BindView(R.id.layout_description)
    View mLayoutDescription;
    @BindView(R.id.tv_userinfo_description)
    TextView mTvDescription;
    @BindView(R.id.layout_album)
    View mLayoutAlbum;
    @BindView(R.id.iv_album)
    ImageView mIvAlbum;
    @BindView(R.id.tv_album_unadd)
    TextView mTvAlbumUnadd;

    @BindView(R.id.mcell_groupinfo_labls)
    TextItemCell cellLabel;
    @BindView(R.id.layout_user_label_join_type)
    View mLayoutInfoLableJoinType;
    @BindView(R.id.line_groupinfo_labels_administror)
    View mSeperatorGroupInfoMore;

    @BindView(R.id.cell_jointype)
    LinearLayout cellJoinGroupType;
    @BindView(R.id.tv_grouptype)
    TextView tvGroupType;
    @BindView(R.id.tv_join_group_des)
    TextView tvJoinGroupDes;
    @BindView(R.id.cell_gift)
    TextItemCell ticRecevieGift;
    @BindView(R.id.groupinfo_more)
    TextItemCell ticMore;
    @BindView(R.id.personal_show_info)
    TextItemCell userInfo;
    /**
     * Displayed profile. It can be null, in which case refreshUserViews draws nothing and
     * shareContact returns early.
     */
    private User user;
    /**
     * Ids read from the intent; each stays 0 when its extra is missing, and several checks below
     * treat 0 as "not given".
     */
    private long userId;
    private long dialogId;
    private String groupAlias;
    private String leadNick;
    /**
     * Uid paired with leadNick and joinType. The join-source row and clickJoinGroupType both need
     * it non-zero and different from userId.
     */
    private long referenceUid;
    private int joinType;
    private GroupMember groupMember;
    private int vipLevel;
    /**
     * Set only in readIntentExtras, when userId equals the current uin. It hides the remark and
     * group-info rows, skips tag loading and trims the more menu.
     */
    private boolean isSelf = false;
    /**
     * Stays null until handleMemberTagsResponse runs; clickSetLabel does nothing while it is null.
     */
    List<XLGroupChatRpc.MemberTagInfo> memberTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);

        // Order matters: readIntentExtras sets isSelf and user, which refreshJoinInfo and
        // refreshUserViews read. The network loads start only after the cached data has been
        // drawn.
        initToolbar();
        readIntentExtras();
        refreshJoinInfo();
        refreshUserViews();
        loadUserProfile();
        loadMemberTags();
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView tvTitle = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        tvTitle.setText(LocaleController.getString("Info", R.string.Info));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void readIntentExtras() {
        Intent data = getIntent();
        // Without an intent every id stays 0, so the lookup below runs with userId 0.
        if (data != null) {
            dialogId = data.getLongExtra("dialogId", 0);
            userId = data.getLongExtra("userId", 0);
            referenceUid = data.getLongExtra("referenceUid", 0);
            groupAlias = data.getStringExtra("UserParams.GroupAlias");
            leadNick = data.getStringExtra("lead_nick");
            joinType = data.getIntExtra("join_type", 0);
            groupMember = data.getParcelableExtra("groupMember");
            vipLevel = data.getIntExtra("vipLevel", 0);
        }

        // Your own profile comes from UserManager. Anyone else comes from the contact cache, and
        // the null checks further down handle a missing contact.
        if (UserManager.getInstance().getCurrentUin() == userId) {
            isSelf = true;
            user = UserManager.getInstance().toUser();
        } else {
            user = ContactManager.getInstance().findContact(userId);
        }
    }

    private void refreshJoinInfo() {
        // The gift row follows a stored preference that defaults to false, so it stays hidden
        // until the flag has been saved as true.
        if (SharedPrefs.getBoolean(SGApplication.appContext, "GoldBeanConfig.KEY_SHOP_ENTRY", false)) {
            ticRecevieGift.setVisibility(View.VISIBLE);
        } else {
            ticRecevieGift.setVisibility(View.GONE);
        }
        // Your own profile has no remark row and no group personal-info row, but the section
        // containers are still recomputed.
        if (isSelf) {
            mRemark.setVisibility(View.GONE);
            userInfo.setVisibility(View.GONE);
            refreshSectionVisibility();
        } else {
            String joinSource = UserContactActions.getJoinChannelText(joinType);
            // All five conditions must hold. For example, userId 5, referenceUid 9, leadNick "Ann"
            // and a non-empty channel text show the row with that text and name; referenceUid 0 or
            // 5 leaves the row as the layout defines it.
            if (0 != userId && 0 != referenceUid && userId != referenceUid && !TextUtils.isEmpty(leadNick) && !TextUtils.isEmpty(joinSource)) {
                cellLabel.setSeperatorEnable(true);
                cellJoinGroupType.setVisibility(View.VISIBLE);
                tvGroupType.setText(joinSource);
                tvJoinGroupDes.setText(leadNick);
            }

            // clickUserInfo forwards groupMember, so the row is hidden when none was passed.
            if (groupMember == null) {
                userInfo.setVisibility(View.GONE);
            }
            refreshSectionVisibility();
        }
    }

    private void refreshUserViews() {
        // Nothing is drawn until a User is known; loadUserProfile or onActivityResult can call
        // this again later.
        if (user == null) {
            return;
        }

        AvatarLoader.loadAvatar(mIvAvatar, user.smallAvatarUrl, R.drawable.default_user_icon);

        // At most three lines are filled, in priority alias, group alias, nickname, id. For
        // example, alias "Bob" and group alias "B1" give name "Bob", a group-alias line with "B1"
        // and a name line with the nickname, and the id is left out. With neither alias, the
        // nickname is the name and the id (when present) is the second line.
        String name = null, secondName = null, thirdName = null;
        if (!TextUtils.isEmpty(user.alias)) {
            name = user.alias;
            if (!TextUtils.isEmpty(groupAlias)) {
                secondName = getPrefixLabel(PREFIX_GROUP_ALIAS) + groupAlias;
                thirdName = getPrefixLabel(PREFIX_NAME) + user.nickName;
            } else {
                secondName = getPrefixLabel(PREFIX_NAME) + user.nickName;
                if (!TextUtils.isEmpty(user.xianliaoId)) {
                    thirdName = getPrefixLabel(PREFIX_XIANLIAO_ID) + user.xianliaoId;
                }
            }
        } else {
            if (!TextUtils.isEmpty(groupAlias)) {
                name = groupAlias;
                secondName = getPrefixLabel(PREFIX_NAME) + user.nickName;
                if (!TextUtils.isEmpty(user.xianliaoId)) {
                    thirdName = getPrefixLabel(PREFIX_XIANLIAO_ID) + user.xianliaoId;
                }
            } else {
                name = user.nickName;
                if (!TextUtils.isEmpty(user.xianliaoId)) {
                    secondName = getPrefixLabel(PREFIX_XIANLIAO_ID) + user.xianliaoId;
                }
            }
        }

        mTvName.setText(name);

        // Empty lines are hidden rather than shown blank, so no gap is left under the name.
        if (!TextUtils.isEmpty(secondName)) {
            mTvSecondName.setVisibility(View.VISIBLE);
            mTvSecondName.setText(secondName);
        } else {
            mTvSecondName.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(thirdName)) {
            mTvThirdName.setVisibility(View.VISIBLE);
            mTvThirdName.setText(thirdName);
        } else {
            mTvThirdName.setVisibility(View.GONE);
        }

        // gender 0 and 1 show the boy icon, 2 the girl icon
        if (1 == user.gender || 0 == user.gender) {
            mTvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_contact_boy, 0);
        } else if (2 == user.gender) {
            mTvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_contact_girl, 0);
        }

        // goldbean
        if (SharedPrefs.getBoolean(this, "GoldBeanConfig.KEY_VIP_ENTRY", false)) {
            // The badge is set only while the VIP preference is true and the level is positive.
            // When the preference is false, its visibility is left untouched.
            if (vipLevel > 0) {
                tvVipLevel.setVisibility(View.VISIBLE);
                tvVipLevel.setText(vipLevel + "");
            } else {
                tvVipLevel.setVisibility(View.GONE);
            }
        }

        // The blocked tip follows ContactManager; handleBlockResult and handleUnblockResult toggle
        // the same view after a change.
        if (ContactManager.getInstance().isBlocked(userId)) {
            tvAlreadBlockUserTip.setVisibility(View.VISIBLE);
        } else {
            tvAlreadBlockUserTip.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(user.aliasMobile)) {
            // Only the first two numbers from the list are shown; any further ones are ignored.
            ArrayList<String> phones = user.getAliasMobileList();
            if (null != phones && !phones.isEmpty()) {
                // The remark cell's separator is turned on only when a phone or description block
                // follows it. The description branch below can turn it back on after this one
                // turned it off.
                mRemark.setSeperatorEnable(true);
                mLayoutPhone.setVisibility(View.VISIBLE);

                String phone1 = phones.get(0);
                mTvPhone1.setText(phone1);
                if (phones.size() > 1) {
                    mLinePhone2Seperator.setVisibility(View.VISIBLE);

                    mTvPhone2.setVisibility(View.VISIBLE);
                    String phone2 = phones.get(1);
                    mTvPhone2.setText(phone2);
                } else {
                    mLinePhone2Seperator.setVisibility(View.GONE);
                    mTvPhone2.setVisibility(View.GONE);
                }
            } else {
                mRemark.setSeperatorEnable(false);
                mLayoutPhone.setVisibility(View.GONE);
            }
        } else {
            mRemark.setSeperatorEnable(false);
            mLayoutPhone.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(user.aliasDesp)) {
            mRemark.setSeperatorEnable(true);
            mLayoutDescription.setVisibility(View.VISIBLE);
            // The line between phones and description appears only when the phone block sits above
            // it.
            if (mLayoutPhone.getVisibility() == View.VISIBLE) {
                mLineDescriptionSeperator.setVisibility(View.VISIBLE);
            } else {
                mLineDescriptionSeperator.setVisibility(View.GONE);
            }
            mTvDescription.setText(user.aliasDesp);
        } else {
            mLineDescriptionSeperator.setVisibility(View.GONE);
            mLayoutDescription.setVisibility(View.GONE);
        }

        // 显示相册
        if(!TextUtils.isEmpty(user.smallPhotoUrl)) {
            mIvAlbum.setVisibility(View.VISIBLE);
            mTvAlbumUnadd.setVisibility(View.GONE);
            // A local cache path is derived from userId and the photo url. It is passed with the
            // remote url from AvatarHelper so the loader can use either, falling back to
            // icon_default.
            String extension = FilePathManager.getInstance().getFilePath(userId, 13, user.smallPhotoUrl);
            ImageRequest imageRequest = ImageRequestFactory.createWithOss(extension, "", AvatarHelper.getInstance().getAvatarUrl(true, user.smallPhotoUrl));
            ImageLoader.getInstance().displayModel(this, imageRequest, mIvAlbum, R.drawable.icon_default);
        } else {
            mIvAlbum.setVisibility(View.GONE);
            mTvAlbumUnadd.setVisibility(View.VISIBLE);
        }
    }

    private void loadUserProfile() {
        // Fetches the profile from the server so the cached data drawn in onCreate can be
        // refreshed.
        UserContactActions.getUserProfiles(userId).compose(this.bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse<XLUserRpc.GetUserProfilesByUidsResp>>() {
                    @Override
                    public void accept(RpcResponse<XLUserRpc.GetUserProfilesByUidsResp> rsp) throws Exception {
                        // The reply may arrive while the activity is closing, so views are not
                        // touched then.
                        if (isFinishing()) {
                            return;
                        }

                        if (rsp.errorCode == 0) {
                            List<XLRpcStructure.User> users = rsp.response.getUserList();
                            if (null == users || users.isEmpty()) {
                                return;
                            }

                            // Only the first returned user is used, since the request is for the
                            // single userId.
                            XLRpcStructure.User u = users.get(0);

                            // Only users already in the contact cache are refreshed. For others
                            // the screen keeps what the intent and cache gave.
                            User user = ContactManager.getInstance().findContact(u.getUid());
                            if (null == user)
                                return;

                            // Server fields are copied into the cached User, then stored in the
                            // contact and dialog managers and the VIP cache before redrawing. This
                            // keeps other screens consistent with this one.
                            ContactSync.convertUser(user, u);

                            vipLevel = user.vipLevel;
                            ContactManager.getInstance().updateContact(user);
                            DialogManager.getInstance().updateUser(user);
                            VipUtils.setUserVipLevel(userId, vipLevel);

                            // The local `user` shadows the field, so the field is assigned
                            // explicitly before redrawing.
                            UserInfoActivity.this.user = user;
                            refreshUserViews();
                        }
                    }
                });
    }

    private void loadMemberTags() {
        // Runs only for someone else's profile, with a dialogId above 10000000000 and a
        // groupMember passed in; the cached detail for such ids is cast to GroupChatDialogDetail.
        if (!isSelf && dialogId > 10000000000l && groupMember != null) {
            GroupChatDialogDetail detail = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
            // The label row is shown when there is no cached detail, or when the target uid is
            // missing from adminIdList while the current user's uid is present.
            if (null == detail || (!detail.adminIdList.contains(userId) && detail.adminIdList.contains(UserManager.getInstance().getCurrentUin()))) {
                // The label row is made visible before the request, so it stays visible even if
                // the query fails. The section containers are recomputed to include it.
                cellLabel.setVisibility(View.VISIBLE);
                userInfo.setSeperatorEnable(true);
                refreshSectionVisibility();
                UserContactActions.queryGroupMemberTags(dialogId, userId).compose(this.bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<RpcResponse>() {
                            @Override
                            public void accept(RpcResponse r) throws Exception {
                                handleMemberTagsResponse(r);
                            }
                        });
            }
        }
    }

    private void handleMemberTagsResponse(RpcResponse r) {
        // A fresh empty list is assigned even when the reply failed, so clickSetLabel can still
        // open the tag editor afterwards.
        memberTags = new ArrayList<>();
        if (null != r && r.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
            XLGroupChatRpc.QueryGroupMemberTagListResp rsp = (XLGroupChatRpc.QueryGroupMemberTagListResp) r.response;
            memberTags.addAll(rsp.getTagInfoList());
            String taglist = buildTagText();
            // The joined tags are inserted into the h5_blue_font_color string resource and
            // rendered through Html.fromHtml.
            cellLabel.setTextValueText(Html.fromHtml(getString(R.string.h5_blue_font_color, taglist.toString())));
        }
    }

    private String buildTagText() {
        StringBuilder tag = new StringBuilder();
        // Tags are joined in reverse order with "、". For example, tags a, b, c give "c、b、a".
        for (int i = memberTags.size() - 1; i >= 0; i--) {
            tag.append(memberTags.get(i).getTag()).append("、");
        }
        // Removes the separator left after the last tag.
        if (tag.length() > 1) {
            tag.deleteCharAt(tag.length() - 1);
        }
        return tag.toString();
    }

    private String getPrefixLabel(byte prefixMode) {
        if (PREFIX_GROUP_ALIAS == prefixMode) {
            // Each label ends with a full-width colon; an unknown mode gives an empty prefix.
            return LocaleController.getString("GroupAlias", R.string.GroupAlias) + "：";
        } else if (PREFIX_NAME == prefixMode) {
            return LocaleController.getString("Name", R.string.Name) + "：";
        } else if (PREFIX_XIANLIAO_ID == prefixMode) {
            return LocaleController.getString("XianLiaoID", R.string.XianLiaoID) + "：";
        }

        return "";
    }


    @OnClick
    protected void clickRemark() {
        // Passes the current User; the remark screen's RESULT_OK reply carries the updated User
        // under "result".
        Intent data = new AppIntent("org.sydetix.dao.user.UserRemarkActivity");
        data.putExtra("userId", userId);
        data.putExtra("result", user);
        startActivityForResult(data, REQUEST_CODE_REMARK);
    }

    @OnClick
    protected void clickPhone(View view) {
        int viewId = view.getId();
        String number = null;
        if (viewId == R.id.tv_userinfo_phone1) {
            // The number is read from the displayed text, so the dial uses exactly what is on
            // screen.
            number = mTvPhone1.getText().toString().trim();
        } else if (viewId == R.id.tv_userinfo_phone2) {
            number = mTvPhone2.getText().toString().trim();
        }

        if (!TextUtils.isEmpty(number)) {
            // The one-item menu is built once. The listener is replaced on every tap so it
            // captures the number that was tapped.
            if (null == phoneMenu) {
                ArrayList<String> items = new ArrayList<>();
                items.add(LocaleController.getString(R.string.call_up));
                phoneMenu = new ListDialog(this, items);
            }

            final String dialNumber = number;
            phoneMenu.setItemClickListener(new ListDialog.OnItemClickListener() {
                @Override
                public void onItemSelected(int index, String value) {
                    // The DIAL action opens the dialer with the number filled in; it does not
                    // place the call.
                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + dialNumber));
                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(phoneIntent);
                }
            });
            phoneMenu.show();
        }
    }

    @OnClick
    protected void clickUserInfo() {
        // Opens the group personal-info screen with the member and dialog passed in, which is why
        // this row is hidden without a groupMember.
        Intent intent = new AppIntent("org.sydetix.dao.dialogs.view.GroupPersonalInfoActivity");
        intent.putExtra("groupMember", groupMember);
        intent.putExtra("dialogId", dialogId);
        startActivity(intent);
    }

    @OnClick
    public void clickUserAlbum() {
        // 显示相册
        if(user == null || TextUtils.isEmpty(user.smallPhotoUrl)) {
            // With no photo, your own profile opens the album editor for a result so
            // REQUEST_CODE_ALBUM can redraw it. Others get an empty-album screen.
            if(userId == UserManager.getInstance().getCurrentUin()) {
                Intent intent = new AppIntent(".dao.setting.MyAlbumActivity");
                startActivityForResult(intent, REQUEST_CODE_ALBUM);
            } else {
                Intent intent = new AppIntent(".dao.setting.AlbumDetailEmptyActivity");
                startActivity(intent);
            }
        } else {
            // Both the small and the original photo urls are passed so the detail screen can show
            // either.
            Intent intent = new AppIntent(".dao.setting.AlbumDetailActivity");
            intent.putExtra("userId", userId);
            intent.putExtra("extra", user.smallPhotoUrl);
            intent.putExtra("extra2", user.originalPhotoUrl);
            startActivity(intent);
        }
    }

    @OnClick
    protected void clickSendMsg() {
        Intent intent = new AppIntent("org.sydetix.dao.dialogs.SGChatActivity");
        // userId is passed as the chat's dialogId. CLEAR_TOP plus finish keeps this profile from
        // staying in the back stack.
        intent.putExtra("dialogId", userId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    protected void shareContact() {
        // Sharing needs the loaded User; without one the call does nothing.
        if (user == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The Contact media object is built from the User's fields and handed to the forward
        // screen with mode 2.
        bundle.putInt("mode", 2);
        SGMediaObject.Contact contactMedia = new SGMediaObject.Contact();
        contactMedia.uid = user.uin;
        contactMedia.langcode = user.langCode;
        contactMedia.phoneNumber = user.phone;
        contactMedia.smallAvatarUrl = user.smallAvatarUrl;
        contactMedia.nickname = user.nickName;
        contactMedia.gender = user.gender;

        bundle.putSerializable("data", contactMedia);
        Intent intent = new AppIntent("org.sydetix.dao.common.ForwardActivity");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void handleUnblockResult(Integer errorCode) {
        hideLoading();
        // Error code 0 means success. Any other code first goes to AvatarLoader.handleErrorCode,
        // and the generic failure message appears only when that returns false.
        if (errorCode.intValue() == 0) {
            tvAlreadBlockUserTip.setVisibility(View.GONE);
            // On success the dialog is saved again, its delete flag is cleared to 0, and a
            // DialogActionNotice with action 3 is posted on EventBus.
            LDialog dialog = DialogManager.getInstance().getDialog(userId);
            DialogManager.getInstance().saveDialog(dialog);
            if (dialog != null) {
                DbOperationCenter.getInstance().setDialogDeleteFlag(0, userId);
                org.greenrobot.eventbus.EventBus.getDefault().post(new DialogActionNotice(userId, 3, dialog));
            }
        } else if (!AvatarLoader.handleErrorCode(UserInfoActivity.this, errorCode.intValue())) {
            showMessage(LocaleController.getString("UnblockFail", R.string.UnblockFail));
        }
    }

    private void handleBlockResult(Integer errorCode) {
        hideLoading();
        // Mirrors handleUnblockResult, except the dialog is read from DbOperationCenter, its
        // delete flag is set to 1, and the notice carries action 2.
        if (errorCode.intValue() == 0) {
            tvAlreadBlockUserTip.setVisibility(View.VISIBLE);
            LDialog dialog = DbOperationCenter.getInstance().getDialog(userId);
            if (dialog != null) {
                DbOperationCenter.getInstance().setDialogDeleteFlag(1, userId);
                org.greenrobot.eventbus.EventBus.getDefault().post(new DialogActionNotice(userId, 2, dialog));
            }
        } else if (!AvatarLoader.handleErrorCode(UserInfoActivity.this, errorCode.intValue())) {
            showMessage(LocaleController.getString("BlockFail", R.string.BlockFail));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens change nothing.
        if (RESULT_OK == resultCode) {
            if (REQUEST_CODE_REMARK == requestCode) {
                if (null != data) {
                    User resultUser = data.getParcelableExtra("result");
                    if (null != resultUser) {
                        // The remark screen returns the whole updated User, which replaces the
                        // field before redrawing.
                        user = resultUser;
                        refreshUserViews();
                    }
                }
            } else if (REQUEST_CODE_LABEL == requestCode) {
                if (null != data) {
                    // The edited tag list from the label screen replaces memberTags, and the label
                    // text is rebuilt the same way as after the query.
                    memberTags.clear();
                    List<XLGroupChatRpc.MemberTagInfo> list = (List<XLGroupChatRpc.MemberTagInfo>) data.getSerializableExtra("key_label_list");
                    memberTags.addAll(list);
                    String tag = buildTagText();
                    cellLabel.setTextValueText(Html.fromHtml(getString(R.string.h5_blue_font_color, tag.toString())));
                }
            } else if (REQUEST_CODE_ALBUM == requestCode) {
                // After the album editor, only your own profile is reloaded from UserManager,
                // since that is where the new photo is read from.
                if(userId == UserManager.getInstance().getCurrentUin()) {
                    user = UserManager.getInstance().toUser();
                    refreshUserViews();
                }
            }
        }
    }

    @OnClick
    public void clickAvatar() {
        //头像大图
        if(user != null && !TextUtils.isEmpty(user.smallAvatarUrl)) {
            // Uses the avatar view as a shared element named "avatar" for the transition into
            // UserImageActivity.
            android.support.v4.app.ActivityOptionsCompat options = android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(this, mIvAvatar, "avatar");
            Intent intent = new Intent(this, UserImageActivity.class);
            // Passes the local file path of the small avatar and the key of the original one.
            intent.putExtra("smallAvatarUrl", FilePathManager.getInstance().getFilePath(user.smallAvatarUrl));
            intent.putExtra("originalAvatarKey", user.originalAvatarUrl);
            android.support.v4.app.ActivityCompat.startActivity(this, intent, options.toBundle());
        }
    }

    @OnClick
    public void clickSetLabel() {
        // Waits until the tag query has replied, successful or not, because
        // handleMemberTagsResponse sets the list either way.
        if (memberTags != null) {
            Intent intent = new AppIntent("org.sydetix.dao.user.AddTagActivity");

            intent.putExtra("key_label_list", (Serializable) memberTags);

            intent.putExtra("dialogId", dialogId);
            intent.putExtra("userId", userId);
            startActivityForResult(intent, REQUEST_CODE_LABEL);
        }
    }

    @OnClick
    public void clickJoinGroupType() {
        // Uses the same rules as the join-source row, and also needs a non-zero dialogId.
        if (0 == dialogId || 0 == userId || 0 == referenceUid || isSelf || userId == referenceUid) {
            return;
        }

        boolean isFriend = ContactManager.getInstance().isFriend(referenceUid);
        // The reference user's member record is looked up in the cached group detail, and it may
        // be absent.
        GroupChatDialogDetail detail = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        GroupMember groupMember = null;
        if (detail != null && detail.memberMap.containsKey(referenceUid)) {
            groupMember = detail.memberMap.get(referenceUid);
        }

        Intent intent = new AppIntent();

        // For a friend or yourself this screen opens again for referenceUid. That user's own join
        // source is passed only when the cached member has a non-empty reference nick and a
        // non-zero channel.
        if (isFriend || referenceUid == UserManager.getInstance().getCurrentUin()) {
            intent.putExtra("userId", referenceUid);
            if (groupMember != null) {
                intent.putExtra("UserParams.GroupAlias", groupMember.memberAlias);
                intent.putExtra("dialogId", dialogId);
                if (!TextUtils.isEmpty(groupMember.referenceNickName) && groupMember.joinChannel != 0) {
                    intent.putExtra("lead_nick", groupMember.referenceNickName);
                    intent.putExtra("join_type", groupMember.joinChannel);
                    intent.putExtra("referenceUid", groupMember.referenceUid);
                }
            }

            intent.setAction("org.sydetix.dao.user.UserInfoActivity");
            startActivity(intent);
        } else {
            // Anyone else opens the request screen. A cached member sends from_where 2 with its
            // name, avatar and alias; otherwise from_where 1 is sent with only the uid.
            if (groupMember != null) {
                intent.putExtra("from_where", (byte) 2);
                intent.putExtra("userId", groupMember.memberUid);
                intent.putExtra("USER.KEY_NAME", groupMember.memberName);
                intent.putExtra("USER.KEY_AVATAR", groupMember.memberSmallAvatarUrl);
                intent.putExtra("extra", groupMember.memberAlias);
                intent.putExtra("dialogId", dialogId);
                if (!TextUtils.isEmpty(groupMember.referenceNickName) && groupMember.joinChannel != 0) {
                    intent.putExtra("lead_nick", groupMember.referenceNickName);
                    intent.putExtra("join_type", groupMember.joinChannel);
                    intent.putExtra("referenceUid", groupMember.referenceUid);
                }
            } else {
                intent.putExtra("from_where", (byte) 1);
                intent.putExtra("userId", referenceUid);
            }
            intent.setAction("org.sydetix.dao.user.UserRequestActivity");
            startActivity(intent);
        }
    }

    @OnClick
    public void clickReceiveGift() {
        Intent intent = new AppIntent(".dao.goldbean.gift.UserGiftActivity");
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    @OnClick
    public void clickMore() {
        // Items are rebuilt on each later open so a block or unblock done meanwhile changes the
        // menu.
        if (moreMenu == null) {
            moreMenu = buildMoreMenu(this);
        } else {
            moreMenu.setItems(buildMoreMenuItems());
        }

        moreMenu.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's back arrow behaves like the system back key.
            case android.R.id.home:
                onBackPressed();

                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private ListDialog buildMoreMenu(Context context) {
        // A null context yields no menu.
        if (null == context) {
            return null;
        }

        ListDialog menu = new ListDialog(this, buildMoreMenuItems());
        menu.setItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemSelected(int index, String value) {
                // The menu is dismissed before any action, so the confirm dialog or loading view
                // is not shown under it.
                if (null != moreMenu && moreMenu.isShowing()) {
                    moreMenu.dismiss();
                }
                // Actions are matched by the chosen item's text, so these strings must match the
                // ones added in buildMoreMenuItems.
                if (value.equals(LocaleController.getString(R.string.UnblockUser))) {
                    UserInfoActivity.this.showLoading();
                    UserContactActions.unblockContact(userId).compose(UserInfoActivity.this.bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY))
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer errorCode) throws Exception {
                                    handleUnblockResult(errorCode);
                                }
                            });
                } else if (value.equals(LocaleController.getString(R.string.BlockUser))) {
                    // Blocking asks for confirmation first, while unblocking runs right away.
                    UserInfoActivity.this.showConfirmDialog("", LocaleController.getString(R.string.block_user_tip),
                            LocaleController.getString(R.string.OK), LocaleController.getString(R.string.Cancel),
                            null, new ConfirmDialog.LegacyConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    dismissConfirmDialog();
                                    UserInfoActivity.this.showLoading();
                                    UserContactActions.blockContact(userId)
                                            .compose(UserInfoActivity.this.bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY))
                                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<Integer>() {
                                                @Override
                                                public void accept(Integer errorCode) throws Exception {
                                                    handleBlockResult(errorCode);
                                                }
                                            });

                                }
                            });

                } else if (value.equals(LocaleController.getString(R.string.deleteFriend))) {
                    // delete friend
                    UserInfoActivity.this.showConfirmDialog(null, LocaleController.getString("deleteFriendHint", R.string.deleteFriendHint),
                            LocaleController.getString("Confirm", R.string.Confirm), LocaleController.getString("Cancel", R.string.Cancel),
                            null, new ConfirmDialog.LegacyConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    dismissConfirmDialog();
                                    UserInfoActivity.this.showLoading();
                                    // deleteFriend emits a uin, and success means it equals this
                                    // user's uin.
                                    ContactManager.getInstance().deleteFriend(user).compose(
                                            UserInfoActivity.this.bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY))
                                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<Long>() {
                                                @Override
                                                public void accept(Long aLong) throws Exception {
                                                    hideLoading();
                                                    if (user.uin == aLong) {
                                                        DialogManager.getInstance().handleDialogOption(user.uin, 3);
                                                        ContactEvent.post(ContactEvent.EventType.ContactsLoaded);

                                                        // For dialogIds above 10000000000 this screen just
                                                        // closes. Otherwise the app returns to MainActivity,
                                                        // reusing the existing instance through CLEAR_TOP
                                                        // and SINGLE_TOP.
                                                        if (UserInfoActivity.this.dialogId > 10000000000L) {
                                                            finish();
                                                        } else {
                                                            Intent intent = new Intent(UserInfoActivity.this, MainActivity.class);
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                            startActivity(intent);
                                                        }
                                                    } else {
                                                        Toast.makeText(UserInfoActivity.this, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                }
                            });
                } else if (value.equals(LocaleController.getString(R.string.ShareContactTitle))) {
                    // Share needs no confirmation and works on your own profile too.
                    shareContact();
                }
            }
        });

        return menu;
    }

    private ArrayList<String> buildMoreMenuItems() {
        ArrayList<String> items = new ArrayList<>();
        // Share is listed for every profile. Others also get unblock when blocked, or block and
        // delete when not.
        items.add(LocaleController.getString(R.string.ShareContactTitle));
        if (!isSelf) {
            if (ContactManager.getInstance().isBlocked(userId)) {
                items.add(LocaleController.getString(R.string.UnblockUser));
            } else {
                items.add(LocaleController.getString(R.string.BlockUser));
                items.add(LocaleController.getString(R.string.deleteFriend));
            }
        }
        return items;
    }

    private void refreshSectionVisibility() {
        // The label and join-type container, with its separator, is shown while any of its three
        // rows is visible.
        if (cellJoinGroupType.getVisibility() == View.VISIBLE || userInfo.getVisibility() == View.VISIBLE
                || cellLabel.getVisibility() == View.VISIBLE) {
            mLayoutInfoLableJoinType.setVisibility(View.VISIBLE);
            mSeperatorGroupInfoMore.setVisibility(View.VISIBLE);
        } else {
            mLayoutInfoLableJoinType.setVisibility(View.GONE);
            mSeperatorGroupInfoMore.setVisibility(View.GONE);
        }

        // The remark container is shown while the remark row, the phone block or the description
        // parts are visible. It depends on views that refreshUserViews sets, so its result
        // reflects their state when this runs.
        if (mRemark.getVisibility() == View.VISIBLE || mLayoutPhone.getVisibility() == View.VISIBLE
                || mLineDescriptionSeperator.getVisibility() == View.VISIBLE || mLayoutDescription.getVisibility() == View.VISIBLE) {
            mLayoutRemarkInfo.setVisibility(View.VISIBLE);
        } else {
            mLayoutRemarkInfo.setVisibility(View.GONE);
        }
    }

}
