// Stand-in for the lifecycle library's live data, under the name the code uses: values reach observers at once.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class z_2 {
    public final List<B_2> observers = new ArrayList<>();

    /** Observes forever. */
    public void j(B_2 observer) {
        observers.add(observer);
    }

    public void postValue(Object value) {
        for (B_2 observer : observers) {
            observer.onChanged(value);
        }
    }
}
