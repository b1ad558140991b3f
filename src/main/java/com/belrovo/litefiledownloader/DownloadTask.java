/*
 * Drives one download through a small state machine shared between caller threads and one worker
 * thread at a time. enqueue and resume mark the task active and hand it to the dispatcher, which
 * runs run on a pool thread; run loops over transfer until the file is complete, the task is
 * paused or cancelled, or the retry policy gives up. Every state change happens under the task's
 * own lock, and pause and cancel also abort the current HTTP call and wake a retry wait. While a
 * thread is active, that thread reports the outcome and releases the dispatcher slot; otherwise
 * resume and cancel do that work themselves.
 */
package com.belrovo.litefiledownloader;

import android.os.Handler;
import android.os.Looper;

import com.belrovo.litefiledownloader.annotation.ExecuteMode;
import com.belrovo.litefiledownloader.annotation.ThreadMode;
import com.belrovo.litefiledownloader.engine.DownloadEngine;
import com.belrovo.litefiledownloader.policy.RetryPolicy;
import com.belrovo.litefiledownloader.policy.TaskPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one request into "name.tmp" beside the target file and renames it when complete, so
 * the target never holds part of a file. A paused or retried download asks only for the bytes
 * after those already in the temp file. Each listener callback runs on the download thread, or
 * on the main thread when its method is marked @ExecuteMode(threadMode = ThreadMode.MAIN).
 */
class DownloadTask implements DownloadCall, Runnable {

    /**
     * enqueue accepts only IDLE; RUNNING and PAUSED alternate through pause and resume; DONE and
     * CANCELED end the task, and FAILED can only move on to CANCELED.
     */
    private static final int IDLE = 0;
    private static final int RUNNING = 1;
    private static final int PAUSED = 2;
    private static final int CANCELED = 3;
    private static final int DONE = 4;
    private static final int FAILED = 5;

    /**
     * Minimum gap between onProgress calls inside the copy loop; the last call after the loop is
     * sent regardless of it.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;

    /**
     * Used to post callbacks marked for the main thread from download threads.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    final DownloadRequest request;
    private final FileDownloader downloader;
    private final DownloadEngine engine;
    private final RetryPolicy.Retry retry;
    private final TaskPolicy taskPolicy;

    private DownloadListener listener;
    /**
     * Written under the task's lock but read without it in isRunning and in the copy loop, hence
     * volatile.
     */
    private volatile int state = IDLE;
    /** A thread is queued for or running this task. */
    private boolean active;
    /**
     * Set by the first run, so every later run after a resume reports onRestart instead of
     * onStart.
     */
    private boolean started;
    /**
     * The HTTP call in flight, kept so pause and cancel can abort it from another thread.
     */
    private Call call;

    DownloadTask(FileDownloader downloader, DownloadEngine engine, RetryPolicy.Retry retry,
                 TaskPolicy taskPolicy, DownloadRequest request) {
        this.downloader = downloader;
        this.engine = engine;
        this.retry = retry;
        this.taskPolicy = taskPolicy;
        this.request = request;
    }

    @Override
    public void enqueue(DownloadListener listener) {
        synchronized (this) {
            if (state != IDLE) {
                return;
            }
            this.listener = listener;
            state = RUNNING;
            active = true;
        }
        // Runs outside the task lock, so the dispatcher's lock is never taken while this one is
        // held, and a refusal's onFailed callback runs unlocked.
        start();
    }

    private void start() {
        // The policy sees the requests of the tasks already running; with DefaultTaskPolicy a
        // second task for the same file is refused here and fails at once, without any retry.
        if (!downloader.getDispatcher().enqueue(this, taskPolicy)) {
            synchronized (this) {
                state = FAILED;
                active = false;
            }
            reportFailed(new IOException("already downloading " + targetFile()));
        }
    }

    @Override
    public boolean isRunning() {
        return state == RUNNING;
    }

    @Override
    public synchronized void pause() {
        if (state == RUNNING) {
            // The worker thread sees the change at its next state read or once the aborted call
            // fails, and it is that thread that reports onPause.
            state = PAUSED;
            if (call != null) {
                call.cancel();
            }
            notifyAll();
        }
    }

    @Override
    public void resume() {
        synchronized (this) {
            if (state != PAUSED) {
                return;
            }
            state = RUNNING;
            if (active) {
                // The thread has not stopped yet; it sees RUNNING and goes on.
                return;
            }
            active = true;
        }
        // A fresh thread is started, and transfer continues from the temp file's current length.
        start();
    }

    @Override
    public void cancel() {
        synchronized (this) {
            if (state == CANCELED || state == DONE) {
                return;
            }
            state = CANCELED;
            if (call != null) {
                call.cancel();
            }
            notifyAll();
            if (active) {
                // The thread deletes the temp file and reports the cancel.
                return;
            }
        }
        // No thread owns the task here (IDLE, FAILED or a finished pause), so the caller's thread
        // removes the temp file and reports onCancel; before enqueue the listener is null and
        // nothing is reported.
        tempFile().delete();
        report("onCancel", () -> listener.onCancel(request), DownloadRequest.class);
    }

