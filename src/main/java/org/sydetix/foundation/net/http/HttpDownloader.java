/*
 * Downloads one URL to a file path per call. download wraps fetch in an Observable that runs on
 * the io scheduler and delivers events to the subscriber on the main thread. fetch streams the
 * response into a "<path>.download" file and renames it onto the target only after the whole body
 * has been read. The running map is keyed by URL and holds each active download's Disposable from
 * subscription until it terminates, and cancel and isDownloaded look downloads up by that key.
 */
package org.sydetix.foundation.net.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.sydetix.foundation.net.http.download.DownloadInfo;
import org.sydetix.foundation.net.http.download.DownloadSubscriber;
import org.sydetix.foundation.utils.FileUtils;

/**
 * Plain HTTP file downloads on the shared OkHttp client. Progress arrives on the main thread as
 * DownloadInfo items (at most every 200 ms, and once at the end), then onComplete; a failed or
 * cancelled download leaves no file at the target path.
 */
public class HttpDownloader {
    /**
     * Minimum gap between progress events; the final event is sent whatever the gap.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;

    /**
     * Concurrent because entries are added when a download is subscribed, removed when it
     * terminates, and removed by cancel from the caller's thread.
     */
    private final Map<String, Disposable> running = new ConcurrentHashMap<>();

    private HttpDownloader() {
    }

    private static class Holder {
        static final HttpDownloader INSTANCE = new HttpDownloader();
    }

    public static HttpDownloader getInstance() {
        return Holder.INSTANCE;
    }

    public void download(final String url, final String filePath, DownloadSubscriber subscriber) {
        Observable.create(new ObservableOnSubscribe<DownloadInfo>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadInfo> emitter) {
                try {
                    // fetch reports success itself through onNext and onComplete; tryOnError drops
                    // the error quietly if the subscriber has already disposed.
                    fetch(url, filePath, emitter);
                } catch (IOException e) {
                    emitter.tryOnError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        running.put(url, disposable);
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() {
                        // Runs on completion, error or dispose, so the URL stops counting as
                        // running for isDownloaded.
                        running.remove(url);
                    }
                })
                .subscribe(subscriber);
    }

    public void cancel(String url) {
        Disposable disposable = running.remove(url);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * True when the file is at path and no download of url is running.
     */
    public boolean isDownloaded(String url, String path) {
        return !running.containsKey(url) && FileUtils.exists(path);
    }

    private void fetch(String url, String filePath, ObservableEmitter<DownloadInfo> emitter) throws IOException {
        DownloadInfo info = new DownloadInfo(url, filePath);
        File target = new File(filePath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // A partial download never appears at filePath; the finally block deletes the temp file,
        // which finds nothing after a successful rename.
        File temp = new File(filePath + ".download");
        Call call = HttpServiceFactory.getInstance().getClient().newCall(new Request.Builder().url(url).build());
        InputStream in = null;
        OutputStream out = null;
        try {
            Response response = call.execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                response.close();
                throw new IOException("download " + url + " failed: HTTP " + response.code());
            }
            info.setTotalLength(body.contentLength());
            in = body.byteStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            long done = 0;
            long lastReport = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Checked once per chunk: after a dispose the HTTP call is cancelled and the
                // method returns without onComplete, and the finally block removes the partial
                // temp file.
                if (emitter.isDisposed()) {
                    call.cancel();
                    return;
                }
                out.write(buffer, 0, n);
                done += n;
                long now = System.currentTimeMillis();
                // lastReport starts at 0, so the first chunk always produces an event; after that,
                // chunks arriving every 50 ms give an event about every fourth chunk.
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    info.setProgress(done);
                    emitter.onNext(info);
                }
            }
            out.flush();
            // Closed and set to null before the rename, so the file is no longer open when it is
            // moved and the finally block doesn't close it twice.
            FileUtils.closeQuietly(out);
            out = null;
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move download to " + filePath);
            }
            // If no total was known up front, the number of bytes actually copied becomes the
            // total.
            if (!info.hasTotalLength()) {
                info.setTotalLength(done);
            }
            info.setProgress(done);
            // The same DownloadInfo object is emitted every time and is changed in place between
            // events.
            emitter.onNext(info);
            emitter.onComplete();
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
            temp.delete();
        }
    }
}
