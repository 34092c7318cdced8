/*
 * Holds the Context that the emoji font's background load works from.
 */
package emoji;

import android.content.Context;

/** Loads the emoji font in the background for a context. */
public final class BackgroundLoader {
    public final Context context;

    public BackgroundLoader(Context context) {
        this.context = context;
    }
}