    @Override
    public void run() {
        boolean restart;
        synchronized (this) {
            // Read and set in one locked step, so every run after the first counts as a restart.
            restart = started;
            started = true;
        }
        if (restart) {
            report("onRestart", () -> listener.onRestart(request), DownloadRequest.class);
        } else {
            report("onStart", () -> listener.onStart(request), DownloadRequest.class);
        }
        File target = targetFile();
        File temp = tempFile();
        while (true) {
            boolean complete = false;
            Exception error = null;
            try {
                complete = transfer(temp);
                if (complete) {
                    // An existing target is deleted first because renameTo may not replace it; a
                    // failed delete or rename becomes an ordinary error and goes through the retry
                    // policy.
                    if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                        throw new IOException("cannot rename " + temp + " to " + target);
                    }
                }
            } catch (Exception e) {
                complete = false;
                error = e;
            }
            int outcome;
            synchronized (this) {
                if (complete) {
                    state = DONE;
                    outcome = DONE;
                } else if (state == PAUSED || state == CANCELED) {
                    // A pause or cancel wins over whatever error the aborted call threw.
                    outcome = state;
                } else if (error == null || (call != null && call.isCanceled())) {
                    // Paused and resumed again before this thread stopped.
                    continue;
                } else {
                    // The Retry object lives as long as the task, so its count persists across
                    // pause and resume: with DefaultRetryPolicy and maxRetries 3 the waits are
                    // 1000, 2000 and 3000 ms, the fourth I/O failure gets -1 and the task becomes
                    // FAILED.
                    long delay = retry.nextDelay(error, downloader.maxRetries);
                    if (delay >= 0) {
                        try {
                            // pause() and cancel() end the wait early.
                            if (delay > 0) {
                                // wait releases the lock so pause and cancel can get in; after
                                // continue, transfer sees the new state and returns false without
                                // sending a request.
                                wait(delay);
                            }
                        } catch (InterruptedException ignored) {
                        }
                        continue;
                    }
                    state = FAILED;
                    outcome = FAILED;
                }
                // Cleared in the same locked step as the final state, so a resume or cancel that
                // comes later finds no thread and does the work itself.
                active = false;
                // The dispatcher slot is freed before the callbacks run, so a listener can already
                // start a new task for the same file.
                downloader.getDispatcher().finished(this);
            }
            switch (outcome) {
                case DONE:
                    report("onFinished", () -> listener.onFinished(request), DownloadRequest.class);
                    break;
                case PAUSED:
                    report("onPause", () -> listener.onPause(request), DownloadRequest.class);
                    break;
                case CANCELED:
                    temp.delete();
                    report("onCancel", () -> listener.onCancel(request), DownloadRequest.class);
                    break;
                default:
                    reportFailed(error);
                    break;
            }
            return;
        }
    }

    /**
     * Returns false when the download was paused or cancelled before it completed.
     */
    private boolean transfer(File temp) throws IOException {
        // The bytes already in the temp file are the resume offset; 0 means a full download
        // without a Range header.
        long offset = temp.exists() ? temp.length() : 0;
        Call current;
        synchronized (this) {
            if (state != RUNNING) {
                return false;
            }
            call = null;
            // Created under the lock, so a pause or cancel either makes the check above fail or
            // finds this call to abort.
            current = engine.newCall(request.getUrl(), offset);
            call = current;
        }
        try (Response response = current.execute()) {
            if (response.code() == 416) {
                // The saved part does not fit the file on the server any more: start over.
                temp.delete();
            }
            // A 416 is not successful, so this exception follows the delete, and a retried attempt
            // then starts from offset 0.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + request.getUrl());
            }
            // A 200 answer to a ranged request carries the whole file, so the temp file is
            // overwritten from byte 0 instead of appended to.
            boolean append = offset > 0 && response.code() == 206;
            long done = append ? offset : 0;
            ResponseBody body = response.body();
            long length = body.contentLength();
            // Example: 5000 saved bytes and a 206 of 3000 bytes give total 8000; an unknown length
            // reports total -1.
            final long total = length < 0 ? -1 : done + length;
            File dir = temp.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            long reportedAt = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Checked after each write, so bytes already read stay on disk for the next
                    // resume.
                    if (state != RUNNING) {
                        return false;
                    }
                    long now = System.currentTimeMillis();
                    if (now - reportedAt >= PROGRESS_INTERVAL_MS) {
                        reportedAt = now;
                        reportProgress(done, total);
                    }
                }
            }
            reportProgress(done, total);
            return true;
        }
    }

    private File targetFile() {
        String dir = request.getSavePath();
        // A request's own save path wins; a null or empty one falls back to the downloader's
        // default directory.
        return new File(dir == null || dir.isEmpty() ? downloader.savePath : dir, request.getFileName());
    }

    private File tempFile() {
        return new File(targetFile().getPath() + ".tmp");
    }

    private void reportProgress(final long done, final long total) {
        report("onProgress", () -> listener.onProgress(request, done, total),
                DownloadRequest.class, long.class, long.class);
    }

    private void reportFailed(final Exception e) {
        report("onFailed", () -> listener.onFailed(request, e), DownloadRequest.class, Exception.class);
    }

    private void report(String method, Runnable callback, Class<?>... parameterTypes) {
        // Until enqueue has set a listener, nothing is reported.
        if (listener == null) {
            return;
        }
        // Runs inline when the current thread is already the main one; from other threads the
        // callback is posted and runs later on the main looper.
        if (onMainThread(method, parameterTypes) && Looper.myLooper() != Looper.getMainLooper()) {
            MAIN_HANDLER.post(callback);
        } else {
            callback.run();
        }
    }

    private boolean onMainThread(String method, Class<?>... parameterTypes) {
        try {
            // The annotation is read from the public method of the listener's runtime class, so it
            // must sit on that implementation; a missing method counts as no annotation.
            ExecuteMode mode = listener.getClass().getMethod(method, parameterTypes).getAnnotation(ExecuteMode.class);
            return mode != null && mode.threadMode() == ThreadMode.MAIN;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
