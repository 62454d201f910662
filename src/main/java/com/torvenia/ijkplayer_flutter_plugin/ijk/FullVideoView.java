/*
 * Hosts a full-size video surface: a layout holding a TextureRenderView inside a RelativeLayout is
 * inflated, and the render view's SurfaceTexture is handed to the shared PlayerUtils singleton
 * whenever it becomes available. play() registers this view with PlayerUtils, starts playback on
 * the current texture, reads back the player and installs forwarding listeners that call whichever
 * prepared, completion, info and error callbacks were set through the chainable setters. Callers
 * size the outer container with setSize and the render view with setTextureRenderViewSize, whose
 * horizontal shift comes from the public matrixLength field. Static helpers switch the host
 * Activity between fullscreen landscape and windowed portrait.
 */
package com.torvenia.ijkplayer_flutter_plugin.ijk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.torvenia.ijkplayer_flutter_plugin.R;
import com.torvenia.ijkplayer_flutter_plugin.utils.PlayerUtils;

import tv.danmaku.ijk.media.exo.demo.widget.media.TextureRenderView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class FullVideoView extends LinearLayout {


    private Context mContext;

    /***
     * 视频管理View
     */
    private TextureRenderView videoview;

    /**
     * 整个视频容器
     */
    View view;

    /***
     * 播放器
     */
    private IMediaPlayer player;

    private AudioManager mAudioManager;

    private boolean isFullScreen; // 是否为全屏状态

    /**
     * 记录父视图
     */
    private ViewGroup parentViewGroup;

    public void setParentViewGroup(ViewGroup parentViewGroup) {
        this.parentViewGroup = parentViewGroup;
    }

    /***
     获取最外层RelativeLayout以便设置播放器宽高*/
    public RelativeLayout rl_video;

    /**
     * All three constructors end in init, so the inflated layout and the surface listener exist
     * whichever constructor the inflater or a caller uses.
     */
    public FullVideoView(Context context) {
        super(context);
        init(context);
    }

    public FullVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public FullVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }


    /**
     * 初始化控件
     *
     * @param context
     */
    private void init(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // Inflating with a null root drops the layout root's layout_ attributes; addView below
        // then attaches it with this LinearLayout's default params.
        view = View.inflate(context, R.layout.full_video_layout, null);

        // Both lookups must succeed before initListener runs, because it dereferences videoview.
        rl_video = view.findViewById(R.id.rl_video);
        videoview = view.findViewById(R.id.full_videoview);

        addView(view);

        initListener();
    }

    /***
     * 设置播放器窗口的大小
     * @param width
     * @param height*/
    public void setSize(int width, int height) {

        // The cast to LinearLayout.LayoutParams requires rl_video's parent to hand out
        // LinearLayout params; anything else throws ClassCastException here.
        LayoutParams layoutParams = (LayoutParams) rl_video.getLayoutParams();

        layoutParams.width = width;
        layoutParams.height = height;

        layoutParams.gravity = Gravity.CENTER;
        rl_video.setLayoutParams(layoutParams);

    }


    /***
     * 设置视频渲染View的大小及水平位移
     * @param width
     * @param height*/
    public void setTextureRenderViewSize(int width, int height) {


        // The cast requires the render view's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoview.getLayoutParams();

        layoutParams.width = width;
        layoutParams.height = height;

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        videoview.setLayoutParams(layoutParams);

        Matrix matrix = new Matrix();

        // The render view is shifted left by half of matrixLength using integer division: 200
        // gives a shift of -100 pixels, 7 gives -3.
        if (matrixLength > 0) {
            Log.d("位移大小", matrixLength + "");
            matrix.preTranslate(-(matrixLength / 2), 0);
        } else {
            // A fresh identity matrix replaces the previous transform, so any earlier shift is
            // undone when matrixLength is zero or negative.
            matrix.preTranslate(0, 0);
        }


        videoview.setTransform(matrix);

        postInvalidate();
    }

    public int mVideoHeight;
    public int mVideoWidth;

    /**
     * Read only by setTextureRenderViewSize; callers set it before that call to centre a render
     * view wider than its container.
     */
    public int matrixLength;

    private void initListener() {

        /***
         * 添加视频Surface监听*/
        videoview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                System.out.println("******onSurfaceTextureAvailable");
                // Called each time the texture becomes available, such as after the view is
                // re-attached, so PlayerUtils always renders into the current surface.
                PlayerUtils.getInstance().resetSurface(surface);

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                System.out.println("******onSurfaceTextureDestroyed");

                // Returning false tells TextureView not to release the SurfaceTexture itself,
                // leaving its release to whoever holds it.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }


        });


    }


    /***
     * 直播结束
     */
    public void playFinish() {

        // Ending playback here only hides the view; the player is neither stopped nor released by
        // this path.
        playerRelease();
    }

    public void playerRelease() {
        setVisibility(View.GONE);
    }

    /**
     * 播放视频
     *
     * @param path
     */
    public void play(String path) {

        // The layout is moved to the end of the child list before playback so it draws above
        // earlier children.
        trigger();

        // PlayerUtils gets this view and its render view before playVideo runs.
        PlayerUtils.getInstance().setFullVideoView(this, videoview);

        // TextureView returns null here until its surface exists; in that case the surface reaches
        // PlayerUtils later through onSurfaceTextureAvailable.
        PlayerUtils.getInstance().playVideo(mContext, videoview.getSurfaceTexture(), path);

        setVisibility(View.VISIBLE);

        videoview.setVisibility(VISIBLE);

        // Read after playVideo, so the field holds whatever player PlayerUtils reports once that
        // call returns.
        player = PlayerUtils.getInstance().getPlayer();

        setPlayerListener();

    }

    private void trigger() {
        // Runs only when the layout is already attached, and removing then re-adding it puts it
        // last, on top in drawing order.
        if (view != null && view.getParent() != null) { // 将最底层的view顶出最顶层，使得全屏时显示在最上面
            removeView(view);
            addView(view);

        }
    }

    /**
     * 设置音量
     *
     * @param left
     * @param right
     */
    public void setVolume(float left, float right) {
        // Silently does nothing when PlayerUtils has no player yet, such as before the first
        // play().
        if (PlayerUtils.getInstance().getPlayer() != null) {
            PlayerUtils.getInstance().getPlayer().setVolume(left, right);
        }
    }


    /**
     * 准备监听
     **/
    private IMediaPlayer.OnPreparedListener onPreparedListener;

    /***
     * 信息
     */
    private IMediaPlayer.OnInfoListener onInfoListener;

    /**
     * 错误
     **/
    private IMediaPlayer.OnErrorListener onErrorListener;

    /**
     * 播放完成
     **/
    private IMediaPlayer.OnCompletionListener onCompletionListener;

    private void setPlayerListener() {


        // The forwarders read the listener fields at callback time, so listeners set after play()
        // still receive later events, and a null field simply drops the event.
        PlayerUtils.getInstance()
                .setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {


                        if (onPreparedListener != null) {
                            onPreparedListener.onPrepared(mp);
                        }
                    }
                })
                .setCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer iMediaPlayer) {

                        if (onCompletionListener != null) {
                            onCompletionListener.onCompletion(iMediaPlayer);
                        }


                    }
                })
                .setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {


                        if (onInfoListener != null) {

                            onInfoListener.onInfo(iMediaPlayer, what, extra);

                        }

                        // Always reports the info event as unhandled; the wrapped listener's own
                        // return value is ignored.
                        return false;
                    }
                })
                .setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {


                        if (onErrorListener != null) {
                            onErrorListener.onError(iMediaPlayer, i, i1);
                        }

                        // Always reports the error as handled, even when no error listener is set.
                        return true;
                    }
                });


    }


    public void stop() {

        // Delegates to PlayerUtils only; the view stays visible until playFinish or playerRelease
        // hides it.
        PlayerUtils.getInstance().stopPlay(mContext);


    }


    /**
     * 切换屏幕方向： 横竖屏切换适配
     *
     * @param activity 传入播放页面的activity
     * @param isFull   是否是全屏切换
     */
    public static void changeScreen(Activity activity, boolean isFull) {

        // Entering fullscreen sets the window's FLAG_FULLSCREEN and forces landscape, while
        // leaving it clears the flag and forces portrait, so the two branches undo each other.
        if (isFull) { // 进入全屏

            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            activity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {  // 退出全屏

            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            activity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }

    }


    /**
     *
     * 当前是否为竖屏
     */
    public static boolean isPortraitScreen(Context context) {
        // Landscape and undefined orientations both return false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }


    public static interface OnChangeSmallScreenListener {

        public void onChangeSmallScreen();


    }

    public OnChangeSmallScreenListener smallScreenListener;


    public TextureView getVideoview() {
        return videoview;
    }


    /**
     * Each setter returns this, so the four can be chained, and they may be called before or after
     * play().
     */
    public FullVideoView setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {

        this.onPreparedListener = listener;
        return this;
    }


    public FullVideoView setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {

        this.onInfoListener = onInfoListener;
        return this;
    }


    public FullVideoView setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {

        this.onErrorListener = onErrorListener;
        return this;
    }


    public FullVideoView setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
        return this;
    }


}
