/*
 * Passes an entry straight to the subscriber's onEntry on the calling thread.
 */
package dispatch;

import controls.Subscriber;
import java.util.Map;

/** Hands entries to subscribers. */
public final class EntryDispatcher {
    public void dispatch(Subscriber subscriber, Map.Entry entry) {
        subscriber.onEntry(entry);
    }
}
