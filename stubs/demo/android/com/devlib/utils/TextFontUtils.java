// Stand-in for devlib's TextFontUtils (demo.android.com.devlib), a library not served on Maven Central.
package demo.android.com.devlib.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets the app's title font, shipped in assets as fonts/title.ttf, on a text view.
 */
public class TextFontUtils {
    public static final String FONT_PATH = "fonts/title.ttf";
    private static Typeface typeface;

    public static void setFonts(Context context, TextView textView) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
        }
        textView.setTypeface(typeface);
    }
}
