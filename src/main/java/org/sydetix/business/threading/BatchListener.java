/*
 * Adds batch-wide start and finish callbacks to per-task TokenListener events.
 */
package org.sydetix.business.threading;

public interface BatchListener extends TokenListener {
    void onStart();

    void onFinish();
}
