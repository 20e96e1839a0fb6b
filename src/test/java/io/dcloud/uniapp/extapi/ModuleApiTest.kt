/*
 * Tests base64 conversion, crash recording and WebSocket calls through the extapi functions under
 * Robolectric. The WebSocket test runs against a minimal server on a background thread. That
 * server performs the upgrade handshake, echoes text frames and answers a close frame, while the
 * test pumps the main looper until each expected event appears. All events go into one list whose
 * final order is asserted.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniapp.host.installPlatformAdapter
import android.app.Application
import android.content.Context
import android.os.Looper
import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSArray
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.security.MessageDigest
import java.util.Base64
import kotlin.concurrent.thread
import kotlin.reflect.KFunction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uts.sdk.modules.DCloudUniWebsocket.CloseSocketOptions
import uts.sdk.modules.DCloudUniWebsocket.ConnectSocketOptions
import uts.sdk.modules.DCloudUniWebsocket.OnSocketCloseCallbackResult
import uts.sdk.modules.DCloudUniWebsocket.OnSocketMessageCallbackResult
import uts.sdk.modules.DCloudUniWebsocket.OnSocketOpenCallbackResult
import uts.sdk.modules.DCloudUniWebsocket.SendSocketMessageOptions

/**
 * WebSocket, crash info, base64 and workers through the API surface app code imports (io.dcloud.uniapp.extapi), the modules behind it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ModuleApiTest {

    @Test
    fun base64AndArrayBufferRoundTrip() {
        val buffer = base64ToArrayBuffer("AAEC/w==")
        assertEquals(4, buffer.byteLength.toInt())
        // The last decoded byte is 0xff, compared as a signed byte.
        assertEquals(0xff.toByte(), buffer.toByteBuffer().get(3))
        assertEquals("AAEC/w==", arrayBufferToBase64(buffer))
        // The whole buffer is encoded, whatever its read position.
        buffer.toByteBuffer().position(2)
        assertEquals("AAEC/w==", arrayBufferToBase64(buffer))
        // An empty buffer encodes to an empty string.
        assertEquals("", arrayBufferToBase64(ArrayBuffer(0)))
    }

    @Test
    fun crashesAreRecordedListedAndDeleted() {
        val context = RuntimeEnvironment.getApplication()
        installPlatformAdapter(context)
        // The crash hook installs its own default handler; the one in place before is saved and
        // restored so that later tests keep it.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        var told = 0
        __onAppCrash { told++ }
        // Calling the handler directly records a crash without throwing on the test thread.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        Thread.setDefaultUncaughtExceptionHandler(previous)
        assertEquals(1, told)
        val crashes = __getAppCrashInfo()
        assertEquals(1, crashes.length.toInt())
        // Each record names a file whose text includes the exception class and message.
        assertTrue(File(crashes[0].path).readText().contains("IllegalStateException: boom"))
        __deleteAppCrashInfo(crashes[0].path)
        assertEquals(0, __getAppCrashInfo().length.toInt())
    }

    /** A one-connection WebSocket server on 127.0.0.1 that answers each text frame with "echo:" + text. */
    private fun startEchoServer(): ServerSocket {
        // Port 0 picks a free port; the backlog is 1 because only the one client connects.
        val server = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))
        thread(isDaemon = true) {
            server.accept().use { socket ->
                val input = socket.getInputStream()
                val output = socket.getOutputStream()
                val headers = StringBuilder()
                // Reads byte by byte until the blank line that ends the HTTP headers.
                while (!headers.endsWith("\r\n\r\n")) headers.append(input.read().toChar())
                val key = Regex("Sec-WebSocket-Key: (.*)\r\n", RegexOption.IGNORE_CASE).find(headers)!!.groupValues[1].trim()
                // The accept value is base64 of SHA-1 over the client key joined to the fixed GUID
                // the WebSocket handshake defines.
                val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
                output.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
                while (true) {
                    // A null frame means the client closed the stream; opcode 8 is close, answered
                    // with the same payload before the loop ends.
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

    /**
     * Parses one client frame with a 7-bit or 16-bit length and a 4-byte mask; for example a
     * second byte of 0x85 gives length 5, and 126 means the next two bytes hold the length,
     * big-endian.
     */
    private fun readFrame(input: InputStream): Pair<Int, ByteArray>? {
        val b0 = input.read()
        if (b0 < 0) return null
        var length = input.read() and 0x7f
        if (length == 126) length = (input.read() shl 8) or input.read()
        val mask = ByteArray(4).also { input.read(it) }
        val payload = ByteArray(length)
        var read = 0
        while (read < length) read += input.read(payload, read, length - read)
        // Unmasks by XOR with mask byte i mod 4, so payload byte 5 uses mask byte 1.
        for (i in payload.indices) payload[i] = (payload[i].toInt() xor mask[i % 4].toInt()).toByte()
        // The opcode is the low nibble of the first byte: 1 for text, 8 for close.
        return Pair(b0 and 0x0f, payload)
    }

    private fun writeFrame(output: OutputStream, opcode: Int, payload: ByteArray) {
        // An unmasked frame with FIN set; the length fits in one byte only for payloads under 126
        // bytes, such as "echo:hi" at 7.
        output.write(byteArrayOf((0x80 or opcode).toByte(), payload.size.toByte()) + payload)
        output.flush()
    }

    /**
     * Pumps the main looper every 10 ms until done returns true or 5 s pass; the caller's
     * assertion catches a timeout.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun listen(on: KFunction<Unit>, callback: Any) = (on as (Any) -> Unit)(callback)

    @Test
    fun websocketOpensEchoesAndClosesAgainstALoopbackServer() {
        val server = startEchoServer()
        val events = UTSArray<String>()
        // The connect success is reported for the request; the open event follows once the
        // handshake completes.
        connectSocket(ConnectSocketOptions(url = "ws://127.0.0.1:${server.localPort}/ws", success = { events.push(it.errMsg) }))
        // The API surface offers the listeners as function references.
        listen(onSocketOpen, fun(_: OnSocketOpenCallbackResult) { events.push("open") })
        listen(onSocketMessage, fun(r: OnSocketMessageCallbackResult) { events.push("message " + r.data) })
        listen(onSocketClose, fun(r: OnSocketCloseCallbackResult) { events.push("close " + r.code) })
        // Each step waits for the event before it, so the order in the final list is fixed.
        idleUntil { events.contains("open") }
        sendSocketMessage(SendSocketMessageOptions(data = "hi", success = { events.push(it.errMsg) }))
        idleUntil { events.contains("message echo:hi") }
        closeSocket(CloseSocketOptions(code = 1000, reason = "bye"))
        idleUntil { events.contains("close 1000") }
        server.close()
        assertEquals(listOf("connectSocket:ok", "open", "sendSocketMessage:ok", "message echo:hi", "close 1000"), events.toList())
    }
}
