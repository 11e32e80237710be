/*
 * Runs posted tasks one at a time, in submission order, on one shared background thread. A task
 * that blocks delays every task after it.
 */
package com.velvatra.core.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 后台线程: 按提交顺序执行任务
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        executor.execute(task);
    }
}
