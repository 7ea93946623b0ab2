package com.rvalerio.fgchecker;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the foreground app checker library, which no registry serves: a small working
 * replacement. Every timeout ms, on the main thread, it reads the usage events since its last poll
 * from UsageStatsManager and hands the listener the package that most recently moved to the
 * foreground (null when none is known, or when that app moved to the background).
 */
public class AppChecker {

    public interface Listener {
        void onForeground(String process);
    }

    private static final long LOOK_BACK_MS = 60 * 60 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private int timeout = 1000;
    private UsageStatsManager usageStatsManager;
    private long since;
    private String foreground;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onForeground(readForeground());
            }
            handler.postDelayed(this, timeout);
        }
    };

    public AppChecker whenAny(Listener listener) {
        this.listener = listener;
        return this;
    }

    public AppChecker timeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public void start(Context context) {
        usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        since = System.currentTimeMillis() - LOOK_BACK_MS;
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    public void stop() {
        handler.removeCallbacks(poll);
    }

    private String readForeground() {
        long now = System.currentTimeMillis();
        // The window takes in this millisecond and the next poll reads it again, so an event stamped
        // in the same millisecond as a poll is not lost; reading an event twice changes nothing.
        UsageEvents events = usageStatsManager.queryEvents(since, now + 1);
        since = now;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.getNextEvent(event)) {
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foreground = event.getPackageName();
            } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND
                    && event.getPackageName().equals(foreground)) {
                foreground = null;
            }
        }
        return foreground;
    }
}
