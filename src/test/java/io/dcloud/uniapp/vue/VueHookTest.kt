/*
 * Builds a component instance by hand and registers lifecycle hooks, an argument hook and a sync
 * watcher while it is current. It then fires the hooks through invokeHook inside and outside a
 * reactive effect. The checks cover untracked reads, passing arguments and results, routing thrown
 * errors to the app's errorHandler, and stopping everything once the scope is stopped and the
 * instance marked unmounted.
 */
package io.dcloud.uniapp.vue

import android.app.Application
import io.dcloud.uniapp.vue.shared.ON_BACK_PRESS
import io.dcloud.uniapp.vue.shared.invokeHook
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Hooks registered during setup, as the framework fires them through invokeHook (no document
 * needed; mount order through the renderer waits for the native document).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VueHookTest {

    @After
    fun reset() = clearVueRuntimeCore()

    @Test
    fun hooksRunForTheirInstanceUntrackedReportErrorsAndStopWithIt() {
        // Sets the fields that hook registration, error reporting and the proxy comparison read.
        val ins = ComponentInternalInstance()
        ins.uid = nextUid()
        ins.appContext = VueAppContext()
        ins.options = VueComponentOptions(type = "page", inject = Map(), props = Map(), propsNeedCastKeys = UTSArray(), emits = Map(), components = Map(), styles = Map())
        ins.proxy = VueComponent(ins)
        val errors = ArrayList<String>()
        // Records the info code, the error message and whether vm is this instance's proxy.
        ins.appContext.config.errorHandler = { e, vm, info -> errors.add("$info ${(e as Throwable).message} ${vm === ins.proxy}") }
        val count = ref(0)
        val seen = ArrayList<String>()

        // Hooks registered between setting and unsetting the current instance attach to ins;
        // injectHookWithArg is given ins directly.
        setCurrentInstance(ins)
        onMounted(fun() { seen.add("mounted ${getCurrentInstance() === ins} ${count.value}") })
        injectHookWithArg(ON_BACK_PRESS, fun(from: String): Boolean { seen.add("back $from"); return true }, ins)
        onBeforeUnmount(fun() { throw IllegalStateException("boom") })
        // A sync flush runs the callback as soon as count changes, so "watch 1" is recorded before
        // the next assertion.
        watch({ count.value }, { v: Number -> seen.add("watch $v") }, WatchOptions(flush = "sync"))
        unsetCurrentInstance()

        var renders = 0
        // The mounted hook reads count.value inside this effect. If that read were tracked,
        // setting count would run the effect again.
        ReactiveEffect({
            renders++
            invokeHook(ins, LIFECYCLE_HOOKS_MOUNTED)
        }).run()
        count.value = 1
        assertEquals("what a hook reads is not tracked by the caller", 1, renders)
        assertEquals("the argument reaches the hook and its result comes back", true, invokeHook(ins, ON_BACK_PRESS, "backbutton"))
        invokeHook(ins, LIFECYCLE_HOOKS_BEFORE_UNMOUNT)
        assertEquals(listOf("bum boom true"), errors)

        // Stopping the scope stops the watcher, so count = 2 records nothing, and isUnmounted
        // makes invokeHook skip the hooks and return null.
        ins.scope.stop()
        ins.isUnmounted = true
        count.value = 2
        assertNull("hooks of an unmounted instance do not run", invokeHook(ins, ON_BACK_PRESS, "backbutton"))
        // The mounted hook saw ins as current and count still 0.
        assertEquals(listOf("mounted true 0", "watch 1", "back backbutton"), seen)
    }
}
