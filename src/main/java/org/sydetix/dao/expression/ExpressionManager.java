/*
 * Keeps an in-memory cache of saved Expression records per category and keeps it in step with the
 * database through DbOperationCenter. addFile and addThirdImg build an Expression, save it, append
 * it to the category list and emit that list. loadGifs refills the "gif_category" entry from the
 * database, and removeByFlag deletes matching entries from the database, disk and cache.
 * containsFile and containsUrl read only the cache, so they reflect the database only after
 * loadGifs or an add has finished. Every change to or walk over a cached list holds the same lock
 * on the map.
 */
package org.sydetix.dao.expression;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.util.AndroidException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.sydetix.foundation.db.greendao.bean.Expression;
import org.sydetix.foundation.utils.FileUtils;
import org.telegram.messenger.FilePathManager;
import org.telegram.sgnet.SGMediaObject;

public class ExpressionManager {

    private Context context;

    /**
     * Returns the one instance held by SingletonHolder; the JVM initializes that holder class only
     * on the first call here, so the constructor runs once and lazily.
     */
    public static ExpressionManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Reads SGApplication.appContext at construction, so that static must already be set when
     * getInstance is first called.
     */
    private ExpressionManager() {
        context = SGApplication.appContext;
    }

    /**
     * The map is concurrent but its ArrayList values are not, so each add to, removal from or loop
     * over a list in this class happens inside synchronized(expressionsByCategory).
     */
    private Map<String, List<Expression>> expressionsByCategory = new ConcurrentHashMap<>();

