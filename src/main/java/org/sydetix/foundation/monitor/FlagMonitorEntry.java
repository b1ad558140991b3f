/*
 * Entry that counts as complete once end() has been called, whether or not begin() ran before.
 */
package org.sydetix.foundation.monitor;

public class FlagMonitorEntry extends AbstractMonitorEntry {

    private boolean started;
    private boolean ended;

    public FlagMonitorEntry(String tag, String reportTag, StringBuilder builder) {
        super(tag, reportTag, builder);
    }

    @Override
    public void begin() {
        started = true;
    }

    @Override
    public void end() {
        ended = true;
    }

    @Override
    public boolean isComplete() {
        return ended;
    }
}
