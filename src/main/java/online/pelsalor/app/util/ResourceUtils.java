/*
 * Looks up an "id" resource by a fixed name in the app's package; returns 0 when no such resource
 * exists.
 */
package online.pelsalor.app.util;

import android.content.Context;

public class ResourceUtils {

    public static int findResourceIdByName(Context context) {
        return context.getResources().getIdentifier("nameOfResource",
                "id", context.getPackageName());
    }
}
