package org.sydetix.foundation.utils;

/**
 * Average of the last windowSize samples; 0 before the first sample.
 */
public class RollingAverage {
    private final long[] samples;
    private int count;
    private int next;
    private long sum;

    public RollingAverage(int windowSize) {
        samples = new long[windowSize];
    }

    public synchronized void add(long value) {
        if (count == samples.length) {
            sum -= samples[next];
        } else {
            count++;
        }
        samples[next] = value;
        sum += value;
        next = (next + 1) % samples.length;
    }

    public synchronized long getAverage() {
        return count == 0 ? 0 : sum / count;
    }
}
