package com.torvenia.ijkplayer_flutter_plugin.utils;

import android.content.Context;

import com.torvenia.ijkplayer_flutter_plugin.ijk.IjkPlayVideoView;

import io.flutter.Log;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.Map;

public class PlatformUtils {

    public IjkPlayVideoView ijkSingPlayVideoView;

    public static PlatformUtils getInstance() {
        return PlatformUtilsInstance.instance;
    }

    private static final class PlatformUtilsInstance {
        private static final PlatformUtils instance = new PlatformUtils();
    }

    /**
     * Only one view exists per process: the first call builds it, and later calls keep it and
     * rebind it through updata. Screen size is refreshed on every call, so callers always get the
     * latest dimensions.
     */
    public IjkPlayVideoView setIjkPlayVideoView(Context context, int id, BinaryMessenger messenger, Map<String, Object> params,int screenWidth,int screnHeight) {
        if(ijkSingPlayVideoView == null){
            Log.d("路径","路径1");
            ijkSingPlayVideoView = new IjkPlayVideoView(context, id, messenger, params);
            ijkSingPlayVideoView.screenWidth = screenWidth;
            ijkSingPlayVideoView.screenHeight = screnHeight;
            return ijkSingPlayVideoView;
        }else{
            Log.d("路径","路径2");
            ijkSingPlayVideoView.screenWidth = screenWidth;
            ijkSingPlayVideoView.screenHeight = screnHeight;
            ijkSingPlayVideoView.updata(context,id,messenger,params);
            return ijkSingPlayVideoView;
        }
    }
}
