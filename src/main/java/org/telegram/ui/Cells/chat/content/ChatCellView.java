/*
 * Contract for a full chat row. Besides the time header and background from ChatContentView, it
 * exposes the root, content container, text, state, avatar and selection views. It also has
 * methods to bind a message and its sender and to set state.
 */
package org.telegram.ui.Cells.chat.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.telegram.ui.Cells.chat.ChatCellRootLayout;
import org.telegram.ui.Components.WidthLimitFrameLayout;

public interface ChatCellView extends ChatContentView{
    ChatCellRootLayout getRootLayout();
    void setState(int state);
    void bindMessage(int position, LMessage itemMessage);
    void setContentView(View view);


    void updateMoreMode(LMessage msg);

    WidthLimitFrameLayout getContentContainer();

    TextView getTextView();
    void bindSender();
    void showFireIcon();
    void hideFireIcon();

    View getStateView();
    View getAvatarView();

    ImageView getSelectView();
    void hideSelectView();
}
