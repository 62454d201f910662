/*
 * Answers method calls from the Flutter side of the "deliveryplugin" channel, choosing the action
 * by method name. Actions cover login, a web page, exiting, sharing, orientation, camera
 * permission, a server binding check and JPush local notifications. Each call's result is saved in
 * the result field so later events can answer it through sendLoginCallBack, such as an activity
 * result or a server response. Only the latest result is kept, so a newer call replaces one not
 * yet answered. The context must be the hosting FlutterDeliveryActivity, because several branches
 * cast it to Activity or to that class.
 */
package com.android.jsbcmasterapp.flutterdelivery

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.util.Log

import cn.jpush.android.api.JPushInterface
import cn.jpush.android.data.JPushLocalNotification

import com.android.jsbcmasterapp.activity.common.WebJSActivity
import com.android.jsbcmasterapp.utils.Configs
import com.android.jsbcmasterapp.utils.Urls
import com.android.jsbcmasterapp.utils.Utils
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest
import com.android.jsbcmasterapp.view.share.ShareDialog

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import org.json.JSONObject

class MyMethodChannelHandler(val context: Context) : MethodChannel.MethodCallHandler {


    /**
     * The reply handle of the most recent call. sendLoginCallBack answers through it, so delayed
     * replies reach whichever call came last.
     */
    var result: MethodChannel.Result? = null
    /**
     * Cleared on every reply sent through sendLoginCallBack.
     */
    var hasToLogin = false

