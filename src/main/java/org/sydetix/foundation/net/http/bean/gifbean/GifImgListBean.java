/*
 * Holds one page of GIF image beans together with its paging counters.
 */
package org.sydetix.foundation.net.http.bean.gifbean;

import java.util.ArrayList;

public class GifImgListBean {
    public PageNation pagination;
    public ArrayList<GifImgBean> images;
}
