package com.belrovo.litefiledownloader;

import com.belrovo.litefiledownloader.policy.TaskPolicy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each started task on a thread of its own and keeps the set of running tasks, which the task
 * policy is asked about before a task starts.
 */
class DownloadDispatcher {

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Set<DownloadTask> running = new HashSet<>();

    synchronized boolean enqueue(DownloadTask task, TaskPolicy policy) {
        List<DownloadRequest> requests = new ArrayList<>(running.size());
        for (DownloadTask other : running) {
            requests.add(other.request);
        }
        if (!policy.canStart(task.request, requests)) {
            return false;
        }
        running.add(task);
        executor.execute(task);
        return true;
    }

    synchronized void finished(DownloadTask task) {
        running.remove(task);
    }
}
