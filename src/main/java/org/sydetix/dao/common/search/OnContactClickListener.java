/*
 * Receives the dialog id and row position of a clicked search result.
 */
package org.sydetix.dao.common.search;

public interface OnContactClickListener {
    void onItemClick(long dialogId, int position);
}
