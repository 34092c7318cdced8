/*
 * CompletableFuture with set and setException names; both return false once the future is already
 * complete.
 */
package futures;

import java.util.concurrent.CompletableFuture;

/** A future that its producer completes with a value or an error. */
public final class Completer extends CompletableFuture<Object> {
    public boolean set(Object value) {
        return complete(value);
    }

    public boolean setException(Throwable throwable) {
        return completeExceptionally(throwable);
    }
}
