/*
 * Describes one label tab of the GIF panel, chosen by an index into two parallel 8-entry arrays
 * for title and icon. Its fragment searches GIFs by the label's name, so the tab title and the
 * search keyword are the same string.
 */
package org.sydetix.dao.expression.label;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.belrovo.libeasyemoji.span.model.EmojiCollection;
import org.sydetix.R;
import org.sydetix.foundation.net.http.bean.gifbean.GifImgBean;

public class LabelEmojiStyle implements org.belrovo.libeasyemoji.span.model.EmojiPage<GifImgBean> {

    /**
     * One icon per label, in the same order as LABEL_NAMES; both arrays must keep the same length
     * and order.
     */
    public static final int[] ICON_RES = new int[]{
            R.drawable.ic_emoji_hot,
            R.drawable.ic_emoji_bucket,
            R.drawable.ic_emoji_happy,
            R.drawable.ic_emoji_angry,
            R.drawable.ic_emoji_whimsy,
            R.drawable.ic_emoji_liao,
            R.drawable.ic_emoji_cute,
            R.drawable.ic_emoji_praise
    };

    public static final String LABEL_NAMES[] = new String[]{"热门", "斗图", "开心", "生气", "搞怪", "撩", "卖萌", "赞"};

    private List<GifImgBean> gifs;
    /**
     * Index into ICON_RES and LABEL_NAMES, valid from 0 to 7; any other value throws when the
     * title, icon or fragment is requested.
     */
    private int type;

    public LabelEmojiStyle(int type) {
        this.type = type;
        // getItems() always returns a single empty bean. The real images come from the fragment's search.
        gifs = new ArrayList<>();
        GifImgBean gifImgBean = new GifImgBean();
        gifs.add(gifImgBean);
    }

    @Override
    public String getTitle() {
        return LABEL_NAMES[type];
    }

    @Override
    public int getIcon() {
        return ICON_RES[type];
    }

    @Override
    public List<GifImgBean> getItems() {
        return gifs;
    }

    @Override
    public org.belrovo.libeasyemoji.span.EmojiEntry getEmojiAt(int pageId) {
        org.belrovo.libeasyemoji.span.EmojiEntry emojiFragment = GifLabelEmojiFragment.newInstance();
        Bundle bundle = new Bundle();
        // The fragment reads this as its search keyword and as its cache key.
        bundle.putString("label", LABEL_NAMES[type]);
        emojiFragment.setArguments(bundle);
        return emojiFragment;
    }

    @Override
    public EmojiCollection getCollectionAt(int pageId) {
        return new GifImgPageData<>();
    }

    @Override
    public org.belrovo.libeasyemoji.span.model.SpanProcessor getProcessor() {
        return null;
    }


}
