// Stand-in for ijkplayer demo's tv.danmaku.ijk.media.exo.demo.widget.media.TextureRenderView (not on
// Maven Central): the TextureView the video is rendered on.
package tv.danmaku.ijk.media.exo.demo.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class TextureRenderView extends TextureView {
    public TextureRenderView(Context context) {
        super(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
