/*
 * Creates daemon threads whose name suffix comes from HttpApiClient.requestIdCounter instead of a
 * counter of its own.
 */
package com.zalrolin.daram.api;

import java.util.concurrent.ThreadFactory;

/**
 * 普通线程工厂，为线程统一添加前缀，方便在日志中区分来源。
 *
 * <pre>
 *   Logcat 关键字过滤：{@code DramaSDK-Thread}
 * </pre>
 */
public final class DramaThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "DramaSDK-Thread-" + HttpApiClient.requestIdCounter.getAndIncrement());
        // Daemon threads do not keep the JVM alive when other threads finish.
        t.setDaemon(true);
        return t;
    }

}
