/*
 * Keeps the latest messages of a limited number of dialogs in memory, so a chat's first page can
 * be served without a database query. It also remembers how often each dialog is opened and how
 * long its first page took to load. Messages arrive through putMessage and putMessages (also
 * driven by DialogActionSignal events of action type 1), cacheLatestMessages and database loads in
 * loadFirstPageFromDb, and every path merges into one MsgCache per dialog via buildCache. Visit
 * records are kept in a map saved as JSON in SharedPrefs per user, and preloadRecentDialogs uses
 * them to warm the cache. When enabled is false, most entries return at once,
 * loadFirstPageMessages just reads the database, and putMessage, putMessages and clearCache ignore
 * the flag.
 */
package org.sydetix.business.account;

import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.event.DialogActionSignal;
import org.sydetix.dao.dialogs.actions.ChatModel;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.utils.BoundedList;
import org.sydetix.foundation.utils.LogUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.AvatarLoader;
import org.telegram.sgnet.SGMediaObject;

import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 消息缓存类
 */
public class MessageCache {

    private static final String logTag = MessageCache.class.getSimpleName();

    /**
     * Dialog id to visit record; null until recordVisit, loadVisitRecords or trimVisitRecords
     * creates it, and replaced wholesale when loadVisitRecords parses stored JSON.
     */
    private ConcurrentHashMap<Long, DialogVisitRecord> visitRecords;

    /**
     * VISIT_LIST_CAPACITY caps the visit records kept after trimming and MSG_LIST_CAPACITY is both
     * the page size and the per-dialog list bound. MAX_PRELOAD_COUNT is both the record count
     * needed to use visit history and the number of dialogs preloaded from it. MAX_CACHE_SIZE is
     * the LruCache limit.
     */
    private final static int VISIT_LIST_CAPACITY = 15;
    private final static int MSG_LIST_CAPACITY = 20;
    private final static int MAX_PRELOAD_COUNT = 10;
    private final static int MAX_CACHE_SIZE = 20;

    private boolean enabled = false;

    /**
     * sizeOf keeps LruCache's default of 1 per entry, so MAX_CACHE_SIZE counts dialogs, not
     * messages; putting a 21st dialog evicts the least recently used one.
     */
    private volatile LruCache<Long, MsgCache> cache = new LruCache<Long, MsgCache>(MAX_CACHE_SIZE) {

        // 返回指定key的size
        @Override
        protected int sizeOf(Long key, MsgCache value) {
            return super.sizeOf(key, value);
        }

        @Override
        // 移除key时回调
        protected void entryRemoved(boolean evicted, Long key, MsgCache oldValue, MsgCache newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            if (evicted) {// 被动从LruCache缓存中移除
                LogUtils.debug(logTag, "entryRemoved remove key # dialogId=" + key);
            }
        }
    };

    private static final AtomicReference<MessageCache> instance = new AtomicReference<>();
    /**
     * Set on the io thread by preloadRecentDialogs; while it is 0, visit records are neither
     * loaded nor saved.
     */
    private long currentUserId;

    /**
     * Registering here means handleEvent receives DialogActionSignal posts from the moment the
     * singleton exists.
     */
    private MessageCache() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The class lock already serializes callers, so the compare-and-set succeeds on the first pass
     * when no instance exists, and later calls return the stored one.
     */
    public static MessageCache getInstance() {
        synchronized (MessageCache.class) {
            for (; ; ) {
                MessageCache curInstance = instance.get();
                if (curInstance != null) {
                    return curInstance;
                }
                MessageCache newInstance = new MessageCache();
                if (instance.compareAndSet(null, newInstance)) {
                    return newInstance;
                }
            }
        }

    }

