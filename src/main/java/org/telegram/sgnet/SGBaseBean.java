/*
 * Serializable base for beans, with a version field starting at zero.
 */
package org.telegram.sgnet;

import java.io.Serializable;

public abstract class SGBaseBean implements Serializable {
    public long version = 0;
    private long retryLimit = 10;
}
