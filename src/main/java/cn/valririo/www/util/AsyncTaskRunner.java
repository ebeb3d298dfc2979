package cn.valririo.www.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread and hands its result back on the main thread.
 */
public class AsyncTaskRunner {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public interface Task<T> {
        T doInBackground();

        void onResult(T result);
    }

    /**
     * doInBackground runs on a worker thread, onResult then on the main thread.
     */
    public static <T> void run(final Task<T> task) {
        EXECUTOR.execute(() -> {
            final T result = task.doInBackground();
            MAIN_HANDLER.post(() -> task.onResult(result));
        });
    }

    /** Runs on the main thread. */
    public static void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public interface AsyncTaskCallback<T> {
        T doInBackground() throws Exception;

        void onSuccess(T result);

        void onError(Throwable t);
    }

    /** doInBackground on a worker thread; onSuccess, or onError with what it threw, on the main thread. */
    public static <T> void execute(final AsyncTaskCallback<T> callback) {
        EXECUTOR.execute(() -> {
            try {
                final T result = callback.doInBackground();
                MAIN_HANDLER.post(() -> callback.onSuccess(result));
            } catch (Throwable t) {
                MAIN_HANDLER.post(() -> callback.onError(t));
            }
        });
    }

    /** Whether the caller runs on the main (UI) thread. */
    public static boolean isMainThread() {
        return android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
    }
    /** A job for a worker thread whose result is handed to onPostExecute on the main thread. */
    public interface BackgroundTask<T> {
        T doInBackground();
        void onPostExecute(T result);
    }
    /** doInBackground on a worker thread, onPostExecute then on the main thread. */
    public static <T> void execute(final BackgroundTask<T> task) {
        EXECUTOR.execute(() -> {
            final T result = task.doInBackground();
            MAIN_HANDLER.post(() -> task.onPostExecute(result));
        });
    }
}
