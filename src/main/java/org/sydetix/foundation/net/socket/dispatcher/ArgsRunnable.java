/*
 * A callback that receives the arguments passed to a dispatcher post.
 */
package org.sydetix.foundation.net.socket.dispatcher;

public interface ArgsRunnable {
    void run(Object... args);
}
