/*
 * Moves a shared video view out of its current parent and into a small window view laid over the
 * activity's content, and later puts it back, as Dart asks over a method channel. The video view
 * comes from the PlayerUtils singleton. viewGroup remembers the parent it was taken from, so
 * stopSmallVideo can return it there. onAttachedToActivity must run before a window opens, since
 * opening uses activity and content. Taps on the small window are reported back to Dart as
 * backToLive or closeVideo.
 */
package com.torvenia.ijkplayer_flutter_plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.torvenia.ijkplayer_flutter_plugin.ijk.FullVideoView;
import com.torvenia.ijkplayer_flutter_plugin.ijk.MyViewFactory;
import com.torvenia.ijkplayer_flutter_plugin.utils.PlayerUtils;
import com.torvenia.ijkplayer_flutter_plugin.utils.SmallMoveView;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class IjkplayerFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    private MethodChannel channel;
    public String url;
    // 小窗播放前视频所在的父布局
    ViewGroup viewGroup;
    FullVideoView fullVideoView;
    SmallMoveView small;
    private Activity activity;
    private ViewGroup content;
    /**
     * Window size in pixels, portrait by default; playSmallVideo swaps to 640x360 for landscape,
     * and cut scales the video to fit against these values.
     */
    int screenWidth=360,screenHeight=640;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        channel =
                new MethodChannel(
                        binding.getFlutterEngine().getDartExecutor(), "ijkplayer_flutter_plugin");
        channel.setMethodCallHandler(this);

        // Lets Dart embed the player as a platform view under this view type id, built by
        // MyViewFactory with the engine's messenger.
        binding.getPlatformViewRegistry().registerViewFactory("plugins.ijkplayer_flutter_platform_view", new MyViewFactory(binding.getBinaryMessenger()));
    }

    // Registration for projects using the old Android embedding.
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel =
                new MethodChannel(registrar.messenger(), "ijkplayer_flutter_plugin");
        channel.setMethodCallHandler(new IjkplayerFlutterPlugin());
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Log.d("aaaa",call.method);
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else if (call.method.equals("setPlayUrl")) {
            // A repeat call while a small window exists, or is about to be opened, is ignored.
            if(small==null) {
                playSmallVideo();
            }
            result.success(null);
        } else if (call.method.equals("closeVideo")) {
            stopSmallVideo();
            result.success(null);
        } else if (call.method.equals("isHaveSmallVideo")) {
            // Rebuilds an open small window so it picks up the current video size and orientation;
            // when there is no window, nothing happens.
            isHaveSmallVideo();
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    /**
     * stopSmallVideo sets small to null, which lets playSmallVideo build a new window; the new
     * window appears 500 ms later.
     */
    private void isHaveSmallVideo(){
        if(small!=null){
            stopSmallVideo();
            playSmallVideo();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void stopSmallVideo() {
        // Does nothing unless the window is attached to a parent.
        if (small != null && small.getParent()!=null) {
            android.util.Log.d("播放状态接收","结束小窗播放");
            // A View can have only one parent, so it is detached from the small window before
            // being added back to the parent it came from.
            ViewGroup currentParent = (ViewGroup) PlayerUtils.getInstance().fullVideoView.getParent();
            if(currentParent!=null) {
                currentParent.removeView(PlayerUtils.getInstance().fullVideoView);
            }
            PlayerUtils.getInstance().fullVideoView.setOnTouchListener(null);
            if (viewGroup != null) {
                viewGroup.addView(PlayerUtils.getInstance().fullVideoView);
            }
            if(small!=null) {
                // Clearing small and viewGroup lets the next setPlayUrl open a new window.
                content.removeView(small);
                small = null;
                viewGroup = null;
            }
        }
    }

    private void playSmallVideo() {
        // Orientation is chosen only once the video size is known; otherwise the previous window
        // size stays.
        if (PlayerUtils.getInstance().mVideoWidth != 0 && PlayerUtils.getInstance().mVideoHeight != 0) {
            if (PlayerUtils.standWidth > PlayerUtils.getInstance().standHeight) {
                screenWidth = 640;
                screenHeight = 360;
            } else {
                screenWidth = 360;
                screenHeight = 640;
            }
        }
        // Handler() binds to the calling thread's looper, so the window is built on that thread
        // after 500 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void run() {
                // An earlier call's task has already opened the window.
                if (small != null) {
                    return;
                }
                // The old parent is saved for stopSmallVideo before the view is removed, because
                // the small window must become its parent.
                viewGroup = (ViewGroup) PlayerUtils.getInstance().fullVideoView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(PlayerUtils.getInstance().fullVideoView);
                }
                fullVideoView = PlayerUtils.getInstance().fullVideoView;
                if (fullVideoView != null) {
                    // Sizes the video to cover the window before it is handed over.
                    cut();
                }
                if (small == null) {
                    small = new SmallMoveView(activity);
                }
                fullVideoView.setOnTouchListener(null);
                small.initChildView(fullVideoView, screenWidth, screenHeight, new SmallMoveView.OnSmallViewClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        // Dart only gets backToLive here; the window stays open until Dart calls
                        // closeVideo.
                        Log.d("点击了小窗", "=====");
                        // flutter 的逻辑处理
                        channel.invokeMethod("backToLive", null);
                    }

                    @Override
                    public void onSmallClear() {
                        // The view is restored first, then Dart is told the window is gone.
                        stopSmallVideo();
                        // flutter 的逻辑处理
                        channel.invokeMethod("closeVideo", null);
                    }
                });
                // The window shows once it is added to the activity's content root.
                content.addView(small);
            }
        }, 500); //延迟500毫秒执行
    }

    //截取
    private void cut() {
        // Scales the video so both sides are at least the window size while keeping its aspect
        // ratio. For example, a 360x640 window and a 1280x720 video give ratio 1.78 and a height
        // of 202. That height is below 640, so the height becomes 640 and the width
        // (int)(640*1.78) = 1137.
        if (PlayerUtils.getInstance().mVideoHeight != 0 && PlayerUtils.getInstance().mVideoWidth != 0) {
            int viewWidth = screenWidth;
            float ratio = (float) PlayerUtils.getInstance().mVideoWidth / PlayerUtils.getInstance().mVideoHeight;
            int viewHeight = (int) (viewWidth / ratio);
            android.util.Log.d("宽高比", "" + ratio + "  " + viewHeight);
            if (viewHeight < screenHeight) {
                viewHeight = screenHeight;
                viewWidth = (int) (viewHeight * ratio);
            }
            fullVideoView.matrixLength = 0;
            fullVideoView.setSize(viewWidth, viewHeight);
            fullVideoView.setTextureRenderViewSize(viewWidth, viewHeight);
        }
    }

    @Override
    @SuppressLint("ResourceType")
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
        // The content root is the container that playSmallVideo adds the window to and
        // stopSmallVideo removes it from.
        this.content = (ViewGroup)binding.getActivity().findViewById(android.R.id.content);
    }

    /**
     * These callbacks do nothing, so activity, content and the channel handler keep their earlier
     * values.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    }

    @Override
    public void onDetachedFromActivity() {
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }
}
