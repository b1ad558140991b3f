/*
 * Base for centered notification rows in a chat. On the first bindContent it inflates a shared
 * frame, binds the container and date stub, caps the container width and adds the subclass view
 * from createView; later binds only replace the stored position and message. Click and long-click
 * handling go through the container, but only after a subclass calls enableClick or
 * enableLongClick. Both handlers pass the stored message to the overridable onContentClick and
 * showLongClickMenu hooks.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.sydetix.R;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.dao.dialogs.actions.MessageMenuClickListener;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.telegram.ui.Cells.chat.content.BaseChatCell;
import org.telegram.ui.Components.WidthLimitFrameLayout;

public abstract class NotificationBaseCellImpl extends BaseChatCell implements View.OnClickListener, View.OnLongClickListener {

    private Context context;
    private LMessage message;
    private int position;

    @BindView(R.id.layout_container)
    WidthLimitFrameLayout mContainer;
    @BindView(R.id.stub_date)
    ViewStub dateStub;
    private TextView dateText;
    /**
     * Guards the one-time build in bindContent, so repeated binds reuse the same views.
     */
    private boolean inflated = false;
    private ViewGroup contentView;
    private int maxContentWidth;

    public NotificationBaseCellImpl(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void bindContent(int position, LMessage message) {
        this.position = position;
        this.message = message;
        if (!inflated) {
            // Clears any children first, so the notification frame becomes the only child of this
            // cell.
            removeAllViews();
            contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.cell_chat_base_notification, this, false);
            addView(contentView);
            ButterKnife.bind(this, contentView);
            // The default cap is 80% of the screen width, truncated to int; for example, 1080 px
            // gives 864 px. setMaxWidth can replace it later.
            maxContentWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            mContainer.setMaxWidth(maxContentWidth);
            mContainer.addView(createView(context, mContainer));
            inflated = true;
        }
    }

    @Override
    public void setTimeText(String text) {
        if (dateText == null) {
            dateStub.inflate();
            dateText = contentView.findViewById(R.id.text_date);
        }
        dateText.setText(text);
        dateText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTimeHeader() {
        if (dateText != null) {
            dateText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMaxWidth(int sizeX) {
        mContainer.setMaxWidth(sizeX);
    }

    @Override
    public void setContentBackgroundColor(int color) {
        mContainer.setBackgroundColor(color);
    }

    @Override
    public void setContentBackgroundResource(int res) {
        mContainer.setBackgroundResource(res);
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == mContainer) {
            ActionMenu actionMenu = new ActionMenu(context);
            actionMenu.setItemClickListener(new MessageMenuClickListener(context, message, actionMenu));
            showLongClickMenu(context, position, message, actionMenu);
        }
        // Returns false even after showing the menu, so the long press is reported as not
        // consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == mContainer) {
            onContentClick(context, position, message);
        }
    }

    /**
     * Must be called after bindContent, since mContainer stays null until the binding runs there.
     */
    protected void enableLongClick() {
        mContainer.setOnLongClickListener(this);
    }

    protected void enableClick() {
        mContainer.setOnClickListener(this);
    }

    /**
     * The default menu offers only delete; subclasses override this to add entries.
     */
    public boolean showLongClickMenu(Context context, int position, LMessage message, ActionMenu actionMenu) {
        actionMenu.addDelete().show();
        return true;
    }

    public void onContentClick(Context context, int position, LMessage message) {

    }
}
