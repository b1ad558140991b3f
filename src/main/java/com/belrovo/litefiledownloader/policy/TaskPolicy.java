package com.belrovo.litefiledownloader.policy;

import com.belrovo.litefiledownloader.DownloadRequest;

import java.util.List;

/**
 * Decides whether a download may start while the given ones are running.
 */
public interface TaskPolicy {

    boolean canStart(DownloadRequest request, List<DownloadRequest> running);
}
