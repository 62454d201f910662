// Stand-in for ren.solid.library's ViewUtils, a library not served on Maven Central.
package ren.solid.library.utils;

import android.content.Context;

public class ViewUtils {

    /**
     * dp to whole pixels, rounded.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
