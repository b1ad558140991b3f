/*
 * Crash report for a thrown exception that adds the failing thread's id and name to the base
 * report fields. The three-argument constructor fills the inherited deviceInfo, keyword and log
 * directly and logs each, and it does not set the inherited networkType.
 */
package org.sydetix.dao.common.bean;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;

public class CrashLogBean extends BaseCrashBean {

    private static final String TAG = "==== Crash ====";

    // 线程ID
    private long threadId;
    // 线程名称
    private String threadName;

    public CrashLogBean() {
        super();
    }

    public CrashLogBean(Context context, Thread thread, Throwable ex) {
        deviceInfo = new CrashInfoBean(context);
        String deviceInfoJson = JSON.toJSONString(deviceInfo);
        Log.e(TAG, "deviceInfoJson: " + deviceInfoJson);
        threadId = thread.getId();
        threadName = thread.getName();
        Log.e(TAG, "thread ID: " + thread.getId() + " name: " + thread.getName());
        // getMessage may return null, and then keyword is null too.
        keyword = ex.getMessage();
        Log.e(TAG, "Exception-Keyword:" + keyword);

        // Builds one line per stack frame in the form class.method [line] followed by a newline,
        // for example Foo.bar [42]; only this throwable's own frames are kept, not those of its
        // cause.
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] elements = ex.getStackTrace();
        for (int i = 0; i < elements.length; i++) {
            Log.e(TAG, elements[i].getClassName() + "." + elements[i].getMethodName() + " [" + elements[i].getLineNumber() + "]");
            sb.append(elements[i].getClassName() + "." + elements[i].getMethodName() + " [" + elements[i].getLineNumber() + "]" + "\n");
        }
        log = sb.toString();
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }
}
