/*
 * Immutable pair of a source id and the LiveData it posts to, exposed through getters only.
 */
package sources;

import androidx.lifecycle.LiveData;

/** A source, by id, and the live data it posts to. */
public final class SourceInfo {
    private final String id;
    private final LiveData liveData;

    public SourceInfo(String id, LiveData liveData) {
        this.id = id;
        this.liveData = liveData;
    }

    public String getId() {
        return id;
    }

    public LiveData getLiveData() {
        return liveData;
    }
}
