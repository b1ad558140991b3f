package org.sydetix.foundation.emoji2;

import android.content.Context;

import java.util.List;

import org.sydetix.foundation.R;
import org.sydetix.foundation.emoji.EmojiInfo;
import org.sydetix.foundation.emoji.EmojiPage;
import org.sydetix.foundation.emoji.EmojiSpanParser;

public class RecentEmojiProvider implements org.belrovo.libeasyemoji.b.a.b, RecentEmojiManager.EmojiChangedListener {
    org.belrovo.libeasyemoji.a.a.a_2 emojiManager;
    RecentEmojiManager recentManager;

    public RecentEmojiProvider(Context context, org.belrovo.libeasyemoji.a.a.a_2 emojiManager) {
        this.emojiManager = emojiManager;
        recentManager = RecentEmojiManager.getInstance(context);
        recentManager.setListener(this);
    }

    @Override
    public String a() {
        return "recent";
    }

    @Override
    public int b() {
        return R.drawable.ic_emoji_recent_tab;
    }

    @Override
    public List c() {
        return recentManager.recentEmojis;
    }

    @Override
    public org.belrovo.libeasyemoji.b.b a(int id) {
        EmojiPageFragment<EmojiInfo> emojiGrid = new EmojiPageFragment<>();
        return emojiGrid;
    }

    @Override
    public org.belrovo.libeasyemoji.b.a.d b(int id) {
        EmojiPage<EmojiInfo> emojiCategory = new EmojiPage<>();
        return emojiCategory;
    }

    @Override
    public org.belrovo.libeasyemoji.b.a.a_2 d() {
        return new EmojiSpanParser();
    }

    @Override
    public void onEmojiChanged() {
        emojiManager.b().b(this);
    }
}
