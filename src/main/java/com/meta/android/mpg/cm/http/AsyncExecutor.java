/*
 * Runs background work on one shared cached thread pool, which creates threads as needed and
 * reuses idle ones.
 */
package com.meta.android.mpg.cm.http;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AsyncExecutor {

    private static final Executor executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable){
        executor.execute(runnable);
    }

    private AsyncExecutor(){}
}