    @SuppressLint("LongLogTag")
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.d("MyMethodChannelHandler onMethodCall  ", call.method)
        // Saved before dispatch so delayed answers from onActivityResult or bindUser can use it.
        this.result = result
        if (call.method == "login") {
            // When already logged in, bindUser answers now. Otherwise the answer comes later from
            // FlutterDeliveryActivity.onActivityResult under LOGIN_RESULT_CODE.
            if (Configs.isLogin(context, FlutterDeliveryActivity.LOGIN_RESULT_CODE)) {
                bindUser()
            }
        } else if (call.method == "webView") {

            val token = call.argument<String>("token")
            val url = call.argument<String>("url")
            val title = call.argument<String>("title")
            // A missing fromLiveRoom argument throws here, before the web page opens. Only url is
            // forwarded to WebJSActivity.
            FlutterDeliveryActivity.fromLiveRoom = call.argument<Boolean>("fromLiveRoom")!!
            (context as Activity).startActivityForResult(Intent(context, WebJSActivity::class.java).putExtra("url", url), FlutterDeliveryActivity.WEB_YOUZAN_RESUKLT_CODE)

        } else if (call.method == "outApp") {
            // Cleared before finish so startFlutterDelivery accepts a new launch at once.
            FlutterDeliveryActivity.activityIsLife = false
            (context as FlutterDeliveryActivity).finish()
        } else if (call.method == "share") {
            // Any missing share argument becomes an empty string.
            val hostIcon = call.argument<String>("hostIcon") ?: ""
            val hostName = call.argument<String>("hostName") ?: ""
            val miniProgramUrl = call.argument<String>("miniProgramUrl") ?: ""
            val qrCodeUrl = call.argument<String>("qrCodeUrl") ?: ""
            val title = call.argument<String>("title") ?: ""
            val content = call.argument<String>("content") ?: ""
            val shareThumb = call.argument<String>("shareThumb") ?: ""
            val photo = call.argument<String>("photo") ?: ""
            val href = call.argument<String>("href") ?: ""
            val posterPhoto = call.argument<String>("posterPhoto") ?: ""
            ShareDialog(context, title, content, shareThumb, href, false, false, false).show()
        } else if (call.method == "screen") {
            // true asks for portrait and false for landscape. The orientation changes only when
            // the current one differs, and both cases answer "success".
            val vertical = call.argument<Boolean>("vertical")!!

            if (vertical) {
                if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    sendLoginCallBack("success")
                } else
                    sendLoginCallBack("success")
            } else {
                if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    sendLoginCallBack("success")
                } else
                    sendLoginCallBack("success")
            }

        } else if (call.method == "camera") {
            val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            // This branch answers "success" only when getPermission returns false. Otherwise it
            // sends no reply.
            if (!PermissionUtil.getPermission(permissions, context as Activity, true, null)) {
                Log.d("==========", "已有权限")
                sendLoginCallBack("success")
            }

        } else if (call.method == "toBind") {
            // Answers through this call's own result, not the stored field. The reply is "success"
            // when the server JSON has code 200 and "noway" on any other code, a null body, an
            // unparsable body or a failed request.
            ApiRequest.getInstace().getCall(context, Urls.LIVE_INFO, object : ApiRequest.OnResponeListener {
                override fun onSuccess(code: Int, value: String?) {
                    Log.d("MyMethodChannelHandler ", "bind success $value")
                    try {
                        if (value == null) {
                            throw NullPointerException()
                        }
                        // For example {"code":200} gives "success". {"code":500}, or {} where
                        // optInt yields 0, gives "noway".
                        if (org.json.JSONObject(value).optInt("code") == 200) {
                            result.success("success")
                        } else {
                            result.success("noway")
                        }
                    } catch (e: Exception) {
                        result.success("noway")
                    }
                }

                override fun onFailure(code: Int, value: String?) {
                    Log.d("MyMethodChannelHandler ", "bind onFailure $value")
                    result.success("noway")
                }

            })
        } else if (call.method == "removeNotification") {
            // The argument is turned into text and then a Long. A non-numeric id throws and is
            // silently ignored.
            val id = call.arguments.toString()
            try {
                JPushInterface.removeLocalNotification(context, id.toLong())
            } catch (e: Exception) {
            }

        } else if (call.method == "addNotification") {
            // Both id and time must be present. id serves as the notification id and as liveId in
            // the extras.
            val id = call.argument<String>("id")!!
            val time = call.argument<String>("time")!!
            Log.d("addNotification", id + "       " + time)
            try {
                val jPushLocalNotification = JPushLocalNotification()
                jPushLocalNotification.builderId = 1
                jPushLocalNotification.notificationId = id.toLong()
                jPushLocalNotification.title = call.argument<String>("title")
                jPushLocalNotification.content = call.argument<String>("content")
                val json = org.json.JSONObject()
                // The extras carry a marker, the liveId and the route url for whoever handles the
                // notification tap.
                json.put("activity", "flutterActivity")
                json.put("liveId", id)
                json.put("route", call.argument<String>("url"))
                jPushLocalNotification.extras = json.toString()
                // time arrives in seconds, JPush expects milliseconds
                jPushLocalNotification.broadcastTime = time.toLong() * 1000
                JPushInterface.addLocalNotification(context, jPushLocalNotification);
            } catch (e: Exception) {
                // A non-numeric id or time lands here and no notification is added.
                e.printStackTrace()
            }

        }
    }

    @SuppressLint("LongLogTag")
    fun sendLoginCallBack(openId: String) {
        try {
            hasToLogin = false
            result?.success(openId)
        } catch (e: Exception) {
            Log.d("-----MyMethodChannelHandler----", e.toString())
        }
    }

    /**
     * Queries Urls.LIVE_INFO. A response with code 200 answers with the stored uid, and any other
     * code, an unparsable or null body, or a failure answers with an empty string.
     */
    fun bindUser() {
        ApiRequest.getInstace().getCall(context, Urls.LIVE_INFO, object : ApiRequest.OnResponeListener {
            override fun onSuccess(code: Int, value: String?) {
                Log.d("MyMethodChannelHandler ", "bind success $value")
                try {
                    if (value == null) {
                        throw NullPointerException()
                    }
                    if (org.json.JSONObject(value).optInt("code") == 200) {
                        sendLoginCallBack(Utils.obtainData(context, "uid", ""))
                    } else {
                        sendLoginCallBack("")
                    }
                } catch (e: Exception) {
                    sendLoginCallBack("")
                }
            }

            override fun onFailure(code: Int, value: String?) {
                Log.d("MyMethodChannelHandler ", "bind onFailure $value")
                sendLoginCallBack("")
            }

        })
    }


}
