/*
 * Process-wide collector of log text grouped by tag, reached through getInstance(). Text for a tag
 * goes to its live monitor entry when one exists, otherwise to a per-tag buffer in logByTag.
 * StringBuilders come from builderPool and go back to it, so nothing may read a builder after
 * flushEntry, clearLog or flushAll has recycled it.
 */
package org.sydetix.foundation.monitor;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.LogUtils;

/**
 * 日志打印主类
 */
public class LogManager {

    /**
     * 缓存StringBuilder的Pool
     */
    private Queue<StringBuilder> builderPool = new LinkedList<>();

    /**
     * 存放log信息的容器
     */
    private Map<String, StringBuilder> logByTag = new LinkedHashMap<>(10);

    /**
     * 日志{@link LogManager#logByTag}的key集合
     */
    private List<String> tags = new ArrayList<>(10);

    /**
     * Active monitor entries by tag. While a tag has an entry here, appendLog writes to the entry
     * instead of logByTag.
     */
    private Map<String, MonitorEntry> entriesByTag = new HashMap<>(10);

    private LogManager() {

    }

    public static LogManager getInstance() {
        return LogManagerHolder.INSTANCE;
    }

    /**
     * Each record starts on a new line with the current time. Callers pass the tag here, e.g.
     * "\n<time> --> net" for tag net, and append the message after it.
     */
    private String buildPrefix(String log) {
        return "\n" + DensityUtils.currentTimeString() + " --> " + log;
    }

