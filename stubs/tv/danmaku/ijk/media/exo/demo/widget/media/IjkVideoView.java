// Stand-in for ijkplayer demo's tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView (not on Maven
// Central): a FrameLayout that drives an IjkMediaPlayer and sizes its TextureRenderView by the
// video's aspect ratio and the chosen layout mode.
package tv.danmaku.ijk.media.exo.demo.widget.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkVideoView extends FrameLayout {
    // Layout modes of setVideoLayout, as ijkplayer's IRenderView.AR_* values.
    private static final int AR_FILL_PARENT = 1, AR_WRAP_CONTENT = 2, AR_MATCH_PARENT = 3, AR_16_9 = 4, AR_4_3 = 5;

    private IjkMediaPlayer player;
    private TextureRenderView renderView;
    private Surface surface;
    private TableLayout hudView;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private boolean prepared, targetPlaying;
    private int seekWhenPrepared, videoLayout;
    private float left = 1f, right = 1f;

    public IjkVideoView(Context context) {
        super(context);
        setRender(2);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRender(2);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setHudView(TableLayout hudView) {
        this.hudView = hudView;
    }

    /** Only the texture renderer (2) exists in this stand-in; any value installs a new one. */
    public void setRender(int render) {
        if (renderView != null) removeView(renderView);
        renderView = new TextureRenderView(getContext());
        renderView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                surface = new Surface(st);
                if (player != null) player.setSurface(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                if (player != null) player.setSurface(null);
                if (surface != null) surface.release();
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        applyLayout();
    }

    public void setVideoLayout(int layout) {
        videoLayout = layout;
        applyLayout();
    }

    public void setVideoPath(String path) {
        release(false);
        seekWhenPrepared = 0;
        player = new IjkMediaPlayer();
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                applyLayout();
            }
        });
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                if (seekWhenPrepared > 0) player.seekTo(seekWhenPrepared);
                if (targetPlaying) player.start();
                if (onPreparedListener != null) onPreparedListener.onPrepared(mp);
            }
        });
        player.setVolume(left, right);
        player.setSurface(surface);
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A failing setDataSource or prepareAsync only drops the player here, with no error
            // callback, while ijkplayer's demo view reports the failure as an error.
            release(false);
        }
        requestLayout();
    }

    public void start() {
        targetPlaying = true;
        if (prepared) player.start();
    }

    public void pause() {
        targetPlaying = false;
        if (prepared) player.pause();
    }

    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        } else {
            seekWhenPrepared = msec;
        }
    }

    public int getCurrentPosition() {
        return prepared ? (int) player.getCurrentPosition() : 0;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        left = leftVolume;
        right = rightVolume;
        if (player != null) player.setVolume(left, right);
    }

    public void stopPlayback() {
        if (player != null) player.stop();
        release(true);
    }

    public void release(boolean clearTargetState) {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        prepared = false;
        if (clearTargetState) targetPlaying = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyLayout();
    }

    /** Fits (0, 4, 5), fills (1), wraps (2) or stretches (3) the render view over this view. */
    private void applyLayout() {
        int w = getWidth(), h = getHeight();
        if (renderView == null || player == null || player.getVideoWidth() == 0 || w == 0 || h == 0) return;
        int vw = player.getVideoWidth(), vh = player.getVideoHeight();
        // The aspect ratio comes from the raw video width and height only. The sample aspect ratio
        // the player reports is ignored, while ijkplayer's layout helper scales by it.
        float ratio = videoLayout == AR_16_9 ? 16f / 9 : videoLayout == AR_4_3 ? 4f / 3 : (float) vw / vh;
        int rw = w, rh = h;
        if (videoLayout == AR_WRAP_CONTENT) {
            rw = vw;
            rh = vh;
        } else if (videoLayout != AR_MATCH_PARENT) {
            if ((ratio > (float) w / h) == (videoLayout != AR_FILL_PARENT)) {
                rh = (int) (w / ratio);
            } else {
                rw = (int) (h * ratio);
            }
        }
        renderView.setLayoutParams(new LayoutParams(rw, rh, Gravity.CENTER));
    }
}
