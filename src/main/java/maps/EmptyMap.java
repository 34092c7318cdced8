/*
 * Immutable map with no entries: AbstractMap rejects put, and every lookup finds nothing.
 */
package maps;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

/** A map with no entries. */
public final class EmptyMap extends AbstractMap<Object, Object> {
    public static final EmptyMap INSTANCE = new EmptyMap();

    @Override
    public Set<Entry<Object, Object>> entrySet() {
        return Collections.emptySet();
    }
}
