// Stand-in for the cloud client (io.dcloud.unicloud), outside code that is not in this tree. The
// cloud-function space cannot be had, so callFunction0 posts the call, {name, data} as JSON, to
// <address>/cloud/callFunction on this machine. The address is the setting the app's requests use:
// storage "ip" (host[:port] or a URL) when set, else the setting server.url (a system property) or
// http://127.0.0.1:8080, the server stand-in,
// which runs the functions it knows. The promise resolves with the function's result, or rejects
// with a UniError when the call fails or the function is unknown.
package io.dcloud.unicloud

import android.os.Handler
import android.os.Looper
import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.extapi.getStorageSync
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSPromise
import io.dcloud.uts._uO
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import uts.sdk.modules.DCloudUniCloudClient.UniCloudCallFunctionOptions
import uts.sdk.modules.DCloudUniCloudClient.UniCloudCallFunctionResult
import java.io.IOException

open class UniCloud {
    private val client = OkHttpClient()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private fun address(): String {
        val ip = (getStorageSync("ip") as? String) ?: ""
        val base = if (ip == "") System.getProperty("server.url") ?: "http://127.0.0.1:8080" else if (ip.startsWith("http://") || ip.startsWith("https://")) ip else "http://$ip"
        return base.trimEnd('/')
    }

    @Suppress("UNCHECKED_CAST")
    fun callFunction0(options: UniCloudCallFunctionOptions): UTSPromise<UniCloudCallFunctionResult> {
        return UTSPromise<Any?>(fun(resolve: (Any?) -> Unit, reject: (Any?) -> Unit) {
            val fail = fun(message: String?) { mainHandler.post { reject(UniError("uniCloud", -1, "callFunction:fail " + message)) } }
            val body = JSON.stringify(_uO("name" to options.name, "data" to options.data)).toRequestBody("application/json; charset=utf-8".toMediaType())
            try {
                client.newCall(Request.Builder().url(address() + "/cloud/callFunction").post(body).build()).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) = fail(e.message)
                    override fun onResponse(call: Call, response: Response) {
                        val res = JSON.parseObject(response.use { it.body?.string() ?: "" })
                        if (res == null || !res.getDynamicJSONFields().containsKey("result")) return fail(res?.get("errMsg") as? String ?: ("HTTP " + response.code))
                        mainHandler.post { resolve(UniCloudCallFunctionResult(res.get("result"))) }
                    }
                })
            } catch (e: IllegalArgumentException) {
                // a malformed address
                fail(e.message)
            }
        }) as UTSPromise<UniCloudCallFunctionResult>
    }
}

val uniCloud = UniCloud()
