/*
 * Blocks on a future and returns its value, passing on ExecutionException for a failed future and
 * InterruptedException if the wait is interrupted.
 */
package support;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/** Waits for a future and returns its result. */
public final class TaskAwait {
    public static <T> T await(Future<T> future) throws ExecutionException, InterruptedException {
        return future.get();
    }
}
