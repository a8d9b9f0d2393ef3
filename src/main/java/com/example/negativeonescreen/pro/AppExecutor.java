/*
 * Gives a shared pair of executors: post runs work on the main thread through a Handler, and
 * execute runs it on a cached thread pool that adds threads as needed. Icon loading chains the
 * two, loading in the pool and posting the result back.
 */
package com.example.negativeonescreen.pro;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutor {
    private static AppExecutor instance;
    private Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService executor = Executors.newCachedThreadPool();

    private AppExecutor() {
    }

    public static AppExecutor getInstance() {
        if (instance == null) {
            // The lock and the second check make concurrent first calls create one instance.
            synchronized (AppExecutor.class) {
                if (instance == null) {
                    instance = new AppExecutor();
                }
            }
        }
        return instance;
    }

    public final void post(Runnable runnable) {
        this.handler.post(runnable);
    }

    public final void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }
}
