/*
 * Keeps the shared list of recently used emojis, newest first and capped at 27, and mirrors each
 * change into RecentEmojiStore under key 0L. The single instance loads stored entries on the main
 * thread half a second after creation, then addRecentEmoji moves or inserts emojis at the front;
 * both paths notify the one registered listener.
 */
package org.sydetix.foundation.emoji2;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.sydetix.foundation.db.emoji.RecentEmojiStore;
import org.sydetix.foundation.emoji.EmojiInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 最近使用的表情，最多保留 27 个
 */
public final class RecentEmojiManager {
    private static volatile RecentEmojiManager instance;
    /**
     * Static and handed out as-is, so readers such as RecentEmojiProvider see every change made
     * here.
     */
    public final static List<EmojiInfo> recentEmojis = new LinkedList<>();
    private EmojiChangedListener listener;


    private RecentEmojiManager(Context context) {
        // The delayed load appends stored entries to whatever the list already holds and delivers
        // them on the main thread.
        RecentEmojiStore.getInstance(context).getRecentEmojis(0L)
                .delaySubscription(500L, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<EmojiInfo>>() {
                    @Override
                    public void accept(List<EmojiInfo> emojiInfos) throws Exception {
                        loadRecent(emojiInfos);
                    }

                    public void loadRecent(List<EmojiInfo> result) throws Exception {
                        recentEmojis.addAll(result);
                        if (listener != null) {
                            listener.onEmojiChanged();
                        }
                    }
                });
    }

    /**
     * Double-checked locking on the volatile field; the context is used only by the call that
     * builds the instance.
     */
    public static RecentEmojiManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RecentEmojiManager.class) {
                if (instance == null) {
                    instance = new RecentEmojiManager(context);
                }
            }
        }
        return instance;
    }

    public void addRecentEmoji(Context context, EmojiInfo emoji) {
        // contains and remove match by EmojiInfo.equals, so re-adding an existing emoji moves it
        // to the front instead of duplicating it.
        if (recentEmojis.contains(emoji)) {
            recentEmojis.remove(emoji);
            RecentEmojiStore.getInstance(context).deleteRecentEmoji(0L, emoji);
        }
        recentEmojis.add(0, emoji);
        RecentEmojiStore.getInstance(context).saveRecentEmoji(0L, emoji).subscribe();
        // With 27 entries, adding a new one makes 28, so the oldest (last) entry is deleted from
        // the store and then from the list; it is read before removal because afterwards that
        // index points to a different entry.
        if (recentEmojis.size() > 27) {
            RecentEmojiStore.getInstance(context).deleteRecentEmoji(0L, recentEmojis.get(recentEmojis.size() - 1));
            recentEmojis.remove(recentEmojis.size() - 1);
        }
        if (listener != null) {
            listener.onEmojiChanged();
        }
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    public void setListener(EmojiChangedListener listener) {
        this.listener = listener;
    }

    public interface EmojiChangedListener {
        void onEmojiChanged();
    }
}
