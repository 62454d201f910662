// Stand-in for ijkplayer demo's tv.danmaku.ijk.media.exo.demo.widget.ScreenResolution (not on Maven
// Central): the display size in pixels.
package tv.danmaku.ijk.media.exo.demo.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;

public class ScreenResolution {
    public static Pair<Integer, Integer> getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Pair<>(dm.widthPixels, dm.heightPixels);
    }
}
