/*
 * Carries paging counters: total item count, page count, page size and current page number.
 */
package org.sydetix.foundation.net.http.bean.gifbean;

public class PageNation {
    public int allCount;
    public int pageCount;
    public int pageSize;
    public int pageNumber;
}
