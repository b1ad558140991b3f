/*
 * Contract for a tagged log buffer with a lifecycle: begin and end mark its span, isComplete says
 * when it may be flushed, and getBuilder exposes the storage so it can be recycled.
 */
package org.sydetix.foundation.monitor;

public interface MonitorEntry {
    String getContent();
    MonitorEntry append(String log);
    String getTag();
    StringBuilder getBuilder();
    String getReportTag();

    void begin();
    void end();
    boolean isComplete();
}
