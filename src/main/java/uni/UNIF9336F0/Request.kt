/*
 * Sends JSON calls to the app's server with OkHttp and hands results back as promises resolved on
 * the Android main thread. baseUrl and getToken read the server origin and the token from storage.
 * request builds each call, attaches the tokens unless the path is white-listed, and stores any
 * tokens the response returns. requestList wraps request for the list endpoints and turns a
 * non-zero errorCode into a toast and null; the get*List functions and the requestDevice* builders
 * shape their parameters and parse its envelope. Storage is the shared state here: a login
 * response writes the tokens that later calls read.
 */
package uni.UNIF9336F0

import android.os.Handler
import android.os.Looper
import io.dcloud.uniapp.extapi.getStorageSync
import io.dcloud.uniapp.extapi.setStorageSync
import io.dcloud.uts.JSON
import io.dcloud.uts.Math
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject
import io.dcloud.uts.UTSPromise
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import io.dcloud.uts.await
import io.dcloud.uts.console
import io.dcloud.uts.numberEquals
import io.dcloud.uts.wrapUTSPromise
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The server origin (no trailing "/") and the paths that go without a token. A non-empty storage
 * "ip" (the login page's server address: host[:port] or a full URL) takes the origin's place; the
 * setting server.url (a system property) takes the default's.
 */
val config = TConfig(
    http = "http://127.0.0.1:8080",
    whiteList = _uA("/api/Account/LoginByApp", "/api/Account/Register/", "/api/Account/VerifyCode")
)

/**
 * Every call shares this one client, so a connect that takes over 10 s or a read that stalls over
 * 20 s ends in onFailure.
 */
private val httpClient = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build()
/**
 * The main Looper is looked up only on first use; the OkHttp callbacks post through this handler
 * so that storage writes and resolve run on the main thread.
 */
private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

fun baseUrl(): String {
    val ip = (getStorageSync("ip") as? String) ?: ""
    val base = if (ip == "") System.getProperty("server.url") ?: config.http else if (ip.startsWith("http://") || ip.startsWith("https://")) ip else "http://$ip"
    return base.trimEnd('/')
}

/**
 * Gives "" when nothing is stored or when the stored value is not a String.
 */
fun getToken(): String = (getStorageSync("Authorization") as? String) ?: ""

/**
 * One JSON call to the server: POST (or the given method) of `data` as JSON, the stored token in
 * the Authorization and X-Authorization headers except on the white-listed paths. Resolves the
 * TResponse envelope on the main thread, or null when the call or the parse fails. A response that
 * carries tokens in those headers (the login) has them stored.
 */
fun request(path: String, data: Any?, method: String = "POST"): UTSPromise<TResponse<Any>?> {
    return UTSPromise(fun(resolve: (TResponse<Any>?) -> Unit) {
        try {
            // url() throws IllegalArgumentException for an address that is not a valid HTTP URL;
            // the catch below handles it.
            val builder = Request.Builder().url(baseUrl() + path)
            // The white list matches by prefix, so any path under "/api/Account/Register/" also
            // goes out without tokens.
            if (!config.whiteList.any { path.startsWith(it) }) {
                // The token is sent even when it is empty; header() replaces any earlier value of
                // the same name.
                builder.header("Authorization", getToken())
                builder.header("X-Authorization", (getStorageSync("X-Authorization") as? String) ?: "")
            }
            // GET carries no body because OkHttp's method() rejects a body on GET; every other
            // method sends data serialized as JSON.
            val body = if (method == "GET") null else JSON.stringify(data).toRequestBody("application/json; charset=utf-8".toMediaType())
            // enqueue returns at once, and the callbacks below then run on OkHttp's background
            // threads.
            httpClient.newCall(builder.method(method, body).build()).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    console.log("request failed", path, e.message)
                    // Network errors and timeouts resolve null rather than rejecting, so callers
                    // only need to test for null.
                    mainHandler.post { resolve(null) }
                }
                override fun onResponse(call: Call, response: Response) {
                    // use closes the response even when reading fails, and a missing body reads as
                    // "".
                    val text = try { response.use { it.body?.string() ?: "" } } catch (e: IOException) {
                        console.log("request failed", path, e.message)
                        mainHandler.post { resolve(null) }
                        // Returning here skips the header and parse steps, so resolve is called
                        // only once.
                        return
                    }
                    // Only headers that are present get stored, so a response without them leaves
                    // the existing tokens in place.
                    val auth = response.header("Authorization")
                    val xAuth = response.header("X-Authorization")
                    mainHandler.post {
                        if (auth != null) setStorageSync("Authorization", auth)
                        if (xAuth != null) setStorageSync("X-Authorization", xAuth)
                        // The tokens are stored before resolve, so code awaiting a login sees the
                        // new token as soon as it resumes.
                        resolve(JSON.parse<TResponse<Any>>(text))
                    }
                }
            })
        } catch (e: IllegalArgumentException) {
            // a malformed server address
            console.log("request failed", path, e.message)
            // Unlike the callbacks, this resolve runs on the caller's thread without going through
            // mainHandler.
            resolve(null)
        }
    })
}

