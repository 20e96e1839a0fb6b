package uts.sdk.modules

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import androidx.activity.ComponentActivity
import io.dcloud.uts.IUTSAndroid
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.baselib.IUniAdapter
import io.dcloud.uts.baselib.UniPlatform
import io.dcloud.uts.dmcbig.mediapicker.entity.Media
import java.io.File
import java.lang.reflect.Proxy
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import uts.sdk.modules.DCloudUniCrash.__deleteAppCrashInfo
import uts.sdk.modules.DCloudUniCrash.__getAppCrashInfo
import uts.sdk.modules.DCloudUniCrash.__onAppCrash
import uts.sdk.modules.DCloudUniMedia.ChooseImageOptions
import uts.sdk.modules.DCloudUniMedia.CompressImageOptions
import uts.sdk.modules.DCloudUniMedia.GetImageInfoOptions
import uts.sdk.modules.DCloudUniMedia.chooseImage
import uts.sdk.modules.DCloudUniMedia.compressImage
import uts.sdk.modules.DCloudUniMedia.getImageInfo
import android.os.Looper
import io.dcloud.uniapp.UniError
import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uts.sdk.modules.DCloudUniArrayBufferToBase64.arrayBufferToBase64
import uts.sdk.modules.DCloudUniBase64ToArrayBuffer.base64ToArrayBuffer
import uts.sdk.modules.DCloudUniWebsocket.CloseSocketOptions
import uts.sdk.modules.DCloudUniWebsocket.ConnectSocketOptions
import uts.sdk.modules.DCloudUniWebsocket.SendSocketMessageOptions
import uts.sdk.modules.DCloudUniWebsocket.closeSocket
import uts.sdk.modules.DCloudUniWebsocket.connectSocket
import uts.sdk.modules.DCloudUniWebsocket.onSocketClose
import uts.sdk.modules.DCloudUniWebsocket.onSocketMessage
import uts.sdk.modules.DCloudUniWebsocket.onSocketOpen
import uts.sdk.modules.DCloudUniWebsocket.sendSocketMessage
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.security.MessageDigest
import java.util.Base64
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ModulesTest {

    @Test
    fun base64AndArrayBufferRoundTrip() {
        val buffer = base64ToArrayBuffer("AAEC/w==")
        assertEquals(4, buffer.byteLength.toInt())
        assertEquals(0xff.toByte(), buffer.toByteBuffer().get(3))
        assertEquals("AAEC/w==", arrayBufferToBase64(buffer))
        // The whole buffer is encoded, whatever its read position.
        buffer.toByteBuffer().position(2)
        assertEquals("AAEC/w==", arrayBufferToBase64(buffer))
        assertEquals("", arrayBufferToBase64(ArrayBuffer(0)))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun mediaCompressesImagesAndReadsTheirInfoAndPickerResults() {
        val context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        installAdapter(context)
        UTSAndroid.setUtsAndroid(Proxy.newProxyInstance(IUTSAndroid::class.java.classLoader, arrayOf(IUTSAndroid::class.java)) { _, method, _ ->
            if (method.name == "getUniActivity") activity else null
        } as IUTSAndroid)
        val source = File(context.cacheDir, "wide.jpg")
        source.outputStream().use { Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }

        val events = UTSArray<String>()
        var compressed = ""
        compressImage(CompressImageOptions(src = source.path, success = { compressed = it.tempFilePath }))
        // The longer side is scaled to 1080, keeping the aspect ratio.
        getImageInfo(GetImageInfoOptions(src = compressed, success = { events.push("${it.width}x${it.height} ${it.type} ${it.orientation}") }))
        getImageInfo(GetImageInfoOptions(src = File(context.cacheDir, "missing.jpg").path, fail = { events.push("missing") }))
        assertEquals(listOf("1080x540 jpeg up", "missing"), events.toList())

        // chooseImage starts the system picker and reads the paths it hands back.
        events.splice(0)
        chooseImage(ChooseImageOptions(count = 2, success = { events.push(it.tempFilePaths.join(",")) }, fail = { events.push(it.errMsg) }))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("io.dcloud.uts.pick.SystemPickerActivity", started.intent.component!!.className)
        assertEquals(2, started.intent.getIntExtra("max_select_count", 0))
        val picked = Intent().putParcelableArrayListExtra("select_result", arrayListOf(Media("/a.jpg", "name", 0L, 0, 0L, -1, ""), Media("/b.jpg", "name", 0L, 0, 0L, -1, "")))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, picked)
        chooseImage(ChooseImageOptions(fail = { events.push(it.errMsg) }))
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf("/a.jpg,/b.jpg", "chooseImage:fail cancel"), events.toList())
    }

    @Test
    fun crashesAreRecordedListedAndDeleted() {
        val context = RuntimeEnvironment.getApplication()
        installAdapter(context)
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        var told = 0
        __onAppCrash { told++ }
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        Thread.setDefaultUncaughtExceptionHandler(previous)
        assertEquals(1, told)
        val crashes = __getAppCrashInfo()
        assertEquals(1, crashes.length.toInt())
        assertTrue(File(crashes[0].path).readText().contains("IllegalStateException: boom"))
        // Only records of the crash directory can be deleted.
        val other = File(context.cacheDir, "keep.log").apply { writeText("x") }
        __deleteAppCrashInfo(other.path)
        __deleteAppCrashInfo(crashes[0].path)
        assertTrue(other.exists())
        assertEquals(0, __getAppCrashInfo().length.toInt())
    }

    private fun installAdapter(context: Context) {
        UniPlatform.platformAdapter = object : IUniAdapter {
            override fun appContext(): Context = context
            override fun getOrCreateBundle(context: Context, pBundleName: String): SharedPreferences = context.getSharedPreferences(pBundleName, 0)
            override fun isPdrUtilEmpty(obj: Any?): Boolean = obj == null
            override fun appLogD(pTag: String, pMsg: String) {}
            override fun isSyncDebug(): Boolean = false
            override fun isUniMPSDK(): Boolean = false
        }
    }

    /** A one-connection WebSocket server on 127.0.0.1 that answers each text frame with "echo:" + text. */
    private fun startEchoServer(): ServerSocket {
        val server = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))
        thread(isDaemon = true) {
            server.accept().use { socket ->
                val input = socket.getInputStream()
                val output = socket.getOutputStream()
                val headers = StringBuilder()
                while (!headers.endsWith("\r\n\r\n")) headers.append(input.read().toChar())
                val key = Regex("Sec-WebSocket-Key: (.*)\r\n", RegexOption.IGNORE_CASE).find(headers)!!.groupValues[1].trim()
                val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
                output.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
                while (true) {
                    val (opcode, payload) = readFrame(input) ?: break
                    if (opcode == 8) {
                        writeFrame(output, 8, payload)
                        break
                    }
                    writeFrame(output, opcode, "echo:".toByteArray() + payload)
                }
            }
        }
        return server
    }

    private fun readFrame(input: InputStream): Pair<Int, ByteArray>? {
        val b0 = input.read()
        if (b0 < 0) return null
        var length = input.read() and 0x7f
        if (length == 126) length = (input.read() shl 8) or input.read()
        val mask = ByteArray(4).also { input.read(it) }
        val payload = ByteArray(length)
        var read = 0
        while (read < length) read += input.read(payload, read, length - read)
        for (i in payload.indices) payload[i] = (payload[i].toInt() xor mask[i % 4].toInt()).toByte()
        return Pair(b0 and 0x0f, payload)
    }

    private fun writeFrame(output: OutputStream, opcode: Int, payload: ByteArray) {
        output.write(byteArrayOf((0x80 or opcode).toByte(), payload.size.toByte()) + payload)
        output.flush()
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun websocketConnectsSendsReceivesAndCloses() {
        val server = startEchoServer()
        val events = UTSArray<String>()
        sendSocketMessage(SendSocketMessageOptions(data = "early", fail = { e: UniError -> events.push(e.errMsg) }))
        connectSocket(ConnectSocketOptions(url = "ws://127.0.0.1:${server.localPort}/ws", success = { events.push(it.errMsg) }))
        onSocketOpen { events.push("open") }
        onSocketMessage { events.push("message " + it.data) }
        onSocketClose { events.push("close " + it.code) }
        // Before the open event the socket refuses to send.
        sendSocketMessage(SendSocketMessageOptions(data = "too soon", fail = { e: UniError -> events.push(e.errMsg) }))
        idleUntil { events.contains("open") }
        sendSocketMessage(SendSocketMessageOptions(data = "hi", success = { events.push(it.errMsg) }))
        idleUntil { events.contains("message echo:hi") }
        closeSocket(CloseSocketOptions(code = 1000, reason = "bye"))
        idleUntil { events.contains("close 1000") }
        server.close()
        assertEquals(listOf(
            "sendSocketMessage:fail WebSocket is not connected",
            "connectSocket:ok",
            "sendSocketMessage:fail WebSocket is not connected",
            "open",
            "sendSocketMessage:ok",
            "message echo:hi",
            "close 1000"
        ), events.toList())
        var bad: String? = null
        connectSocket(ConnectSocketOptions(url = "not a url", fail = { bad = it.errMsg }))
        assertTrue(bad!!.startsWith("connectSocket:fail invalid url"))
    }
}
