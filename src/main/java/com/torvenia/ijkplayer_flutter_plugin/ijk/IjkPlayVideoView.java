/*
 * Exposes an IjkVideoView to Flutter as a platform view and drives it from Dart over a
 * MethodChannel whose name ends in the view id. The constructor reads the requested width and
 * height from the creation params, inflates the layout, registers a prepared listener and opens
 * the channel; onMethodCall then maps each Dart command to play, pause, stop, seek, volume,
 * fill-mode or resize actions. playState holds the last PlayerUtils state constant set here and is
 * what getState returns, while the prepared callback records the video size and sends a "playing"
 * event back to Dart. updata rebinds the same instance to a new channel.
 */
package com.torvenia.ijkplayer_flutter_plugin.ijk;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;

import com.torvenia.ijkplayer_flutter_plugin.R;
import com.torvenia.ijkplayer_flutter_plugin.utils.PlayerUtils;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkPlayVideoView implements
        PlatformView, MethodChannel.MethodCallHandler {
    public Context context;
    public int viewId;
    public BinaryMessenger messenger;
    public int screenWidth;
    public int screenHeight;
    public MethodChannel channel;
    public String url = null;
    /**
     * Set by onPrepared, play, pause and stop; it stays 0 until one of them runs.
     */
    public int playState;

    public IjkPlayVideoView(Context context, int id, BinaryMessenger messenger, Map<String, Object> params) {
        this.context = context;
        this.viewId = id;
        this.messenger = messenger;

        // Going through toString and Double accepts either an int or a double from Dart, so 360.7
        // becomes 360; a missing key leaves the size at 0, and params itself must not be null.
        if (params.containsKey("width")) {
            screenWidth = Double.valueOf(params.get("width").toString()).intValue();
        }

        if (params.containsKey("height")) {
            screenHeight = Double.valueOf(params.get("height").toString()).intValue();
        }


        ijkVideoView = LayoutInflater.from(context).inflate(R.layout.ijk_video, null);
        ijk_view = ijkVideoView.findViewById(R.id.ijk_view);
        video_layout = ijkVideoView.findViewById(R.id.video_layout);

        // This first setSize changes nothing, because the video size is still 0 until the prepared
        // callback fills it in.
        initListner();

        setSize(screenWidth, screenHeight, ijk_view);

        // The Dart side must open a channel with the same name and view id to reach this instance.
        channel = new MethodChannel(messenger, "jsbc_ijkplayer_platform_view_" + id);
        channel.setMethodCallHandler(this);


    }

    private IjkVideoView ijk_view;
    private View ijkVideoView;
    public int mVideoHeight;
    public int mVideoWidth;

    public RelativeLayout video_layout;

    private void initListner() {
        ijk_view.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {

                // Stored so that setSize and later setFrame calls can derive the aspect ratio.
                mVideoWidth = iMediaPlayer.getVideoWidth();
                mVideoHeight = iMediaPlayer.getVideoHeight();

                Log.d("播放状态", "缓存结束");

                playState = PlayerUtils.IJKPlayerStatePlaying;

                channel.invokeMethod("stateChanged", "playing");

                // Both the player view and its container get the same computed size once the video
                // dimensions are known.
                setSize(screenWidth, screenHeight, ijk_view);

                setSize(screenWidth, screenHeight, video_layout);
            }
        });
    }


    /**
     * The width and height arguments are only logged; the size is always derived from screenWidth,
     * screenHeight and the stored video dimensions.
     */
    private void setSize(int width, int height, View v) {
        Log.d("播放状态", width + "  " + height);


        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();


        // Nothing is resized until the video width is known.
        if (mVideoWidth != 0 && mVideoWidth != 0) {
            int w = screenWidth;
            float xs = mVideoWidth;
            float ys = mVideoHeight;

            float bi = xs / ys;

            // Fills the width first: a 1920x1080 video on a 1080-wide screen gives an aspect of
            // about 1.78 and a height of 607.
            int h = (int) (screenWidth / bi);
            Log.d("宽高比", bi + "  " + h);


            // A portrait video shorter than the screen is stretched to full height instead:
            // 720x1280 on 1080x2340 first gives h=1920, which is raised to 2340 with w=1316, wider
            // than the screen.
            if (mVideoWidth < mVideoHeight) {
                if (h < screenHeight) {
                    h = screenHeight;
                    w = (int) (h * bi);
                }
            }

            Log.d("播放状态", "算过会的宽高" + w + " " + h);


            layoutParams.width = w;
            layoutParams.height = h;


            v.setLayoutParams(layoutParams);
        }
    }


    @Override
    public View getView() {
        Log.d("播放状态", "返回view");
        return ijkVideoView;
    }

    @Override
    public void dispose() {
        // Only logs; playback is not stopped and the channel handler stays registered.
        Log.d("播放状态", "页面销毁1111");
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {

        Log.d("播放状态", call.method + " " + viewId);


        switch (call.method) {
            case "setNetworkDataSource":
                url = call.argument("url");
                play(url);
                break;
            case "play":
                // Dart is told "playing" only when the last recorded state was paused; start()
                // itself leaves playState unchanged.
                if (playState == PlayerUtils.IJKPlayerStatePause) {
                    channel.invokeMethod("stateChanged", "playing");
                }
                start();
                break;
            case "pause":
                pause();
                break;
            case "stop":
                stop();
                break;
            // Behaves exactly like stop.
            case "shutdown":
                stop();
                break;
            case "setFillMode":
                int mode = call.argument("mode");
                setMode(mode);


                break;
            case "seekTo":
                // The value is in seconds and becomes milliseconds, e.g. 5 becomes 5000. Playback
                // is resumed afterwards even if it was paused.
                int s = call.argument("second");
                seekTo(s);

                break;
            case "setVolume":
                // Any positive value plays at full volume and zero or below mutes, so 30 gives 1f
                // on both channels.
                int v = call.argument("volume");
                setVolume(v);
                break;
            case "getState":
                // Returns early so this call replies with the state instead of the null reply
                // below.
                result.success(String.valueOf(playState));
                return;
            case "setFrame":
                //改变大小
                setSize(screenWidth, screenHeight, ijk_view);
                setSize(screenWidth, screenHeight, video_layout);
                break;
            default:
                result.notImplemented();
                return;
        }
        // Every other handled command replies null after its action, so Dart sees success even
        // when the player view is null.
        result.success(null);


    }


    public void setMode(int mode) {
        // 设置填充模式，并切换为纹理视图渲染
        if (ijk_view != null) {
            ijk_view.setVideoLayout(mode);
            ijk_view.setRender(2);
        }
    }

    private void seekTo(int s) {
        if (ijk_view != null) {
            ijk_view.seekTo((s * 1000));
            ijk_view.start();
        }
    }

    public void play(String url) {

        // Re-registers the prepared listener on each new source.
        initListner();


        // Stopping first releases any previous playback, and playState is set to buffering
        // afterwards so it does not end as stopped.
        stop();
        playState = PlayerUtils.IJKPlayerStateBuffering;
        TableLayout hudView = new TableLayout(context);


        if (ijk_view != null) {
            ijk_view.setHudView(hudView);
            ijk_view.setVideoPath(url);
            ijk_view.requestFocus();
            ijk_view.start();

        }


    }

    public void start() {


        if (ijk_view != null) {
            ijk_view.start();
        }
    }

    public void pause() {
        // The state changes even when there is no player view.
        playState = PlayerUtils.IJKPlayerStatePause;

        if (ijk_view != null) {
            ijk_view.pause();
        }
    }

    public void stop() {
        // The state becomes stopped before the null check, so it is recorded even without a player
        // view.
        playState = PlayerUtils.IJKPlayerStateStopped;
        if (ijk_view != null) {

            Log.d("播放状态", "播放结束");

            ijk_view.stopPlayback();
            ijk_view.release(true);

        }
    }

    public void setVolume(int v) {
        if (ijk_view != null) {
            if (v > 0) {
                ijk_view.setVolume(1f, 1f);
            } else {
                ijk_view.setVolume(0f, 0f);
            }
        }


    }

    public void updata(Context context, int id, BinaryMessenger messenger, Map<String, Object> params) {
        this.context = context;
        Log.d("播放状态", "更新数据");

        // A new channel is built with the given id and messenger, but the viewId and messenger
        // fields keep their old values and params is not read.
        channel = new MethodChannel(messenger, "jsbc_ijkplayer_platform_view_" + id);
        channel.setMethodCallHandler(this);

        setSize(screenWidth, screenHeight, ijk_view);
        setSize(screenWidth, screenHeight, video_layout);

        // Forces the inflated root to lay out and redraw with the sizes just applied.
        ijkVideoView.requestLayout();
        ijkVideoView.postInvalidate();

        initListner();

    }


}
