/*
 * Connects a ChatDetailActivity to the views of its chat detail layout. Four views are only
 * assigned to fields; each of the other eighteen also gets a click listener that forwards to one
 * of the activity's handler methods. The constructor looks up each view by id, fails fast when one
 * is missing or of the wrong type, and stores each clickable view in its own field. unbind
 * reverses this once: it nulls the activity's view fields, then removes and drops each stored
 * listener, and it throws if called again.
 */
package org.sydetix.dao.dialogs;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Cells.TextCheckCell;
import org.telegram.ui.Cells.TextItemCell;

public class ChatDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value means the bindings were already cleared.
     */
    private ChatDetailActivity target;

    /**
     * One field per view that received a click listener, eighteen in all, each needed by unbind to
     * detach its listener; the order matches both the constructor and unbind.
     */
    private View allMemberView;
    private View groupNameView;
    private View groupAliasView;
    private View groupQrCodeView;
    private View groupNoticeView;
    private View groupManageView;
    private View stickOnTopView;
    private View muteView;
    private View saveToContactView;
    private View msgLifetimeView;
    private View burnAfterReadView;
    private View screenshotNotificationView;
    private View findChatRecordView;
    private View reportView;
    private View clearHistoryView;
    private View deleteExitView;
    private View storeView;
    private View rewardView;

    /**
     * target is final so the anonymous listeners can call its handlers; a missing or mistyped view
     * aborts construction with an IllegalStateException, and fields assigned before that point
     * stay set on the activity.
     */
    public ChatDetailActivity_ViewBinding(final ChatDetailActivity target, View source) {
        this.target = target;

        // The header bar is bound as a support Toolbar; a view of another class with this id would
        // fail the type check.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        // Assigned only; no handler is attached to the avatar list here.
        target.mAvatarList = Utils.findRequiredViewAsType(source, R.id.tv_chatdetail_avatar, "field 'mAvatarList'", RecyclerView.class);

        // The description names both the field and the handler, so an error message points at both
        // bindings for this id.
        View view = Utils.findRequiredView(source, R.id.layout_chatdetail_allmember, "field 'mLayoutAllMember' and method 'clickAllMember'");
        target.mLayoutAllMember = Utils.castView(view, R.id.layout_chatdetail_allmember, "field 'mLayoutAllMember'", LinearLayout.class);
        // The reference is stored separately because unbind nulls the activity field before it
        // removes listeners, so listener removal cannot go through the activity field.
        allMemberView = view;
        // Debounced so that a fast repeated tap does not run clickAllMember twice before the main
        // thread catches up.
        allMemberView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickAllMember();
            }
        });

        // The all-member text and the group operation layout are bound without click handlers.
        target.mTvAllMember = Utils.findRequiredViewAsType(source, R.id.tv_chatdetail_allmember, "field 'mTvAllMember'", TextView.class);
        target.mLayoutGroupOperation = Utils.findRequiredViewAsType(source, R.id.layout_chatdetail_group_operation, "field 'mLayoutGroupOperation'", LinearLayout.class);

        // From here the group rows are TextItemCell views; castView rejects any other class with
        // an IllegalStateException.
        view = Utils.findRequiredView(source, R.id.tic_chatdetail_groupname, "field 'mGroupName' and method 'clickGroupName'");
        target.mGroupName = Utils.castView(view, R.id.tic_chatdetail_groupname, "field 'mGroupName'", TextItemCell.class);
        groupNameView = view;
        groupNameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickGroupName();
            }
        });

        // The field is named mGroupInfo but is bound to the group alias row, and its clicks go to
        // clickGroupAlias.
        view = Utils.findRequiredView(source, R.id.tic_chatdetail_groupalias, "field 'mGroupInfo' and method 'clickGroupAlias'");
        target.mGroupInfo = Utils.castView(view, R.id.tic_chatdetail_groupalias, "field 'mGroupInfo'", TextItemCell.class);
        groupAliasView = view;
        groupAliasView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickGroupAlias();
            }
        });

        // The local view variable is reused for every clickable row; only the per-row fields keep
        // each reference.
        view = Utils.findRequiredView(source, R.id.tic_chatdetail_groupqrcode, "field 'mGroupQrCode' and method 'clickGroupQrCode'");
        target.mGroupQrCode = Utils.castView(view, R.id.tic_chatdetail_groupqrcode, "field 'mGroupQrCode'", TextItemCell.class);
        groupQrCodeView = view;
        groupQrCodeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickGroupQrCode();
            }
        });

        // Like the rows above, this listener holds the activity through target until unbind
        // removes it.
        view = Utils.findRequiredView(source, R.id.tic_chatdetail_groupnotice, "field 'mGroupNotice' and method 'clickGroupNotice'");
        target.mGroupNotice = Utils.castView(view, R.id.tic_chatdetail_groupnotice, "field 'mGroupNotice'", TextItemCell.class);
        groupNoticeView = view;
        groupNoticeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickGroupNotice();
            }
        });

        view = Utils.findRequiredView(source, R.id.tic_chatdetail_groupmanage, "field 'mGroupManage' and method 'clickGroupManage'");
        target.mGroupManage = Utils.castView(view, R.id.tic_chatdetail_groupmanage, "field 'mGroupManage'", TextItemCell.class);
        groupManageView = view;
        groupManageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickGroupManage();
            }
        });

        // The next five rows are TextCheckCell views; clicks only reach the activity's handlers,
        // and this binding does not change any checked state itself.
        view = Utils.findRequiredView(source, R.id.tcc_chatdetail_stickytop, "field 'mStickOnTop' and method 'clickStickOnTop'");
        target.mStickOnTop = Utils.castView(view, R.id.tcc_chatdetail_stickytop, "field 'mStickOnTop'", TextCheckCell.class);
        stickOnTopView = view;
        stickOnTopView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickStickOnTop();
            }
        });

        view = Utils.findRequiredView(source, R.id.tcc_chatdetail_mute, "field 'mMute' and method 'clickMute'");
        target.mMute = Utils.castView(view, R.id.tcc_chatdetail_mute, "field 'mMute'", TextCheckCell.class);
        muteView = view;
        muteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickMute();
            }
        });

        view = Utils.findRequiredView(source, R.id.tcc_chatdetail_savetocontact, "field 'mSaveToContact' and method 'clickSaveToContact'");
        target.mSaveToContact = Utils.castView(view, R.id.tcc_chatdetail_savetocontact, "field 'mSaveToContact'", TextCheckCell.class);
        saveToContactView = view;
        saveToContactView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickSaveToContact();
            }
        });

        // Field and handler names differ: mGroupMsgLifetime dispatches to clickMsgLifetime.
        view = Utils.findRequiredView(source, R.id.tcc_chatdetail_msg_lifetime, "field 'mGroupMsgLifetime' and method 'clickMsgLifetime'");
        target.mGroupMsgLifetime = Utils.castView(view, R.id.tcc_chatdetail_msg_lifetime, "field 'mGroupMsgLifetime'", TextCheckCell.class);
        msgLifetimeView = view;
        msgLifetimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickMsgLifetime();
            }
        });

        view = Utils.findRequiredView(source, R.id.tcc_chatdetail_burnafterread, "field 'mBurnAfterRead' and method 'clickBurnAfterRead'");
        target.mBurnAfterRead = Utils.castView(view, R.id.tcc_chatdetail_burnafterread, "field 'mBurnAfterRead'", TextCheckCell.class);
        burnAfterReadView = view;
        burnAfterReadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickBurnAfterRead();
            }
        });

        view = Utils.findRequiredView(source, R.id.tcc_chatdetail_screenshot, "field 'mScreenshotNotification' and method 'clickScreenshotNotification'");
        target.mScreenshotNotification = Utils.castView(view, R.id.tcc_chatdetail_screenshot, "field 'mScreenshotNotification'", TextCheckCell.class);
        screenshotNotificationView = view;
        screenshotNotificationView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickScreenshotNotification();
            }
        });

        // The rows from here go back to TextItemCell, the class used for the group rows above.
        view = Utils.findRequiredView(source, R.id.tic_chatdetail_record, "field 'mFindChatRecord' and method 'clickFindChatRecord'");
        target.mFindChatRecord = Utils.castView(view, R.id.tic_chatdetail_record, "field 'mFindChatRecord'", TextItemCell.class);
        findChatRecordView = view;
        findChatRecordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickFindChatRecord();
            }
        });

        view = Utils.findRequiredView(source, R.id.tic_chatdetail_report, "field 'mReport' and method 'clickReport'");
        target.mReport = Utils.castView(view, R.id.tic_chatdetail_report, "field 'mReport'", TextItemCell.class);
        reportView = view;
        reportView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickReport();
            }
        });

        view = Utils.findRequiredView(source, R.id.tic_chatdetail_clearhistory, "field 'mClearHistory' and method 'clickClearHistory'");
        target.mClearHistory = Utils.castView(view, R.id.tic_chatdetail_clearhistory, "field 'mClearHistory'", TextItemCell.class);
        clearHistoryView = view;
        clearHistoryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickClearHistory();
            }
        });

        // The delete-and-exit entry is a plain TextView, yet it gets a debounced listener like the
        // cells.
        view = Utils.findRequiredView(source, R.id.tv_chatdetail_deleteexit, "field 'mTvDeleteExit' and method 'clickDeleteAndExit'");
        target.mTvDeleteExit = Utils.castView(view, R.id.tv_chatdetail_deleteexit, "field 'mTvDeleteExit'", TextView.class);
        deleteExitView = view;
        deleteExitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickDeleteAndExit();
            }
        });

        // The store and reward fields use underscore names that differ from their ids and
        // handlers: cell_store is bound to group_store and calls clickGroupStore.
        view = Utils.findRequiredView(source, R.id.group_store, "field 'cell_store' and method 'clickGroupStore'");
        target.cell_store = Utils.castView(view, R.id.group_store, "field 'cell_store'", TextItemCell.class);
        storeView = view;
        storeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickGroupStore();
            }
        });

        // Last binding; if this lookup throws, every earlier listener is already attached to its
        // view.
        view = Utils.findRequiredView(source, R.id.cell_reward, "field 'cell_reward' and method 'clickReward'");
        target.cell_reward = Utils.castView(view, R.id.cell_reward, "field 'cell_reward'", TextItemCell.class);
        rewardView = view;
        rewardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickReward();
            }
        });
    }

    /**
     * Clears in two passes: first the activity's view fields, then the listener on each stored
     * view.
     */
    @Override
    public void unbind() {
        ChatDetailActivity target = this.target;
        // A second unbind fails here rather than working on the fields that were already nulled
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each nulled field mirrors an assignment in the constructor; a field added there must
        // also be cleared here, or the activity keeps holding that view.
        target.mToolbar = null;
        target.mAvatarList = null;
        target.mLayoutAllMember = null;
        target.mTvAllMember = null;
        target.mLayoutGroupOperation = null;
        target.mGroupName = null;
        target.mGroupInfo = null;
        target.mGroupQrCode = null;
        target.mGroupNotice = null;
        target.mGroupManage = null;
        target.mStickOnTop = null;
        target.mMute = null;
        target.mSaveToContact = null;
        target.mGroupMsgLifetime = null;
        target.mBurnAfterRead = null;
        target.mScreenshotNotification = null;
        target.mFindChatRecord = null;
        target.mReport = null;
        target.mClearHistory = null;
        target.mTvDeleteExit = null;
        target.cell_store = null;
        target.cell_reward = null;

        // Removing the listeners drops the anonymous classes that hold the activity, so views that
        // live on no longer reference it.
        allMemberView.setOnClickListener(null);
        allMemberView = null;
        groupNameView.setOnClickListener(null);
        groupNameView = null;
        groupAliasView.setOnClickListener(null);
        groupAliasView = null;
        groupQrCodeView.setOnClickListener(null);
        groupQrCodeView = null;
        groupNoticeView.setOnClickListener(null);
        groupNoticeView = null;
        groupManageView.setOnClickListener(null);
        groupManageView = null;
        stickOnTopView.setOnClickListener(null);
        stickOnTopView = null;
        muteView.setOnClickListener(null);
        muteView = null;
        saveToContactView.setOnClickListener(null);
        saveToContactView = null;
        msgLifetimeView.setOnClickListener(null);
        msgLifetimeView = null;
        burnAfterReadView.setOnClickListener(null);
        burnAfterReadView = null;
        screenshotNotificationView.setOnClickListener(null);
        screenshotNotificationView = null;
        findChatRecordView.setOnClickListener(null);
        findChatRecordView = null;
        reportView.setOnClickListener(null);
        reportView = null;
        clearHistoryView.setOnClickListener(null);
        clearHistoryView = null;
        deleteExitView.setOnClickListener(null);
        deleteExitView = null;
        storeView.setOnClickListener(null);
        storeView = null;
        // The last stored view is released, leaving this binding with no references to the
        // activity or its views.
        rewardView.setOnClickListener(null);
        rewardView = null;
    }
}
