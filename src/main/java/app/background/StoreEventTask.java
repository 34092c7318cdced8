/*
 * Stores one event for one transport context: run takes the scheduler's guard, which must be an
 * EventStore or the cast throws ClassCastException, and persists the event under the context's
 * backend name.
 */
package app.background;

import persistence.EventStore;
import transport.TransportContext;
import transport.TransportEvent;

/** Runnable that persists an event in the scheduler's store. */
public final class StoreEventTask implements Runnable {
    public final EventScheduler scheduler;
    public final TransportContext transportContext;
    public final TransportEvent event;

    public StoreEventTask(EventScheduler scheduler, TransportContext transportContext, TransportEvent event, int kind) {
        this.scheduler = scheduler;
        this.transportContext = transportContext;
        this.event = event;
    }

    @Override
    public void run() {
        ((EventStore) scheduler.guard).persist(transportContext, event);
    }
}
