/*
 * Contract for a backend: decorate maps an event to the event used in its place.
 */
package backends;

import transport.TransportEvent;

/** A backend that events are sent through. */
public interface TransportBackend {
    TransportEvent decorate(TransportEvent event);
}
