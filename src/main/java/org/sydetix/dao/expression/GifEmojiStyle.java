/*
 * Defines the GIF tab of the emoji panel: its title, icon, fragment and page collection, plus an
 * item list built once from ExpressionManager's cached "gif_category" list. The list is a snapshot
 * taken at construction, so GIFs added later appear only when the style is created again.
 */
package org.sydetix.dao.expression;

import java.util.ArrayList;
import java.util.List;

import org.belrovo.libeasyemoji.span.model.EmojiCollection;
import org.sydetix.R;
import org.sydetix.foundation.db.greendao.bean.Expression;

public class GifEmojiStyle implements org.belrovo.libeasyemoji.span.model.EmojiPage<Expression> {

    List<Expression> items;

    public GifEmojiStyle() {
        List<Expression> gifs = ExpressionManager.getInstance().getExpressions("gif_category");
        if (items == null)
            items = new ArrayList<>();
        // leading item that shows the add icon
        Expression expression = new Expression();
        // Slot 0 holds a placeholder that carries only the add icon resource, so saved GIFs start
        // at index 1; with no cached GIFs the list is just this placeholder.
        expression.resouceId = R.drawable.chats_info_addcontacts_nocircle;
        items.add(0, expression);
        if(gifs != null)
            items.addAll(gifs);
    }

    @Override
    public String getTitle() {
        return "gif";
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_emoji_sticker;
    }

    @Override
    public List<Expression> getItems() {
        return items;
    }

    @Override
    public org.belrovo.libeasyemoji.span.EmojiEntry getEmojiAt(int pageId) {
        // Ignores pageId and returns a new fragment on each call.
        return GifEmojiFragment.newInstance();
    }

    @Override
    public EmojiCollection getCollectionAt(int pageId) {
        return new ExpressionPageData<>();
    }

    @Override
    public org.belrovo.libeasyemoji.span.model.SpanProcessor getProcessor() {
        return null;
    }

}
