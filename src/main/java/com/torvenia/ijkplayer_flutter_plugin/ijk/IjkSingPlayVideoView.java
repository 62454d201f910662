/*
 * Hosts an ijkplayer video surface as a Flutter platform view and drives a player held by the
 * PlayerUtils singleton. Dart calls arrive on a per-view MethodChannel and are dispatched in
 * onMethodCall to play, pause, stop, seek, volume and sizing helpers. Player callbacks and
 * periodic reports go back over the same channel as "stateChanged", "timeChanged" and
 * "volumeChanged". The video dimensions, pause flag and target frame size live in PlayerUtils, so
 * they are shared with any other code using that singleton. A weak-referenced Handler repeats two
 * timed messages until dispose clears it.
 */
package com.torvenia.ijkplayer_flutter_plugin.ijk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.torvenia.ijkplayer_flutter_plugin.R;
import com.torvenia.ijkplayer_flutter_plugin.utils.PlayerUtils;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * ijk播放类
 */
public class IjkSingPlayVideoView implements MethodChannel.MethodCallHandler, PlatformView {
    public Context mContext;
    public int viewId;
    /**
     * After getScreenSize these hold the display size reshaped to the standWidth:standHeight
     * aspect, not always the raw display size.
     */
    public int screenWidth;   //屏幕宽
    public int screenHeight;  //屏幕高
    public BinaryMessenger messenger;
    public int mode;
    /**
     * Only its sign matters: setVolume maps any value above 0 to full volume and anything else to
     * mute.
     */
    public int volume;
    /**
     * Holds PlayerUtils state constants; getState reports it whenever the player is not playing.
     */
    public int playState;
    public String url = null;
    private View ijkVideoView;
    private FullVideoView ijk_view;
    public MethodChannel channel;
    public static String SHOWVOLUE = "show_volue";

    public Intent myTimer;
    public Handler mHandler;
    boolean isShowAudioVolume;
    /**
     * Guards message loop 2 so showAudioVolume starts it at most once per view.
     */
    public boolean isFirstSend = true;  //首次发送

    /**
     * params must be non-null because containsKey is called on it; its entries are only logged and
     * do not affect sizing.
     */
    public IjkSingPlayVideoView(Context context, int id, BinaryMessenger messenger, Map<String, Object> params) {
        mContext = context;
        viewId = id;
        this.messenger = messenger;
        if (params.containsKey("isInstance")) {
            Log.d("是否单例", params.get("isInstance").toString());
        }
        if (params.containsKey("width")) {
            Log.d("播放器宽", params.get("width").toString());
        }
        if (params.containsKey("height")) {
            Log.d("播放器高", params.get("height").toString());
        }
        getScreenSize();
        ijkVideoView = LayoutInflater.from(context).inflate(R.layout.ijk_sing_video, null);
        ijk_view = ijkVideoView.findViewById(R.id.ijk_view);
        // The view id is part of the channel name, so each view instance gets its own channel with
        // Dart.
        channel = new MethodChannel(messenger, "jsbc_ijkplayer_platform_view_" + id);
        channel.setMethodCallHandler(this);
        Log.d("播放状态", "页面开始" + viewId);
        // At construction this only resizes if PlayerUtils already holds video dimensions from an
        // earlier preparation.
        setSize(String.valueOf(mode), ijk_view);
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        // Starts the once-per-second time report loop half a second after creation.
        startMeg(1, 500);
    }

