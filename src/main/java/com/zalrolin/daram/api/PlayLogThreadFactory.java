/*
 * Creates daemon threads named with a counter of its own that starts at 1, unlike
 * DramaThreadFactory.
 */
package com.zalrolin.daram.api;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 播放日志上报专用线程工厂
 */
public final class PlayLogThreadFactory implements ThreadFactory {
    /**
     * Incremented atomically, so concurrent newThread calls never reuse a number.
     */
    public final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "DramaSDK-PlayLog-Thread-" + threadCounter.getAndIncrement());
        t.setDaemon(true);
        return t;
    }
}
