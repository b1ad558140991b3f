/*
 * Times each OkHttp call's lifecycle events and fills the shared HttpRecord for that call. FACTORY
 * builds one listener per call with a rising id, and the constructor looks up the record for it.
 * Every callback goes through recordEvent, which logs the event with its elapsed milliseconds into
 * a log entry named "httpListener" plus the id. callStart must come first, because only it creates
 * the timer; callEnd or callFailed then close the record, and callEnd may flush the entry.
 */
package org.sydetix.foundation.net.http;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.sydetix.foundation.monitor.MsgMonitor.HttpRecord;
import org.sydetix.foundation.monitor.MsgMonitor.HttpRecordMonitor;
import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.monitor.TimerMonitorEntry;
import org.sydetix.foundation.utils.LogUtils;

public class HttpEventListener extends EventListener {
    private final long callId;
    private long startNanos;
    private TimerMonitorEntry timer;
    private HttpRecord record;


    public HttpEventListener(long callId, long callStartNanos) {
        this.callId = callId;
        this.startNanos = callStartNanos;
        // The record is keyed by the decimal text of the start time, so a start of 123456789 looks
        // up "123456789".
        record = HttpRecordMonitor.getInstance().getRecord(callStartNanos + "");
    }

    private void recordEvent(String name) {
        recordEvent(name, "");
    }

    private void recordEvent(String name, String info) {

        recordEvent(name, info, false);
    }

    /**
     * Precondition: callStart has already run, because timer is only assigned there and the
     * closing branch dereferences it.
     */
    private void recordEvent(String name, String info, boolean report) {
        long nowNanos = System.nanoTime();
        if (name.equals("callStart")) {
            // Resets the base time so elapsed values count from callStart rather than from
            // listener creation.
            startNanos = nowNanos;
            timer = LogManager.getInstance().getOrCreateTimer("httpListener" + callId, "httpListener");
            timer.setTimeout(6000L);
            record.startTime = timer.getStartTime();

        }

        // Whole milliseconds, truncated: 2,499,999 ns gives 2.499999, which the cast turns into 2.
        long elapsedMS = (long) ((nowNanos - startNanos) / 1.0e6);
        String log = LogUtils.log("httpListener" + callId, " " + name + "  " + elapsedMS + "ms " + info);
        LogManager.getInstance().appendToEntry("httpListener" + callId, log);

        // connectFailed can be followed by a retry and then callEnd, so it does not close the
        // record. Nothing here sets isFailed back to false.
        if (report || name.equals("callEnd")) {
            // report is true only from callFailed, so a call is closed by callEnd, by callFailed,
            // or by both.
            timer.end();
            record.endTime = timer.getEndTime();
            record.elapsedTime = elapsedMS;
            if (report) {
                record.isFailed = true;
            }
            // Full timer content is kept only for failures or when end minus start exceeds 200, so
            // short successful calls keep no log text.
            if (report || timer.getEndTime() - timer.getStartTime() > 200) {
                record.log = timer.getContent();
            }

            record.setEnd();
        }


        // Any event on a URL containing applog/uploadApplog flushes, so log-upload calls are
        // written out event by event. Others flush once, on callEnd, unless the timer timed out.
        if ((name.equals("callEnd") && !timer.isTimedOut()) || record.url.contains("applog/uploadApplog"))
            LogManager.getInstance().flushEntry(timer);
    }


    @Override
    public void callStart(Call call) {
        HttpUrl httpUrl = call.request().url();
        // url is set before recordEvent runs, so the url check in recordEvent already has a value.
        record.url = httpUrl.url().toString();
        // 1 marks https and 0 plain http.
        record.protocol = httpUrl.isHttps() ? 1 : 0;
        record.method = call.request().method();

        recordEvent("callStart", call.request().toString());
    }

    @Override
    public void callEnd(Call call) {
        recordEvent("callEnd", call.request().toString());
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        recordEvent("dnsStart");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        recordEvent("dnsEnd");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        recordEvent("connectStart");
    }

    @Override
    public void secureConnectStart(Call call) {
        recordEvent("secureConnectStart");
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        recordEvent("secureConnectEnd");
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        recordEvent("connectEnd");
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        // A connect failure is only logged, because OkHttp may then retry another route; callFailed
        // closes the record as failed if no route succeeds.
        recordEvent("connectFailed", ioe != null ? ioe.getMessage() + " " + Log.getStackTraceString(ioe) : "", false);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        recordEvent("connectionAcquired");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        recordEvent("connectionReleased");
    }

    @Override
    public void requestHeadersStart(Call call) {
        recordEvent("requestHeadersStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        recordEvent("requestHeadersEnd");
    }

    @Override
    public void requestBodyStart(Call call) {
        recordEvent("requestBodyStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        recordEvent("requestBodyEnd");
    }

    @Override
    public void responseHeadersStart(Call call) {
        recordEvent("responseHeadersStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        recordEvent("responseHeadersEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        recordEvent("responseBodyStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        recordEvent("responseBodyEnd");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {

        String failure = ioe != null ? ioe.getMessage() + " " + Log.getStackTraceString(ioe) : "";
        // The request text comes before the failure text. Passing true marks the record failed and
        // closes it even if callEnd never arrives.
        recordEvent("callFailed", call.request().toString() + "\n" + failure, true);
    }

    public static final EventListener.Factory FACTORY = new EventListener.Factory() {
        // AtomicLong gives distinct ids, starting at 1, even when calls are created on several
        // threads at once.
        final AtomicLong callIdCounter = new AtomicLong(1L);

        @Override
        public EventListener create(Call call) {
            long callId = callIdCounter.getAndIncrement();
            // %04d pads short ids, so id 7 prints as "0007".
            System.out.printf("%04d %s%n", callId, call.request().url());

            return new HttpEventListener(callId, System.nanoTime());
        }
    };
}
