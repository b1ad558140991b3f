/*
 * Compares the new request's save path plus file name with that of each running request, as plain
 * strings, and refuses on the first match; an empty running list always allows the start.
 */
package com.belrovo.litefiledownloader.policy;

import com.belrovo.litefiledownloader.DownloadRequest;

import java.util.List;

/**
 * Refuses a download whose file another running download is writing.
 */
public class DefaultTaskPolicy implements TaskPolicy {

    @Override
    public boolean canStart(DownloadRequest request, List<DownloadRequest> running) {
        String target = request.getSavePath() + request.getFileName();
        for (DownloadRequest other : running) {
            if (target.equals(other.getSavePath() + other.getFileName())) {
                return false;
            }
        }
        return true;
    }
}
