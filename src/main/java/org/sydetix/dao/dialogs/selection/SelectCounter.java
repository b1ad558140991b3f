/*
 * Holds one process-wide volatile selection count, starting at zero.
 */
package org.sydetix.dao.dialogs.selection;

/**
 * 多选计数器, 只是为了多选计数
 *
 */

public class SelectCounter {
    public static volatile int count = 0;

}
