/*
 * Callback that receives one raw Map.Entry per dispatch.
 */
package controls;

import java.util.Map;

/** Receives dispatched entries. */
public interface Subscriber {
    void onEntry(Map.Entry entry);
}
