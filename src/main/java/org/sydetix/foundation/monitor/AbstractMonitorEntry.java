/*
 * Base for monitor entries that collect log text in a StringBuilder the caller supplies.
 * Subclasses decide what begin, end and completion mean.
 */
package org.sydetix.foundation.monitor;

public abstract class AbstractMonitorEntry implements MonitorEntry {

    protected String tag;
    protected StringBuilder builder;
    protected String reportTag;

    public AbstractMonitorEntry(String tag, String reportTag, StringBuilder builder) {
        this.tag = tag;
        this.builder = builder;
        this.reportTag = reportTag;
    }

    @Override
    public MonitorEntry append(String log) {
        // Limits growth: once the text passes 60000 chars, all of it is dropped before the new
        // text is added. So the builder can only exceed the limit by the latest append.
        if (builder.length() > 60000) {
            builder.setLength(0);
        }

        builder.append(log);
        return this;
    }

    @Override
    public String getContent() {
        // A null builder reads as an empty string.
        return builder != null ? builder.toString() : "";
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public StringBuilder getBuilder() {
        return builder;
    }

    @Override
    public String getReportTag() {
        return reportTag;
    }
}
