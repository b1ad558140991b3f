/*
 * A base list cell for saved collection items. The constructor inflates a shared header (avatar,
 * nickname, time, selection marker), binds its views and puts the subclass's createView result
 * into the container. bind stores the item, wires click listeners, then runs bindCommon before the
 * subclass's bindData. A click branches on CollectionActivity.isOnlyForward(): it either confirms
 * and posts a send event, or, by moreModeState, opens detail or toggles selection while keeping
 * the static MessageSelection.selectedCount in step. A long press builds a dialog whose items each
 * subclass picks through showLongClickDialog.
 */
package org.sydetix.dao.collection.cell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.collection.CollectionActivity;
import org.sydetix.dao.collection.action.CollectionAction;
import org.sydetix.dao.collection.dialog.CollectionDialogBuilder;
import org.sydetix.dao.collection.dialog.CollectionDialogClickListener;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.selection.MessageSelection;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.db.greendao.bean.MoreMode;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.ui.Components.WidthLimitFrameLayout;

public abstract class CollectionBaseCell extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, CollectionCell {
    /**
     * Stays null until getMoreView first inflates the stub, and hideMoreView relies on that.
     */
    ImageView moreView;
    private int position;
    private Collection collection;
    private Context context;
    @BindView(R.id.iv_icon)
    ImageView icon;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.stub_selected)
    ViewStub moreStub;
    @BindView(R.id.layout_collection_container)
    WidthLimitFrameLayout container;

    private LinearLayout rootLayout;

    public CollectionBaseCell(Context context) {
        super(context);
        this.context = context;
        // Inflated without attaching and then added, so rootLayout is the inflated LinearLayout
        // and not this frame.
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_collection_base, this, false);
        addView(rootLayout);
        // Must come before createView is added, because container is one of the fields this fills.
        ButterKnife.bind(this, rootLayout);
        // createView runs inside the superclass constructor, before any subclass constructor body
        // or field initializer. Subclasses must set their view fields only in createView and give
        // those fields no initializer, or the initializer would overwrite them afterwards.
        container.addView(createView(context, container));
    }


    /**
     * Listeners are attached here, so onClick and onLongClick only ever run after collection and
     * position have been set.
     */
    public void bind(Collection collection, int position) {
        this.position = position;
        this.collection = collection;

        rootLayout.setOnLongClickListener(this);
        rootLayout.setOnClickListener(this);

        bindCommon(collection);
        bindData(position, collection);
    }

    public void bindCommon(Collection collection) {
        // Integer division by 1000 drops the remainder before formatting. For example, 1699
        // becomes 1.
        tvTime.setText(LocaleController.formatTime(collection.createTime / 1000L));

        String icon = "", nick = "";
        // A user known to DialogManager wins. The nickname and icon stored on the collection are
        // used only when the lookup returns null.
        SGLocalModels.MediaInfo sender = DialogManager.getInstance().getUser(collection.srcId);
        if (sender == null) {
            icon = collection.smallIcon;
            nick = collection.nick;
        } else {
            icon = sender.smallAvatarUrl;
            nick = sender.nickName;
        }

        // TextUtils.isEmpty is true for null too, so this turns a null icon into "".
        if (TextUtils.isEmpty(icon)) {
            icon = "";
        }

        if (TextUtils.isEmpty(nick)) {
            nick = "";
        }

        AvatarLoader.loadAvatar(this.icon, icon, R.drawable.default_user_icon);
        tvNick.setText(nick);

        // NO and any unlisted state hide the marker. The other three call getMoreView, which also
        // makes the marker visible again.
        switch (collection.moreModeState) {
            case NO:
                hideMoreView();
                break;
            case NORMAL:
                getMoreView().setImageResource(R.drawable.ic_chat_select);
                break;
            case SELECTED:
                getMoreView().setImageResource(R.drawable.ic_chat_selected);
                break;
            case BAN:
                getMoreView().setImageResource(R.drawable.ic_chat_select_ban);
                break;
            default:
                hideMoreView();
                break;
        }
    }


    /**
     * Subclasses that do not override this open a detail screen with the display type and the
     * whole collection as a Parcelable.
     */
    public void openDetail(Context context, int position, Collection collection) {
        Intent intent = new AppIntent(".dao.collection.CollectionDetailActivity");
        Bundle bundle = new Bundle();
        bundle.putInt("type", collection.displayType);
        bundle.putParcelable("data", collection);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Both items get null handlers, so CollectionDialogClickListener's label matching decides what
     * each one does.
     */
    public boolean showLongClickDialog(Context context, int position, Collection collection, CollectionDialogBuilder builder) {
        builder.addForwardItem(null);
        builder.addDeleteItem(null);
        builder.show();
        return true;
    }


    @Override
    public void onClick(View v) {
        // In forward-picking mode the click never opens detail or changes selection.
        if (CollectionActivity.isOnlyForward()) {
            // Picking a collection to send: audio cannot be sent, anything else asks for confirmation
            if (collection.getMediaConstructor() == SGMediaObject.Audio.constructor) {
                ((BaseActivity) context).showMessage(LocaleController.getString(R.string.collection_audio_cannot_forward));
            } else {
                String title = "";
                String message = "是否发送此收藏？";
                ((BaseActivity) context).showConfirmDialog(title, message, LocaleController.getString(R.string.OK), LocaleController.getString(R.string.Cancel),
                        new ConfirmDialog.LegacyCancelListener() {
                            @Override
                            public void onCancel() {
                                ((BaseActivity) context).dismissConfirmDialog();
                            }
                        }, new ConfirmDialog.LegacyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                ((BaseActivity) context).dismissConfirmDialog();
                                // Sending is left to whatever subscribes to CollectionAction on
                                // the default EventBus.
                                EventBus.getDefault().post(new CollectionAction(2, collection));
                            }
                        });
            }

        } else {
            // BAN has no branch here, so clicking a banned item does nothing.
            if (collection.moreModeState == MoreMode.NO) {
                openDetail(context, position, collection);
            } else if (collection.moreModeState == MoreMode.NORMAL) {
                // The limit is checked before the shared counter is raised, so a refused click
                // leaves both the state and the counter unchanged.
                if (MessageSelection.isSelectLimitReached()) {
                    ((BaseActivity) context).showConfirmDialog(null,
                            MessageSelection.getRestrictTips(),
                            LocaleController.getString("OK", R.string.OK), null);
                } else {
                    collection.moreModeState = MoreMode.SELECTED;
                    getMoreView().setImageResource(R.drawable.ic_chat_selected);
                    // selectedCount is static and shared by every cell. Each NORMAL to SELECTED
                    // change here adds one, and each reverse change removes one.
                    MessageSelection.selectedCount++;
                }
            } else if (collection.moreModeState == MoreMode.SELECTED) {
                collection.moreModeState = MoreMode.NORMAL;
                getMoreView().setImageResource(R.drawable.ic_chat_select);
                MessageSelection.selectedCount--;
            }
        }
    }

    /**
     * ViewStub.inflate may run only once, because the stub leaves the hierarchy, so the null check
     * guards repeat calls.
     */
    public ImageView getMoreView() {
        if (moreView == null) {
            moreStub.inflate();
            moreView = rootLayout.findViewById(R.id.image_select);
        }
        moreView.setVisibility(View.VISIBLE);
        return moreView;
    }

    /**
     * Does nothing when the marker was never inflated.
     */
    public void hideMoreView() {
        if (moreView != null) {
            moreView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // No menu is shown while isOnlyForward() is true, the same check that sends onClick
        // to the send confirmation.
        if (CollectionActivity.isOnlyForward()) {
            return true;
        }
        // A new builder for each long press. The listener keeps a reference to it so it can look
        // up the handlers the subclass registers.
        CollectionDialogBuilder builder = new CollectionDialogBuilder(context);
        builder.setItemClickListener(new CollectionDialogClickListener(context, collection, builder));
        // The subclass's return value becomes the consumed flag for the long click.
        return showLongClickDialog(context, position, collection, builder);
    }
}
