/*
 * Runs tasks on a shared pool of background threads and lets a task post UI work back to the main
 * thread. That UI work runs only while the receiver, usually an Activity, is still reachable. The
 * receiver is held weakly, so a long task does not keep a closed screen alive.
 */
package com.weldatia.yuecoolchat.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task on a background thread. The task can hop back to the main thread through
 * {@link AsyncContext#uiThread}, which runs only while the receiver (an Activity) is still held.
 */
public class AsyncUtils {

    /**
     * A cached pool starts threads as they are needed and reuses idle ones, so tasks run
     * concurrently and are never queued behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Task<T> {
        void run(AsyncContext<T> asyncContext) throws Exception;
    }

    public interface OnError {
        void onError(Throwable throwable);
    }

    public interface UiTask<T> {
        void run(T receiver);
    }

    public static class AsyncContext<T> {
        private final WeakReference<T> receiver;

        AsyncContext(T receiver) {
            this.receiver = new WeakReference<>(receiver);
        }

        public void uiThread(UiTask<T> f) {
            // Taking a strong local reference keeps the receiver alive from the null check until
            // the UI task has run, including while a posted task waits.
            T ref = receiver.get();
            if (ref == null) {
                return;
            }
            // When already on the main thread, f runs at once instead of being posted.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                f.run(ref);
            } else {
                MAIN.post(() -> f.run(ref));
            }
        }
    }

    public static <T> void doAsync(T receiver, Task<T> task) {
        doAsync(receiver, e -> Log.e("AsyncUtils", "task failed", e), task);
    }

    public static <T> void doAsync(T receiver, OnError onError, Task<T> task) {
        AsyncContext<T> context = new AsyncContext<>(receiver);
        EXECUTOR.execute(() -> {
            try {
                task.run(context);
            } catch (Throwable t) {
                onError.onError(t);
            }
        });
    }
}
