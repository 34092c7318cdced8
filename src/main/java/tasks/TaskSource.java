/*
 * CompletableFuture with setResult and setException; each returns false if the task was already
 * completed.
 */
package tasks;

import java.util.concurrent.CompletableFuture;

/** A task that its producer completes with a result or an exception. */
public final class TaskSource extends CompletableFuture<Object> {
    public boolean setResult(Object result) {
        return complete(result);
    }

    public boolean setException(Exception exception) {
        return completeExceptionally(exception);
    }
}
