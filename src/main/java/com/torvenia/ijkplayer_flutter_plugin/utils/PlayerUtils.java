/*
 * Wraps one shared IjkMediaPlayer. playVideo stores the context and url, releases any earlier
 * player, builds a fresh one in initPlayer, attaches the surface and prepares asynchronously. The
 * internal prepared callback then starts playback and forwards the event. Callers register
 * listeners with the chained setters. The wrappers installed in initPlayer read those fields at
 * each event, so a listener set later still takes effect. stopPlay tears the player down only for
 * the context that last started it. Size changes reported by the player feed mVideoWidth and
 * mVideoHeight, which setVideoLayout turns into proportion.
 */
package com.torvenia.ijkplayer_flutter_plugin.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.torvenia.ijkplayer_flutter_plugin.ijk.FullVideoView;

import tv.danmaku.ijk.media.exo.demo.widget.ScreenResolution;
import tv.danmaku.ijk.media.exo.demo.widget.media.TextureRenderView;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerUtils {

    public static int IJKPlayerStateFailed = 0;
    public static int IJKPlayerStateBuffering = 1;
    public static int IJKPlayerStatePlaying = 2;
    public static int IJKPlayerStatePause = 3;
    public static int IJKPlayerStateStopped = 4;
    public static int IJKPlayerStatePlaybackEnded = 5;
    //屏幕宽高
    public static int screenWidth;
    public static int screenHeight;
    //标准屏幕比例
    public static double standHeight = 16.000;
    public static double standWidth = 9.000;

    /**
     * mCurrentAspectRatioIndex starts at 0, so the initial aspect ratio is the table's first
     * entry, 0.
     */
    private static final int[] s_allAspectRatio = {0, 1, 2, 4, 5};

    public static PlayerUtils getInstance() {
        return PlayerUtilsInstance.instance;
    }

    private static final class PlayerUtilsInstance {
        private static final PlayerUtils instance = new PlayerUtils();
    }

    /**
     * Cleared by playVideo, by the prepared callback and by the completion callback.
     */
    public boolean isPause;
    public String url;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IjkMediaPlayer ijkMediaPlayer;
    private Context context;
    //呈现画面
    Surface surface;
    //播放器方向布局
    private int mVideoLayout = 2;
    //视频宽
    public int mVideoWidth;
    //视频高
    public int mVideoHeight;
    //视频比例
    public float proportion = 0.56f;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private int mVideoRotationDegree;
    private int mVideoSarNum;
    private int mVideoSarDen;
    private int mCurrentAspectRatioIndex = 0;
    private int mCurrentAspectRatio = s_allAspectRatio[0];

    public FullVideoView fullVideoView;
    /**
     * 设置屏幕方向
     *
     * @param videoLayout
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public void setVideoLayout(int videoLayout) {
        // Needs the context stored by playVideo. After stopPlay sets it to null, this call throws
        // a NullPointerException.
        getScreenSize();
        Pair<Integer, Integer> res = ScreenResolution.getResolution(context);
        int widthSelf = res.first.intValue();
        int heightSelf = res.second.intValue();

        int sarNum = mVideoSarNum;
        int sarDen = mVideoSarDen;

        //视频比例
        if (this.mVideoHeight > 0 && this.mVideoWidth > 0) {
            this.mSurfaceHeight = mVideoHeight;
            this.mSurfaceWidth = mVideoWidth;
            // Width over height, for example 1920x1080 gives 1.7778. The 0.56 default stays until
            // the player has reported a non-zero size.
            this.proportion = (float) mSurfaceWidth / (float) mSurfaceHeight;
        }
        this.mVideoLayout = videoLayout;
    }

    /***
     *获取屏幕宽高
     */
    public void getScreenSize() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
    }

    /***
     * 初始化公共播放器
     */
    public void initPlayer() {
        // Does nothing while a player exists, which is why playVideo calls release first to get a
        // freshly configured instance.
        if (ijkMediaPlayer == null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Requests permanent focus on the music stream with no listener, so focus changes from
            // other apps are not reported back here.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            ijkMediaPlayer = new IjkMediaPlayer();
            // These options only take effect before setDataSource, which is the order playVideo
            // uses.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"opensles", 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            //默认关闭准备好自动播放
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
            //关闭范围请求检测
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets",1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 5);
            //清除dns解析缓存
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,"dns_cache_clear",1);

            ijkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            ijkMediaPlayer.setScreenOnWhilePlaying(true);
            ijkMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            // start-on-prepared is 0, so this callback is what begins playback. It starts the
            // player before telling the registered listener.
            ijkMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    isPause = false;
                    mp.start();
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(mp);
                    }
                }
            });
            ijkMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                    if (onInfoListener != null) {
                        onInfoListener.onInfo(iMediaPlayer, what, extra);
                    }
                    // Always returns false, whatever the forwarded listener returns.
                    return false;
                }
            });
            ijkMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    isPause = false;
                    if (completionListener != null) {
                        completionListener.onCompletion(mp);
                    }
                }
            });
            ijkMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(iMediaPlayer, i, i1);
                    }
                    // Returning true marks the error as handled, so the player does not follow it
                    // with a completion callback.
                    return true;
                }
            });
            ijkMediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
                }
            });
        }

    }

    /**
     * 获取播放器
     * @return
     */
    public IjkMediaPlayer getPlayer() {
        // Null before the first playVideo and after release.
        return ijkMediaPlayer;
    }

    /**
     * 小窗口转大窗口进行赋值真窗口
     */
    public void setFullVideoView(FullVideoView fullVideoView, TextureRenderView textureView) {
        // The previous full-screen view is finished before it is replaced. If the same view is
        // passed again, its playFinish still runs.
        if (this.fullVideoView != null) {
            this.fullVideoView.playFinish();
        }
        this.fullVideoView = fullVideoView;
    }

    /**
     * 播放地址
     *
     * @param url
     */
    public void playVideo(Context context, SurfaceTexture surfaceTexture, String url) {
        // The context is stored first because initPlayer and getScreenSize read it, and stopPlay
        // compares against it.
        this.context = context;
        this.url = url;
        isPause = false;
        //释放上一个播放器，
        release();
        initPlayer();
        try {
            // If setDataSource, resetSurface or prepareAsync throws, the error listener gets codes
            // 0 and 0, and the new player is kept rather than released.
            ijkMediaPlayer.setDataSource(url);
            // The surface is attached before prepareAsync, so the first decoded frames have a
            // target.
            resetSurface(surfaceTexture);
            ijkMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (onErrorListener != null) {
                onErrorListener.onError(ijkMediaPlayer, 0, 0);
            }
        }
    }


    /**
     * 重新赋值呈现界面
     * @param surfaceTexture
     */
    public void resetSurface(SurfaceTexture surfaceTexture) {
        System.out.println("onSurfaceTexture_resetSurface:" + surfaceTexture);
        // A null texture leaves the current surface untouched.
        if (ijkMediaPlayer == null || surfaceTexture == null) {
            return;
        }
        // The old Surface is detached and freed first, so only one Surface is held at a time.
        releaseSurface();
        surface = new Surface(surfaceTexture);
        ijkMediaPlayer.setSurface(surface);
    }

    /***
     * 播放器状态
     * @return
     */
    public boolean isPlaying() {
        return ijkMediaPlayer != null && ijkMediaPlayer.isPlaying();
    }

    /**
     * 销毁播放器
     *
     * @param context
     */
    public void stopPlay(Context context) {
        // This is a reference comparison. A call from a context other than the one that last
        // started playback does nothing, and playback keeps running.
        if (this.context != context) {
            return;
        }
        this.context = null;
        release();
    }

    /**
     * 销毁播放器
     */
    public void release() {
        // Any exception is caught here. If a step throws, the player is still released and
        // dropped, so the next initPlayer builds a new one.
        try {
            if (fullVideoView != null) {
                fullVideoView.playerRelease();
            }

            if (ijkMediaPlayer != null) {
                if (completionListener != null) {
                    // The completion listener fires on every teardown of a live player, so it also
                    // sees manual stops and the release that playVideo runs before each new url.
                    completionListener.onCompletion(ijkMediaPlayer);
                }
                releaseSurface();
                // Teardown order: detach the display, rewind, stop, reset, then release the native
                // player.
                ijkMediaPlayer.setDisplay(null);
                ijkMediaPlayer.seekTo(0);
                ijkMediaPlayer.stop();
                ijkMediaPlayer.reset();
                ijkMediaPlayer.release();
                ijkMediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (ijkMediaPlayer != null) {
                ijkMediaPlayer.release();
                ijkMediaPlayer = null;
            }
        }
    }

    /**
     * 销毁SurFace,释放界面
     */
    public void releaseSurface() {
        if (ijkMediaPlayer != null) {
            // The player is detached before the Surface is released, so it never renders into a
            // freed Surface.
            ijkMediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * Each setter replaces the previous listener and returns this for chaining. Passing null
     * silences that event, because every wrapper checks for null.
     */
    public PlayerUtils setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
        return this;
    }

    public PlayerUtils setCompletionListener(IMediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
        return this;
    }

    public PlayerUtils setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
        return this;
    }

    public PlayerUtils setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
        return this;
    }

    public int getCurrentPosition() {
        if (ijkMediaPlayer != null) {
            // Milliseconds, narrowed from long to int. The value would overflow only past about
            // 596 hours. Returns 0 when there is no player.
            return (int) ijkMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    IjkMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IjkMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            // The values are read back from the player rather than taken from the callback
            // arguments. setVideoLayout uses them later to compute proportion.
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            mVideoSarNum = mp.getVideoSarNum();
            mVideoSarDen = mp.getVideoSarDen();
            if (mVideoWidth != 0 && mVideoHeight != 0) {
            }
        }
    };

}
