/*
 * Callback for a metadata load: onLoaded with the row's values or onFailed with the cause.
 */
package support;

import android.content.ContentValues;

/** Receives the outcome of a metadata load. */
public interface LoaderCallback {
    void onLoaded(ContentValues metadata);

    void onFailed(Throwable throwable);
}
