/*
 * Builds the emoji FontConfig from the first content provider that answers the emoji-font load
 * action, or returns null when none does.
 */
package support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import emoji.FontConfig;
import emoji.FontMetadataLoader;
import java.util.List;

public final class DefaultConfigFactory {
    /** Returns a config loading from the first emoji font provider found, or null when there is none. */
    public static FontConfig create(Context context) {
        List<ResolveInfo> providers = context.getPackageManager()
                .queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0);
        if (providers.isEmpty()) {
            return null;
        }
        // With several providers the first in the package manager's order wins, and its authority
        // becomes the loader's content URI.
        return new FontConfig(new FontMetadataLoader(context, providers.get(0).providerInfo.authority));
    }
}
