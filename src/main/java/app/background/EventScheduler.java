/*
 * Bundles what scheduling an event needs: a registry from backend name to TransportBackend, looked
 * up by TransportContext.backendName, and the guard that stored events are written under, which
 * StoreEventTask reads back and casts.
 */
package app.background;

import backends.TransportBackend;
import java.util.Map;
import java.util.logging.Logger;
import synchronization.SynchronizationGuard;

/** Schedules transport events through named backends, storing them under the guard. */
public final class EventScheduler {
    public static final Logger LOGGER = Logger.getLogger(EventScheduler.class.getName());
    public final Map<String, TransportBackend> backendRegistry;
    public final SynchronizationGuard guard;

    public EventScheduler(Map<String, TransportBackend> backendRegistry, SynchronizationGuard guard) {
        this.backendRegistry = backendRegistry;
        this.guard = guard;
    }
}
