/*
 * Keeps live records of one type in a concurrent map keyed by each record's getOnlyKey. Instances
 * are reused through a deque pool. getRecord finds or creates a record, and callers then fill it
 * in. saveToDB converts each record whose isEnd is true with the subclass's convert, removes and
 * recycles it, and inserts all the rows in one batch.
 */
package org.sydetix.foundation.monitor.MsgMonitor;

import android.app.Application;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.sydetix.foundation.db.greendao.bean.AbnormalMonitor;

public abstract class MsgLifeMonitor<T extends Record> {
    protected Map<String, T> map;
    private Deque<T> getRecordCache;
    private Class<T> cls;
    private Constructor<T> constructor;

    protected MsgLifeMonitor(Class<T> cls) {
        this.cls = cls;
        map = new ConcurrentHashMap<>(20);
        getRecordCache = new LinkedList<T>();
    }

    /**
     * Takes a pooled instance; if the pool is empty, it builds one reflectively through the
     * (String) constructor, which is looked up once and cached. On any reflection failure it
     * prints the trace and returns null.
     */
    private T getRecordFromCache(String key) {
        T t = getRecordCache.pollFirst();
        if (t == null) {
            try {
                if (constructor == null) {
                    constructor = cls.getDeclaredConstructor(String.class);
                }
                t = constructor.newInstance(key);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        if (t != null) {
            t.setKey(key);
        }
        return t;
    }

    public T getRecord(String key) {
        // The first lookup uses the raw key, but records are stored under getOnlyKey, which can
        // differ; the second lookup finds such an entry and sends the fresh instance back to the
        // pool.
        T record = map.get(key);
        if (record == null) {
            record = getRecordFromCache(key);
            T existing = map.get(record.getOnlyKey());
            if (existing != null) {
                record.recycle();
                getRecordCache.offer(record);
                record = existing;
            } else {
                map.put(record.getOnlyKey(), record);
            }
        }

        return record;
    }

    /**
     * The key must be the getOnlyKey form, since that is what the map is keyed by.
     */
    public void recyclerRecord(String key) {
        T record = map.remove(key);
        if (record != null) {
            record.recycle();
            getRecordCache.offer(record);
        }
    }

    public void saveToDB(Application context) {
        Set<String> keys = map.keySet();

        List<AbnormalMonitor> monitors = new ArrayList<>();
        for (String key : keys) {
            T record = map.get(key);
            // Records not yet ended stay in the map for a later call.
            if (record.isEnd()) {
                AbnormalMonitor monitor = convert(context, record);
                monitors.add(monitor);
                // Removing while iterating is allowed: ConcurrentHashMap's key-set iterator is
                // weakly consistent and does not throw ConcurrentModificationException.
                recyclerRecord(record.getOnlyKey());
            }
        }

        // Skips the database call when no record has ended.
        if (monitors.size() > 0) {
            AbnormalMonitorDBUtils.insertRecords(monitors);
        }
    }

    protected abstract AbnormalMonitor convert(Application context, T record);
}
