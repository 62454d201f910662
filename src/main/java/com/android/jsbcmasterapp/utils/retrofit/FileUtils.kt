/*
 * Chooses where a download is stored and copies an HTTP response body into that file, reporting
 * progress through HttpCallBack. createFile only builds the path, and the file itself is created
 * when saveFile opens its output stream.
 */
package com.android.jsbcmasterapp.utils.retrofit

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.ResponseBody
import retrofit2.Response

class FileUtils {

    companion object {
        fun createFile(context: Context, fileUrl: String): File {
            val state = Environment.getExternalStorageState()
            val fileName = fileUrl.substring(fileUrl.lastIndexOf("/"))
            return if (state == Environment.MEDIA_MOUNTED) {
                File(Environment.getExternalStorageDirectory().absolutePath + fileName)
            } else {
                File(context.cacheDir.absolutePath + fileName)
            }
        }

        fun saveFile(
            response: Response<ResponseBody>?,
            file: File, httpCallBack: HttpCallBack
        ) {
            var input: InputStream? = null
            var fos: FileOutputStream? = null
            // For example, a 404 is reported as IOException("HTTP 404") and no file is opened.
            if (response == null || response.body() == null) {
                httpCallBack.onFailure(IOException("HTTP " + response?.code()))
                return
            }
            try {

                // contentLength is -1 when the length is unknown, so total can be -1 in every
                // progress call.
                val total = response.body()!!.contentLength()
                var sum: Long = 0
                input = response.body()!!.byteStream()

                fos = FileOutputStream(file)

                val buffer = ByteArray(1024)
                var len = input.read(buffer)
                while (len != -1) {
                    fos.write(buffer, 0, len)
                    sum += len.toLong()
                    // For example, a 2500-byte body read in 1024-byte chunks reports 1024, 2048
                    // and 2500, then 2500 again as complete.
                    httpCallBack.onLoading(false, sum, total)
                    len = input.read(buffer)
                }
                httpCallBack.onLoading(true, sum, total)
            } catch (e: Exception) {
                file.delete()
                httpCallBack.onFailure(e)
            } finally {
                try {
                    fos?.close()
                    input?.close()
                } catch (e: Exception) {

                }
            }
        }
    }
}
