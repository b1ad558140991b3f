/*
 * Operations a chat cell offers for its time header, content background and maximum content width.
 */
package org.telegram.ui.Cells.chat.content;

public interface ChatContentView {

    void setTimeText(String timeText);

    void hideTimeHeader();

    void setContentBackgroundColor(int color);
    void setContentBackgroundResource(int res);
    void setMaxWidth(int maxWidth);

}
