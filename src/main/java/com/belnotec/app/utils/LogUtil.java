/*
 * Keeps one shared logger whose i, w, e and d methods send messages to the Android log under a
 * single fixed tag, each checked against the static logLevel threshold. Before logging,
 * getFunctionName walks the current stack to find the first frame outside the logger and prefixes
 * the message with the thread name, file and line of that caller. v has no output path of its own
 * and hands its message to i. The e(Exception) overload skips the caller prefix and passes the
 * throwable to the log so its stack trace is printed.
 */
package com.belnotec.app.utils;

import android.util.Log;

public class LogUtil {
    public static final boolean DEBUG = true;
    /**
     * Created eagerly when the class loads; with the private constructor this is the only
     * instance, reached through getLogger.
     */
    private static LogUtil logger = new LogUtil();

    public static LogUtil getLogger() {
        return logger;
    }

    private LogUtil() {
    }

    private final static String tag = "bangbang";

    /**
     * Public and mutable, so any caller can change the threshold at run time; with logLevel set to
     * Log.WARN (5), i (4) and d (3) drop their messages while w (5) and e (6) still log.
     */
    public static int logLevel = Log.VERBOSE;

    /**
     * Skips native frames, Thread frames and this class's own frames (such as getFunctionName and
     * i), so the first frame left is the code that called the logger; returns null if no such
     * frame exists.
     */
    private String getFunctionName() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        if (sts == null) {
            return null;
        }
        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }
            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (st.getClassName().equals(this.getClass().getName())) {
                continue;
            }
            // Gives text such as "[ main: MainActivity.java:42 ]>>>>>>>>", which the callers join
            // to the message with " - ".
            return "[ " + Thread.currentThread().getName() + ": " + st.getFileName() + ":" + st.getLineNumber() + " ]>>>>>>>>";
        }
        return null;
    }

    public void i(Object str) {
        if (logLevel <= Log.INFO) {
            String name = getFunctionName();
            if (name != null) {
                Log.i(tag, name + " - " + str);
            } else {
                Log.i(tag, str.toString());
            }
        }
    }

    public void v(Object str) {
        if (logLevel <= Log.VERBOSE) {
            // Verbose messages are written at info priority and pass only when logLevel also
            // allows INFO, because i checks the threshold again.
            getLogger().i(str);
        }
    }

    public void w(Object str) {
        if (logLevel <= Log.WARN) {
            String name = getFunctionName();
            if (name != null) {
                Log.w(tag, name + " - " + str);
            } else {
                Log.w(tag, str.toString());
            }
        }
    }

    public void e(Object str) {
        if (logLevel <= Log.ERROR) {
            String name = getFunctionName();
            if (name != null) {
                Log.e(tag, name + " - " + str);
            } else {
                Log.e(tag, str.toString());
            }
        }
    }

    /**
     * Logs the fixed text "error" and the exception's stack trace, with no caller prefix.
     */
    public void e(Exception ex) {
        if (logLevel <= Log.ERROR)
            Log.e(tag, "error", ex);
    }

    public void d(Object str) {
        if (logLevel <= Log.DEBUG) {
            String name = getFunctionName();
            if (name != null) {
                Log.d(tag, name + " - " + str);
            } else {
                Log.d(tag, str.toString());
            }
        }
    }

}
