/*
 * Entry that times its span with wall-clock milliseconds. begin and end stamp the times, it is
 * complete once both are set, and a timeout can be checked against the start.
 */
package org.sydetix.foundation.monitor;

public class TimerMonitorEntry extends AbstractMonitorEntry {

    private long startTime;
    private long endTime;
    private long timeoutMillis;

    public TimerMonitorEntry(String tag, String reportTag, StringBuilder builder) {
        super(tag, reportTag, builder);
    }

    @Override
    public void begin() {
        startTime = System.currentTimeMillis();
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public void end() {
        endTime = System.currentTimeMillis();
    }

    @Override
    public boolean isComplete() {
        // Calling begin again after end keeps the entry complete, because endTime is not reset.
        return startTime > 0 && endTime > 0;
    }

    public void setTimeout(long timeout) {
        timeoutMillis = timeout;
    }

    public boolean isTimedOut() {
        // With no timeout set, timeoutMillis is 0, so any started timer reads as timed out once a
        // millisecond has passed.
        return startTime > 0 && System.currentTimeMillis() - startTime > timeoutMillis;
    }

    public long getEndTime() {
        return endTime;
    }
}
