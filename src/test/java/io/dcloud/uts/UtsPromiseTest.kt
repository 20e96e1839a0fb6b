/*
 * Exercises UTSPromise chaining, rejection routing, all and the wrapUTSPromise/await bridge under
 * Robolectric. The effects of plain then and catch are asserted right after resolving, with no
 * looper step, so these callbacks must already have run by then. The await tests call idle first,
 * because the code after an await is only seen once the main looper's queued work has run.
 * Executors with one parameter and with two parameters are both covered.
 */
package io.dcloud.uts

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UtsPromiseTest {

    /**
     * Runs every task queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun thenChainsValuesAndRejectionsReachCatch() {
        val log = ArrayList<Any?>()
        var resolveLater: ((Int) -> Unit)? = null
        val pending = UTSPromise<Int> { resolve -> resolveLater = resolve }
        pending.then(fun(v: Int): Int { return v * 2 })
            .then(fun(v: Int): UTSPromise<String> { return UTSPromise.resolve("n$v") })
            .then(fun(v: Any?) { log.add(v) })
        assertEquals(0, log.size)
        resolveLater!!(21)
        // The second resolve is ignored, so the log holds only n42. The 21 is doubled to 42, and
        // the promise returned from the next step turns it into n42.
        resolveLater!!(99)
        assertEquals(listOf<Any?>("n42"), log)

        val error = IllegalStateException("boom")
        // The throw skips the next then. The catch returns a value, which puts the chain back into
        // the fulfilled state. finally runs before that value reaches the last then and does not
        // replace it.
        UTSPromise.resolve(1)
            .then(fun(v: Int): Int { throw error })
            .then(fun(v: Int) { log.add("skipped $v") })
            .`catch`(fun(e: Any?): String { log.add(e); return "recovered" })
            .finally { log.add("finally") }
            .then(fun(v: String) { log.add(v) })
        assertEquals(listOf<Any?>("n42", error, "finally", "recovered"), log)

        // An executor that throws rejects with the thrown object itself, and this is checked by
        // identity.
        UTSPromise<Int>(fun(resolve: (Any?) -> Unit, reject: (Any?) -> Unit) { throw error })
            .then(null, fun(e: Any?) { log.add(e === error) })
        // Here reject is called before resolve, so the first settlement wins and only "no" reaches
        // catch.
        UTSPromise<Int>(fun(resolve: ((Int) -> Unit)?, reject: ((String) -> Unit)?) { reject!!("no"); resolve!!(1) })
            .`catch`(fun(e: Any?) { log.add(e) })
        assertEquals(listOf<Any?>("n42", error, "finally", "recovered", true, "no"), log)
    }

    @Test
    fun allWaitsForEveryInputAndFailsFast() {
        val resolvers = ArrayList<(Int) -> Unit>()
        var result: UTSArray<Int>? = null
        UTSPromise.all(_uA(
            UTSPromise<Int> { resolve -> resolvers.add(resolve) },
            UTSPromise<Int> { resolve -> resolvers.add(resolve) },
            UTSPromise.resolve(3)
        )).then(fun(values: UTSArray<Int>) { result = values })
        // Settling the second input first must not complete all, and the result keeps input order
        // rather than settlement order.
        resolvers[1](2)
        assertEquals(null, result)
        resolvers[0](1)
        assertEquals(listOf(1, 2, 3), result!!.toList())

        var reason: Any? = null
        // One rejected input rejects all at once, even though the other input never settles.
        UTSPromise.all(_uA(UTSPromise<Int> { resolve -> }, UTSPromise.reject<Int>("bad")))
            .`catch`(fun(e: Any?) { reason = e })
        assertEquals("bad", reason)
        var empty: UTSArray<Int>? = null
        // An empty input array fulfils at once with an empty array.
        UTSPromise.all(UTSArray<UTSPromise<Int>>()).then(fun(v: UTSArray<Int>) { empty = v })
        assertEquals(0, empty!!.size)
    }

    @Test
    fun wrapStartsEagerlyAndAwaitResumesOnTheMainLooper() {
        val log = ArrayList<String>()
        var resolveLater: ((String) -> Unit)? = null
        val source = UTSPromise<String> { resolve -> resolveLater = resolve }
        val wrapped = wrapUTSPromise {
            log.add("start")
            val value = await(source)
            log.add("got $value")
            value.length
        }
        // the block runs up to its first await before wrapUTSPromise returns
        assertEquals(listOf("start"), log)
        var length: Int? = null
        wrapped.then(fun(v: Int) { length = v })
        resolveLater!!("abc")
        idle()
        assertEquals(listOf("start", "got abc"), log)
        assertEquals(3, length)

        var caught: Throwable? = null
        var outcome: Any? = null
        wrapUTSPromise {
            try {
                // Awaiting a rejected promise throws at the await. A reason that is not a
                // Throwable arrives as an exception whose message is that reason.
                UTSPromise.reject<Unit>("text reason").await()
            } catch (e: Throwable) {
                caught = e
            }
            // An exception that escapes the block rejects the wrapped promise with that exception
            // object.
            throw IllegalArgumentException("after")
        }.`catch`(fun(e: Any?) { outcome = e })
        idle()
        assertEquals("text reason", caught!!.message)
        assertSame(IllegalArgumentException::class.java, outcome!!.javaClass)
    }
}
