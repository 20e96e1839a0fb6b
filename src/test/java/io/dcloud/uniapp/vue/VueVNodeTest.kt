/*
 * Builds vnodes the way render functions do, without mounting anything, and checks children
 * normalization, shape flags, template refs, component resolution and slots. Several helpers read
 * the module-level currentRenderingInstance. The tests set it to stand in for a rendering
 * component, and the @After hook resets it to null so a later test does not see a stale owner.
 * instance() returns a bare ComponentInternalInstance with its own options and app context.
 */
package io.dcloud.uniapp.vue

import android.app.Application
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The vnode shapes the generated render functions build, without a document.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VueVNodeTest {

    /**
     * Returns options that are empty apart from an optional local components map. They are used
     * both for instances and for component definitions.
     */
    private fun options(components: Map<String, CreateVueComponent> = Map()): VueComponentOptions {
        return VueComponentOptions(type = "component", inject = Map(), props = Map(), propsNeedCastKeys = UTSArray(), emits = Map(), components = components, styles = Map())
    }

    private fun component(name: String): CreateVueComponent {
        // Each call returns a new factory, so the assertSame checks below show which registration
        // was resolved.
        return CreateVueComponent(VueComponent::class.java, { options().also { it.name = name } }, { ins, _ -> VueComponent(ins) })
    }

    private fun instance(components: Map<String, CreateVueComponent> = Map()): ComponentInternalInstance {
        val ins = ComponentInternalInstance()
        ins.options = options(components)
        ins.appContext = VueAppContext()
        return ins
    }

    @After
    fun reset() {
        currentRenderingInstance = null
    }

    @Test
    fun elementVNodesResolveTheirTemplateRefAgainstTheRenderingComponent() {
        assertEquals("a number child becomes text", "5", _cE("text", null, 5).children)
        // A Fragment with array children carries only the array-children flag, with no element
        // bit.
        assertEquals("a fragment is no element", SHAPE_FLAGS_ARRAY_CHILDREN, _cE(Fragment, null, _uA(_cE("view")), 256).shapeFlag)

        val chartRef = ref<Any?>(null)
        // With currentRenderingInstance null there is no owner, so the ref field stays null.
        assertNull("outside a render there is no owner to resolve a ref against", _cE("view", _uM("ref" to chartRef)).ref)
        val owner = instance()
        currentRenderingInstance = owner
        // ref_key names the binding, and the vnode's ref records owner i, ref object r and key k.
        val withRef = _cE("view", _uM("ref_key" to "chartRef", "ref" to chartRef))
        assertSame(owner, withRef.hostInstance)
        assertSame(owner, withRef.ref!!.i)
        assertSame(chartRef, withRef.ref!!.r)
        assertEquals("chartRef", withRef.ref!!.k)
    }

    @Test
    fun componentVNodesCarrySlotsBoundToTheComponentThatWroteThem() {
        val picker = component("cp-picker")
        val parent = instance(_uM("CpPicker" to picker))
        val appWide = component("form")
        parent.appContext.components.set("form", appWide)

        currentRenderingInstance = parent
        // The kebab-case tag matches the PascalCase key in the instance's local components, and
        // app-wide registrations are found too. An unresolved name comes back as the string
        // itself.
        assertSame("a kebab-case name finds the PascalCase registration", picker, resolveComponent("cp-picker"))
        assertSame(appWide, resolveComponent("form"))
        assertEquals("an unknown name stays a tag", "picker-view", resolveComponent("picker-view"))
        // resolveEasyComponent returns the app registration even when a statically imported
        // component is passed in.
        assertSame("an app registration wins over the static import", appWide, resolveEasyComponent("form", picker))

        // withSlotCtx captures the instance rendering at this moment, which is parent, and the
        // slot's vnodes are owned by it whenever the slot runs later.
        val slot = withSlotCtx(fun(): UTSArray<Any> = _uA(_cE("text", null, "slot")))
        // Slot children add the slots flag to the stateful component flag. Passing an existing
        // vnode to createVNode returns that same vnode.
        val vnode = _cV(picker, _uM("visible" to true), _uM("default" to slot, "_" to 1))
        assertEquals(SHAPE_FLAGS_STATEFUL_COMPONENT or SHAPE_FLAGS_SLOTS_CHILDREN, vnode.shapeFlag)
        assertSame(vnode, createVNode(vnode))
        // A bare function given as children is stored as the default slot.
        val asFunction = _cV(picker, null, slot)
        assertSame("a function child is the default slot", slot, (asFunction.children as Map<*, *>)["default"])

        val child = instance()
        currentRenderingInstance = child
        @Suppress("UNCHECKED_CAST")
        val rendered = ((vnode.children as Map<String, Any?>)["default"] as () -> UTSArray<Any>)()
        assertSame("slot content belongs to the parent that wrote it", parent, (rendered[0] as VNode).hostInstance)
        assertSame("the child renders on afterwards", child, currentRenderingInstance)
        // _cV given an unregistered name string falls back to an element vnode.
        assertEquals("an unregistered component name renders as an element", SHAPE_FLAGS_ELEMENT, _cV("picker-view").shapeFlag)
    }
}
