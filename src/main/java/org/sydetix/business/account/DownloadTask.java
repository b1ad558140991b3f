/*
 * Downloads one remote file over HTTP and writes it to disk under a path derived from its key. The
 * class is a Runnable, so something else decides which thread runs it. run builds the URL through
 * AvatarHelper, passing the inverse of postEvent as the boolean, then executes the request on a
 * call obtained from DialogManager. The body is streamed into a temporary file, which is then
 * renamed into place. With postEvent set, the outcome is stored on the message field, written
 * through DbOperationCenter and posted on EventBus as a DialogActionSignal of action type 2.
 */
package org.sydetix.business.account;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.business.event.DialogActionSignal;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.FilePathManager;
import org.telegram.sgnet.SGMediaObject;

public class DownloadTask implements Runnable {

    /**
     * Destination path; only the branch without postEvent assigns it, using FilePathManager and
     * the key.
     */
    private String localPath;
    private String fileKey;
    private LMessage message;
    /**
     * Selects the URL form, decides whether a finished download updates and announces message, and
     * decides whether a failed rename is retried or reported.
     */
    private boolean postEvent = false;

    public DownloadTask(String fileKey, boolean postEvent) {
        this.fileKey = fileKey;
        this.postEvent = postEvent;
    }

    @Override
    public void run() {

        String url;
        if (!postEvent) {
            url = AvatarHelper.getInstance().getAvatarUrl(true, fileKey);
            LogUtils.info("=== 下载头像 === ", "开始 url : " + url);
            localPath = FilePathManager.getInstance().getFilePath(fileKey);
        } else {
            url = AvatarHelper.getInstance().getAvatarUrl(false, fileKey);
            LogUtils.info("=== 下载文件 === ", "开始 url : " + url);
        }

        Request request = new Request.Builder().url(url).build();
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        Call call = DialogManager.getInstance().newCall(request);
        // Bytes go to a sibling "_temp" file first. The final name only appears after the rename
        // below, so a half-written download never sits under localPath.
        File file = new File(localPath + "_temp");

        try {
            Response response = call.execute();
            // A reply outside 2xx closes the response and throws, so the catch block below does
            // the cleanup and failure reporting, just as for a network error.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            inputStream = response.body().byteStream();

            LogUtils.info("=== 下载 === ", "file size : " + response.body().contentLength());

            outputStream = new FileOutputStream(file, false);
            // Copies up to 1024 bytes per read until read returns -1 at end of stream; a 3000-byte
            // body that arrives in full reads takes two reads of 1024 and one of 952.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();

            File realFile = new File(localPath);
            // renameTo reports failure by returning false rather than throwing, so this result,
            // not an exception, drives the branch below.
            boolean isSuccess = file.renameTo(realFile);
            LogUtils.info("=== 下载 === ", " 完成 是否成功 " + isSuccess + " 路径 " + localPath);
            LogUtils.info("=== 下载 === ", " finish file size : " + realFile.length());

            if (isSuccess) {
                if (postEvent) {
                    // Group and game invitation messages keep their states; any other message gets
                    // state 1 in memory and in storage. The event is posted for invitations too,
                    // as long as message is not null.
                    if (message != null && message.mediaConstructor != SGMediaObject.GroupInvitation.constructor && message.mediaConstructor != SGMediaObject.GameInvitation.constructor) {
                        message.receiveState = 1;
                        message.sendState = 1;
                        DbOperationCenter.getInstance().setMessageState(message.localId, 1);
                    }
                    if (message != null) {
                        EventBus.getDefault().post(
                                new DialogActionSignal(message.dialogId, 2, message));
                    }
                }
            } else {
                LogUtils.info("=== 下载 === ", " 失败 " + " url : " + url);
                // Clears whatever sits at the final path before the failure is reported or
                // retried.
                FileUtils.deleteFile(localPath);
                if (postEvent) {
                    if (message != null && message.mediaConstructor != SGMediaObject.GroupInvitation.constructor && message.mediaConstructor != SGMediaObject.GameInvitation.constructor) {
                        message.receiveState = 2;
                        message.sendState = 2;
                        DbOperationCenter.getInstance().setMessageState(message.localId, 2);
                        EventBus.getDefault().post(
                                new DialogActionSignal(message.dialogId, 2, message));
                    }
                } else {
                    // Without postEvent a failed rename queues a fresh task for the same key on
                    // DialogManager, which downloads again from the start.
                    DialogManager.getInstance().execute(new DownloadTask(fileKey, false));
                }
            }
        } catch (Exception e) {
            LogUtils.info("=== 下载 === ", " 异常 " + e.getMessage());
            // Removes both the temp file and the final path and cancels the call, then sets
            // message states to 2 under the same invitation rule as a failed rename.
            FileUtils.deleteFile(file.getAbsolutePath());
            e.printStackTrace();
            FileUtils.deleteFile(localPath);
            call.cancel();
            if (postEvent && message != null && message.mediaConstructor != SGMediaObject.GroupInvitation.constructor && message.mediaConstructor != SGMediaObject.GameInvitation.constructor ) {
                message.receiveState = 2;
                message.sendState = 2;
                DbOperationCenter.getInstance().setMessageState(message.localId, 2);
                EventBus.getDefault().post(
                        new DialogActionSignal(message.dialogId, 2, message));
            }
        } finally {
            // Streams are closed on every path, success or failure; an exception while closing is
            // only printed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
