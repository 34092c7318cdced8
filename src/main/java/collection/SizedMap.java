/*
 * Pre-sizes a HashMap so size entries fit under the 0.75 load factor: size 12 gives capacity 17.
 */
package collection;

import java.util.HashMap;

/** A hash map sized to hold the given number of entries without growing. */
public final class SizedMap extends HashMap<Object, Object> {
    public SizedMap(int size) {
        super((int) (size / 0.75f) + 1);
    }
}
