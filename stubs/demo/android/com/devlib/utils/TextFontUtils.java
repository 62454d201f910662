// Stand-in for devlib's TextFontUtils (demo.android.com.devlib), a library not served on Maven Central.
package demo.android.com.devlib.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets the app's title font, a bold serif face, on a text view.
 */
public class TextFontUtils {

    public static void setFonts(Context context, TextView textView) {
        textView.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
    }
}
