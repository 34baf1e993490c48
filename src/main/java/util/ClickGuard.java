package util;

import android.os.SystemClock;

/**
 * Drops taps that come too quickly after the last accepted one, so a double tap cannot run an
 * action twice.
 */
public class ClickGuard {

    private static final long MIN_INTERVAL_MS = 600;

    private long lastAccepted = -MIN_INTERVAL_MS;

    public boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastAccepted < MIN_INTERVAL_MS) {
            return false;
        }
        lastAccepted = now;
        return true;
    }
}
