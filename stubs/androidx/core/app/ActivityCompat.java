/*
 * Stand-in for AndroidX Core's ActivityCompat: the permission check, handed on to the platform.
 */
package androidx.core.app;

import android.content.Context;

public class ActivityCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
