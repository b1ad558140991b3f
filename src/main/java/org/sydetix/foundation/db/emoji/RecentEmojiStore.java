/*
 * Each method reads the migration flag on its own call, so rows written before the switch stay in
 * the store that held them when they were written. Reads and saves are cold Observables subscribed
 * on the io scheduler, so nothing touches the database until a caller subscribes, while deletion
 * runs at once on the calling thread. Both stores take the same RecentExpression bean, filled from
 * the user id and the emoji's code.
 */
package org.sydetix.foundation.db.emoji;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.content.Context;
import android.util.AndroidException;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.foundation.db.greendao.GreenDaoManager;
import org.sydetix.foundation.db.greendao.bean.RecentExpression;
import org.sydetix.foundation.db.wcdb.DatabaseManager;
import org.sydetix.foundation.db.wcdb.dao.RecentExpressionDao;
import org.sydetix.foundation.emoji.EmojiInfo;
import org.sydetix.foundation.emoji.EmojiMap;

/**
 * Reads, saves and deletes a user's recently used emoji. Each call picks its store by whether
 * DatabaseManager reports the migration to WCDB done.
 */
public class RecentEmojiStore {
    /**
     * Volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile RecentEmojiStore instance = null;
    Context appContext;

    private RecentEmojiStore(Context context) {
        // Keeps the application context, so the singleton never holds on to the context the first
        // caller passed; the context given on later calls is ignored.
        appContext = context.getApplicationContext();
    }

    public static RecentEmojiStore getInstance(Context context) {
        if (instance == null) {
            synchronized (RecentEmojiStore.class) {
                if (instance == null) {
                    instance = new RecentEmojiStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Emits one list for userId and then completes; with no rows the list is empty.
     */
    public Observable<List<EmojiInfo>> getRecentEmojis(final long userId) {
        Observable<List<EmojiInfo>> recentEmojisOb = Observable.create(new ObservableOnSubscribe<List<EmojiInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<EmojiInfo>> emitter) throws Exception {
                List<EmojiInfo> expressionList = new ArrayList<>();

                List<RecentExpression> recentExpressions;
                // Once the migration is done, rows come from RecentExpressionDao on the writable
                // database rather than the session, so reads follow the same store as writes.
                if (DatabaseManager.getInstance().isMigrationDone()) {
                    recentExpressions = RecentExpressionDao.queryByUserId(DatabaseManager.getInstance().getWritableDatabase(), userId);
                } else {
                    // The greenDAO path orders by Id descending, so the row saved last comes
                    // first.
                    recentExpressions = GreenDaoManager.getInstance().getDaoSession().getRecentExpressionDao().queryBuilder()
                            .where(org.sydetix.foundation.db.greendao.bean.RecentExpressionDao.Properties.UserId.eq(userId))
                            .orderDesc(org.sydetix.foundation.db.greendao.bean.RecentExpressionDao.Properties.Id).list();
                }
                // Each row becomes an EmojiInfo whose icon is looked up by its code; contains
                // relies on EmojiInfo.equals, so a code saved several times is listed once, where
                // its first row falls in the query order.
                for (RecentExpression recentExpression : recentExpressions) {
                    EmojiInfo info = new EmojiInfo();
                    info.code = recentExpression.emojiText;
                    info.icon = EmojiMap.emojiIcons.get(info.code);
                    if (!expressionList.contains(info))
                        expressionList.add(info);
                }
                emitter.onNext(expressionList);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
        return recentEmojisOb;
    }

    /**
     * Emits the given emoji back, so a caller can chain on the value it saved.
     */
    public Observable<EmojiInfo> saveRecentEmoji(final long userId, final EmojiInfo emoji) {
        Observable<EmojiInfo> emojiInfoOb = Observable.create(new ObservableOnSubscribe<EmojiInfo>() {
            @Override
            public void subscribe(ObservableEmitter<EmojiInfo> emitter) throws Exception {
                try {
                    RecentExpression recentExpression = new RecentExpression();
                    recentExpression.userId = userId;
                    recentExpression.emojiText = emoji.code;

                    if (DatabaseManager.getInstance().isMigrationDone()) {
                        RecentExpressionDao.insert(DatabaseManager.getInstance().getWritableDatabase(), recentExpression);
                    } else {
                        GreenDaoManager.getInstance().getDaoSession().getRecentExpressionDao().insertOrReplace(recentExpression);
                    }
                } catch (Exception e) {
                    emitter.onError(new AndroidException("数据库插入错误"));
                }

                emitter.onNext(emoji);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
        return emojiInfoOb;
    }

    /**
     * Unlike the read and save calls, this runs on the caller's thread rather than on a scheduler.
     */
    public void deleteRecentEmoji(final long userId, EmojiInfo emoji) {
        if (DatabaseManager.getInstance().isMigrationDone()) {
            RecentExpressionDao.deleteByUserAndEmoji(DatabaseManager.getInstance().getWritableDatabase(), userId, emoji);
        } else {
            // Deletes every row matching both the user id and the emoji code in one DELETE;
            // entities already cached in the session stay attached, so a later load by key can
            // still return them.
            GreenDaoManager.getInstance().getDaoSession().getRecentExpressionDao().queryBuilder()
                    .where(org.sydetix.foundation.db.greendao.bean.RecentExpressionDao.Properties.UserId.eq(userId))
                    .where(org.sydetix.foundation.db.greendao.bean.RecentExpressionDao.Properties.EmojiText.eq(emoji.code))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }
}