    // 延时发送定时消息
    public void startMeg(int what, long delayedTime) {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(what, delayedTime);
        }
    }

    /**
     * Computes a cover-style size that fills the adjusted screen in both directions, keeping the
     * video's aspect ratio. Example: adjusted screen 1080x1920 and video 1920x1080 gives bl about
     * 1.778, height 1920, width 3413; 3413 is not below 1080, so that size stays and matrixLength
     * is 3413 - 1080 = 2333.
     */
    private void setSize(String mode, FullVideoView view) {
        getScreenSize();
        // Skips all resizing while either video dimension is 0, which also avoids dividing by
        // zero.
        if (PlayerUtils.getInstance().mVideoWidth != 0 && PlayerUtils.getInstance().mVideoHeight != 0) {
            int viewWidth = screenWidth;
            int viewHeight;
            // Starting guess: full screen width, height from the video aspect.
            viewHeight = (int) (viewWidth / ((float) PlayerUtils.getInstance().mVideoWidth / (float) PlayerUtils.getInstance().mVideoHeight));
            float bl = (float) PlayerUtils.getInstance().mVideoWidth / PlayerUtils.getInstance().mVideoHeight;
            Log.d("宽高比", bl + "  " + viewHeight);

            // Portrait video keeps full width and is stretched to full height only when the
            // derived height falls short. For example, 720x1280 on 1080x1920 gives height 1920,
            // which already fills the screen, so the width stays 1080.
            if (PlayerUtils.getInstance().mVideoWidth < PlayerUtils.getInstance().mVideoHeight) {
                Log.d("播放状态", "竖屏裁切");
                if (viewHeight < screenHeight) {
                    viewHeight = screenHeight;
                    viewWidth = (int) (viewHeight * bl);
                }
            } else {
                // Landscape or square video fills the height first, then widens to the screen
                // width if still too narrow.
                Log.d("播放状态", "首页横屏裁切");
                viewHeight = screenHeight;
                viewWidth = (int) (viewHeight * bl);
                if (viewWidth < screenWidth) {
                    viewWidth = screenWidth;
                    viewHeight = (int) (viewWidth / bl);
                }
            }
            Log.d("算过后的宽高", viewWidth + "  " + viewHeight);
            view.setSize(viewWidth, viewHeight);
            Log.d("画面宽高===", "==== LiveVideoPlayerState  getScreenSize cf " + " " + viewWidth + "  " + screenWidth);
            // How far the view's width overruns the screen width, or 0 when it fits; stored on the
            // view alongside the new size.
            int matrixLength = viewWidth > screenWidth ? viewWidth - screenWidth : 0;
            view.matrixLength = matrixLength;
            Log.d("位移大小", matrixLength + " " + viewWidth + " " + screenWidth);
            view.setTextureRenderViewSize(viewWidth, viewHeight);
        }
        Log.d("屏幕宽高", screenWidth + "  " + screenHeight);
        Log.d("播放器宽高", PlayerUtils.getInstance().mVideoWidth + "  " + PlayerUtils.getInstance().mVideoHeight);
    }

    /**
     * Reads the default display size, then reshapes it toward the standWidth:standHeight frame set
     * by setFrame. With a 16:9 frame on a 1080x2340 screen, the ratio is above 1, so the height
     * becomes 1080*9/16 = 607. With a 9:16 frame, the derived height 1920 is below 2340, so the
     * width becomes 2340*9/16 = 1316.
     */
    public void getScreenSize() {
        //屏幕尺寸
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        Log.d("画面宽高===", "==== LiveVideoPlayerState  pp " + PlayerUtils.standWidth + "  " + PlayerUtils.standHeight);
        Log.d("画面宽高===", "==== LiveVideoPlayerState  pp " + "screenHeight=" + screenHeight + "  screenWidth=" + screenWidth);
        // Exact floating-point comparison; any difference from the frame aspect, however small,
        // triggers the reshape.
        if (screenWidth * 1.0 / screenHeight != PlayerUtils.standWidth / PlayerUtils.standHeight) {
            double viewHeight = 0;
            double viewWidth = 0;
            viewHeight = screenWidth * PlayerUtils.standHeight / PlayerUtils.standWidth;
            if (PlayerUtils.standWidth / PlayerUtils.standHeight > 1) {
                screenHeight = new Double(viewHeight).intValue();
            } else {
                if (viewHeight < screenHeight) {
                    viewWidth = screenHeight * PlayerUtils.standWidth / PlayerUtils.standHeight;
                    screenWidth = new Double(viewWidth).intValue();
                }
            }
        }
        Log.d("画面宽高===", "==== LiveVideoPlayerState  getScreenSize mm " + "screenWidth=" + screenWidth + "  screenHeight=" + screenHeight);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
    }

    /**
     * Cases that break fall through to result.success(null) at the end. Cases that return answer
     * themselves. Unknown methods get notImplemented.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        Log.d("播放状态接收", methodCall.method + PlayerUtils.getInstance().mVideoWidth + " " + PlayerUtils.getInstance().mVideoHeight + " " + viewId);
        switch (methodCall.method) {
            case "setNetworkDataSource":
                Log.d("播放状态", "url ================= ");
                url = methodCall.argument("url");
                play(url);
                Log.d("播放状态", "url" + url);
                break;
            case "play":
                // "playing" is sent only when resuming from a pause recorded in PlayerUtils, and
                // it is sent before start is called.
                if (PlayerUtils.getInstance().isPause) {
                    channel.invokeMethod("stateChanged", "playing");
                }
                start();
                break;
            case "pause":
                pause();
                Log.d("播放状态", "暂停");
                break;
            case "stop":
                stop();
                Log.d("播放状态", "停止");
                break;
            // Handled the same as "stop".
            case "shutdown":
                stop();
                Log.d("播放状态", "停止");
                break;
            case "setFillMode":
                // The argument is unboxed into an int, so it must be an integer.
                mode = methodCall.argument("mode");
                Log.d("播放状态", mode + "模式");
                setMode(mode);
                // setFillMode both stores the mode and recomputes the surface size from the
                // current screen and video dimensions.
                setSize(String.valueOf(mode), ijk_view);
                break;

            case "seekTo":
                // Seconds; seekTo converts them to milliseconds.
                Integer time = methodCall.argument("second");
                seekTo(time);
                break;
            case "getState":
                // Answers "2" whenever the player reports playing, whatever playState holds;
                // otherwise it answers playState as a string.
                if (PlayerUtils.getInstance().isPlaying()) {
                    result.success("2");
                } else {
                    result.success(String.valueOf(playState));
                }
                return;
            case "getVideoSize":
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("width", PlayerUtils.getInstance().mVideoWidth);
                    jsonObject.put("height", PlayerUtils.getInstance().mVideoHeight);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result.success(jsonObject.toString());
                return;
            // Unlike the timeChanged report, duration and currentTime are sent unscaled. The JSON
            // is "{}" when there is no player.
            case "getVideoInfo":
                JSONObject jsonObject1 = new JSONObject();
                try {
                    if (PlayerUtils.getInstance().getPlayer() != null) {
                        jsonObject1.put("duration", PlayerUtils.getInstance().getPlayer().getDuration());
                        jsonObject1.put("width", PlayerUtils.getInstance().mVideoWidth);
                        jsonObject1.put("height", PlayerUtils.getInstance().mVideoHeight);
                        jsonObject1.put("currentTime", PlayerUtils.getInstance().getCurrentPosition());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result.success(jsonObject1.toString());
                return;
            case "setVolume":
                volume = methodCall.argument("volume");
                setVolume(volume);
                break;
            case "setFrame":
                Log.d("画面宽高===", "==== LiveVideoPlayerState   " + methodCall.arguments.toString());
                String mode = methodCall.argument("mode").toString();
                // Width and height go through toString, so integers, doubles or numeric strings
                // all parse. They set the frame aspect that getScreenSize applies inside setSize.
                PlayerUtils.standWidth = Double.valueOf(methodCall.argument("width").toString());
                PlayerUtils.standHeight = Double.valueOf(methodCall.argument("height").toString());
                Log.d("画面宽高===", "==== LiveVideoPlayerState  dd " + PlayerUtils.standWidth + "  " + PlayerUtils.standHeight);
                Log.d("播放状态", "显示模式" + mode);
                setSize(mode, ijk_view);
                Log.d("画面宽高===", "==== LiveVideoPlayerState  ss " + screenWidth + " --- " + screenHeight);
                break;
            case "isShowAudioVolume":
                Log.d("音频接收", "开始");
                // A false value calls through but does nothing, so a volume loop that is already
                // running keeps running.
                isShowAudioVolume = methodCall.argument("on");
                showAudioVolume(isShowAudioVolume);
                break;
            default:
                result.notImplemented();
                return;
        }
        result.success(null);
    }

    /**
     * Turns on the player's volume reporting and starts message loop 2 on the first successful
     * call. If the player is null, isFirstSend stays true, so a later call can still start the
     * loop.
     */
    private void showAudioVolume(boolean show) {
        if (show) {
            Log.d("播放状态", "开启音频输出" + show);
            try {
                if (PlayerUtils.getInstance().getPlayer() != null) {
                    PlayerUtils.getInstance().getPlayer().setShowAudioVolume(1);
                    if (isFirstSend) {
                        isFirstSend = false;
                        startMeg(2, 1000);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public void setMode(int mode) {
    }

    // 播放中的快进快退
    private void seekTo(int time) {
        if (ijk_view != null && PlayerUtils.getInstance().getPlayer() != null) {
            // Multiplies by 1000 because the player takes milliseconds. The following start
            // resumes playback even if it was paused.
            PlayerUtils.getInstance().getPlayer().seekTo(time * 1000);
            PlayerUtils.getInstance().getPlayer().start();
        }
    }

    /**
     * Registers the four listeners through chained setters on the FullVideoView before handing it
     * the url, so callbacks from this load reach this view's channel. playState reads buffering
     * until onPrepared.
     */
    public void play(String url) {
        playState = PlayerUtils.IJKPlayerStateBuffering;
        ijk_view.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Reapplies the stored volume, since a freshly prepared player does not carry the
                // earlier setting.
                setVolume(volume);
                playState = PlayerUtils.IJKPlayerStatePlaying;
                // Records the decoded video size in PlayerUtils, where setSize, getVideoSize and
                // the time reports read it.
                PlayerUtils.getInstance().mVideoWidth = iMediaPlayer.getVideoWidth();
                PlayerUtils.getInstance().mVideoHeight = iMediaPlayer.getVideoHeight();
                Log.d("播放状态", "缓冲结束" + PlayerUtils.getInstance().mVideoWidth + " " + PlayerUtils.getInstance().mVideoHeight);
                channel.invokeMethod("stateChanged", "playing");
            }
        }).setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                Log.d("播放状态", "播放完成");
                channel.invokeMethod("stateChanged", "stopped");
                playState = PlayerUtils.IJKPlayerStateStopped;
            }
        }).setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        // 缓冲开始
                        playState = PlayerUtils.IJKPlayerStateBuffering;
                        // Sends the PlayerUtils state constant itself, not a word such as
                        // "playing" as the other callbacks do.
                        channel.invokeMethod("stateChanged", PlayerUtils.IJKPlayerStateBuffering);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        // 缓冲结束
                        playState = PlayerUtils.IJKPlayerStatePlaying;
                        channel.invokeMethod("stateChanged", PlayerUtils.IJKPlayerStatePlaying);
                        break;
                    default:
                        break;
                }
                return false;
            }
        }).setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                Log.d("播放状态", "播放出错");
                playState = PlayerUtils.IJKPlayerStateFailed;
                channel.invokeMethod("stateChanged", "error");
                // Clears the pause flag so a later "play" does not report "playing".
                PlayerUtils.getInstance().isPause = false;
                return false;
            }
        })
                .play(url);
    }

    // 回传时间信息
    private void sentVideoTime() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (PlayerUtils.getInstance().getPlayer() != null) {
                jsonObject.put("duration", PlayerUtils.getInstance().getPlayer().getDuration() / 1000);
                jsonObject.put("width", PlayerUtils.getInstance().mVideoWidth);
                jsonObject.put("height", PlayerUtils.getInstance().mVideoHeight);
                jsonObject.put("currentTime", PlayerUtils.getInstance().getCurrentPosition() / 1000);
                channel.invokeMethod("timeChanged", jsonObject.toString());
                Log.d("定时发送", "发送视频信息");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves playState and the pause flag unchanged; the "play" case reports the state change
     * itself.
     */
    public void start() {
        if (PlayerUtils.getInstance().getPlayer() != null) {
            PlayerUtils.getInstance().getPlayer().start();
        }
    }

    //暂停
    public void pause() {
        if (PlayerUtils.getInstance().getPlayer() != null) {
            PlayerUtils.getInstance().getPlayer().pause();
            // Lets the next "play" call know to send "playing".
            PlayerUtils.getInstance().isPause = true;
            playState = PlayerUtils.IJKPlayerStatePause;
            channel.invokeMethod("stateChanged", "paused");
        }
    }

    //停止
    public void stop() {
        // The playState check makes a repeated stop or shutdown a no-op until play() resets the
        // state, unless this view still holds the player, as after playback reached its end. The
        // player is paused and rewound before release, and the surface is released last.
        if (PlayerUtils.getInstance().getPlayer() != null && (playState != PlayerUtils.IJKPlayerStateStopped || PlayerUtils.getInstance().fullVideoView == ijk_view)) {
            playState = PlayerUtils.IJKPlayerStateStopped;
            PlayerUtils.getInstance().getPlayer().pause();
            PlayerUtils.getInstance().getPlayer().seekTo(0);
            PlayerUtils.getInstance().release();
            PlayerUtils.getInstance().releaseSurface();
        }
    }

    /**
     * Binary: any positive volume gives full gain on both channels, and zero or less mutes.
     */
    public void setVolume(int volume) {
        if (PlayerUtils.getInstance().getPlayer() != null) {
            if (volume > 0) {
                PlayerUtils.getInstance().getPlayer().setVolume(1.0f, 1.0f);
            } else {
                PlayerUtils.getInstance().getPlayer().setVolume(0.0f, 0.0f);
            }
        }
    }

    @Override
    public View getView() {
        return ijkVideoView;
    }

    /**
     * Reports the player's volarg1 value as a string; exceptions from the channel call are caught
     * so loop 2 keeps going.
     */
    private void showVolume() {
        if (PlayerUtils.getInstance().getPlayer() != null) {
            Log.d("音量输出", "" + PlayerUtils.getInstance().getPlayer().volarg1);
            try {
                channel.invokeMethod("volumeChanged", String.valueOf(PlayerUtils.getInstance().getPlayer().volarg1));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dispose() {
        Log.d("播放状态", "页面销毁" + viewId);
        if (mHandler != null) {
            //移除消息
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        channel.setMethodCallHandler(null);
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a disposed view
     * alive. Once the view is collected, incoming messages are dropped and the loop ends. It uses
     * the looper of the thread that constructed it.
     */
    public static class MyHandler extends Handler {
        private WeakReference<IjkSingPlayVideoView> playViewReference;

        public MyHandler(IjkSingPlayVideoView playView) {
            playViewReference = new WeakReference<>(playView);
        }

        @Override
        public void handleMessage(Message msg) {
            IjkSingPlayVideoView playView = playViewReference.get();
            if (playView != null) {
                switch (msg.what) {
                    case 1:
                        playView.sentVideoTime();
                        // 重复发送消息，实现定时任务
                        sendEmptyMessageDelayed(1, 1000);
                        break;
                    case 2:
                        playView.showVolume();
                        sendEmptyMessageDelayed(2, 500);
                        break;
                }
            }
        }
    }
}
