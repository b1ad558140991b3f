/*
 * A Runnable tagged with a long token used for executor selection.
 */
package org.sydetix.business.threading;

public interface TokenRunnable extends Runnable  {
    long getToken();
}
