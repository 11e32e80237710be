/*
 * Runs timer tasks on the main thread through one Handler bound to the main Looper, shared through
 * the singleton. Each post uses the task itself as the message token, so cancel removes any
 * pending run of that task, whether one-shot or the next repeat. A repeating task is wrapped in a
 * RepeatTask that posts its own next run before running the task.
 */
package com.velvatra.core.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 在主线程执行定时任务
 */
public class TimerScheduler {

    private static final TimerScheduler INSTANCE = new TimerScheduler();

    /**
     * Bound to the main looper, so every posted run executes on the main thread whichever thread
     * calls schedule.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TimerScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * @param repeat 为 true 时每隔 delayMs 重复执行, 直到 cancel
     */
    public void schedule(final TimerTask task, final long delayMs, final boolean repeat) {
        handler.postAtTime(repeat ? new RepeatTask(task, delayMs) : task, task, SystemClock.uptimeMillis() + delayMs);
    }

    public void cancel(TimerTask task) {
        handler.removeCallbacksAndMessages(task);
    }

    private class RepeatTask implements Runnable {
        private final TimerTask task;
        private final long delayMs;

        RepeatTask(TimerTask task, long delayMs) {
            this.task = task;
            this.delayMs = delayMs;
        }

        @Override
        public void run() {
            // The next run is posted before task.run(), so a cancel from inside run removes the
            // repeat just posted. Each delay is measured from the start of this run.
            handler.postAtTime(this, task, SystemClock.uptimeMillis() + delayMs);
            task.run();
        }
    }
}
