/*
 * A Runnable with a key, used to collapse pending submissions into a single run.
 */
package org.sydetix.foundation.net.socket.dispatcher;

public interface RunOnceTask extends Runnable {
    String getKey();
}
