/*
 * Stores events in per-backend lists and serves as a SynchronizationGuard; both methods
 * synchronize on the store itself, so critical sections and persists never overlap.
 */
package persistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import synchronization.SynchronizationGuard;
import transport.TransportContext;
import transport.TransportEvent;

/** Keeps events by backend name; its critical sections run under its own lock. */
public final class EventStore implements SynchronizationGuard {
    public final Map<String, List<TransportEvent>> events = new HashMap<>();

    @Override
    public synchronized void runCriticalSection(Runnable criticalSection) {
        criticalSection.run();
    }

    public synchronized void persist(TransportContext transportContext, TransportEvent event) {
        // The first event for a name creates its list and later ones append, so each list keeps
        // persist order.
        events.computeIfAbsent(transportContext.backendName, name -> new ArrayList<>()).add(event);
    }
}
