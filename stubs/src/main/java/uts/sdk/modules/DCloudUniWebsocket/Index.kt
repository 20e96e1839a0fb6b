// Stand-in for the websocket module (uts.sdk.modules.DCloudUniWebsocket), outside code that is not in
// this tree: WebSocket connections on okhttp. Each connectSocket opens a SocketTask; the global
// sendSocketMessage/closeSocket/onSocket* calls act on the task opened last. Events reach the
// listeners on the main thread, where the app's code runs.
package uts.sdk.modules.DCloudUniWebsocket

import io.dcloud.uniapp.UniError
import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject
import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString
import java.nio.ByteBuffer

/**
 * Opening a SocketTask builds the request from url, header and protocols, then reports
 * connectSocket success as soon as okhttp is asked for the socket, before any open event; an
 * invalid url reports fail instead and leaves the task without a socket. The okhttp listener runs
 * off the main thread and posts each event to the main handler. That handler also sets the opened
 * flag that send checks, so a send made right after connectSocket fails until the open event has
 * been handled. Listener arrays are copied before each dispatch. The global onSocket calls
 * register nothing before the first connectSocket.
 */
private const val SUBJECT = "uni-websocket"
/** Normal closure; the code close() sends when none is given. */
private const val CLOSE_NORMAL = 1000

open class GeneralCallbackResult(@JsonNotNull open var errMsg: String) : UTSObject()