/** A list call: the envelope when errorCode is 0; otherwise the server's message as a toast and null. */
@Suppress("UNCHECKED_CAST")
private suspend fun requestList(path: String, data: Any?): TResponse<UTSArray<Any>>? {
    // A null from request (a network or parse failure) returns null with no toast.
    val res = await(request(path, data)) ?: return null
    // numberEquals compares numerically, so a parsed 0 and 0.0 both count as success.
    if (!numberEquals(res.errorCode, 0)) {
        // A missing or empty server message falls back to the localized connectionFailed text.
        tools.msg.none_null(if (res.message != null && res.message != "") res.message as String else i18n__1.global.t("connectionFailed", null, null))
        return null
    }
    // This cast does not check element types; callers convert resultData or recordResults
    // themselves, as getDevicesState does.
    return res as TResponse<UTSArray<Any>>
}

fun getGroupList(page: Number): UTSPromise<TResponse<UTSArray<Any>>?> {
    return wrapUTSPromise { requestList("/api/DeviceGroup/List", _uO("index" to page)) }
}

fun getDeviceList(groupId: String, keyword: String, page: Number): UTSPromise<TResponse<UTSArray<Any>>?> {
    return wrapUTSPromise { requestList("/api/Device/List", _uO("deviceGroupId" to groupId, "keyword" to keyword, "index" to page)) }
}

fun getDevicesState(deviceIds: UTSArray<String>): UTSPromise<UTSArray<TDeviceState>?> {
    return wrapUTSPromise w@{
        // A failed call gives null. Otherwise resultData goes through a JSON round trip that turns
        // the generic parsed values into TDeviceState objects.
        val res = requestList("/api/Device/State", _uO("deviceIds" to deviceIds)) ?: return@w null
        JSON.parse<UTSArray<TDeviceState>>(JSON.stringify(res.resultData))
    }
}

/**
 * pageSize defaults to 30, the same page size that pageCount divides by.
 */
fun getAlarmList(page: Number, query: TAlarmQuery, pageSize: Number = 30): UTSPromise<TResponse<UTSArray<Any>>?> {
    return wrapUTSPromise { requestList("/api/Alarm/List", _uO("index" to page, "pageSize" to pageSize, "handleType" to query.handleType, "startTime" to query.startTime, "endTime" to query.endTime)) }
}

/** order 0 lists the oldest first (charts), 1 the newest first (tables). */
fun getHistoryList(controlModuleIds: UTSArray<String>, startTime: String, endTime: String, page: Number, order: Number = 1): UTSPromise<TResponse<UTSArray<Any>>?> {
    return wrapUTSPromise { requestList("/api/History/List", _uO("controlModuleIds" to controlModuleIds, "startTime" to startTime, "endTime" to endTime, "index" to page, "order" to order)) }
}

