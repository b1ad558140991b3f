/*
 * Reads and writes monitoring rows in one shared table, on the store that isMigrationDone() picks
 * at each call: the DatabaseManager store after migration, the greenDAO session before it. A row
 * holds a record's JSON in txt0 and a type code, with some fields copied into createTime and the
 * numbered data columns. Readers filter on those columns, parse txt0 back into record objects and
 * rebuild display strings. getAllHttpRequestStatus turns HTTP rows into totals, pass and fail
 * counts and two latency histograms. Every reader returns null rather than an empty list when
 * nothing matches.
 */
package org.sydetix.foundation.monitor.MsgMonitor;

import android.app.Application;

import com.alibaba.fastjson.JSON;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.sydetix.foundation.db.greendao.GreenDaoManager;
import org.sydetix.foundation.db.greendao.bean.AbnormalMonitor;
import org.sydetix.foundation.db.greendao.bean.AbnormalMonitorDao.Properties;
import org.sydetix.foundation.db.wcdb.DatabaseManager;
import org.sydetix.foundation.db.wcdb.dao.AbnormalMonitorDao;
import org.sydetix.foundation.utils.DensityUtils;

public class AbnormalMonitorDBUtils {

    /**
     * Returns get-new-message records whose row createTime lies in [startTime, endTime]. In the
     * greenDAO branch both ends are included, as with SQL BETWEEN, and rows come oldest first.
     * Each row's txt0 is parsed back into a GetMsgRecord, and a row that parses to null is
     * dropped. Returns null, not an empty list, when no row matches, so callers must check for
     * null.
     */
    public static List<GetMsgRecord> getNewMsgRecordByTime(long startTime, long endTime) {
        List<AbnormalMonitor> list;

        // Each call picks its store from isMigrationDone(). Both branches must filter on the same
        // type and columns, or the result would depend on which store is active.
        if(DatabaseManager.getInstance().isMigrationDone()){
            list = AbnormalMonitorDao.queryByTypeAndTime(DatabaseManager.getInstance().getWritableDatabase(), GetMsgRecord.TYPE, startTime, endTime);
        }else{
            list = GreenDaoManager.getInstance().getDaoSession().getAbnormalMonitorDao().queryBuilder()
                    .where(Properties.Type.eq(GetMsgRecord.TYPE))
                    .where(Properties.CreateTime.between(startTime, endTime))
                    .orderAsc(Properties.CreateTime)
                    .list();

        }

        if (list != null && list.size() > 0) {
            List<GetMsgRecord> records = new ArrayList<>(list.size());
            for (AbnormalMonitor bean : list) {
                GetMsgRecord record = JSON.parseObject(bean.getTxt0(), GetMsgRecord.class);
                if (record != null) {
                    // Both strings are overwritten from the numeric times, so any text stored in
                    // the JSON is replaced.
                    record.respTimeStr = DensityUtils.formatTime(record.respTime);
                    record.startReqTimeStr = DensityUtils.formatTime(record.startReqTime);
                    records.add(record);
                }
            }
            return records;
        }
        return null;
    }

    /**
     * Writes one red-packet display record, merging it with any row already stored under the same
     * onlyKey. The lookup must run before convert so the merged values reach the new row.
     */
    static void insertRedPackDisplayRecord(Application context, RedPackDisplayRecord record, boolean isRecycle) {
        AbnormalMonitor old;

        if(DatabaseManager.getInstance().isMigrationDone()){
            old = AbnormalMonitorDao.queryByOnlyKey(DatabaseManager.getInstance()
                    .getWritableDatabase(), record.getOnlyKey());
        }else{
            old = GreenDaoManager.getInstance().getDaoSession().getAbnormalMonitorDao().queryBuilder()
                    .where(Properties.OnlyKey.eq(record.getOnlyKey()))
                    .unique();
        }

        // An earlier row with createTime 0 counts as absent, so nothing is carried over. Otherwise
        // the first-seen createTime is kept and the stored data3 is added to the count. For
        // example, 3 new displays over a stored data3 of 5 give displayCounts 8.
        if (old != null && old.createTime != 0) {
            record.createTime = old.createTime;
            record.displayCounts += old.data3;
        } else {
            record.createTime = record.latelyDisplayTime;
        }

        // convert runs after the merge, so the row gets the kept createTime and the summed count.
        AbnormalMonitor bean = RedPackDisplayMonitor.getInstance().convert(context, record);

        if(DatabaseManager.getInstance().isMigrationDone()){
            AbnormalMonitorDao.insert(DatabaseManager.getInstance().getWritableDatabase(), bean);
        }else{
            // insertOrReplace replaces a row with the same primary key instead of failing.
            GreenDaoManager.getInstance().getDaoSession().getAbnormalMonitorDao().insertOrReplace(bean);
        }

        // Recycling happens only on request, after convert has read the record and the row is
        // written.
        if (isRecycle) {
            RedPackDisplayMonitor.getInstance().recyclerRecord(record.key);
        }
    }


