/*
 * Exercises the UTS JSON layer. It covers stringify and untyped parse round trips, null results
 * for malformed input, typed parsing into data classes, and stringify of typed objects. Typed
 * parsing goes either through JSON.parse with a reified type or through cacheParseGson with a
 * TypeToken. Both reject a missing or null field marked @JsonNotNull: parse returns null, while
 * Gson throws with the field name in its message.
 */
package io.dcloud.uts

import android.app.Application
import io.dcloud.uts.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uni.UNIF9336F0.GetDevicesStateTypeToken
import uni.UNIF9336F0.TControlModule
import uni.UNIF9336F0.TData
import uni.UNIF9336F0.TDeviceState
import uni.UNIF9336F0.THistory

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UtsJsonTest {

    @Test
    fun stringifyAndUntypedParseRoundTrip() {
        assertEquals("{}", JSON.stringify(UTSJSONObject()))
        // 2.0 prints as 2, the function value is left out of the object, null is kept, and the
        // Float prints as 0.1.
        val text = JSON.stringify(_uA<Any?>(_uO("a" to 1, "b" to 2.0, "c" to 1.5, "d" to "q\"", "e" to null, "f" to { 1 }), true, 0.1f))
        assertEquals("[{\"a\":1,\"b\":2,\"c\":1.5,\"d\":\"q\\\"\",\"e\":null},true,0.1]", text)
        val back = JSON.parse(text) as UTSArray<*>
        val o = back[0] as UTSJSONObject
        // Untyped parse gives Int 1 for an integral number and Double 1.5 otherwise. A null entry
        // remains a present key, and stringifying the result restores the same text.
        assertEquals(1, o["a"])
        assertEquals(1.5, o["c"])
        assertTrue(o.getDynamicJSONFields().containsKey("e"))
        assertEquals(text, JSON.stringify(back))
        assertEquals("{\"k\":[1,\"x\"]}", JSON.stringify(_uM("k" to listOf(1, "x"))))
    }

    @Test
    fun badInputGivesNull() {
        // Empty text, a wrong top-level shape, truncation, unquoted keys and non-JSON text all
        // give null instead of an exception.
        assertNull(JSON.parseObject(""))
        assertNull(JSON.parseObject("[1]"))
        assertNull(JSON.parseObject("{\"a\":"))
        assertNull(JSON.parseObject("{a:1}"))
        assertNull(JSON.parseArray("{}"))
        assertNull(JSON.parse("{"))
        assertNull(JSON.parse<TDeviceState>("nope"))
        assertEquals(2, JSON.parseArray("[{\"x\":1},2]")!!.size)
    }

    @Test
    fun typedParseBuildsObjectsAndRequiresJsonNotNullFields() {
        // Numbers convert to each field's type: 1.5 stays a Double, and 3000000000, beyond Int
        // range, comes back as a Long. The absent isAlarm becomes false.
        val ok = "{\"deviceId\":\"d1\",\"deviceState\":2,\"usedState\":0,\"lockMode\":1.5,\"lockModeStatus\":3000000000}"
        val states = JSON.parse<UTSArray<TDeviceState>>("[$ok]")!!
        val state = states[0]
        assertEquals("d1", state.deviceId)
        assertEquals(2, state.deviceState)
        assertEquals(1.5, state.lockMode)
        assertEquals(3000000000L, state.lockModeStatus)
        assertEquals(false, state.isAlarm)
        val viaToken: UTSArray<TDeviceState> = JSON.cacheParseGson.fromJson("[$ok]", GetDevicesStateTypeToken().type)
        assertEquals("d1", viaToken[0].deviceId)

        // deviceId is missing here, so the typed parse returns null.
        val missing = "[{\"deviceState\":2,\"usedState\":0,\"lockMode\":1,\"lockModeStatus\":0}]"
        assertNull(JSON.parse<UTSArray<TDeviceState>>(missing))
        try {
            JSON.cacheParseGson.fromJson<UTSArray<TDeviceState>>(missing.replace("{", "{\"deviceId\":null,"), GetDevicesStateTypeToken().type)
            fail("a null @JsonNotNull field must fail the parse")
        } catch (e: Exception) {
            assertTrue(e.message!!.contains("deviceId"))
        }

        // A field absent from the input stays null, and the nested list becomes typed elements.
        val history = JSON.cacheParseGson.fromJson<THistory>(
            "{\"controlModuleList\":[{\"deviceId\":\"d\",\"value\":\"7\"}]}", object : TypeToken<THistory>() {}.type)
        assertNull(history.collectionTime)
        assertEquals("7", history.controlModuleList!![0].value)
        // Parsing into Any gives a UTSJSONObject for an object and a UTSArray for an array.
        val untyped = JSON.cacheParseGson.fromJson<Any>("{\"a\":[{}]}", object : TypeToken<Any>() {}.type)
        assertTrue((untyped as UTSJSONObject)["a"] is UTSArray<*>)
    }

    @Test
    fun stringifyWritesTypedObjectFieldsAndSkipsFunctions() {
        val module = TControlModule(deviceId = "d", value = "1")
        // Every field of the typed object is written, including the null ones.
        assertEquals("{\"deviceId\":\"d\",\"deviceName\":null,\"controlModuleId\":null,\"controlModuleName\":null,\"value\":\"1\",\"unit\":null}",
            JSON.stringify(module))
        // An object holding only function values writes as {}.
        assertEquals("{}", JSON.stringify(TData({ true }, { n, _ -> n!! })))
        val parsed = JSON.parse<TControlModule>(JSON.stringify(module))!!
        assertEquals("1", parsed.value)
        val self = _uA<Any?>()
        // An array that contains itself makes stringify throw IllegalArgumentException.
        self.push(self)
        try {
            JSON.stringify(self)
            fail("a value containing itself cannot be written")
        } catch (e: IllegalArgumentException) {
        }
        // The log form of a map that holds itself marks the inner reference as circular.
        val map = Map<String, Any?>()
        map["self"] = map
        assertTrue(console.getLogV2(arrayOf(map)).contains("[Circular]"))
    }
}
