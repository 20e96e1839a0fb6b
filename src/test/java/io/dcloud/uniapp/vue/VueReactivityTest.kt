/*
 * Exercises the reactivity core with no document: effects, computed values, reactive arrays and
 * maps, readonly wrappers, reactive wrappers of data classes and effect scopes. The local effect
 * helper creates a ReactiveEffect and runs it once so that it records its reads. Later writes
 * re-run it synchronously, which is why assertions follow writes with no flush. Counters captured
 * by the lambdas measure how many runs each write caused.
 */
package io.dcloud.uniapp.vue

import android.app.Application
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import uni.UNIF9336F0.TDevice
import uni.UNIF9336F0.TDeviceReactiveObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VueReactivityTest {

    /**
     * The first run is required because an effect only tracks what a run reads; an effect that
     * never ran would react to nothing.
     */
    private fun effect(fn: () -> Unit): ReactiveEffect<Unit> {
        val e = ReactiveEffect(fn)
        e.run()
        return e
    }

    @Test
    fun effectDependsOnExactlyWhatItsLastRunRead() {
        val flag = ref(true)
        val a = ref<Number>(1)
        val b = ref<Number>(10)
        var runs = 0
        var seen: Number = 0
        // Reads flag and then only one of a or b, so the dependency set changes with flag's value.
        val e = effect {
            runs++
            seen = if (flag.value) a.value else b.value
        }
        a.value = 2
        assertEquals(2, runs)
        assertEquals(2, seen)
        // b was not read in the last run, so writing it leaves runs at 2.
        b.value = 11
        assertEquals("b was not read", 2, runs)
        // This write re-runs the effect (runs becomes 3), which now reads b instead of a, so a is
        // dropped from its dependencies.
        flag.value = false
        assertEquals(11, seen)
        a.value = 3
        assertEquals("the dropped branch no longer triggers", 3, runs)
        // Assigning 11 again equals the current value, so nothing is triggered.
        b.value = 11
        assertEquals("an unchanged value triggers nothing", 3, runs)
        // After stop(), no write re-runs the effect.
        e.stop()
        b.value = 12
        assertEquals(3, runs)
    }

    @Test
    fun computedIsLazyCachedAndInvalidatedBySources() {
        val count = ref<Int>(1)
        var calls = 0
        // The getter runs only when value is read while the cached result is stale, so creating
        // the computed calls it zero times.
        val double = computed {
            calls++
            count.value * 2
        }
        assertEquals(0, calls)
        assertEquals(2, double.value)
        assertEquals(2, double.value)
        assertEquals(1, calls)
        // The write marks the computed stale without calling the getter; the next read recomputes
        // 5 * 2 = 10.
        count.value = 5
        assertEquals("not recomputed until read", 1, calls)
        assertEquals(10, double.value)
        assertEquals(2, calls)
        var observed = 0
        // An effect that reads a computed re-runs when the computed's source changes, so count 6
        // yields 12.
        effect { observed = double.value }
        count.value = 6
        assertEquals("an effect reading the computed re-runs", 12, observed)
        // The computed has only a getter, so this assignment leaves the cached 12 in place.
        double.value = 100
        assertEquals("a getter-only computed ignores writes", 12, double.value)
    }

    @Test
    fun reactiveCollectionsTriggerTheReadersOfWhatChanged() {
        // Three effects read the length, every element through iteration, and index 0, so each
        // write below can be checked against the readers it should reach.
        val list = reactive(UTSArray<Number>(1, 2))
        var length = 0
        var sum = 0
        var first: Number = 0
        effect { length = list.length.toInt() }
        effect {
            var s = 0
            for (n in list) s += n.toInt()
            sum = s
        }
        effect { first = list[0] }
        // push changes both the length and the iteration: length becomes 3 and sum becomes 1+2+3 =
        // 6.
        list.push(3)
        assertEquals(3, length)
        assertEquals(6, sum)
        // Replacing index 1 with 5 gives 1+5+3 = 9 for the iterating effect.
        list[1] = 5
        assertEquals("iteration sees element writes", 9, sum)
        list[0] = 7
        assertEquals(7, first)

        val map = reactive(Map<String, Any?>())
        var has = false
        var size = 0
        // has() and size are tracked separately. Adding "k" flips has and size, delete flips has
        // back, and clear resets size to 0.
        effect { has = map.has("k") }
        effect { size = map.size }
        map["k"] = 1
        assertTrue(has)
        assertEquals(1, size)
        map.delete("k")
        assertFalse(has)
        map["a"] = 1
        map["b"] = 2
        map.clear()
        assertEquals(0, size)

        val nested = UTSArray<Number>()
        // Reading the array back through the reactive map returns a reactive array wrapper, while
        // toRaw returns the stored array. A push through the wrapper reaches the effect that read
        // its length.
        map["inner"] = nested
        var innerLength = -1
        effect { innerLength = (map["inner"] as UTSArray<Number>).length.toInt() }
        assertTrue("nested values come wrapped", map["inner"] is UTSReactiveArray<*>)
        assertSame(nested, toRaw(map["inner"]))
        (map["inner"] as UTSArray<Number>).push(1)
        assertEquals(1, innerLength)

        // Writes through the readonly wrapper are ignored. push, index assignment and reverse all
        // leave the raw array at [7, 5, 3].
        val ro = readonly(list)
        ro.push(4)
        ro[0] = 0
        assertEquals("a readonly wrapper changes nothing", 3, toRaw(list).length.toInt())
        assertEquals(7, toRaw(list)[0])
        ro.reverse()
        assertEquals("a readonly wrapper reverses nothing", 7, toRaw(list)[0])
        // Reversing [7, 5, 3] puts 3 at index 0, and the descending sort puts 7 back; both reach
        // the effect that read index 0.
        list.reverse()
        assertEquals("reverse reaches the readers of each index", 3, first)
        list.sort(fun(x: Number, y: Number): Number = y.toInt() - x.toInt())
        assertEquals("sort reaches them too", 7, first)
    }

    @Test
    fun generatedDataObjectsTrackTheirFieldsThroughOneWrapper() {
        // The data class gets its own reactive wrapper type, and calling reactive twice on the
        // same raw object returns the same wrapper. Field writes through the wrapper update the
        // raw object and trigger readers.
        val raw = TDevice("d1", "pump", "SN1", "2026-12-17 10:00:00", 1, UTSArray())
        val p = reactive(raw)
        assertTrue(p is TDeviceReactiveObject)
        assertSame("one wrapper per raw object", p, reactive(raw))
        var state: Number? = 0
        effect { state = p.deviceState }
        p.deviceState = 2
        assertEquals(2, state)
        assertEquals(2, raw.deviceState)
        // readonly over the reactive wrapper drops the write, so raw.deviceState stays 2.
        val ro = readonly(p)
        ro.deviceState = 9
        assertEquals(2, raw.deviceState)
    }

    @Test
    fun stoppingAScopeStopsItsEffectsCleanupsAndAttachedChildren() {
        val n = ref<Int>(0)
        var outer = 0
        var inner = 0
        var detached = 0
        var cleaned = 0
        // Effects created inside scope.run belong to the scope. A nested effectScope() becomes its
        // child, while effectScope(true) is detached from it.
        val scope = effectScope()
        var child: EffectScope? = null
        scope.run {
            effect { n.value; outer++ }
            onScopeDispose { cleaned++ }
            child = effectScope()
            child!!.run { effect { n.value; inner++ } }
            effectScope(true).run { effect { n.value; detached++ } }
        }
        // Each effect re-runs once on this write, so outer and inner both reach 2.
        n.value = 1
        assertEquals(2, outer)
        assertEquals(2, inner)
        // Stopping the scope runs the onScopeDispose cleanup once, stops its own effects and
        // deactivates the attached child. The detached scope keeps reacting and reaches 3.
        scope.stop()
        assertEquals(1, cleaned)
        assertFalse(child!!.getActive())
        n.value = 2
        assertEquals(2, outer)
        assertEquals(2, inner)
        assertEquals("a detached scope outlives its parent", 3, detached)
        // A second stop() on a stopped scope runs no cleanup again.
        scope.stop()
        assertEquals("stop works once", 1, cleaned)

        // A child scope stopped on its own is removed from its parent's scopes list, leaving only
        // the one still active.
        val parent = effectScope()
        parent.run {
            effectScope()
            effectScope().stop()
        }
        assertEquals("a child stopped on its own leaves its parent", 1, parent.scopes!!.length.toInt())
    }
}
