/*
 * Names the backend an event is routed to; EventStore groups stored events by this name.
 */
package transport;

/** Where an event goes: the name of its backend. */
public final class TransportContext {
    public final String backendName;

    public TransportContext(String backendName) {
        this.backendName = backendName;
    }
}
