/*
 * Checks the scheduler's ordering. Sync watchers run at write time, while pre watchers, instance
 * jobs, post callbacks and nextTick callbacks wait for a flush on the main looper, which idle()
 * drains. instance() gives each component a fresh uid from nextUid, and queued jobs carry that
 * uid. The parent, created first, renders before the child. The second test covers immediate,
 * shallow and deep watchers over shallowReactive props, and runtime state is cleared after each
 * test.
 */
package io.dcloud.uniapp.vue

import android.app.Application
import android.os.Looper
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import uni.UNIF9336F0.TDevice
import uni.UNIF9336F0.TDeviceGroupControlModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VueWatchSchedulerTest {

    private fun instance(): ComponentInternalInstance {
        val ins = ComponentInternalInstance()
        ins.uid = nextUid()
        ins.appContext = VueAppContext()
        return ins
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @After
    fun reset() = clearVueRuntimeCore()

    @Test
    fun queuedWorkRunsPreWatchersAndRendersByInstanceThenPostCallbacksThenTicks() {
        val parent = instance()
        val child = instance()
        val count = ref(0)
        val log = ArrayList<String>()
        // A watcher created while child is current is tied to child, and the log shows it running
        // just before the child's render.
        setCurrentInstance(child)
        watch({ count.value }, { v: Number -> log.add("pre $v") })
        unsetCurrentInstance()
        // These two watchers are created outside any instance: one flushed post and one sync.
        watch({ count.value }, { v: Number -> log.add("post $v") }, WatchOptions(flush = "post"))
        watch({ count.value }, { v: Number -> log.add("sync $v") }, WatchOptions(flush = "sync"))
        val renderChild = SchedulerJob({ log.add("render child") }, child.uid)
        val renderParent = SchedulerJob({ log.add("render parent") }, parent.uid)

        // renderChild is queued twice but logs once, so a job already queued is not added again.
        queueJob(renderChild)
        count.value = 1
        queueJob(renderParent)
        queueJob(renderChild)
        nextTick({ log.add("tick") })
        // There are two writes before the flush. The sync watcher logs both values, while the pre
        // and post watchers run once with the latest value, 2.
        count.value = 2
        assertEquals("only the sync watcher runs before the flush", listOf("sync 1", "sync 2"), log)
        idle()
        // Jobs run in uid order with parent first, and the child's pre watcher runs right before
        // the child render. Post callbacks follow, and the tick comes last.
        assertEquals(listOf("sync 1", "sync 2", "render parent", "pre 2", "render child", "post 2", "tick"), log)

        log.clear()
        val rerender = SchedulerJob({ log.add("render parent again") }, parent.uid)
        val invalidated = SchedulerJob({ log.add("invalidated") }, child.uid)
        // The post callback writes count and queues a job. The sync watcher logs at once, and the
        // job, the pre watcher and the post watcher still run within the same idle().
        queuePostFlushCb { log.add("mounted"); count.value = 3; queueJob(rerender) }
        queueJob(invalidated)
        // invalidateJob removes a job that is still queued, so "invalidated" never appears.
        invalidateJob(invalidated)
        idle()
        assertEquals("work queued by a post callback is flushed in the same turn", listOf("mounted", "sync 3", "render parent again", "pre 3", "post 3"), log)
    }

    @Test
    fun deepAndImmediateWatchersSeeNestedChangesAndTheirFirstValue() {
        val props = shallowReactive(Map<String, Any?>())
        props["date"] = reactive(TDevice("d1", "pump", "SN1", "", 1, UTSArray()))
        props["statistics"] = "s1"
        val seen = ArrayList<String>()
        // With immediate, the callback runs inside watch with a null old value.
        watch({ props["statistics"] as String }, { v: String, old: String? -> seen.add("immediate $v/$old") }, WatchOptions(immediate = true))
        assertEquals("an immediate watcher runs at once, with no old value", listOf("immediate s1/null"), seen)

        // The shallow watcher fires only when the getter returns a different object. The deep one
        // also fires on nested writes to the same object, once per flush even after two writes,
        // with new and old being that same object.
        watch({ props["date"] as TDevice }, { p: TDevice -> seen.add("shallow ${p.deviceState}") })
        val stopDeep = watch({ props["date"] as TDevice }, { p: TDevice, old: TDevice -> seen.add("deep ${p.deviceState} same=${p === old}") }, WatchOptions(deep = true))
        seen.clear()
        (props["date"] as TDevice).deviceState = 2
        (props["date"] as TDevice).controlModuleList.push(TDeviceGroupControlModule("m1", "temperature"))
        idle()
        assertEquals("a nested change reaches the deep watcher once per flush", listOf("deep 2 same=true"), seen)

        seen.clear()
        // Replacing the object fires both date watchers, and the deep one now sees a different old
        // object. The statistics watcher receives s1 as its old value.
        props["date"] = reactive(TDevice("d2", "fan", "SN2", "", 5, UTSArray()))
        props["statistics"] = "s2"
        idle()
        assertEquals(listOf("shallow 5", "deep 5 same=false", "immediate s2/s1"), seen)

        seen.clear()
        // watch returns a stop function; after it is called, nested writes no longer reach the
        // deep callback.
        stopDeep()
        (props["date"] as TDevice).deviceState = 10
        idle()
        assertEquals("a stopped watcher stays silent", emptyList<String>(), seen)
    }
}
