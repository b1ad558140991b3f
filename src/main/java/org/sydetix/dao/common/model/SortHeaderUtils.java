package org.sydetix.dao.common.model;

import android.text.TextUtils;

import org.sydetix.foundation.utils.PinyinUtils;

public class SortHeaderUtils {

    /***
     * 根据名字首字符的情况返回：首字符是英文字母则原样返回名字，其他字符则在名字前加上 "|"，名字为空返回 "|"
     * @param name 名字
     */
    public static String prefixNonLetter(String name) {
        String sortName = "";
        if (TextUtils.isEmpty(name)) {
            sortName = "|";
        } else {
            char firstChar = name.substring(0, 1).charAt(0);
            firstChar = Character.toUpperCase(firstChar);
            // Only ASCII letters count. "张三" becomes "|张三" and "bob" stays "bob". '|'
            // orders after every ASCII letter, so these names sort last.
            if (firstChar > 'Z' || firstChar < 'A') {
                sortName = '|' + name;
            } else {
                sortName = name;
            }

        }

        return sortName;

    }

    /***
     * 获取名字拼音的第一个字符
     * 拼音首字符是英文字母则返回该字符，其他情况返回 "#"
     * @param name 名字
     */
    public static String headerLetter(String name) {
        String pinyinName = PinyinUtils.toPinyin(name);
        if (TextUtils.isEmpty(pinyinName)) {
            pinyinName = "#";
        } else {
            char firstChar = pinyinName.substring(0, 1).charAt(0);
            firstChar = Character.toUpperCase(firstChar);
            if (firstChar > 'Z' || firstChar < 'A') {
                pinyinName = "#";
            } else {
                // The letter keeps its original case from the pinyin. It is not uppercased.
                pinyinName = pinyinName.substring(0, 1);
            }
        }

        return pinyinName;
    }
}
