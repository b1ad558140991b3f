/*
 * A LinkedHashMap paired with a key list, so entries can be inserted at a position and read by
 * position. keys and count change together on put, insert and remove; the map holds the values and
 * the list holds the order.
 */
package org.belrovo.libeasyemoji.emojicon.collection;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 自定义LinkedHashMap，其有序
 */
public class OrderedEmojiMap<K, V> extends LinkedHashMap {

    private ArrayList<K> keys;
    int count = 0;

    /**
     * 添加元素，起到put的效果
     */
    public V putItem(K key, V val) {
        V v = (V) super.put(key, val);
        if (keys == null) {
            keys = new ArrayList<K>();
        }
        // A key is appended only when it is not already present.
        if (!keys.contains(key)) {
            // A repeated key updates the value but keeps its first position.
            keys.add(count++, key);
        }

        return v;
    }

    /**
     * 插入元素
     */
    public V insertItem(int index, K key, V val) {
        V v = null;
        // An index at or past the end appends; otherwise the key is placed before the current one,
        // so keys [a, b] with insertItem(0, c) become [c, a, b].
        if (index >= count) {
            v = putItem(key, val);
        } else {
            keys.add(index, key);
            count++;
            v = (V) super.put(key, val);
        }

        return v;
    }

    /**
     * 获取指定index位置的数据
     */
    public V getValueAt(int index) {
        // An index outside the key list makes ArrayList.get throw.
        return (keys == null) ? null : (V)super.get(keys.get(index));
    }

    /**
     * 删除指定元素
     */
    @Override
    public Object remove(Object key) {
        Object ret = null;
        if (keys != null && keys.contains(key)) {
            keys.remove(key);
            count--;
            ret = super.remove(key);
        }
        return ret;
    }

    /**
     * 获取指定元素在LinkedHashMap中的索引
     */
    public int indexOfKey(K key) {
        // 先从ArrayList中获取key的索引
        int index = (keys == null) ? -1 : keys.indexOf(key);

        // 从ArrayList中找到key后，还需要检查LinkedHashMap中是否存在该元素
        if (index >= 0 && !super.containsKey(key)) {
            index = -1;
        }

        return index;
    }
}
