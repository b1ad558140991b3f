/*
 * Two-step contract for message cells: createView builds the view, then bindMessage fills it for
 * the message at a list position.
 */
package org.telegram.ui.Cells.chat.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.sydetix.foundation.db.greendao.bean.LMessage;

public interface ChatCellFactory {

    View createView(Context context, ViewGroup parent);

    void bindMessage(int position, LMessage itemMessage);

}
