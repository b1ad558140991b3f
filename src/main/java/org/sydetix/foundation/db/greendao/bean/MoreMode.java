/*
 * Lists four display states, each described by its own comment.
 */
package org.sydetix.foundation.db.greendao.bean;

public enum MoreMode {
    /**
     * 没有显示
     */
    NO,
    /**
     * 没有选中状态
     */
    NORMAL,
    /**
     * 选中状态
     */
    SELECTED,
    /**
     * 禁止操作状态
     */
    BAN,
}
