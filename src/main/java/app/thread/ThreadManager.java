/*
 * Shares two static thread pools across the app. One is a single-thread executor that runs
 * submitted work one task at a time, in order; the other is a scheduled pool of poolSize threads
 * for repeating jobs. getInstance lazily creates the singleton and both pools, so it must run
 * before execute, which uses singlePool unchecked.
 */
package app.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 *
 * 线程池管理类
 *
 */
public class ThreadManager {

    public static ExecutorService singlePool;
    public static ScheduledExecutorService scheduledPool;
    public static int  poolSize = 2;
    public static ThreadManager instance;

    /**
     * Synchronized so that concurrent first calls create one instance and one of each pool; it
     * also recreates scheduledPool after stopScheduled has cleared it.
     */
    public static synchronized ThreadManager getInstance(){
        if (instance == null) {
            instance = new ThreadManager();
        }
        if(scheduledPool == null){
            scheduledPool = Executors.newScheduledThreadPool(poolSize);
        }
        if(singlePool == null){
            singlePool = Executors.newSingleThreadExecutor();
        }
        return instance;
    }

    /**
     * 结束预约线程池
     */
    public void stopScheduled() {
        if (scheduledPool != null) {
            scheduledPool.shutdown();
            scheduledPool = null;
        }
    }

    /**
     * 运用延时执行的线程池exector
     */
    public void schedule(Runnable runnable, long startDelay, long interval) {
        // Delay and interval are both in seconds; a stopped pool is recreated here, so scheduling
        // works again after stopScheduled.
        if(scheduledPool == null){
            scheduledPool = Executors.newScheduledThreadPool(poolSize);
        }
        scheduledPool.scheduleAtFixedRate(runnable,startDelay,
                interval, TimeUnit.SECONDS);
    }

    /**
     * 运用线程池exector来执行
     */
    public void execute(Runnable runnable) {
        singlePool.execute(runnable);
    }

    /**
     * 运用线程池exector来执行
     * @param thread
     */
    public void executeThread(Thread thread) {
        executeWithPriority(thread, Thread.NORM_PRIORITY);
    }

    /**
     *
     * 加入指定优先级的线程并执行
     *
     * @param thread
     * @param priority
     */
    public void executeWithPriority(Thread thread, int priority) {
        // The Thread is never started: only its run method is called on the single pool worker.
        // Priorities outside 1..10 are replaced by normal priority, 5.
        if(priority > 10 || priority < 1){
            priority = Thread.NORM_PRIORITY;
        }
        thread.setPriority(priority);
        final Thread task = thread;
        final int runPriority = priority;
        singlePool.execute(new Runnable() {
            @Override
            public void run() {
                Thread worker = Thread.currentThread();
                int oldPriority = worker.getPriority();
                worker.setPriority(runPriority);
                try {
                    task.run();
                } finally {
                    // Restores the worker's priority so that later tasks on the same reused worker
                    // do not inherit it.
                    worker.setPriority(oldPriority);
                }
            }
        });
    }

}
