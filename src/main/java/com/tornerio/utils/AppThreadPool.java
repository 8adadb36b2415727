/*
 * Hands out process-wide thread pools chosen by an enum level. The common pool is reused and
 * rebuilt only when it is null or shut down. The at-once pool is shut down and replaced on every
 * request. Callers take the executor from getExecutor and submit their own tasks. Both pools live
 * in static fields with no synchronization around their creation.
 */
package com.tornerio.utils;

import android.annotation.TargetApi;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@TargetApi(9)
public class AppThreadPool {
    public static enum ENUM_Thread_Level {
        TL_common, TL_AtOnce,
    }

    public static ThreadPoolExecutor commonPool;
    public static ThreadPoolExecutor atOncePool;
    static {
        // This single-thread pool only lives until the first getAtOncePool call, which shuts it
        // down and swaps in a five-thread pool.
        atOncePool = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
    }

    private static ThreadPoolExecutor getCommonPool() {
        try {
            if (null == commonPool || commonPool.isShutdown()) {
                commonPool = (ThreadPoolExecutor) Executors
                        .newFixedThreadPool(10);
                // Because core-thread timeout is enabled, even the 10 core threads exit after 10
                // idle seconds, so an idle pool holds no threads.
                commonPool.setKeepAliveTime(10, TimeUnit.SECONDS);// 空闲回收
                commonPool.allowCoreThreadTimeOut(true);// 是否回收
                commonPool.setMaximumPoolSize(100);
            }
        } catch (Exception e) {
        }
        return commonPool;
    }

    /**
     * getExecutor:
     * 
     * @param TL
     * @return
     */
    public static ThreadPoolExecutor getExecutor(ENUM_Thread_Level TL) {
        ThreadPoolExecutor mExecutor = null;
        // A null level throws NullPointerException at this switch; the default branch only covers
        // enum values not listed here.
        switch (TL) {
            case TL_common:
                mExecutor = getCommonPool();
                break;

            case TL_AtOnce:
                mExecutor = getAtOncePool();
                break;

            default:
                mExecutor = getCommonPool();
                break;
        }
        return mExecutor;
    }

    // 每次调用都关闭正在运行的线程池并重新创建
    private static ThreadPoolExecutor getAtOncePool() {
        try {
            // shutdownNow interrupts tasks handed out by earlier calls, so each call cancels work
            // still running on the previous at-once pool.
            if (null != atOncePool && !atOncePool.isShutdown()) {
                if (null != atOncePool) {
                    atOncePool.shutdownNow();
                    atOncePool = (ThreadPoolExecutor) Executors
                            .newFixedThreadPool(5);
                } else {
                    atOncePool = (ThreadPoolExecutor) Executors
                            .newFixedThreadPool(5);
                }
            } else {
                atOncePool = (ThreadPoolExecutor) Executors
                        .newFixedThreadPool(5);
            }
            atOncePool.setMaximumPoolSize(100);
        } catch (Exception e) {
        }
        return atOncePool;
    }
}
