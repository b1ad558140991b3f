/*
 * Wraps a TokenRunnable so its lifecycle reaches a TokenListener. run catches any Exception from
 * the task and reports it through onError; the executor calls onStart and onFinish around run.
 */
package org.sydetix.business.threading;

public class ListenableTask implements TokenListener, TokenRunnable {

    TokenListener listener;
    TokenRunnable task;

    private ListenableTask(TokenRunnable tokenRunnable) {
        this.task = tokenRunnable;
    }

    public static ListenableTask of(TokenRunnable runnable) {
        return new ListenableTask(runnable);
    }

    @Override
    public long getToken() {
        return task.getToken();
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Exception e) {
            onError(task.getToken(), e);
        }
    }

    public void setListener(TokenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart(long token) {
        if (listener != null) {
            listener.onStart(task.getToken());
        }
    }

    @Override
    public void onFinish(long token) {
        if (listener != null) {
            listener.onFinish(task.getToken());
        }
    }

    @Override
    public void onError(long token, Throwable t) {
        if (listener != null) {
            listener.onError(token, t);
        }
    }
}
