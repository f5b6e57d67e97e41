package online.pelsalor.app.util;

import android.content.Context;
import android.util.TypedValue;

public class ResolutionUtils {

    /**
     * Converts density-independent pixels to pixels for the screen of the context, for example
     * 250dp to 500px at density 2.
     */
    public static float convertDpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
