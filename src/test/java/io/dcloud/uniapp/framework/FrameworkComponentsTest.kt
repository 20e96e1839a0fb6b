/*
 * Renders form components into a fresh page document and drives them as a user would. The test
 * toggles switches and checkboxes, selects radios, submits and resets a form, and dispatches
 * scrollend events into a picker column. mount renders and then drains the main looper, so queued
 * updates are applied before state is read. Rendering a new vnode into the same document patches
 * the mounted components, which is how the tests check that a new prop from the parent replaces
 * internal state.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.host.newPageDocument
import android.os.Looper.getMainLooper
import io.dcloud.uniapp.runtime.UniCustomEvent
import io.dcloud.uniapp.runtime.UniDocument
import io.dcloud.uniapp.runtime.UniScrollEvent
import io.dcloud.uniapp.runtime.UniScrollEventDetail
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue.VNode
import io.dcloud.uniapp.vue.clearVueRuntimeCore
import io.dcloud.uniapp.vue.createVNode
import io.dcloud.uniapp.vue.render
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FrameworkComponentsTest {

    @After
    fun reset() = clearVueRuntimeCore()

    private fun newDocument(): UniDocument {
        return newPageDocument()
    }

    private fun mount(doc: UniDocument, vnode: VNode): VNode {
        // Rendering into the same body again patches the tree mounted there before; the idle lets
        // queued work finish.
        render(doc, vnode, doc.getBody())
        shadowOf(getMainLooper()).idle()
        return vnode
    }

    /**
     * A switch named "remember", so the form's submit value holds it under that key; its change
     * listener records the new value.
     */
    private fun switchVNode(checked: Boolean, changes: UTSArray<Any?>) = createVNode(UniSwitchComponentClass,
        _uM("name" to "remember", "checked" to checked, "onChange" to fun(e: UniCustomEvent<UTSJSONObject>) { changes.push(e.detail.get("value")) }))

    @Test
    fun formSubmitsNamedControlsAndResetsThemAndTheCheckedPropWins() {
        val doc = newDocument()
        val submitted = UTSArray<Any?>()
        val changes = UTSArray<Any?>()
        val formVNode = { checked: Boolean ->
            createVNode(UniFormComponentClass, _uM("onSubmit" to fun(e: UniFormSubmitEvent) { submitted.push(e.detail.value.get("remember")) }),
                _uM("default" to fun(): UTSArray<Any> = _uA(switchVNode(checked, changes))))
        }
        val root = mount(doc, formVNode(true))
        val form = root.component!!.proxy!!.`$el` as UniFormElement
        val switch = root.component!!.proxy!!.`$children`[0] as UniSwitchComponent
        // Traced: submit gives true, toggle gives change false, submit gives false, reset gives
        // change true, submit gives true.
        form.submit()
        switch.toggle()
        form.submit()
        // reset goes back to the value the switch was mounted with, and tells the listener.
        form.reset()
        form.submit()
        assertEquals(listOf<Any?>(true, false, true), submitted.toList())
        assertEquals(listOf<Any?>(false, true), changes.toList())

        // A new checked prop from the parent replaces the state; the next tap flips from there.
        mount(doc, formVNode(false))
        // The patch with checked false replaced the state, so this toggle flips it to true, a
        // third change.
        switch.toggle()
        assertEquals(listOf<Any?>(false, true, true), changes.toList())
    }

    @Test
    fun groupsReportTheirCheckedValuesInOrder() {
        val doc = newDocument()
        val boxChanges = UTSArray<Any?>()
        val group = mount(doc, createVNode(UniCheckboxGroupComponentClass, _uM("onChange" to fun(e: UniCheckboxGroupChangeEvent) { boxChanges.push(e.detail.value.toList()) }),
            _uM("default" to fun(): UTSArray<Any> = _uA(
                createVNode(UniCheckboxComponentClass, _uM("value" to "a")),
                createVNode(UniCheckboxComponentClass, _uM("value" to "b", "checked" to true)),
                createVNode(UniCheckboxComponentClass, _uM("value" to "c", "disabled" to true))
            )))).component!!.proxy!!
        val boxes = group.`$children`.map { it as UniCheckboxComponent }
        boxes[2].toggle() // disabled: nothing happens
        boxes[0].toggle()
        boxes[1].toggle()
        // Each change lists the checked values in child order: after a's toggle a and b, after b's
        // toggle only a.
        assertEquals(listOf<Any?>(listOf("a", "b"), listOf("a")), boxChanges.toList())

        val radioChanges = UTSArray<Any?>()
        val radios = mount(newDocument(), createVNode(UniRadioGroupComponentClass, _uM("onChange" to fun(e: UniRadioGroupChangeEvent) { radioChanges.push(e.detail.value) }),
            _uM("default" to fun(): UTSArray<Any> = _uA(
                createVNode(UniRadioComponentClass, _uM("value" to "x", "checked" to true)),
                createVNode(UniRadioComponentClass, _uM("value" to "y"))
            )))).component!!.proxy!!
        val items = radios.`$children`.map { it as UniRadioComponent }
        items[1].select()
        items[1].select() // already selected: no second change
        assertEquals(listOf<Any?>("y"), radioChanges.toList())
        // Selecting y also unchecks x.
        assertEquals(listOf(false, true), items.map { it.isChecked })
    }

    @Test
    fun pickerColumnsSnapToTheNearestRowAndReportTheWholeValue() {
        val doc = newDocument()
        val changes = UTSArray<Any?>()
        // The indicator height of 50px sets the row height that scroll offsets snap to.
        val pickerVNode = { value: UTSArray<Number> ->
            createVNode(UniPickerViewComponentClass, _uM("indicator-style" to "height:50px", "value" to value, "onChange" to fun(e: UniPickerViewChangeEvent) { changes.push(e.detail.value.map { it.toInt() }) }),
                _uM("default" to fun(): UTSArray<Any> = _uA(createVNode(UniPickerViewColumnComponentClass, null, _uM("default" to fun(): UTSArray<Any> = _uA(
                    _cE("view", null, "a"), _cE("view", null, "b"), _cE("view", null, "c")))))))
        }
        val picker = mount(doc, pickerVNode(_uA(0))).component!!.proxy!!.`$el`!!
        // The scroller is the first child of the column, which is itself the first child of the
        // picker element.
        val scroller = picker.getChildNodes()[0].getChildNodes()[0]
        // Sends a scrollend with a scrollTop; with 50px rows the nearest row is scrollTop/50
        // rounded and kept within the 3 rows, so 400 gives 8, kept at 2, and 90 gives 1.8, rounded
        // to 2.
        val scrollTo = { top: Number ->
            val detail = UniScrollEventDetail()
            detail.scrollTop = top
            scroller.dispatchEvent("scrollend", UniScrollEvent("scrollend", detail))
        }
        scrollTo(70)   // 1.4 rows: row 1
        scrollTo(400)  // past the end: the last row
        scrollTo(110)  // still row 2: no change
        // A new value from the parent becomes the picker's rows: from row 1, row 2 is a change again.
        mount(doc, pickerVNode(_uA(1)))
        scrollTo(90)
        // Three changes: 1, then 2, then 2 again, only after the new value moved the picker back
        // to row 1.
        assertEquals(listOf<Any?>(listOf(1), listOf(2), listOf(2)), changes.toList())
    }
}
