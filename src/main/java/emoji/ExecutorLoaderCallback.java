/*
 * Wraps a LoaderCallback so that the executor which ran a load is shut down after either outcome.
 */
package emoji;

import android.content.ContentValues;
import java.util.concurrent.ThreadPoolExecutor;
import support.LoaderCallback;

/** Passes each outcome on, then shuts the executor down. */
public final class ExecutorLoaderCallback implements LoaderCallback {
    public final LoaderCallback callback;
    public final ThreadPoolExecutor executor;

    public ExecutorLoaderCallback(LoaderCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void onLoaded(ContentValues metadata) {
        callback.onLoaded(metadata);
        // Delegating first means the wrapped callback runs before shutdown; shutdown then refuses
        // new tasks and releases awaitTermination once the executor is idle.
        executor.shutdown();
    }

    @Override
    public void onFailed(Throwable throwable) {
        callback.onFailed(throwable);
        executor.shutdown();
    }
}
