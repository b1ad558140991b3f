/*
 * Holds one search result: the matched object in data, a type code that decides how the row is
 * shown, and the keyword and matched text used to build the styled match.
 */
package org.sydetix.dao.common.search;

public class SearchItem {
    public Object data;
    public byte type;
    public String keyword;
    public String fromText;
    public SearchItem(Object data, byte type) {
        this.data = data;
        this.type = type;
    }

    public SearchItem(Object data, byte type,String keyword) {
        this.data = data;
        this.type = type;
        this.keyword = keyword;
    }

    public SearchItem(Object data, byte type, String keyword, String fromText) {
        this.data = data;
        this.type = type;
        this.keyword = keyword;
        this.fromText = fromText;
    }
}