fun getLogList(page: Number, search: TLogSearch): UTSPromise<TResponse<UTSArray<Any>>?> {
    return wrapUTSPromise { requestList("/api/Log/List", _uO("index" to page, "startTime" to search.startTime, "endTime" to search.endTime)) }
}

/**
 * This is true only when the call returns true; false, null or any other value gives false.
 */
fun account_login(data: TFormData): UTSPromise<Boolean> = wrapUTSPromise { accountLoginCall(data) == true }

fun account_sign_up(codeId: String, data: TSignUpData): UTSPromise<Boolean> = wrapUTSPromise { accountSignUpCall(codeId, data) == true }

/**
 * as? turns any result that is not a TVerifyCode, null included, into null.
 */
fun account_verify_code(): UTSPromise<TVerifyCode?> = wrapUTSPromise { accountVerifyCodeCall() as? TVerifyCode }

fun delete_account(id: String): UTSPromise<Boolean?> = wrapUTSPromise { deleteAccountCall(id) as? Boolean }

fun handleAlarm(data: TAlarmHandleDto): UTSPromise<Boolean> = wrapUTSPromise { handleAlarmRequest(data) == true }

fun getUserInfo(): UTSPromise<TUserInfo?> = wrapUTSPromise { fetchUserInfo() as? TUserInfo }

fun getDeviceStatistics(): UTSPromise<TDeviceTotalStatistics?> = wrapUTSPromise { getDeviceStatisticsCall() as? TDeviceTotalStatistics }

/** The device tab's calls: the token also goes in the body; rdCount is the number of pages. */
open class RequestDeviceGroupListParams : UTSObject() {
    /**
     * index starts at the first page, 1.
     */
    open var index: Number = 1
    open var token: String = ""
}

open class RequestDeviceListParams : UTSObject() {
    open var deviceGroupId: String = ""
    open var index: Number = 1
    open var token: String = ""
    open var keyword: String = ""
}

open class RequestDeviceStateParams : UTSObject() {
    open var token: String = ""
    open var serialNumbers: UTSArray<String> = UTSArray()
}

/**
 * data is null when the call failed; rdCount counts pages, not records.
 */
open class RequestPageResult(open var data: UTSArray<*>?, open var rdCount: Number) : UTSObject()

/**
 * With 30 records to a page, a total of 61 gives ceil(2.03) = 3 pages, and a null total gives 0.
 */
private fun pageCount(total: Number?): Number = Math.ceil((total ?: 0).toDouble() / 30)

suspend fun requestDeviceGroupList(build: RequestDeviceGroupListParams.() -> Unit): RequestPageResult {
    /**
     * apply(build) lets the caller set fields on a fresh object with its defaults, and the whole
     * object is sent as the request body.
     */
    val res = requestList("/api/DeviceGroup/List", RequestDeviceGroupListParams().apply(build))
    /**
     * recordResults goes through a JSON round trip into TDeviceGroup; a failed call gives null
     * data and 0 pages.
     */
    return RequestPageResult(res?.recordResults?.let { JSON.parse<UTSArray<TDeviceGroup>>(JSON.stringify(it)) }, pageCount(res?.total))
}

suspend fun requestDeviceList(build: RequestDeviceListParams.() -> Unit): RequestPageResult {
    val res = requestList("/api/Device/List", RequestDeviceListParams().apply(build))
    return RequestPageResult(res?.recordResults?.let { JSON.parse<UTSArray<TDevice>>(JSON.stringify(it)) }, pageCount(res?.total))
}

suspend fun requestDeviceState(build: RequestDeviceStateParams.() -> Unit): RequestPageResult {
    val res = requestList("/api/Device/State", RequestDeviceStateParams().apply(build))
    // State reads resultData instead of recordResults, parses it as TDevice and always reports one
    // page.
    return RequestPageResult(res?.resultData?.let { JSON.parse<UTSArray<TDevice>>(JSON.stringify(it)) }, 1)
}
