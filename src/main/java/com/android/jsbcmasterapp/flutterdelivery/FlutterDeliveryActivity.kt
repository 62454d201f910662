/*
 * Opens a Flutter screen and links it to the host app over one method channel.
 * startFlutterDelivery builds a JSON settings string and stores it in the companion's route.
 * onCreate reads that companion route as the Flutter initial route, so startFlutterDelivery has to
 * run before the activity is created. onCreate also opens the "deliveryplugin" channel and passes
 * its calls to MyMethodChannelHandler. onActivityResult sends login and web-page results back
 * through that handler or channel.
 */
package com.android.jsbcmasterapp.flutterdelivery

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.android.jsbcmasterapp.utils.AppSettingConfig
import com.android.jsbcmasterapp.utils.Configs
import com.android.jsbcmasterapp.utils.Utils

import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.MethodChannel

import org.json.JSONObject

@SuppressLint("Registered")
class FlutterDeliveryActivity : FlutterActivity() {

    lateinit var methodChannel: MethodChannel
    lateinit var methodHandler: MyMethodChannelHandler

    companion object {
        const val CHANNEL_NAME = "deliveryplugin"
        var route: String = ""
        /**
         * Set true in onCreate and cleared in onDestroy or by the handler's "outApp" call. While
         * it is true, startFlutterDelivery returns null and starts nothing.
         */
        var activityIsLife = false
        /**
         * Set to 0 after onResume and -1 after onPause, so it tells whether the screen is in the
         * foreground.
         */
        var activityState = 0
        /**
         * Request codes matched in onActivityResult. The handler supplies LOGIN_RESULT_CODE to the
         * login check and WEB_YOUZAN_RESUKLT_CODE when it opens WebJSActivity.
         */
        const val LOGIN_RESULT_CODE = 1649
        const val WEB_YOUZAN_RESUKLT_CODE = 2184
        /**
         * Set by the handler's "webView" call and echoed back to Dart in the "webBack" payload.
         */
        var fromLiveRoom = false

        @JvmStatic
        fun startFlutterDelivery(context: Context, pagerRoute: Map<String, String>?, toActivity: Boolean): Intent? {
            // Returns null while an instance is alive, so callers must handle a null intent.
            if (activityIsLife) {
                return null
            }
            val intent = Intent(context, FlutterDeliveryActivity::class.java)
            val jsonObject = org.json.JSONObject()
            val fromId = "xianrong"
            jsonObject.put("fromId", fromId)
            // Holds the stored uid only when the user is logged in, otherwise an empty string.
            jsonObject.put("thirdUserId", if (Configs.isLogin(context)) Utils.obtainData(context, "uid", "") else "")
            jsonObject.put("loginAction", AppSettingConfig.loginAction.toString())
            jsonObject.put("thirdProductAppId", AppSettingConfig.thirdProductAppId)
            jsonObject.put("appId", AppSettingConfig.thirdAppId)
            jsonObject.put("tenantId", AppSettingConfig.tenantId)
            jsonObject.put("appSecret", AppSettingConfig.appLiveSecret)
            jsonObject.put("mainRoute", "live")


            // A null map, or an empty or missing "route", gives "home". For example
            // {"route":"livelist","liveId":"7"} gives pagerRoute "livelist" with liveId "7". Any
            // other route is passed on with no liveId.
            if (pagerRoute == null) {
                jsonObject.put("pagerRoute", "home")
            } else {
                val route = pagerRoute["route"]
                if (TextUtils.isEmpty(route)) {
                    jsonObject.put("pagerRoute", "home")
                } else {
                    jsonObject.put("pagerRoute", route)
                    if (route == "livelist") {
                        jsonObject.put("liveId", pagerRoute["liveId"])
                    }
                }
            }
            jsonObject.put("channel", CHANNEL_NAME)
            jsonObject.put("socket", "wss://live.example/live/im/app")
            jsonObject.put("package", context.packageName)
            jsonObject.put("liveName", "\u6c5f\u5b81\u597d\u7269\u8d2d")
            // onCreate reads this companion copy for the initial route. The "route" intent extra
            // holds the same string.
            route = jsonObject.toString()
            intent.putExtra("route", jsonObject.toString())
            // With toActivity false the intent is only returned, so the caller can start it.
            if (toActivity) {
                context.startActivity(intent)
            }
            return intent
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityIsLife = true
        // The whole JSON string, not a plain path, becomes the Dart initial route.
        flutterEngine!!.navigationChannel.setInitialRoute(route)
        methodChannel = MethodChannel(flutterEngine!!.dartExecutor, CHANNEL_NAME)
        methodHandler = MyMethodChannelHandler(this)
        methodChannel.setMethodCallHandler(methodHandler)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After the login screen returns, bindUser confirms a logged-in user with the server and
        // answers with the uid. A user who is still logged out gets an empty string on the pending
        // call.
        if (requestCode == LOGIN_RESULT_CODE) {
            if (Configs.isLogin(this)) {
                methodHandler.bindUser()
            } else {
                methodHandler.sendLoginCallBack("")
            }
        } else if (requestCode == WEB_YOUZAN_RESUKLT_CODE) {
            // Tells Dart the web page closed and whether it was opened from a live room.
            val jsonObject = org.json.JSONObject()
            jsonObject.put("fromLiveRoom", fromLiveRoom)
          methodChannel.invokeMethod("webBack", jsonObject.toString())
        }
    }

    @SuppressLint("LongLogTag")
    override fun onResume() {
        super.onResume()
        activityState = 0
        Log.d("FlutterDeliveryActivity  ", "onResume ")
    }

    override fun onDestroy() {
        // Cleared before super so that a new launch is allowed again. Any exception from
        // destroying the engine is ignored.
        activityIsLife = false
        super.onDestroy()
        try {
            flutterEngine!!.destroy()
        } catch (e: Exception) {
        }

    }

    @SuppressLint("LongLogTag")
    override fun onPause() {
        super.onPause()
        activityState = -1
        Log.d("FlutterDeliveryActivity  ", "onPause ")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
