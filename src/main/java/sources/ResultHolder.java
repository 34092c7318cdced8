/*
 * Holds the Completer that a list of sources or an error is delivered to.
 */
package sources;

import futures.Completer;

/** Holds the completer that a list of sources is delivered to. */
public final class ResultHolder {
    public final Completer completer;

    public ResultHolder(Completer completer) {
        this.completer = completer;
    }
}
