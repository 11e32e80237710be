package com.velvatra.core.timer;

/**
 * 定时任务
 */
public abstract class TimerTask implements Runnable {
}
