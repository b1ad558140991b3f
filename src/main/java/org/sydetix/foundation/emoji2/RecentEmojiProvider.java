/*
 * Adapts the recent-emoji list to the library's EmojiPage interface for a tab titled "recent". It
 * registers itself as RecentEmojiManager's listener, and each change there asks the library's
 * emoji group to refresh this page; creating another provider takes that listener slot over.
 */
package org.sydetix.foundation.emoji2;

import android.content.Context;

import java.util.List;

import org.sydetix.foundation.R;
import org.sydetix.foundation.emoji.EmojiInfo;
import org.sydetix.foundation.emoji.EmojiPage;
import org.sydetix.foundation.emoji.EmojiSpanParser;

public class RecentEmojiProvider implements org.belrovo.libeasyemoji.span.model.EmojiPage, RecentEmojiManager.EmojiChangedListener {
    org.belrovo.libeasyemoji.span.EmojiManager emojiManager;
    RecentEmojiManager recentManager;

    public RecentEmojiProvider(Context context, org.belrovo.libeasyemoji.span.EmojiManager emojiManager) {
        this.emojiManager = emojiManager;
        recentManager = RecentEmojiManager.getInstance(context);
        recentManager.setListener(this);
    }

    @Override
    public String getTitle() {
        return "recent";
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_emoji_recent_tab;
    }

    @Override
    public List getItems() {
        // Returns the manager's live static list, not a copy.
        return recentManager.recentEmojis;
    }

    @Override
    public org.belrovo.libeasyemoji.span.EmojiEntry getEmojiAt(int id) {
        // The id is ignored; each call returns a new grid fragment.
        EmojiPageFragment<EmojiInfo> emojiGrid = new EmojiPageFragment<>();
        return emojiGrid;
    }

    @Override
    public org.belrovo.libeasyemoji.span.model.EmojiCollection getCollectionAt(int id) {
        // The id is ignored; each call returns a newly constructed page.
        EmojiPage<EmojiInfo> emojiCategory = new EmojiPage<>();
        return emojiCategory;
    }

    @Override
    public org.belrovo.libeasyemoji.span.model.SpanProcessor getProcessor() {
        return new EmojiSpanParser();
    }

    @Override
    public void onEmojiChanged() {
        emojiManager.getGroup().update(this);
    }
}
