/*
 * Adapts a chunk size to recorded elapsed times and shares it through a single lazily created
 * instance.
 */
package org.sydetix.business.threading;

import org.sydetix.foundation.utils.RollingAverage;

public class PacketSizeController {
    public static final String TAG = PacketSizeController.class.getSimpleName();

    private int chunkSize = 80;

    private RollingAverage sampler;
    private PacketSizeController() {
        sampler = new RollingAverage(4);
    }

    public static PacketSizeController getInstance() {
        return Holder.instance;
    }

    public void record(long elapseTime) {
        sampler.add(elapseTime);
    }

    /**
     * Each call builds on the previous size and clamps it to 20..320. From 80, two fast calls give
     * 160 and then 320; a slow call from 40 gives 20, and another gives 20 again.
     */
    public int nextChunkSize() {
        chunkSize = (int) (chunkSize * speedFactor());
        chunkSize = Math.max(chunkSize, 20);
        chunkSize = Math.min(chunkSize, 320);

        return chunkSize;
    }

    private float speedFactor() {
        long average = sampler.getAverage();
        float factor;

        if (average == 0) {
            factor = 1.0f;
        } else if (average <= 800) {
            factor = 2.0f;
        } else if (average <= 2000) {
            factor = 1.0f;
        } else {
            factor = 0.5f;
        }

        return factor;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes sure that happens once.
     */
    static class Holder {
        static final PacketSizeController instance = new PacketSizeController();
    }
}
