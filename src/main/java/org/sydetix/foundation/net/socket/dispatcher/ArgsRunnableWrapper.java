/*
 * Binds an ArgsRunnable to a fixed argument array so it can be scheduled as a plain Runnable; run
 * passes that array unchanged.
 */
package org.sydetix.foundation.net.socket.dispatcher;

public class ArgsRunnableWrapper implements Runnable {
    private ArgsRunnable task;
    private Object[] args;

    private ArgsRunnableWrapper(ArgsRunnable task) {
        this.task = task;
    }

    /**
     * The array reference is stored when wrapping, not when the task runs.
     */
    public static ArgsRunnableWrapper wrapper(ArgsRunnable task, Object... args) {
        ArgsRunnableWrapper wrapper = new ArgsRunnableWrapper(task);
        wrapper.setArgs(args);
        return wrapper;
    }

    private void setArgs(Object... args) {
        this.args = args;
    }

    @Override
    public void run() {
        this.task.run(args);
    }
}
