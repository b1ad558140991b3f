/*
 * Fetches a zipped batch of historical messages named by a notification and feeds each entry to
 * CompressMsgProcessor. The download is skipped when the user's stored message offset already
 * reaches the notification's end offset. Otherwise an OkHttp call is wrapped in a Flowable that
 * emits the response once, is retried on network-type errors, and is subscribed on RxJava's single
 * scheduler. The consumer streams the body to a temp file, opens it as a zip, parses every entry
 * as a CompressMessageStructure and hands each one on with the request and its monitor record. The
 * temp file is deleted in the finally block whatever the outcome.
 */
package org.sydetix.business.dialogsync;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import android.accounts.NetworkErrorException;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.UUID;
import java.util.concurrent.TimeoutException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.monitor.MsgMonitor.GetMsgRecord;
import org.sydetix.foundation.monitor.MsgMonitor.GetNewMsgMonitor;
import org.sydetix.foundation.net.http.HttpServiceFactory;
import org.sydetix.foundation.utils.CallbackSubscriber;
import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.net.MessageFactory.NetworkRequest;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLPrivateChatRpc;

public class CompressedMessageDownloader {
    public static void downloadCompressedMessages(XLNotificationObject.GetCompressedMessageNotification notification) {
        // A null config skips the whole download.
        UserConfig userConfig = UserManager.getInstance().getUserConfig();
        if (userConfig != null) {
            // Example: a stored offset of 500 against endOffset 480 fetches nothing, while a
            // stored offset of 400 downloads the archive.
            if (userConfig.getMsgLastOffset() >= notification.endOffset) {
                LogUtils.d(" 不用拉取压缩包消息，getNewMsg 已经拉取完 ");
            } else {
                final String url = AvatarHelper.getInstance().getAvatarUrl(false, notification.aliKey);
                LogUtils.d(" 开始拉取压缩历史消息： " + url);
                // A per-download temp file, deleted before the download and again in finally.
                final  String save = FileUtils.getAppDir(SGApplication.appContext) + "/chat_" + UUID.randomUUID() + ".tmp";
                FileUtils.deleteFile(save);
                // The request object supplies the msgSeq that keys the monitor record, and it is
                // passed on to the processor with each parsed entry.
                NetworkRequest reqMsg = new NetworkRequest(null, "CompressMessage");

                // The record gets the start offset, the sequence and the request start time;
                // respTime is filled in when the response reaches the consumer.
                final GetMsgRecord getMsgRecord = GetNewMsgMonitor.getInstance().getRecord(reqMsg.msgSeq + "");
                getMsgRecord.getNewMsgOffset = notification.startOffset;
                getMsgRecord.getNewMsgSeq = reqMsg.msgSeq;
                getMsgRecord.startReqTime = reqMsg.msgSeq;
                getMsgRecord.startReqTime = System.currentTimeMillis();
                Flowable.create(new FlowableOnSubscribe<Response>() {
                    @Override
                    public void subscribe(final FlowableEmitter<Response> emitter) throws Exception {
                        Request request = new Request.Builder().url(url).get().build();
                        // enqueue runs the call on OkHttp's own threads, and no observeOn follows,
                        // so onNext and the consumer below run on that callback thread, not on the
                        // single scheduler.
                        HttpServiceFactory.getInstance().getClient().newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                emitter.onError(e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // A non-2xx response is closed here and turned into a
                                // NetworkErrorException, which the retry predicate treats as
                                // retryable.
                                if (!response.isSuccessful()) {
                                    response.close();
                                    emitter.onError(new NetworkErrorException("HTTP " + response.code()));
                                    return;
                                }
                                // A successful response is emitted with its body unread; from here
                                // the consumer reads the body.
                                emitter.onNext(response);
                                emitter.onComplete();
                            }
                        });
                    }
                }, BackpressureStrategy.BUFFER).retry(2, new Predicate() {
                    @Override
                    public boolean test(Object o) throws Exception {
                        return isNetworkError((Throwable)o);
                    }
                    public boolean isNetworkError(Throwable throwable) throws Exception {
                        return (throwable instanceof ConnectException)
                                || (throwable instanceof TimeoutException)
                                || (throwable instanceof SocketTimeoutException)
                                || (throwable instanceof NetworkErrorException)
                                || (throwable instanceof UnknownHostException);
                    }
                }).subscribeOn(Schedulers.single()).subscribe(new CallbackSubscriber(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        processResponse((Response)o);
                    }
                    public void processResponse(Response response) throws Exception {
                        InputStream is = null;
                        OutputStream os = null;
                        ZipFile zipFile = null;
                        getMsgRecord.respTime = System.currentTimeMillis();
                        try {
                            is = response.body().byteStream();
                            // The whole body is written to the temp file first because ZipFile
                            // opens a file on disk.
                            os = new FileOutputStream(save);
                            byte[] buffer = new byte[8192];

                            int len;
                            while((len = is.read(buffer, 0, buffer.length)) != -1) {
                                os.write(buffer, 0, len);
                            }

                            os.flush();
                            // The output stream is closed before ZipFile opens the file, so every
                            // written byte is in the file when the zip is read.
                            FileUtils.closeQuietly(os);
                            zipFile = new ZipFile(save);
                            Enumeration entries = zipFile.entries();
                            // One okio Buffer serves all entries; readByteArray drains it, so each
                            // parse sees only the current entry's bytes.
                            Buffer byteBuf = new Buffer();
                            while (entries.hasMoreElements()){
                                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                                is = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                                while((len = is.read(buffer, 0, buffer.length)) != -1) {
                                    byteBuf.write(buffer, 0, len);
                                }
                                // Each zip entry must hold one serialized
                                // CompressMessageStructure. A protobuf parse failure is an
                                // IOException subtype and ends up in the catch below.
                                XLPrivateChatRpc.CompressMessageStructure compress = XLPrivateChatRpc.CompressMessageStructure.parseFrom(byteBuf.readByteArray());
                                LogUtils.d("压缩历史消息解压成功，dialog count: "+compress.getMsgMap().size());
                                CompressMsgProcessor.getInstance().handleCompressMessage(reqMsg, getMsgRecord, compress);
                            }
                            zipFile.close();
                        } catch (IOException e) {
                            // IOExceptions from the download, unzip or parse are only printed;
                            // nothing is retried at this stage.
                            e.printStackTrace();
                        } finally {
                            FileUtils.closeQuietly(is);
                            FileUtils.closeQuietly(os);
                            if (zipFile != null) {
                                try {
                                    zipFile.close();
                                } catch (IOException ignored) {
                                }
                            }
                            // The temp file is removed on both the success and the failure path.
                            FileUtils.deleteFile(save);
                        }

                    }
                })
                );
            }
        }
    }
}