    /**
     * Copies the file into app storage under a random UUID name, saves an Expression for the copy,
     * then emits the category list with the new entry appended and completes. The work starts on a
     * new thread at subscription, and an error is emitted if the source is missing or the copy did
     * not produce a file.
     */
    public Observable<List<Expression>> addFile(final String path, final String encryptKey, final long userId, final String category) {
        return Observable.create(new ObservableOnSubscribe<List<Expression>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<Expression>> e) throws Exception {
                if (!FileUtils.exists(path)) {
                    e.onError(new AndroidException("表情文件不存在"));
                    return;
                }
                // A fresh UUID name means adding the same source twice yields two copies and two
                // rows; containsFile can detect a match by md5 beforehand.
                String savedPath = FilePathManager.getInstance().getDirPath(9) + UUID.randomUUID().toString();
                FileUtils.copy(new File(path), new File(savedPath));
                if (FileUtils.exists(savedPath)) {
                    Expression expression = new Expression();
                    expression.category = category;
                    expression.userId = userId;
                    expression.localPath = savedPath;
                    expression.encryptKey = encryptKey;
                    // The md5 comes from the saved copy, and containsFile compares against this
                    // value.
                    expression.md5 = CryptoUtils.getFileMd5(savedPath);
                    // The save result arrives on another new thread, and the emitter is completed
                    // only from this callback, so the returned Observable finishes only after the
                    // database save reports back.
                    DbOperationCenter.getInstance().saveExpression(expression).observeOn(Schedulers.newThread()).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onExpressionSaved((Expression) o);
                        }

                        public void onExpressionSaved(Expression expression) throws Exception {
                            List<Expression> list;
                            // The lock orders this add against the loops in containsFile,
                            // containsUrl and removeByFlag, which hold the same lock.
                            synchronized (expressionsByCategory) {
                                list = expressionsByCategory.get(category);
                                if (list == null) {
                                    list = new ArrayList<Expression>();
                                    expressionsByCategory.put(category, list);
                                }
                                list.add(expression);
                            }
                            // Emits the live list stored in the map, not a copy, so later adds and
                            // removals show through it.
                            e.onNext(list);
                            e.onComplete();
                        }
                    });
                } else {
                    e.onError(new AndroidException("表情文件保存失败"));
                }
            }
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Same flow as addFile for a remote image: no file is copied, and the URL is stored both as
     * url and in the md5 field, so md5-based lookups for this entry key on the URL. The whole
     * ThirdImg is kept as JSON in thumbnailUrl.
     */
    public Observable<List<Expression>> addThirdImg(final SGMediaObject.ThirdImg thirdImg, final long userId, final String category) {
        return Observable.create(new ObservableOnSubscribe<List<Expression>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<Expression>> e) throws Exception {
                Expression expression = new Expression();
                expression.category = category;
                expression.userId = userId;
                expression.localPath = "";
                expression.url = thirdImg.url;
                expression.encryptKey = "";
                expression.md5 = thirdImg.url;
                expression.thumbnailUrl = thirdImg.toJSONString();
                DbOperationCenter.getInstance().saveExpression(expression).observeOn(Schedulers.newThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onExpressionSaved((Expression) o);
                    }

                    public void onExpressionSaved(Expression expression) throws Exception {
                        List<Expression> list;
                        synchronized (expressionsByCategory) {
                            list = expressionsByCategory.get(category);
                            if (list == null) {
                                list = new ArrayList<Expression>();
                                expressionsByCategory.put(category, list);
                            }
                            list.add(expression);
                        }
                        e.onNext(list);
                        e.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.newThread());
    }

    // Matches by the file's md5 and the owning user
    public boolean containsFile(String path, long userId, String category) {
        // The category is checked before hashing, so an absent or empty category returns false
        // without reading the file.
        List<Expression> list = expressionsByCategory.get(category);
        if (list == null || list.size() == 0)
            return false;

        try {
            // A read failure while hashing is printed and reported as not found.
            String md5 = CryptoUtils.getFileMd5(path);
            synchronized (expressionsByCategory) {
                for (Expression e : list) {
                    // Both md5 and userId must match, so the same image saved under another user
                    // counts as absent.
                    if (e.md5.equals(md5) && e.userId == userId)
                        return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Like containsFile but compares the stored url directly, with no hashing; for entries made by
     * addThirdImg this is the image URL.
     */
    public boolean containsUrl(String url, long userId, String category) {
        List<Expression> list = expressionsByCategory.get(category);
        if (list == null || list.size() == 0)
            return false;

        synchronized (expressionsByCategory) {
            for (Expression e : list) {
                if (e.url.equals(url) && e.userId == userId)
                    return true;
            }
        }
        return false;
    }

    public void loadGifs(final long userId) {
        // Clears every category, not only gifs, before the asynchronous reload; until the database
        // responds, getExpressions returns null for all of them.
        expressionsByCategory.clear();
        DbOperationCenter.getInstance().getExpressions(userId, "gif_category")
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onGifsLoaded((List<Expression>) o);
                    }

                    public void onGifsLoaded(List<Expression> expressions) throws Exception {
                        // An empty result leaves the category absent, so
                        // getExpressions("gif_category") stays null rather than empty;
                        // GifEmojiStyle checks for that null.
                        if (expressions.size() > 0)
                            expressionsByCategory.put("gif_category", expressions);
                    }
                });
    }

    /**
     * Returns the cached live list or null; no database read happens here.
     */
    public List<Expression> getExpressions(String category) {
        return expressionsByCategory.get(category);
    }

    /**
     * Removes the database row and the local copy; the caller takes it out of the cached list.
     */
    private void delete(Expression expression) {
        DbOperationCenter.getInstance().deleteExpression(expression);
        FileUtils.deleteFile(expression.localPath);
    }

    /**
     * On an io thread, deletes every entry of the category whose flag equals the given one, then
     * emits the same list without them. For example, entries with flags 0, 1, 1 and flag 1 leave
     * one entry.
     */
    public Observable removeByFlag(final String category, final int flag) {
        return Observable.create(new ObservableOnSubscribe<List<Expression>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<Expression>> e) throws Exception {
                List<Expression> list = expressionsByCategory.get(category);
                synchronized (expressionsByCategory) {
                    // Removal goes through the iterator so entries can be dropped while walking
                    // the list.
                    Iterator<Expression> i = list.iterator();
                    while (i.hasNext()) {
                        Expression expression = i.next();
                        if (expression.flag == flag) {
                            delete(expression);
                            i.remove();
                        }
                    }
                }
                e.onNext(list);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Holds the instance in a nested class so that creation waits for the first getInstance call.
     */
    private static class SingletonHolder {
        private static final ExpressionManager instance = new ExpressionManager();
    }
}
