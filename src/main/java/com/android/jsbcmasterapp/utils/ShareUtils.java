package com.android.jsbcmasterapp.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat through its open SDK, under the app id AppSettingConfig.thirdAppId. Without WeChat on the
 * device the SDK sends nothing.
 */
public class ShareUtils {

    /**
     * Opens the mini program with this original id at path (null: its home page).
     */
    public static void openWxMiniprogram(String id, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        wxApi(appContext()).sendReq(req);
    }

    /**
     * Shares a web page to the chat list (WXSceneSession) or moments (WXSceneTimeline).
     */
    public static void shareWebToWx(Context context, int scene, String title, String description, String url) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        wxApi(context).sendReq(req);
    }

    private static IWXAPI wxApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), AppSettingConfig.thirdAppId, true);
        api.registerApp(AppSettingConfig.thirdAppId);
        return api;
    }

    /**
     * The running application, for callers that hold no context.
     */
    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
