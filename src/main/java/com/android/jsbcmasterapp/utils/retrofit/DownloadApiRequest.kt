/*
 * Downloads a file over HTTPS with Retrofit and OkHttp, saves it through FileUtils and reports
 * progress to a listener. Each download method builds a fresh client with the custom SSL factory
 * and 5-second connect and read timeouts. It then starts an async call and keeps it in
 * downloadCall so cancel can stop it. The response body is written to disk inside the Retrofit
 * callback, and each written chunk becomes a listener progress call. download can also launch the
 * package installer once the file is complete, while downloadWgt instead passes the saved file's
 * path and name to its listener.
 */
package com.android.jsbcmasterapp.utils.retrofit

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.android.jsbcmasterapp.utils.retrofit.config.SSLSocketClient
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class DownloadApiRequest {

    /**
     * Holds only the most recent call, since each download overwrites it; calling cancel before
     * any download throws because the property is still uninitialised.
     */
    lateinit var downloadCall: Call<ResponseBody>

    fun download(
        context: Activity, fileUrl: String, isForce: Boolean,
        listener: OnDownloadListener
    ) {
        val okHttpClient = OkHttpClient.Builder()
        val sslParams = SSLSocketClient.getSSLSocketFactory(context)
        okHttpClient.sslSocketFactory(sslParams!!)
            .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
        okHttpClient.connectTimeout(5L, TimeUnit.SECONDS).readTimeout(5L, TimeUnit.SECONDS)
        val retrofit = Retrofit.Builder()
            .baseUrl("https://www.baidu.com")
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient.build())
            // The streamed body is saved in the callback, which must not run on the main thread
            .callbackExecutor(Executor { it.run() })
            .build()
        val apiService = retrofit.create(ApiService::class.java)
        downloadCall = apiService.downloadFile(fileUrl)
        downloadCall.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val file = FileUtils.createFile(context, fileUrl)
                // An error status leaves response.body() null, so saveFile reports an IOException
                // such as "HTTP 404" instead of writing; otherwise the body is streamed to the
                // file here, on the thread that delivered the response.
                FileUtils.saveFile(response, file, object : HttpCallBack {
                    override fun onLoading(isComplete: Boolean, current: Long, total: Long) {
                        // HttpCallBack passes (current, total) but the listener takes (total,
                        // current), so the order is swapped here.
                        listener.onDownload(isComplete, total, current)
                        // A forced update installs the package as soon as it is saved
                        if (isComplete && isForce) {
                            // onLoading(true) arrives only after the copy loop ends, so the file
                            // is fully written; this still runs inside saveFile's try block, so an
                            // exception thrown here deletes the file.
                            install(context, file.absolutePath)
                        }
                    }

                    override fun onFailure(t: Throwable) {
                        listener.onFailure(t)
                    }
                })
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Failures before any response arrive here, such as no connection, a timeout or a
                // cancelled call, and no file is created.
                listener.onFailure(t)
            }
        })
    }

    fun downloadWgt(
        context: Activity, fileUrl: String,
        listener: OnDownWgtloadListener
    ) {
        val okHttpClient = OkHttpClient.Builder()
        val sslParams = SSLSocketClient.getSSLSocketFactory(context)
        okHttpClient.sslSocketFactory(sslParams!!)
            .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
        okHttpClient.connectTimeout(5L, TimeUnit.SECONDS).readTimeout(5L, TimeUnit.SECONDS)
        val retrofit = Retrofit.Builder()
            .baseUrl("https://www.baidu.com")
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient.build())
            // The streamed body is saved in the callback, which must not run on the main thread
            .callbackExecutor(Executor { it.run() })
            .build()
        val apiService = retrofit.create(ApiService::class.java)
        downloadCall = apiService.downloadFile(fileUrl)
        downloadCall.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val file = FileUtils.createFile(context, fileUrl)
                FileUtils.saveFile(response, file, object : HttpCallBack {
                    override fun onLoading(isComplete: Boolean, current: Long, total: Long) {
                        // Every progress call also carries the saved file's absolute path and name
                        // so the caller can handle the finished file; nothing is installed here.
                        listener.onDownload(isComplete, total, current, file.absolutePath, file.name)
                    }

                    override fun onFailure(t: Throwable) {
                        listener.onFailure(t)
                    }
                })
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                listener.onFailure(t)
            }
        })
    }

    /**
     * Hands the file to the system installer through an ACTION_VIEW intent; any exception, such as
     * a provider that is not configured or no matching activity, is only printed, so the caller
     * gets no failure signal.
     */
    fun install(context: Activity, filePath: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val file = File(filePath)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0及以上使用此方法
                //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
                val apkUri = FileProvider.getUriForFile(
                    context,
                    context.packageName + ".fileProvider", file
                )
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(
                    Uri.fromFile(file),
                    "application/vnd.android.package-archive"
                )
            }
            context.startActivity(intent)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun cancel() {
        // Cancels only the call stored by the latest download or downloadWgt.
        downloadCall.cancel()
    }

    /**
     * Like OnDownloadListener, but each progress call also gets the saved file's path and name;
     * onFailure defaults to doing nothing.
     */
    interface OnDownWgtloadListener {
        //isComplate 是否下载完成
        //total 文件大小
        //current 以下载的文件大小
        fun onDownload(isComplate: Boolean, total: Long, current: Long, path: String, name: String)

        //下载失败: no connection, an error status or a broken transfer; no file is left
        fun onFailure(t: Throwable) {}
    }

    interface OnDownloadListener {
        //isComplate 是否下载完成
        //total 文件大小
        //current 以下载的文件大小
        fun onDownload(isComplate: Boolean, total: Long, current: Long)

        //下载失败: no connection, an error status or a broken transfer; no file is left
        fun onFailure(t: Throwable) {}
    }
}
