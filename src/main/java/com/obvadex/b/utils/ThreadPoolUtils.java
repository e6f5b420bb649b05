/*
 * Runs background tasks on one lazily created, process-wide ThreadPoolExecutor: the holder class
 * builds the single instance on first getInstance, and execute hands work to the pool.
 */
package com.obvadex.b.utils;

import android.support.annotation.Keep;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程工具类
 */
@Keep
public class ThreadPoolUtils {

    private static int CORE_POOL_SIZE = 10; //核心线程数
    private static int MAX_POOL_SIZE = 30; //最大线程数
    /**
     * Passed with TimeUnit.SECONDS, so idle threads above the core ten stay alive for 5000
     * seconds.
     */
    private static int KEEP_ALIVE_TIME = 5 * 1000; //存活时间

    /**
     * With 10 core threads, a queue of 10 and a maximum of 30, up to 40 tasks can be running or
     * waiting; the 41st is rejected, and execute catches and prints that exception, so the task
     * never runs.
     */
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(CORE_POOL_SIZE);//缓冲队列

    private static ThreadPoolExecutor threadPool = null; //线程池控制器

    @Keep
    private static ThreadFactory threadFactory = new ThreadFactory() { // 创建 ThreadFactory
        @Keep
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r,
                    /**线程名字*/
                    "myThreadPool thread:" + integer.getAndIncrement());
        }

        private final AtomicInteger integer = new AtomicInteger();
    };

    @Keep
    private ThreadPoolUtils() {
        if (threadPool == null) {
            threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
                    TimeUnit.SECONDS, workQueue, threadFactory);
        }
    }

    @Keep
    private static class ThreadPoolUtilsHolder {
        /**
         * Created when the holder class is first loaded, which the JVM does once under a lock, so
         * concurrent getInstance calls share one pool.
         */
        static ThreadPoolUtils threadPoolUtils = new ThreadPoolUtils();
    }

    @Keep
    public static ThreadPoolUtils getInstance() {
        return ThreadPoolUtilsHolder.threadPoolUtils;
    }

    /**
     * 执行任务
     * @param runnable
     */
    @Keep
    public void execute(Runnable runnable) {
        try {
            threadPool.execute(runnable);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
