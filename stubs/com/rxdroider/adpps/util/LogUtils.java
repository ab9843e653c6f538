// Stand-in for the ADpps ad library's log hub: it keeps the listener that the app hands it.
package com.rxdroider.adpps.util;

public final class LogUtils {
    private static final LogUtils INSTANCE = new LogUtils();

    private OnLogListener listener;

    private LogUtils() {
    }

    public static LogUtils getInstance() {
        return INSTANCE;
    }

    public void setListener(OnLogListener listener) {
        this.listener = listener;
    }
}
