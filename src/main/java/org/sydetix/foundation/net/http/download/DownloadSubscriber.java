/*
 * Base RxJava observer for downloads: it keeps the Disposable from onSubscribe and then runs the
 * onSubscribed hook, and each emitted item replaces the current DownloadInfo.
 */
package org.sydetix.foundation.net.http.download;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public abstract class DownloadSubscriber implements Observer {
    protected Disposable subscription;

    protected DownloadInfo downloadInfo;

    @Override
    public void onNext(Object t) {
        // Items must be DownloadInfo; any other type throws ClassCastException here.
        setDownloadInfo((DownloadInfo) t);
    }

    @Override
    public void onSubscribe(Disposable d) {
        subscription = d;
        onSubscribed();
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    public void onSubscribed() {}
}