    /**
     * 释放所有内存缓存
     */
    public void clearCache() {
        try {
            if (cache != null) {
                cache.evictAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges one message into the dialog's existing list without clearing it and puts the entry
     * back, which also makes it the most recently used.
     */
    public void putMessage(LMessage msg) {
        MsgCache msgCache = buildCache(msg.dialogId, msg, false);
        cache.put(msg.dialogId, msgCache);
    }

    /**
     * Null or empty lists are ignored; otherwise the messages are merged in list order into the
     * existing entry.
     */
    public void putMessages(final long dialogId, final ArrayList<LMessage> msgList) {
        if (msgList != null && !msgList.isEmpty()) {
            MsgCache msgCache = buildCache(dialogId, msgList, false);
            cache.put(dialogId, msgCache);
        }
    }

    /**
     * Runs on the io scheduler and returns at once, so the cache changes some time after this call
     * returns.
     */
    public void cacheLatestMessages(final long dialogId, final ArrayList<LMessage> msgList) {
        if (!enabled) {
            return;
        }

        if (msgList != null && !msgList.isEmpty()) {
            // The list is copied so later changes by the caller do not affect the background pass.
            // The LMessage objects are still shared, so the readState change below is visible to
            // the caller.
            final List<LMessage> oldMsgList = new ArrayList<>();
            oldMsgList.addAll(msgList);
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    int size = oldMsgList.size();
                    final List<LMessage> newMsgList = new ArrayList<>();
                    LMessage msg;
                    int msgType;
                    int addCount = 0;
                    boolean hasEphemeralMsg = false;
                    // Walks from the end of the list and keeps at most MSG_LIST_CAPACITY messages.
                    // The kept messages are in reverse order until Collections.reverse below.
                    for (int i = size - 1; i >= 0; i--) {
                        msg = oldMsgList.get(i);
                        msgType = msg.mediaConstructor;

                        // 这两种类型的消息不缓存
                        if (msgType == 5 ||
                                msgType == 1) {
                        } else {
                            // Burn-after-reading messages are never cached. Their presence only
                            // affects the decision after the loop.
                            if (msg.burnAfterReadingFlag) { // 是否阅后即焚
                                hasEphemeralMsg = true;
                            } else {
                                // Audio messages keep their readState; every other kept message is
                                // marked read (1) on the shared object.
                                if (msg.mediaConstructor != SGMediaObject.Audio.constructor) {
                                    msg.readState = 1;
                                }
                                newMsgList.add(msg);
                                addCount++;
                                if (addCount == MSG_LIST_CAPACITY) {
                                    break;
                                }
                            }
                        }
                    }

                    // A page that lost burn-after-reading messages is not cached as partial. With
                    // 22 input messages of which 5 are burn-after-reading, 17 are kept; 22 ≥ 20
                    // and 17 < 20, so the entry is removed and the next first-page load reads the
                    // database. Removal also drops a loadedFromDb flag that buildCache would
                    // otherwise carry over. The visit record stays.
                    if (hasEphemeralMsg && oldMsgList.size() >= MSG_LIST_CAPACITY && newMsgList.size() < MSG_LIST_CAPACITY) {
                        removeCacheAndRecord(dialogId, false);
                    } else {
                        // Messages were collected newest first; reversing restores input order
                        // before they replace the entry's contents.
                        Collections.reverse(newMsgList);
                        MsgCache msgCache = buildCache(dialogId, newMsgList, true);
                        cache.put(dialogId, msgCache);
                    }
                    emitter.onNext(true);
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    /**
     * Drops the dialog's cached messages and its visit record, saving the records only if one was
     * actually removed.
     */
    public void removeCache(long dialogId) {
        if (!enabled) {
            return;
        }

        removeCacheAndRecord(dialogId, true);
    }

    public void removeCacheAndRecord(long dialogId, boolean isRemoveVisitRecord) {
        if (!enabled) {
            return;
        }

        cache.remove(dialogId);
        if (isRemoveVisitRecord && visitRecords != null && visitRecords.containsKey(dialogId)) {
            visitRecords.remove(dialogId);
            saveVisitRecords();
        }
    }

    /**
     * Reuses the dialog's current MsgCache when there is one, so the caller's later put stores the
     * same object. A new MsgCache starts with loadedFromDb false, while a reused one keeps its
     * flag even when cleared. data may be one LMessage or a List of them; anything else leaves the
     * entry unchanged. Messages the list already contains are skipped, and the rest are offered in
     * order.
     */
    private MsgCache buildCache(long dialogId, Object data, boolean isClearCacheFirst) {
        MsgCache msgCache = cache.get(dialogId);
        if (msgCache == null) {
            msgCache = new MsgCache();
        } else if (isClearCacheFirst) {
            msgCache.msgList.clear();
        }

        if (data instanceof LMessage) {
            LMessage msg = (LMessage) data;
            if (!msgCache.msgList.contains(msg)) {
                msgCache.msgList.offer(msg);
            }
        } else if (data instanceof List) {
            List<LMessage> list = (List) data;
            for (LMessage message : list) {
                if (!msgCache.msgList.contains(message)) {
                    msgCache.msgList.offer(message);
                }
            }
        }

        return msgCache;
    }

    /**
     * Counts a visit with offset 0, which raises visitCount and leaves loadFirstPageTime alone. A
     * cached entry is used only if it came from the database or holds MSG_LIST_CAPACITY messages,
     * so a dialog with 3 event-pushed messages still reads the database. A hit returns a fresh
     * ArrayList copy.
     */
    public Flowable<List<LMessage>> loadFirstPageMessages(long dialogId) {
        if (enabled) {
            recordVisit(dialogId, 0);

            MsgCache msgCache = cache.get(dialogId);
            if (msgCache != null && (msgCache.loadedFromDb || msgCache.msgList.size() >= MSG_LIST_CAPACITY)) {
                LogUtils.debug(logTag, "loadFirstPageMessages from cache, dialogId=" + dialogId);
                List<LMessage> msgList = new ArrayList<>();
                msgList.addAll(msgCache.msgList);
                return Flowable.just(msgList);
            }
        }
        LogUtils.debug(logTag, "loadFirstPageMessages from db, dialogId=" + dialogId);
        return loadFirstPageFromDb(dialogId);
    }

    /**
     * The map step runs when the returned Flowable emits. It replaces the entry's contents with
     * the database result and marks it loadedFromDb, so later first-page requests hit the cache
     * even when the dialog has fewer than 20 messages.
     */
    private Flowable<List<LMessage>> loadFirstPageFromDb(final long dialogId) {
        return ChatModel.loadLatestMessages(dialogId, MSG_LIST_CAPACITY)
                .map(new Function<List<LMessage>, List<LMessage>>() {
                    @Override
                    public List<LMessage> apply(List<LMessage> messages) throws Exception {
                        if (enabled) {
                            MsgCache msgCache = buildCache(dialogId, messages, true);
                            msgCache.loadedFromDb = true;
                            cache.put(dialogId, msgCache);
                        }
                        return messages;
                    }
                });
    }

    /**
     * Runs on an EventBus background thread, synchronized on the instance. Only action type 1 is
     * cached, so the type 2 signals DownloadTask posts are ignored here. A List payload is cast to
     * ArrayList without a check.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void handleEvent(DialogActionSignal event) {
        if (!enabled) { // 功能未开启，不做任何处理
            return;
        }

        if (event.getActionType() != 1) {
            return;
        }

        Object data = event.getObj();
        if (data instanceof LMessage) {
            putMessage((LMessage) data);
        } else if (data instanceof List) {
            putMessages(event.getDialogId(), (ArrayList<LMessage>) data);
        }
    }

    /**
     * Visit records are cleared on the caller's thread; the rest runs on the io scheduler, where
     * the records are reloaded from storage.
     */
    public void preloadRecentDialogs() {
        if (!enabled) {
            return;
        }

        if (visitRecords != null) {// 清空上一次访问记录
            visitRecords.clear();
        }

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                currentUserId = UserManager.getInstance().getCurrentUin();
                if (currentUserId == 0L) {
                    emitter.onComplete();
                    return;
                }

                loadVisitRecords();
                ArrayList<Long> readyToPreloadMsgDialogIdList = new ArrayList<>();

                // History is used only with at least 10 records, which keeps get(i) for i below 10
                // in range after sorting and trimming; otherwise dialogs are taken from
                // DialogManager's list.
                if (visitRecords != null && !visitRecords.isEmpty() && visitRecords.size() >= MAX_PRELOAD_COUNT) {
                    ArrayList<DialogVisitRecord> recordList = new ArrayList<>();
                    recordList.addAll(visitRecords.values());

                    recordList = sortByVisit(recordList);
                    recordList = trimVisitRecords(recordList);

                    for (int i = 0; i < MAX_PRELOAD_COUNT; i++) {
                        readyToPreloadMsgDialogIdList.add((recordList.get(i).dialogId));
                    }
                } else {
                    List<LDialog> dialogs = DialogManager.getInstance().getDialogList();
                    if (dialogs != null && !dialogs.isEmpty()) {
                        // Takes the first dialogs in list order, at most 10: a list of 7 preloads
                        // 7, a list of 25 preloads 10.
                        int preloadCount = dialogs.size() <= 10 ? dialogs.size() : 10;
                        for (int i = 0; i < preloadCount; i++) {
                            readyToPreloadMsgDialogIdList.add(dialogs.get(i).dialogId);
                        }
                    }
                }

                if (readyToPreloadMsgDialogIdList.isEmpty()) {
                    emitter.onComplete();
                    return;
                }
                int count = readyToPreloadMsgDialogIdList.size();
                MsgCache msgCache;
                for (int i = 0; i < count; i++) {
                    final long dialogId = readyToPreloadMsgDialogIdList.get(i);
                    msgCache = cache.get(dialogId);
                    // Dialogs with a complete entry are skipped. Each of the others starts its own
                    // database load, whose elapsed time goes to recordVisit when it emits. The
                    // emitter completes without waiting for these loads.
                    if (msgCache != null && (msgCache.loadedFromDb || msgCache.msgList.size() >= MSG_LIST_CAPACITY)) {
                        continue;
                    }

                    final long startTime = System.currentTimeMillis();
                    loadFirstPageFromDb(dialogId).map(new Function<List<LMessage>, List<LMessage>>() {
                        @Override
                        public List<LMessage> apply(List<LMessage> messages) throws Exception {
                            long offset = System.currentTimeMillis() - startTime;
                            LogUtils.debug(logTag, "preload msg dialogId=" + dialogId + " , offset=" + offset);
                            recordVisit(dialogId, offset);
                            return messages;
                        }
                    }).subscribe();
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Sorts in place: the slowest average first-page load comes first, then the higher visitCount.
     * Records with 300 and 100 ms come out 300 first; at equal times, a count of 8 comes before 2.
     */
    private ArrayList<DialogVisitRecord> sortByVisit(ArrayList<DialogVisitRecord> recordList) {
        Collections.sort(recordList, new Comparator<DialogVisitRecord>() {
            @Override
            public int compare(DialogVisitRecord o1, DialogVisitRecord o2) {
                if (o1.loadFirstPageTime > o2.loadFirstPageTime) {
                    return -1;
                } else if (o1.loadFirstPageTime < o2.loadFirstPageTime) {
                    return 1;
                } else if (o1.visitCount > o2.visitCount) {
                    return -1;
                } else if (o1.visitCount < o2.visitCount) {
                    return 1;
                }
                return 0;
            }
        });
        return recordList;
    }

    /**
     * Lists longer than 15 keep their first 15 in sorted order, and the map is rebuilt from those
     * and saved, so the dropped dialogs lose their history. Shorter lists are returned unchanged.
     */
    private ArrayList<DialogVisitRecord> trimVisitRecords(ArrayList<DialogVisitRecord> recordList) {
        if (recordList.size() > VISIT_LIST_CAPACITY) {
            ArrayList<DialogVisitRecord> trimList = new ArrayList<>();
            trimList.addAll(recordList.subList(0, VISIT_LIST_CAPACITY));

            if (visitRecords != null) {
                visitRecords.clear();
            } else {
                visitRecords = new ConcurrentHashMap<>();
            }

            DialogVisitRecord visitRecord;
            int size = trimList.size();
            for (int i = 0; i < size; i++) {
                visitRecord = trimList.get(i);
                visitRecords.put(visitRecord.dialogId, visitRecord);
                saveVisitRecords();
            }

            recordList = trimList;
        }
        return recordList;
    }

    /**
     * loadFirstPageTime becomes the integer mean of the old value and the new offset: 0 then 120
     * ms gives 60, then 80 ms gives 70. A zero offset only counts the visit. Every call saves the
     * whole map.
     */
    private void recordVisit(long dialogId, long timeOffset) {
        if (visitRecords == null) {
            visitRecords = new ConcurrentHashMap<>();
        }

        DialogVisitRecord item = visitRecords.get(dialogId);
        if (item == null) {
            item = new DialogVisitRecord(dialogId);
        }
        item.visitCount += 1;
        if (timeOffset != 0L) {
            item.loadFirstPageTime = (item.loadFirstPageTime + timeOffset) / 2;
        }
        visitRecords.put(dialogId, item);
        saveVisitRecords();
    }

    /**
     * An empty or unparsable stored value leaves the current map untouched; a parsed one replaces
     * it entirely.
     */
    private void loadVisitRecords() {
        if (currentUserId == 0) {
            return;
        }
        String key = AvatarLoader.getPrefix(currentUserId) + "_key.visit_record";
        String value = SharedPrefs.getString(SGApplication.appContext, key, "");
        try {
            if (!TextUtils.isEmpty(value)) {
                visitRecords = JSON.parseObject(value, new TypeReference<ConcurrentHashMap<Long, DialogVisitRecord>>() {
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveVisitRecords() {
        // The whole map is serialized on every call. Nothing is written without a user or without
        // a map.
        if (currentUserId != 0L && visitRecords != null) {
            String key = AvatarLoader.getPrefix(currentUserId) + "_key.visit_record";
            String value = JSON.toJSONString(visitRecords);
            SharedPrefs.putString(SGApplication.appContext, key, value);
        }
    }

    /**
     * fastjson rebuilds records from the stored JSON through the public no-argument constructor
     * and public fields.
     */
    public static class DialogVisitRecord {
        public long dialogId;
        public long visitCount;
        public long loadFirstPageTime;

        public DialogVisitRecord() {
        }

        public DialogVisitRecord(long dialogId) {
            this.dialogId = dialogId;
        }

        @Override
        public String toString() {
            return "DialogVisitRecord{" +
                    "dialogId=" + dialogId +
                    ", visitCount=" + visitCount +
                    ", loadFirstPageTime=" + loadFirstPageTime +
                    '}';
        }
    }

    /**
     * loadedFromDb marks an entry filled from the database; such an entry counts as complete
     * whatever its size.
     */
    private class MsgCache {
        BoundedList<LMessage> msgList;
        boolean loadedFromDb = false;

        public MsgCache() {
            msgList = new BoundedList<>(MSG_LIST_CAPACITY);
        }

        @Override
        public String toString() {
            return "MsgCache{msgList size=" + msgList.size() + ", isLoadedFromDB=" + loadedFromDb + '}';
        }
    }

}