    /**
     * Returns red-packet display records in the window, oldest Data4 first in the greenDAO branch.
     * Parsing, dropping of null results and the null-on-empty return work as in
     * getNewMsgRecordByTime. createTimeStr and latelyDisplayTimeStr are rebuilt from their
     * numbers.
     */
    public static List<RedPackDisplayRecord> getRedPackDisplayRecordByTime(long dialogId, long startTime, long endTime) {
        List<AbnormalMonitor> list;

        if(DatabaseManager.getInstance().isMigrationDone()){
            list = AbnormalMonitorDao.queryByTypeDialogAndTime(DatabaseManager.getInstance().getWritableDatabase(), RedPackDisplayRecord.TYPE, dialogId, startTime, endTime);
        }else{

            QueryBuilder<AbnormalMonitor> queryBuilder = GreenDaoManager.getInstance().getDaoSession().getAbnormalMonitorDao().queryBuilder();
            // The dialog filter is on Data2 and applies only to positive ids, so with dialogId 0
            // rows of every dialog match.
            if (dialogId > 0) {
                queryBuilder.where(Properties.Data2.eq(dialogId));
            }

            // The two conditions passed to one where() are joined by AND, so Data4 and createTime
            // must both fall in [startTime, endTime].
            list = queryBuilder
                    .where(Properties.Type.eq(RedPackDisplayRecord.TYPE))
                    .where(Properties.Data4.between(startTime, endTime), Properties.CreateTime.between(startTime, endTime))
                    .orderAsc(Properties.Data4)
                    .list();
        }
        if (list != null && list.size() > 0) {
            List<RedPackDisplayRecord> records = new ArrayList<>(list.size());
            for (AbnormalMonitor bean : list) {
                RedPackDisplayRecord record = JSON.parseObject(bean.getTxt0(), RedPackDisplayRecord.class);
                if (record != null) {
                    record.createTimeStr = DensityUtils.formatTime(record.createTime);
                    record.latelyDisplayTimeStr = DensityUtils.formatTime(record.latelyDisplayTime);
                    records.add(record);
                }
            }
            return records;
        }
        return null;
    }

    /**
     * Deletes every row of any type whose createTime is at or before time. In the greenDAO branch
     * this runs as one SQL delete and does not detach entities already loaded in the session.
     */
    public static void clearOldAbnormalMoniterRecords(long time) {
        if(DatabaseManager.getInstance().isMigrationDone()){
            AbnormalMonitorDao.deleteBefore(DatabaseManager.getInstance().getWritableDatabase(),time);
        }else{
            GreenDaoManager.getInstance().getDaoSession().getAbnormalMonitorDao().queryBuilder()
                    .where(Properties.CreateTime.le(time))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }

    }

    /**
     * Stores a batch of prepared rows. The greenDAO branch writes them in one transaction and
     * replaces rows that share a primary key.
     */
    static void insertRecords(List<AbnormalMonitor> list) {
        if(DatabaseManager.getInstance().isMigrationDone()){
            AbnormalMonitorDao.insertAll(DatabaseManager.getInstance().getWritableDatabase(), list);
        }else{
            GreenDaoManager.getInstance().getDaoSession().getAbnormalMonitorDao().insertOrReplaceInTx(list);
        }

    }

    /**
     * Returns HTTP records with createTime in [startTime, endTime], oldest first in the greenDAO
     * branch. Unlike the other readers it rebuilds no display strings. Rows that parse to null are
     * skipped, and null is returned when nothing matches.
     */
    public static List<HttpRecord> getHttpRecords(long startTime, long endTime) {
        List<AbnormalMonitor> list;

        if(DatabaseManager.getInstance().isMigrationDone()){
            list = AbnormalMonitorDao.queryByTypeAndTime(DatabaseManager.getInstance().getWritableDatabase(),HttpRecord.TYPE, startTime, endTime);
        }else{
            list = GreenDaoManager.getInstance().getDaoSession().getAbnormalMonitorDao().queryBuilder()
                    .where(Properties.Type.eq(HttpRecord.TYPE))
                    .where(Properties.CreateTime.between(startTime, endTime))
                    .orderAsc(Properties.CreateTime)
                    .list();
        }
        if (list != null && list.size() > 0) {
            List<HttpRecord> records = new ArrayList<>(list.size());
            for (AbnormalMonitor bean : list) {
                HttpRecord record = JSON.parseObject(bean.getTxt0(), HttpRecord.class);
                if (record != null) {
                    records.add(record);
                }
            }
            return records;
        }
        return null;
    }

