/*
 * Decides whether the app counts as foreground: a locked keyguard rules it out, otherwise the
 * process's own importance must be FOREGROUND.
 */
package support;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;

public final class AppState {
    /** True when this process is in the foreground and the keyguard is not locked. */
    public static boolean isApplicationForeground(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service skips the lock check rather than failing.
        if (keyguard != null && keyguard.isKeyguardLocked()) {
            return false;
        }
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // getMyMemoryState fills info for the calling process, so importance reflects this process
        // alone.
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
