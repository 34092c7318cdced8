package sources;

import androidx.lifecycle.z_2;

/** A source, by id, and the live data it posts to. */
public final class SourceInfo {
    private final String id;
    private final z_2 liveData;

    public SourceInfo(String id, z_2 liveData) {
        this.id = id;
        this.liveData = liveData;
    }

    public String getId() {
        return id;
    }

    public z_2 getLiveData() {
        return liveData;
    }
}