    /**
     * Builds HTTP statistics for a time window. Every count filters on the HTTP type and the
     * window. Data0 of -1 feeds the Failed counters and 0 the Success counters. Data2 of 0 feeds
     * the http fields and 1 the https fields. Data1 is bucketed for latency. Returns null only
     * when the date round-trip fails.
     */
    public static HttpStatisticsRecord getAllHttpRequestStatus(long startTime, long endTime) {
        // A startTime of 0 or less is taken as a day offset from today, and the endTime passed in
        // is replaced.
        if (startTime <= 0) {
            try {
                // Formatting now as yyyy-MM-dd and parsing it back drops the time of day, giving
                // today's local midnight.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = format.format(new Date(System.currentTimeMillis()));
                long currentTime = format.parse(currentDate).getTime();
                // For example, startTime -1 gives midnight minus 86,400,000 ms, the start of
                // yesterday, and endTime becomes today's midnight. startTime 0 gives today.
                startTime = currentTime + 24 * 60 * 60 * 1000 * startTime;
                endTime = startTime + 24 * 60 * 60 * 1000;
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }

        HttpStatisticsRecord record = new HttpStatisticsRecord();
        if(DatabaseManager.getInstance().isMigrationDone()){
            record.total = AbnormalMonitorDao.countByData(DatabaseManager.getInstance().getWritableDatabase(),HttpRecord.TYPE, startTime, endTime, null, null, null);
            record.httpFailed = AbnormalMonitorDao.countByData(DatabaseManager.getInstance().getWritableDatabase(),HttpRecord.TYPE, startTime, endTime, -1L, null, 0L);
            record.httpsFailed = AbnormalMonitorDao.countByData(DatabaseManager.getInstance().getWritableDatabase(),HttpRecord.TYPE, startTime, endTime, -1L, null, 1L);
            record.httpSuccess = AbnormalMonitorDao.countByData(DatabaseManager.getInstance().getWritableDatabase(),HttpRecord.TYPE, startTime, endTime, 0L, null, 0L);
            record.httpsSuccess = AbnormalMonitorDao.countByData(DatabaseManager.getInstance().getWritableDatabase(),HttpRecord.TYPE, startTime, endTime, 0L, null, 1L);


        }else{
            record.total = GreenDaoManager.getInstance().getDaoSession().getAbnormalMonitorDao().queryBuilder()
                    .where(Properties.Type.eq(HttpRecord.TYPE))
                    .where(Properties.CreateTime.between(startTime, endTime))
                    .count();
            // Rows whose Data0 is neither -1 nor 0 count only toward total, so the four split
            // counters need not add up to it.
            record.httpFailed = GreenDaoManager.getInstance().getDaoSession().getAbnormalMonitorDao().queryBuilder()
                    .where(Properties.Type.eq(HttpRecord.TYPE))
                    .where(Properties.Data2.eq(0))
                    .where(Properties.CreateTime.between(startTime, endTime))
                    .where(Properties.Data0.eq(-1))
                    .count();
            record.httpsFailed = GreenDaoManager.getInstance().getDaoSession().getAbnormalMonitorDao().queryBuilder()
                    .where(Properties.Type.eq(HttpRecord.TYPE))
                    .where(Properties.Data2.eq(1))
                    .where(Properties.CreateTime.between(startTime, endTime))
                    .where(Properties.Data0.eq(-1))
                    .count();
            record.httpSuccess = GreenDaoManager.getInstance().getDaoSession().getAbnormalMonitorDao().queryBuilder()
                    .where(Properties.Type.eq(HttpRecord.TYPE))
                    .where(Properties.CreateTime.between(startTime, endTime))
                    .where(Properties.Data2.eq(0))
                    .where(Properties.Data0.eq(0))
                    .count();
            record.httpsSuccess = GreenDaoManager.getInstance().getDaoSession().getAbnormalMonitorDao().queryBuilder()
                    .where(Properties.Type.eq(HttpRecord.TYPE))
                    .where(Properties.CreateTime.between(startTime, endTime))
                    .where(Properties.Data2.eq(1))
                    .where(Properties.Data0.eq(0))
                    .count();

        }

        // There are eleven slots. Slots 0 to 9 count Data1 in 200-wide bands, e.g. slot 0 is 0 to
        // 200 and slot 9 is 1801 to 2000. Slot 10 uses the bound 2000 (10 * 200).
        long[] httpElapsedTime = new long[11];
        long[] httpsElapsedTime = new long[11];
        // Each band covers an inclusive Data1 range. After the first band the lower end is raised
        // by one, so a boundary value falls in exactly one band. For example, i = 3 counts 601 to
        // 800.
        for (int i = 0; i < httpElapsedTime.length - 1; i++) {
            if(DatabaseManager.getInstance().isMigrationDone()){
                httpElapsedTime[i] = AbnormalMonitorDao.countByData2AndData1Range(DatabaseManager.getInstance().getWritableDatabase(),HttpRecord.TYPE, startTime, endTime, 0L, i * 200 + (i == 0 ? 0 : 1), (i + 1) * 200);
            }else{
                httpElapsedTime[i] = GreenDaoManager.getInstance().getDaoSession().getAbnormalMonitorDao().queryBuilder()
                        .where(Properties.Type.eq(HttpRecord.TYPE))
                        .where(Properties.Data2.eq(0))
                        .where(Properties.CreateTime.between(startTime, endTime))
                        .where(Properties.Data1.between(i * 200 + (i == 0 ? 0 : 1), (i + 1) * 200))
                        .count();
            }
        }

        if(DatabaseManager.getInstance().isMigrationDone()){
            // Data1 must be strictly above 2000, so exactly 2000 stays in slot 9. Negative values
            // land in no slot.
            httpElapsedTime[httpElapsedTime.length - 1] = AbnormalMonitorDao.countByData2AndData1GreaterThan(DatabaseManager.getInstance().getWritableDatabase(),HttpRecord.TYPE, startTime, endTime, 0L, (httpElapsedTime.length - 1) * 200);
        }else{
            httpElapsedTime[httpElapsedTime.length - 1] = GreenDaoManager.getInstance().getDaoSession().getAbnormalMonitorDao().queryBuilder()
                    .where(Properties.Type.eq(HttpRecord.TYPE))
                    .where(Properties.Data2.eq(0))
                    .where(Properties.CreateTime.between(startTime, endTime))
                    .where(Properties.Data1.gt((httpElapsedTime.length - 1) * 200))
                    .count();
        }

        // Same bands as the http loop, but with Data2 equal to 1, filling the https histogram.
        for (int i = 0; i < httpsElapsedTime.length - 1; i++) {
            if(DatabaseManager.getInstance().isMigrationDone()){
                httpsElapsedTime[i] = AbnormalMonitorDao.countByData2AndData1Range(DatabaseManager.getInstance().getWritableDatabase(), HttpRecord.TYPE, startTime, endTime, 1L, i * 200 + (i == 0 ? 0 : 1), (i + 1) * 200);
            }else{
                httpsElapsedTime[i] = GreenDaoManager.getInstance().getDaoSession().getAbnormalMonitorDao().queryBuilder()
                        .where(Properties.Type.eq(HttpRecord.TYPE))
                        .where(Properties.Data2.eq(1))
                        .where(Properties.CreateTime.between(startTime, endTime))
                        .where(Properties.Data1.between(i * 200 + (i == 0 ? 0 : 1), (i + 1) * 200))
                        .count();
            }
        }

       if(DatabaseManager.getInstance().isMigrationDone()){
           httpsElapsedTime[httpsElapsedTime.length - 1] = AbnormalMonitorDao.countByData2AndData1GreaterThan(DatabaseManager.getInstance().getWritableDatabase(),HttpRecord.TYPE, startTime, endTime, 1L, (httpsElapsedTime.length - 1) * 200);
       }else{
           httpsElapsedTime[httpsElapsedTime.length - 1] = GreenDaoManager.getInstance().getDaoSession().getAbnormalMonitorDao().queryBuilder()
                   .where(Properties.Type.eq(HttpRecord.TYPE))
                   .where(Properties.Data2.eq(1))
                   .where(Properties.CreateTime.between(startTime, endTime))
                   .where(Properties.Data1.gt(((httpsElapsedTime.length - 1) * 200)))
                   .count();
       }
        record.httpElapsedTime = httpElapsedTime;
        record.httpsElapsedTime = httpsElapsedTime;
        // calculatePriority runs last, once every counter and both histograms are set.
        record.calculatePriority();
        return record;
    }

}
