/*
 * Keeps one process-wide, size-bounded cache of Alipay red packet detail responses keyed by packet
 * id, and opens the detail screen with the cached response. Callers store responses with put, read
 * them with get or contains, and empty the cache with clear; openDetail reads the shared instance,
 * so it finds only entries put there earlier.
 */
package org.sydetix.dao.money.redpacket.alipay;

import android.content.Intent;
import android.util.LruCache;

import java.util.concurrent.atomic.AtomicReference;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.sgnet.RedPacketNetworkResponse;

/**
 * 支付宝红包详情缓存
 */
public class AlipayRedPacketCache {

    private static final String TAG = AlipayRedPacketCache.class.getSimpleName();

    private static final AtomicReference<AlipayRedPacketCache> instance = new AtomicReference<>();

    /**
     * Holds at most 20 entries, because sizeOf keeps LruCache's default of one per entry; putting
     * a 21st id evicts the least recently used one.
     */
    private volatile LruCache<Long/*packetId*/, RedPacketNetworkResponse.ShowPacketFromAlipayResp> cache =
            new LruCache<Long, RedPacketNetworkResponse.ShowPacketFromAlipayResp>(20) {
                @Override
                protected int sizeOf(Long key, RedPacketNetworkResponse.ShowPacketFromAlipayResp value) {
                    return super.sizeOf(key, value);
                }

                @Override
                protected void entryRemoved(boolean evicted, Long key, RedPacketNetworkResponse.ShowPacketFromAlipayResp oldValue, RedPacketNetworkResponse.ShowPacketFromAlipayResp newValue) {
                    super.entryRemoved(evicted, key, oldValue, newValue);
                    // Logs only when evicted is true, which covers LRU trimming and clear's
                    // evictAll but not replacing an existing id.
                    if (evicted) {
                        LogUtils.log(TAG, "entryRemoved remove key # id=" + key);
                    }
                }
            };

    /**
     * 获取单例
     */
    public static AlipayRedPacketCache getInstance() {

        // Inside the class lock no other thread can set instance, so the loop returns on its first
        // pass and creates at most one cache.
        synchronized (AlipayRedPacketCache.class) {
            for (; ; ) {
                AlipayRedPacketCache alipayRedPacketCache = instance.get();
                if (alipayRedPacketCache != null) {
                    return alipayRedPacketCache;
                }
                alipayRedPacketCache = new AlipayRedPacketCache();
                if (instance.compareAndSet(null, alipayRedPacketCache)) {
                    return alipayRedPacketCache;
                }
            }
        }
    }

    /**
     * 清除所有红包详情
     */
    public void clear() {
        try {
            if (cache != null) {
                cache.evictAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AlipayRedPacketCache() {
    }

    public void put(long id, RedPacketNetworkResponse.ShowPacketFromAlipayResp resp) {
        cache.put(id, resp);
    }

    public RedPacketNetworkResponse.ShowPacketFromAlipayResp get(long id) {
        return cache.get(id);
    }

    public boolean contains(long id) {
        // Checks through get, which marks the entry as recently used and so changes eviction
        // order.
        RedPacketNetworkResponse.ShowPacketFromAlipayResp resp = cache.get(id);
        return resp != null;
    }

    public static void openDetail(BaseActivity activity, long dialogId, long redPacketId) {
        if (activity.isLoadingShowing()) {
            activity.hideLoading();
        }

        // Is null when the id was never cached or has been evicted, and is passed to the intent
        // unchanged.
        RedPacketNetworkResponse.ShowPacketFromAlipayResp resp = AlipayRedPacketCache.getInstance().get(redPacketId);
        Intent intent = new AppIntent("org.sydetix.dao.money.redpacket.alipay.AlipayRedPacketDetailActivity");
        intent.putExtra("result", resp);
        intent.putExtra("dialogId", dialogId);
        activity.startActivity(intent);
    }
}
