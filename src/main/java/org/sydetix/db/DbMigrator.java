/*
 * Runs a per-user database migration as an RxJava Flowable that emits one status code and then
 * completes. On subscribe it checks the current user's migration-done marker. If the marker is set
 * it emits 1; otherwise it raises the shared migrating flag, deletes leftover database files and
 * opens the database through DatabaseManager. The open callback emits 2 on success or -1 on error.
 * Both callback paths first clear the flag and initialize DbOperationCenter for the same user id.
 */
package org.sydetix.db;

import android.content.Context;

import java.io.File;

import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.db.wcdb.DatabaseManager;
import org.sydetix.foundation.db.wcdb.DbFileUtils;
import org.sydetix.foundation.db.wcdb.WcdbOpenHelper;
import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.LogUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class DbMigrator {

    /**
     * Volatile because it is written on the io thread and in the open callbacks, but read through
     * isMigrating from any thread. It is set only after the done check fails.
     */
    private static volatile boolean migrating = false;

    /**
     * @param context
     * @return 1：不需要，2：迁移成功，-1：迁移失败
     */
    public static Flowable<Integer> migrate(Context context) {
        // Nothing runs until subscription, and each subscription repeats the whole check, delete
        // and open sequence. subscribeOn(io) moves this body off the subscribing thread.
        return Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(FlowableEmitter<Integer> emitter) throws Exception {
                // The user id is read at subscribe time, not when migrate is called, and both
                // callbacks reuse this captured value.
                long currentId = UserManager.getInstance().getCurrentUin();
                // Already migrated: emit 1 and complete without touching the flag, the files or
                // DatabaseManager. The return keeps the emitter from receiving a second value.
                if (DbFileUtils.isMigrationDone(context, currentId)) {
                    emitter.onNext(1);
                    emitter.onComplete();

                    return;
                }
                migrating = true;

                // Only logged, as a before-migration reference; it does not affect the result.
                long msgCount = DbOperationCenter.getInstance().getMessageCount();
                LogUtils.log("========== MigrationDB =========", "before migration msg count=" + msgCount);

                // 删除可能的错误数据
                File wcdbFile = context.getDatabasePath(DbFileUtils.getWcdbFileName(currentId));
                // Removing the target file here means open always starts from an empty file, not
                // from one left by an earlier interrupted run.
                if (wcdbFile != null) {
                    FileUtils.deleteFile(wcdbFile.getAbsolutePath());
                }
                File oldDecryptDbFile = context.getDatabasePath("decrypt.db");
                if (oldDecryptDbFile != null) {
                    FileUtils.deleteFile(oldDecryptDbFile.getAbsolutePath());
                }

                // Uses the application context rather than the context argument.
                DatabaseManager.getInstance().open(SGApplication.appContext, currentId, new WcdbOpenHelper.Callback() {
                    @Override
                    public void onSuccess() {
                        // Cleared before emitting, so a subscriber that reacts to the value
                        // already sees isMigrating() return false.
                        migrating = false;
                        LogUtils.log("========== MigrationDB =========", "数据库迁移成功");
                        DbOperationCenter.getInstance().init(SGApplication.appContext, currentId);

                        emitter.onNext(2);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(Exception e) {
                        migrating = false;
                        LogUtils.log("========== MigrationDB =========", "数据库迁移失败");
                        LogManager.getInstance().logError("DBMigration", e);
                        // Initialized even on failure, so callers can use DbOperationCenter
                        // whatever the outcome.
                        DbOperationCenter.getInstance().init(SGApplication.appContext, currentId);

                        emitter.onNext(-1);
                        emitter.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Reports true only between the failed done check and either open callback.
     */
    public static boolean isMigrating() {
        return migrating;
    }
}
