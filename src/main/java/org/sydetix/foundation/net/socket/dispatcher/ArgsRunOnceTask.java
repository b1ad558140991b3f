/*
 * A task that takes arguments and carries a key used for run-once deduplication.
 */
package org.sydetix.foundation.net.socket.dispatcher;

public interface ArgsRunOnceTask extends ArgsRunnable {
    String getKey();
}
