package com.appbrain.c;

import java.util.Timer;
import java.util.TimerTask;

public final class ah {
    // One background thread for delayed tasks, since they write files.
    private static final Timer timer = new Timer("ah", true);

    /**
     * Runs the task once, after the delay, on the background thread.
     */
    public static void a(final Runnable task, long delayMillis) {
        timer.schedule(new TimerTask() {
            @Override
            public final void run() {
                // A task that throws ends the timer thread, and later calls to a then throw
                // IllegalStateException.
                task.run();
            }
        }, delayMillis);
    }
}
