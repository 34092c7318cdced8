/*
 * Loads emoji font metadata from a content provider on a caller-supplied executor and reports the
 * first row or the failure to a LoaderCallback.
 */
package emoji;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import java.util.concurrent.Executor;
import support.LoaderCallback;

/** Loads the emoji font's metadata from a font provider, on {@link #executor}. */
public final class FontMetadataLoader {
    public final Object lock = new Object();
    /**
     * Must be set before load; load reads it under lock, and a null value makes the execute call
     * throw NullPointerException.
     */
    public Executor executor;
    public final Context context;
    public final String authority;

    public FontMetadataLoader(Context context, String authority) {
        this.context = context;
        this.authority = authority;
    }

    /** Queries the provider for the emoji font; its first row goes to onLoaded, no row or a failure to onFailed. */
    public void load(LoaderCallback callback) {
        Executor target;
        synchronized (lock) {
            // The lock is released before execute, so the query never runs while holding it.
            target = executor;
        }
        target.execute(() -> {
            ContentValues metadata = new ContentValues();
            // try-with-resources closes the cursor on every path and skips the close when the
            // query returned null.
            try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://" + authority), null,
                    "query = ?", new String[] {"emojicompat-emoji-font"}, null)) {
                if (cursor == null || !cursor.moveToFirst()) {
                    throw new IllegalStateException("No emoji font metadata at " + authority);
                }
                DatabaseUtils.cursorRowToContentValues(cursor, metadata);
            } catch (Throwable e) {
                callback.onFailed(e);
                return;
            }
            // onLoaded sits outside the try, so an exception it throws is not turned into
            // onFailed.
            callback.onLoaded(metadata);
        });
    }
}
