/*
 * Keeps one process-wide video view and reuses it across requests. The first call to
 * setIjkPlayVideoView builds an IjkPlayVideoView from the context, id, messenger and params. Later
 * calls keep that same view, store the new screen size on it and pass the new arguments to its
 * updata method.
 */
package com.torvenia.ijkplayer_flutter_plugin.utils;

import android.content.Context;

import com.torvenia.ijkplayer_flutter_plugin.ijk.IjkPlayVideoView;

import io.flutter.Log;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.Map;

public class PlatformUtils {

    public IjkPlayVideoView ijkPlayVideoView;

    public static PlatformUtils getInstance() {
        return PlatformUtilsInstance.instance;
    }

    /**
     * Class initialization runs only once, so the instance is created on the first getInstance
     * call, and every caller gets the same object.
     */
    private static final class PlatformUtilsInstance {
        private static final PlatformUtils instance = new PlatformUtils();
    }

    public IjkPlayVideoView setIjkPlayVideoView(Context context, int id, BinaryMessenger messenger, Map<String, Object> params,int screenWidth,int screnHeight) {
        if(ijkPlayVideoView == null){
            Log.d("路径","路径1");
            ijkPlayVideoView = new IjkPlayVideoView(context, id, messenger, params);
            // The screen size is assigned after the constructor returns, so the constructor itself
            // only sees the fields' default values.
            ijkPlayVideoView.screenWidth = screenWidth;
            ijkPlayVideoView.screenHeight = screnHeight;
            return ijkPlayVideoView;
        }else{
            Log.d("路径","路径2");
            ijkPlayVideoView.screenWidth = screenWidth;
            ijkPlayVideoView.screenHeight = screnHeight;
            ijkPlayVideoView.updata(context,id,messenger,params);
            return ijkPlayVideoView;
        }
    }
}