open class ConnectSocketOptions(
    @JsonNotNull open var url: String,
    open var header: UTSJSONObject? = null,
    open var protocols: UTSArray<String>? = null,
    open var success: ((result: GeneralCallbackResult) -> Unit)? = null,
    open var fail: ((result: UniError) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
) : UTSObject()

/** data: a String or an ArrayBuffer. */
open class SendSocketMessageOptions(
    @JsonNotNull open var data: Any,
    open var success: ((result: GeneralCallbackResult) -> Unit)? = null,
    open var fail: ((result: UniError) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
) : UTSObject()

open class CloseSocketOptions(
    open var code: Number? = null,
    open var reason: String? = null,
    open var success: ((result: GeneralCallbackResult) -> Unit)? = null,
    open var fail: ((result: UniError) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
) : UTSObject()

open class OnSocketOpenCallbackResult(open var header: UTSJSONObject) : UTSObject()

/** data: a String for a text frame, an ArrayBuffer for a binary one. */
open class OnSocketMessageCallbackResult(open var data: Any) : UTSObject()

open class OnSocketCloseCallbackResult(open var code: Number, open var reason: String) : UTSObject()

private fun succeed(api: String, success: ((GeneralCallbackResult) -> Unit)?, complete: ((Any) -> Unit)?) {
    val result = GeneralCallbackResult("$api:ok")
    success?.invoke(result)
    complete?.invoke(result)
}

private fun failWith(api: String, message: String, fail: ((UniError) -> Unit)?, complete: ((Any) -> Unit)?) {
    val error = UniError(SUBJECT, -1, "$api:fail $message")
    fail?.invoke(error)
    complete?.invoke(error)
}

private val client: OkHttpClient by lazy { OkHttpClient() }

private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

open class SocketTask internal constructor(options: ConnectSocketOptions) {
    private var socket: WebSocket? = null
    private var opened = false
    private val openListeners = UTSArray<(OnSocketOpenCallbackResult) -> Unit>()
    private val messageListeners = UTSArray<(OnSocketMessageCallbackResult) -> Unit>()
    private val closeListeners = UTSArray<(OnSocketCloseCallbackResult) -> Unit>()
    private val errorListeners = UTSArray<(UniError) -> Unit>()

    init {
        val request = try {
            val builder = Request.Builder().url(options.url)
            options.header?.toMap()?.forEach { value, key -> builder.header(key, value.toString()) }
            val protocols = options.protocols
            if (protocols != null && protocols.length.toInt() > 0) {
                builder.header("Sec-WebSocket-Protocol", protocols.join(","))
            }
            builder.build()
        } catch (e: IllegalArgumentException) {
            null
        }
        if (request == null) {
            failWith("connectSocket", "invalid url " + options.url, options.fail, options.complete)
        } else {
            socket = client.newWebSocket(request, Listener())
            succeed("connectSocket", options.success, options.complete)
        }
    }

    private inner class Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            val header = UTSJSONObject()
            response.headers.forEach { header.set(it.first, it.second) }
            mainHandler.post {
                opened = true
                openListeners.slice(0).forEach { it(OnSocketOpenCallbackResult(header)) }
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            mainHandler.post { messageListeners.slice(0).forEach { it(OnSocketMessageCallbackResult(text)) } }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            val data = ArrayBuffer.fromByteBuffer(ByteBuffer.wrap(bytes.toByteArray()))
            mainHandler.post { messageListeners.slice(0).forEach { it(OnSocketMessageCallbackResult(data)) } }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            mainHandler.post {
                opened = false
                closeListeners.slice(0).forEach { it(OnSocketCloseCallbackResult(code, reason)) }
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            val error = UniError(SUBJECT, -1, "onSocketError:fail " + (t.message ?: t.javaClass.simpleName))
            mainHandler.post {
                opened = false
                errorListeners.slice(0).forEach { it(error) }
            }
        }
    }

    /** Only an open socket sends; before the open event or after close the call fails. */
    fun send(options: SendSocketMessageOptions) {
        val ws = socket
        if (ws == null || !opened) {
            failWith("sendSocketMessage", "WebSocket is not connected", options.fail, options.complete)
            return
        }
        val data = options.data
        val queued = when (data) {
            is String -> ws.send(data)
            is ArrayBuffer -> {
                val buffer = data.toByteBuffer().duplicate()
                buffer.clear()
                ws.send(buffer.toByteString())
            }
            else -> ws.send(data.toString())
        }
        if (queued) {
            succeed("sendSocketMessage", options.success, options.complete)
        } else {
            failWith("sendSocketMessage", "WebSocket is closing", options.fail, options.complete)
        }
    }

    fun close(options: CloseSocketOptions) {
        val ws = socket
        if (ws == null) {
            failWith("closeSocket", "WebSocket is not connected", options.fail, options.complete)
            return
        }
        ws.close(options.code?.toInt() ?: CLOSE_NORMAL, options.reason)
        succeed("closeSocket", options.success, options.complete)
    }

    fun onOpen(callback: (result: OnSocketOpenCallbackResult) -> Unit) {
        openListeners.push(callback)
    }

    fun onMessage(callback: (result: OnSocketMessageCallbackResult) -> Unit) {
        messageListeners.push(callback)
    }

    fun onClose(callback: (result: OnSocketCloseCallbackResult) -> Unit) {
        closeListeners.push(callback)
    }

    fun onError(callback: (result: UniError) -> Unit) {
        errorListeners.push(callback)
    }
}

/** The task the global calls act on: the one opened last. */
private var globalTask: SocketTask? = null

val connectSocket: (options: ConnectSocketOptions) -> SocketTask = fun(options: ConnectSocketOptions): SocketTask {
    val task = SocketTask(options)
    globalTask = task
    return task
}

val sendSocketMessage: (options: SendSocketMessageOptions) -> Unit = fun(options: SendSocketMessageOptions) {
    val task = globalTask
    if (task == null) {
        failWith("sendSocketMessage", "WebSocket is not connected", options.fail, options.complete)
    } else {
        task.send(options)
    }
}

val closeSocket: (options: CloseSocketOptions) -> Unit = fun(options: CloseSocketOptions) {
    val task = globalTask
    if (task == null) {
        failWith("closeSocket", "WebSocket is not connected", options.fail, options.complete)
    } else {
        task.close(options)
    }
}

fun onSocketOpen(callback: (result: OnSocketOpenCallbackResult) -> Unit) {
    globalTask?.onOpen(callback)
}

fun onSocketMessage(callback: (result: OnSocketMessageCallbackResult) -> Unit) {
    globalTask?.onMessage(callback)
}

fun onSocketClose(callback: (result: OnSocketCloseCallbackResult) -> Unit) {
    globalTask?.onClose(callback)
}

fun onSocketError(callback: (result: UniError) -> Unit) {
    globalTask?.onError(callback)
}
