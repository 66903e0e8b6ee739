/*
 * Keeps one process-wide TaskManager, created on first getInstance call, holding a context and a
 * single-thread executor. init can be called more than once: each call replaces the context, but
 * only the first creates the executor.
 */
package app.tasks.core.manager;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background tasks of the app on one worker thread once initialised.
 */
public class TaskManager {
    public static TaskManager instance;
    public Context context;
    public ExecutorService executor;

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        this.context = context;
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }
}