    private StringBuilder obtainBuilder() {
        StringBuilder builder = null;
        try {
            // An empty pool gives null, which leads to a new builder with capacity 500.
            builder = builderPool.poll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (builder == null) {
            builder = new StringBuilder(500);
        }
        return builder;
    }

    private void recycleBuilder(StringBuilder builder) {
        if (builder != null) {
            // Emptied before pooling so the next user starts blank. The previous owner's text is
            // gone from this point.
            builder.setLength(0);
            builderPool.add(builder);
        }
    }

    /**
     * An existing entry for the tag is restarted with begin() rather than replaced. The tag must
     * not belong to a flag entry, or the cast below throws ClassCastException.
     */
    public TimerMonitorEntry getOrCreateTimer(String tag, String reportTag) {
        MonitorEntry entry = entriesByTag.get(tag);
        if (entry != null) {
            entry.begin();
        } else {
            entry = new TimerMonitorEntry(tag, reportTag, obtainBuilder());
            entriesByTag.put(tag, entry);
            entry.begin();
        }
        return (TimerMonitorEntry) entry;
    }

    /**
     * Returns the existing entry of either kind after calling begin() on it. For a timer, that
     * resets its start time.
     */
    public MonitorEntry getOrCreateEntry(String tag, String reportTag) {
        MonitorEntry entry = entriesByTag.get(tag);
        if (entry != null) {
            entry.begin();
        } else {
            entry = new FlagMonitorEntry(tag, reportTag, obtainBuilder());
            entriesByTag.put(tag, entry);
            entry.begin();
        }
        return entry;
    }

    /**
     * An unknown tag is ignored.
     */
    public void endEntry(String tag) {
        MonitorEntry entry = entriesByTag.get(tag);
        if (entry != null) {
            entry.end();
        }
    }

    /**
     * Null when the tag has no entry or its entry is not a timer.
     */
    public TimerMonitorEntry getTimer(String tag) {

        MonitorEntry entry = entriesByTag.get(tag);
        if (entry != null && entry instanceof TimerMonitorEntry) {
            entry = (TimerMonitorEntry) entry;
        } else {
            entry = null;
        }
        return (TimerMonitorEntry) entry;
    }

    public MonitorEntry getEntry(String tag) {
        return entriesByTag.get(tag);
    }

    /**
     * Writes a prefixed record only when an entry exists. A false return tells appendLog to use
     * the plain buffer instead.
     */
    public boolean appendToEntry(String tag, String log) {
        MonitorEntry entry = entriesByTag.get(tag);
        boolean hasAppended = false;
        if (entry != null) {
            entry.append(buildPrefix(tag)).append(log);
            hasAppended = true;
        }
        return hasAppended;
    }

    /**
     * Entries reported complete, in HashMap order. They stay registered until flushEntry removes
     * them.
     */
    public List<MonitorEntry> getCompletedEntries() {
        List<MonitorEntry> completed = new ArrayList<>();
        Collection<MonitorEntry> entries = entriesByTag.values();
        for (MonitorEntry entry : entries) {
            if (entry != null) {
                if (entry.isComplete()) {
                    completed.add(entry);
                }
            }
        }
        return completed;
    }

    /**
     * Reads the content before recycling, since recycling empties the builder. Afterwards the tag
     * has no entry and further logs for it go to logByTag.
     */
    public String flushEntry(MonitorEntry entry) {
        String content = "";
        if (entry == null) {
            content = "";
        } else {
            content = entry.getContent();
            entriesByTag.remove(entry.getTag());
            recycleBuilder(entry.getBuilder());
        }
        return content;
    }


    /**
     * Ignores a null or empty tag or text. Each tag is recorded once, in first-use order, before
     * the text is appended.
     */
    public void log(String tag, String log) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(log)) {
            if (!tags.contains(tag)) {
                tags.add(tag);
            }

            appendLog(tag, log);
        }
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Unlike log(), this does not add the tag to tags. Example: appendLog("net", "ok") with no
     * entry and no buffer stores "\n<time> --> net" followed by "ok" in a new pooled builder.
     */
    public void appendLog(String tag, String log) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(log)) {
            boolean hasAppended = appendToEntry(tag, log);
            if (!hasAppended) {
                if (logByTag.containsKey(tag)) {
                    logByTag.get(tag).append(buildPrefix(tag)).append(log);
                } else {
                    StringBuilder builder = obtainBuilder();
                    builder.append(buildPrefix(tag)).append(log);
                    logByTag.put(tag, builder);
                }
            }
        }
    }

    /**
     * An unknown tag gives an empty string.
     */
    public String getLog(String tag) {
        if (logByTag.containsKey(tag)) {
            return logByTag.get(tag).toString();
        } else {
            return "";
        }
    }

    /**
     * Removes the tag from tags even when it had no buffer. Monitor entries are not touched.
     */
    public void clearLog(String tag) {
        if (logByTag.containsKey(tag)) {
            StringBuilder builder = logByTag.remove(tag);
            recycleBuilder(builder);
        }
        tags.remove(tag);
    }

    /**
     * Reads before clearing, because clearing recycles and empties the builder.
     */
    public String takeLog(String tag) {
        String log = getLog(tag);
        clearLog(tag);
        return log;
    }

    /**
     * Joins buffers in the order tags were first added to logByTag. Turning the text into a String
     * before recycling is what keeps the result intact.
     */
    private String collectAll() {
        StringBuilder logBuilder = obtainBuilder();
        for (Map.Entry<String, StringBuilder> entry : logByTag.entrySet()) {
            logBuilder.append(entry.getValue().toString());
        }
        String log = logBuilder.toString();
        recycleBuilder(logBuilder);
        return log;
    }

    /**
     * Empties every plain buffer and the tag list. Monitor entries in entriesByTag stay in place.
     */
    public String flushAll() {
        String log = collectAll();
        for (Map.Entry<String, StringBuilder> entry : logByTag.entrySet()) {
            recycleBuilder(entry.getValue());
        }
        logByTag.clear();
        tags.clear();
        return log;
    }

    /**
     * A null exception is ignored. The message and stack trace are formatted under reportTag and
     * logged with reportTag as the tag.
     */
    public void logError(String reportTag, Exception e) {
        if (e != null) {
            String log = LogUtils.format(reportTag, " err: " + e.getMessage() + Log.getStackTraceString(e));
            log(reportTag, log);
        }
    }

    /**
     * INSTANCE is created once, when getInstance first touches this holder class.
     */
    static class LogManagerHolder {
        final static LogManager INSTANCE = new LogManager();
    }
}
