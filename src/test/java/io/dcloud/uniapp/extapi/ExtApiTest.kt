/*
 * Exercises the extension APIs under Robolectric with a stub platform adapter. It covers sync and
 * async storage over SharedPreferences and the defineAsyncApi pipeline with its protocol check,
 * interceptors and promise result. It also covers on/off listener registration, an offline push
 * intent reaching the entry activity, and the action sheet. setUp installs the adapter before each
 * test, and tearDown clears the extension API state and removes the adapter. Several tests drain
 * the main looper, because promises and dismissals settle there.
 */
package io.dcloud.uniapp.extapi

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import io.dcloud.PandoraEntry
import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.UniError
import io.dcloud.uts.IUTSAndroid
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.baselib.IUniAdapter
import io.dcloud.uts.baselib.UniPlatform
import io.dcloud.uts.utsArrayOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.lang.reflect.Proxy
import uts.sdk.modules.DCloudUniActionSheet.ShowActionSheetOptions
import uts.sdk.modules.DCloudUniPush.OnPushMessageCallbackResult

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExtApiTest {

    /**
     * The Robolectric application, used both by the adapter and to read the storage bundle
     * directly.
     */
    private lateinit var context: Context

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        // The adapter answers only what these APIs ask of it: the app context, one
        // SharedPreferences bundle per name, an emptiness check, and logging and debug flags
        // turned off.
        UniPlatform.platformAdapter = object : IUniAdapter {
            override fun appContext(): Context = context
            override fun getOrCreateBundle(context: Context, pBundleName: String): SharedPreferences =
                context.getSharedPreferences(pBundleName, Context.MODE_PRIVATE)
            // Only null counts as empty here, so an empty string passes this check.
            override fun isPdrUtilEmpty(obj: Any?): Boolean = obj == null
            override fun appLogD(pTag: String, pMsg: String) {}
            override fun isSyncDebug(): Boolean = false
            override fun isUniMPSDK(): Boolean = false
        }
    }

    @After
    fun tearDown() {
        // extApiInterceptors and the on-API listeners are top-level state that these tests never
        // remove themselves, so the reset runs after every test.
        clearExtApi()
        UniPlatform.platformAdapter = null
    }

    @Test
    fun storageKeepsStringsAndJsonUntilCleared() {
        // A missing key reads back as an empty string, not null.
        assertEquals("", getStorageSync("Authorization"))
        setStorageSync("Authorization", "Bearer t")
        // Non-string data is stored as JSON text, so the array reads back as "[1,2]" and, below,
        // the number 5 as "5".
        setStorageSync("ids", utsArrayOf(1, 2))
        assertEquals("Bearer t", getStorageSync("Authorization"))
        assertEquals("[1,2]", getStorageSync("ids"))
        // Stored in a SharedPreferences bundle, so another reader (a restart) sees the value.
        assertEquals("Bearer t", context.getSharedPreferences("uni-storage", Context.MODE_PRIVATE).getString("Authorization", null))
        // The sync form throws a UniError whose errSubject is the API name prefixed with "uni-".
        try {
            setStorageSync("", "x")
            fail("an empty key must be refused")
        } catch (e: UniError) {
            assertEquals("uni-setStorageSync", e.errSubject)
        }
        setStorageSync("n", 5)
        assertEquals("5", getStorageSync("n"))
        removeStorageSync("n")
        assertEquals("", getStorageSync("n"))
        // The async forms keep the rules; without callbacks they give a promise.
        var error = ""
        // With a fail callback the error is reported through it instead of thrown, as "<api>: fail
        // <reason>".
        setStorage(SetStorageOptions(key = "", data = "x", fail = { error = it.errMsg }))
        assertEquals("setStorage: fail key cannot be empty", error)
        var cleared: Any? = null
        // Null options means no callbacks, so a promise comes back; it settles on the main looper,
        // hence the idle before the result is read.
        clearStorage(null)!!.then(fun(res: Any?) { cleared = res })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("clearStorage: ok", (cleared as AsyncApiResult).errMsg)
        assertEquals("", getStorageSync("Authorization"))
        assertEquals("", getStorageSync("ids"))
    }

    /**
     * Options in the shape defineAsyncApi expects: the payload plus optional success, fail and
     * complete callbacks.
     */
    class TestOptions(
        val value: String,
        val success: ((res: AsyncApiResult) -> Unit)? = null,
        val fail: ((err: UniError) -> Unit)? = null,
        val complete: ((res: AsyncApiResult) -> Unit)? = null
    )

    /**
     * The body rejects "bad" and otherwise resolves twice; the protocol entry rejects an empty
     * value with a missing-args error.
     */
    private val testApi = defineAsyncApi<TestOptions>("testApi", fun(options: TestOptions, executor: ApiExecutor) {
        if (options.value == "bad") {
            executor.reject(UniError("bad value"))
        } else {
            // The expected log holds one success and one complete, so the second resolve must be
            // ignored.
            executor.resolve(null)
            executor.resolve(AsyncApiSuccessResultImpl())
        }
    }, UTSArray(ApiProtocol(fun(options: TestOptions): UniError? {
        return if (options.value.isEmpty()) UniError("Missing required args: \"value\"") else null
    })))

    @Test
    fun asyncApiRunsInterceptorsInOrderAndSettlesOnce() {
        val log = UTSArray<String>()
        // Two interceptors on testApi: the first logs every stage, the second only invoke.
        extApiInterceptors.set("testApi", utsArrayOf(
            Interceptor(invoke = fun(o: TestOptions) { log.push("invoke1 " + o.value) },
                success = fun(r: AsyncApiResult) { log.push("success1 " + r.errMsg) },
                fail = fun(e: UniError) { log.push("fail1 " + e.errMsg) },
                complete = fun(_: AsyncApiResult) { log.push("complete1") }),
            Interceptor(invoke = fun(_: TestOptions) { log.push("invoke2") })
        ))
        val ok = testApi(TestOptions("a", success = { log.push("success " + it.errMsg) }, complete = { log.push("complete") }))
        assertNull(ok)
        // Traced order: the interceptor invokes in list order, then the interceptor success before
        // the caller's success, then the interceptor complete before the caller's. A call given
        // callbacks returns null.
        assertEquals(listOf("invoke1 a", "invoke2", "success1 testApi: ok", "success testApi: ok", "complete1", "complete"), log.toList())

        log.splice(0)
        var error: UniError? = null
        testApi(TestOptions("bad", fail = { error = it }))
        // A rejection gets the same message prefix and errSubject as the sync error form.
        assertEquals("testApi: fail bad value", error!!.errMsg)
        assertEquals("uni-testApi", error!!.errSubject)
        assertEquals(listOf("invoke1 bad", "invoke2", "fail1 testApi: fail bad value", "complete1"), log.toList())

        // An invoke returning false cancels; the protocol check still fails an invalid call first.
        log.splice(0)
        // A third interceptor whose invoke returns false: the first two still run and log, and no
        // success or complete follows.
        extApiInterceptors.get("testApi")!!.push(Interceptor(invoke = fun(_: TestOptions): Boolean = false))
        testApi(TestOptions("c", success = { log.push("success") }, complete = { log.push("complete") }))
        assertEquals(listOf("invoke1 c", "invoke2"), log.toList())
        testApi(TestOptions("", fail = { log.push("fail " + it.errMsg) }))
        // Only the fail message is checked, not what the interceptors log for this call.
        assertTrue(log.toList().contains("fail testApi: fail Missing required args: \"value\""))
    }

    @Test
    fun asyncApiWithoutCallbacksGivesPromiseThatReturnValueCanReplace() {
        var settled: Any? = null
        // No callbacks, so a promise comes back; it resolves with the same ok result once the
        // looper runs.
        testApi(TestOptions("a"))!!.then(fun(res: Any?) { settled = res })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("testApi: ok", (settled as AsyncApiResult).errMsg)

        val replacement = io.dcloud.uts.UTSPromise.resolve<Any?>("replaced")
        // A returnValue interceptor replaces what the call returns, so the promise itself is
        // swapped, checked by identity.
        extApiInterceptors.set("testApi", utsArrayOf(Interceptor(returnValue = fun(_: Any?): Any? = replacement)))
        assertTrue(testApi(TestOptions("a")) === replacement)
    }

    @Test
    fun onApiListenersComeAndGo() {
        var firstRegistrations = 0
        var lastRemovals = 0
        // The hooks count transitions: on runs only when the first listener is added, and off only
        // when the last one goes.
        val on = defineOnApi("onThing", fun() { firstRegistrations++ })
        val off = defineOffApi("onThing", fun() { lastRemovals++ })
        val seen = UTSArray<String>()
        val a = fun(v: String) { seen.push("a" + v) }
        val b = fun(v: String, extra: Number) { seen.push("b" + v + extra) }
        on(a)
        on(b)
        // Each listener gets as many of the arguments as it declares: a gets "1", b gets "1" and
        // 2.
        invokeOnCallback("onThing", utsArrayOf("1", 2))
        assertEquals(listOf("a1", "b12"), seen.toList())
        assertEquals(1, firstRegistrations)
        off(a)
        // off(null) removes nothing here: b is still registered, so the last-removal hook has not
        // run.
        off(null)
        assertEquals(0, lastRemovals)
        off(b)
        assertEquals(1, lastRemovals)
        // No listeners remain, so seen stays at two entries.
        invokeOnCallback("onThing", utsArrayOf("3"))
        assertEquals(2, seen.length.toInt())
    }

    @Test
    fun offlinePushMessageOpeningTheEntryReachesTheListenerAsOneClick() {
        // A proxy IUTSAndroid that answers only getAppId; every other method returns null.
        UTSAndroid.setUtsAndroid(Proxy.newProxyInstance(IUTSAndroid::class.java.classLoader, arrayOf(IUTSAndroid::class.java)) { _, method, _ ->
            if (method.name == "getAppId") "__UNI__F9336F0" else null
        } as IUTSAndroid)
        val results = UTSArray<OnPushMessageCallbackResult>()
        onPushMessage(fun(r: OnPushMessageCallbackResult) { results.push(r) })
        // An intent opening the entry activity, marked as an offline push by its extras; content
        // is quoted text and payload is numeric text.
        val offline = Intent(context, PandoraEntry::class.java).putExtra("UP-OL-SU", "1").putExtra("unipush_version", "2.0")
            .putExtra("title", "Over temperature").putExtra("content", "\"Device 7\"").putExtra("payload", "42")
        val entry = Robolectric.buildActivity(PandoraEntry::class.java, offline).setup()
        assertEquals(1, results.length.toInt())
        assertEquals("click", results[0].type)
        val data = results[0].data as UTSJSONObject
        // A quoted content loses its quotes; a payload that is a whole number stays a number.
        assertEquals(listOf<Any?>("Over temperature", "Device 7", 42), listOf(data.getString("title"), data.getString("content"), (data.get("payload") as Number).toInt()))
        // The entry handles an intent once, then closes.
        Robolectric.buildActivity(PandoraEntry::class.java, entry.get().intent).setup()
        assertEquals(1, results.length.toInt())
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        assertTrue(entry.get().isFinishing)
    }

    @Test
    fun actionSheetReportsTheTappedItemOrCancel() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // getUniActivity returns the Robolectric activity, so the action sheet dialog has a host.
        UTSAndroid.setUtsAndroid(Proxy.newProxyInstance(IUTSAndroid::class.java.classLoader, arrayOf(IUTSAndroid::class.java)) { _, method, _ ->
            if (method.name == "getUniActivity") activity else null
        } as IUTSAndroid)
        val results = UTSArray<String>()
        val options = ShowActionSheetOptions(itemList = utsArrayOf("Confirm", "Delay"),
            success = { results.push("tap " + it.tapIndex) }, fail = { results.push(it.errMsg) })
        showActionSheet(options)
        // Taps the second item, reported as tapIndex 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        showActionSheet(options)
        // The second sheet is hidden before any tap, which reports a cancel through fail.
        hideActionSheet()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("tap 1", "showActionSheet:fail cancel"), results.toList())
    }
}
