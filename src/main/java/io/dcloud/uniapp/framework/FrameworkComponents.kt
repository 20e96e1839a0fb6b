package io.dcloud.uniapp.framework

import io.dcloud.apicompat.ComponentRegistry
import io.dcloud.apicompat.ElementNodeWrapper
import io.dcloud.uniapp.framework.extapi.NavigateBackOptions
import io.dcloud.uniapp.framework.extapi.NavigateToOptions
import io.dcloud.uniapp.framework.extapi.ReLaunchOptions
import io.dcloud.uniapp.framework.extapi.RedirectToOptions
import io.dcloud.uniapp.framework.extapi.SwitchTabOptions
import io.dcloud.uniapp.runtime.UniCustomEvent
import io.dcloud.uniapp.runtime.UniCustomEventOptions
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.runtime.UniFormControlElement
import io.dcloud.uniapp.runtime.UniScrollEvent
import io.dcloud.uniapp.runtime.UniTouchEvent
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue.onBeforeUnmount
import io.dcloud.uniapp.vue.onMounted
import io.dcloud.uniapp.vue.shared._nS
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import io.dcloud.uts.clearInterval
import io.dcloud.uts.setInterval

/*
 * The framework's built-in components (FRAMEWORK_COMPONENTS). Each renders an element of its own
 * tag, made from the framework element class (UniSwitchElement, UniFormElement ...) and drawn as a
 * view, and wires that element's hooks, so that a form can read and reset its controls.
 */

private fun registerElement(tag: String, clazz: Class<out UniElementImpl>) {
    ComponentRegistry.instance.registerNode(tag, ElementNodeWrapper(clazz))
}

/** Runs the default slot the parent passed; null when it passed none. */
private fun VueComponent.defaultSlot(): Any? {
    val slot = `$slots`.get("default") ?: return null
    return (slot as Function0<*>).invoke()
}

/** The nearest enclosing component of class T, through the instance tree (slots included). */
private fun <T : VueComponent> VueComponent.findAncestor(clazz: Class<T>): T? {
    var p = `$`.parent
    while (p != null) {
        val proxy = p.proxy
        if (clazz.isInstance(proxy)) {
            return clazz.cast(proxy)
        }
        if (p.parent === p) break
        p = p.parent
    }
    return null
}

private fun propsOf(vararg pairs: Pair<String, Map<String, Any?>>): Map<String, Map<String, Any?>> = _uM(*pairs)

private fun prop(type: String, default: Any? = null): Map<String, Any?> {
    return if (default == null) _uM("type" to type) else _uM("type" to type, "default" to default)
}

open class UniSwitchComponent(__ins: ComponentInternalInstance) : VueComponent(__ins) {
    open val checked: Boolean by `$props`
    open val disabled: Boolean by `$props`
    open val color: String by `$props`
    open val backgroundColor: String by `$props`
    open val activeBackgroundColor: String by `$props`
    open val foreColor: String by `$props`
    open val activeForeColor: String by `$props`
    private var lastChecked: Boolean? = null
    private var isChecked = false

    init {
        onMounted(fun() { bind(`$el` as UniSwitchElement) }, `$`)
    }

    /** A click flips the state (unless disabled) and emits change with detail.value. */
    fun toggle() {
        if (disabled) return
        val el = `$el` as UniSwitchElement
        el.setValue(!isChecked)
    }

    override fun `$render`(): Any? {
        // The checked prop wins whenever the parent changes it.
        if (lastChecked != checked) {
            lastChecked = checked
            isChecked = checked
            (`$el` as UniSwitchElement?)?._value = checked
        }
        val on = isChecked
        val activeBg = if (color.isNotEmpty()) color else activeBackgroundColor
        return _cE("switch", _uM("style" to _nS(_uM("flexDirection" to "row", "alignItems" to "center", "opacity" to if (disabled) 0.7 else 1)), "onClick" to fun() { toggle() }), _uA(
            _cE("view", _uM("style" to _nS(_uM("width" to 52, "height" to 32, "borderRadius" to 16, "justifyContent" to "center", "backgroundColor" to if (on) activeBg else backgroundColor))), _uA(
                _cE("view", _uM("style" to _nS(_uM("width" to 28, "height" to 28, "borderRadius" to 14, "marginLeft" to if (on) 22 else 2, "backgroundColor" to if (on) activeForeColor else foreColor))))
            ))
        ))
    }

    private fun bind(el: UniSwitchElement) {
        el._initialValue = checked
        el._value = isChecked
        el.onValueChanged = fun(value: Boolean) {
            isChecked = value
            `$forceUpdate`()
            `$emit`("change", UniCustomEvent("change", UniCustomEventOptions(_uO("value" to value))))
        }
    }

    companion object {
        init { registerElement("switch", UniSwitchElement::class.java) }
        var name = "Switch"
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var props = propsOf("checked" to prop("Boolean", false), "disabled" to prop("Boolean", false), "color" to prop("String", ""),
            "backgroundColor" to prop("String", "#e9e9ea"), "activeBackgroundColor" to prop("String", "#007aff"),
            "foreColor" to prop("String", "#ffffff"), "activeForeColor" to prop("String", "#ffffff"))
        var propsNeedCastKeys = _uA("checked", "disabled", "color", "backgroundColor", "activeBackgroundColor", "foreColor", "activeForeColor")
        var emits: Map<String, Any?> = _uM("change" to null)
        var components: Map<String, CreateVueComponent> = _uM()
        var styles: Map<String, Map<String, Map<String, Any?>>> = _uM()
    }
}

open class UniFormComponent(__ins: ComponentInternalInstance) : VueComponent(__ins) {
    init {
        onMounted(fun() { bind(`$el` as UniFormElement) }, `$`)
    }

    /** Every form control below the form element that has a name, in document order. */
    private fun controls(el: UniElement, out: UTSArray<UniFormControlElement<*>>) {
        for (child in el.getChildren()) {
            if (child is UniFormControlElement<*> && child.getName().isNotEmpty()) {
                out.push(child)
            }
            controls(child, out)
        }
    }

    private fun bind(el: UniFormElement) {
        el._onSubmit = fun() {
            val list = UTSArray<UniFormControlElement<*>>()
            controls(el, list)
            val value = UTSJSONObject()
            list.forEach { value.set(it.getName(), it.getValue()) }
            `$emit`("submit", UniFormSubmitEvent(value))
        }
        el._onRest = fun() {
            val list = UTSArray<UniFormControlElement<*>>()
            controls(el, list)
            list.forEach { it.reset() }
            `$emit`("reset", UniCustomEvent("reset", UniCustomEventOptions(_uO())))
        }
    }

    override fun `$render`(): Any? {
        return _cE("form", null, defaultSlot())
    }

    companion object {
        init { registerElement("form", UniFormElement::class.java) }
        var name = "Form"
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var props: Map<String, Map<String, Any?>> = _uM()
        var propsNeedCastKeys = UTSArray<String>()
        var emits: Map<String, Any?> = _uM("submit" to null, "reset" to null)
        var components: Map<String, CreateVueComponent> = _uM()
        var styles: Map<String, Map<String, Map<String, Any?>>> = _uM()
    }
}

open class UniPickerViewComponent(__ins: ComponentInternalInstance) : VueComponent(__ins) {
    open val value: UTSArray<Number> by `$props`
    open val indicatorStyle: String by `$props`
    open val maskStyle: String by `$props`
    internal val columns = UTSArray<UniPickerViewColumnComponent>()
    /** The selected index of each column, as last set by the value prop or a scroll. */
    internal val current = UTSArray<Number>()
    private var lastValue: List<Double>? = null

    /** The row height, from the indicator style's height (px), 34 when it gives none. */
    internal fun itemHeight(): Double {
        val m = Regex("height\\s*:\\s*([0-9.]+)").find(indicatorStyle) ?: return 34.0
        return m.groupValues[1].toDouble()
    }

    internal fun indexOf(column: UniPickerViewColumnComponent): Int = columns.indexOf(column).toInt()

    internal fun valueAt(column: UniPickerViewColumnComponent): Int {
        val i = indexOf(column)
        return if (i >= 0 && i < current.length.toInt()) current[i].toInt() else 0
    }

    /** A column settled on a new row: the whole value goes out with change. */
    internal fun onColumnChange(column: UniPickerViewColumnComponent, index: Int) {
        val i = indexOf(column)
        if (i < 0) return
        while (current.length.toInt() <= i) current.push(0)
        if (current[i].toInt() == index) return
        current[i] = index
        `$emit`("change", UniPickerViewChangeEvent(UTSArray<Number>(*current.toTypedArray())))
    }

    override fun `$render`(): Any? {
        // A value prop with other rows than last time moves every column to its row.
        val rows = value.map { it.toDouble() }
        if (lastValue != rows) {
            lastValue = rows
            current.clear()
            value.forEach { current.push(it) }
            `$nextTick`(fun() { columns.forEach { it.scrollToValue() } })
        }
        return _cE("picker-view", _uM("style" to _nS(_uM("flexDirection" to "row", "overflow" to "hidden"))), defaultSlot())
    }

    companion object {
        init { registerElement("picker-view", UniPickerViewElement::class.java) }
        var name = "PickerView"
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var props = propsOf("value" to _uM("type" to "Array", "default" to fun(): UTSArray<Number> { return UTSArray() }),
            "indicatorStyle" to prop("String", ""), "maskStyle" to prop("String", ""))
        var propsNeedCastKeys = _uA("value", "indicatorStyle", "maskStyle")
        var emits: Map<String, Any?> = _uM("change" to null)
        var components: Map<String, CreateVueComponent> = _uM()
        var styles: Map<String, Map<String, Map<String, Any?>>> = _uM()
    }
}

open class UniPickerViewColumnComponent(__ins: ComponentInternalInstance) : VueComponent(__ins) {
    private var picker: UniPickerViewComponent? = null
    private var height = 0.0

    init {
        onMounted(fun() {
            picker = findAncestor(UniPickerViewComponent::class.java)
            picker?.columns?.push(this)
            `$`.`$waitNativeRender`(fun() {
                height = (`$el`?.getOffsetHeight() ?: 0).toDouble()
                `$forceUpdate`()
                // The blank rows must be laid out first, or the scroll range clamps the last rows.
                `$nextTick`(fun() { `$`.`$waitNativeRender`(fun() { scrollToValue() }) })
            })
        }, `$`)
        onBeforeUnmount(fun() {
            picker?.columns?.let { it.splice(it.indexOf(this), 1) }
        }, `$`)
    }

    private fun scroller(): UniElement? = `$el`?.getChildren()?.let { if (it.length.toInt() > 0) it[0] else null }

    internal fun scrollToValue() {
        val p = picker ?: return
        scroller()?.setScrollTop(p.valueAt(this) * p.itemHeight())
    }

    /** Snaps to the nearest row when scrolling ends and reports the row to the picker. */
    private fun onScrollEnd(e: UniScrollEvent) {
        val p = picker ?: return
        val rows = (scroller()?.getChildren()?.length?.toInt() ?: 2) - 2
        if (rows <= 0) return
        val index = Math.round(e.detail.scrollTop.toDouble() / p.itemHeight()).toInt().coerceIn(0, rows - 1)
        scroller()?.setScrollTop(index * p.itemHeight())
        p.onColumnChange(this, index)
    }

    override fun `$render`(): Any? {
        val itemHeight = picker?.itemHeight() ?: 34.0
        val pad = Math.max(0.0, (height - itemHeight) / 2)
        val children = UTSArray<Any?>(_cE("view", _uM("style" to _nS(_uM("height" to pad)))))
        when (val slot = defaultSlot()) {
            is UTSArray<*> -> slot.forEach { children.push(it) }
            null -> {}
            else -> children.push(slot)
        }
        children.push(_cE("view", _uM("style" to _nS(_uM("height" to pad)))))
        return _cE("picker-view-column", _uM("style" to _nS(_uM("flex" to 1, "height" to "100%"))), _uA(
            _cE("scroll-view", _uM("style" to _nS(_uM("flex" to 1)), "showScrollbar" to false, "onScrollend" to fun(e: UniScrollEvent) { onScrollEnd(e) }), children),
            _cE("view", _uM("style" to _nS(_uM("position" to "absolute", "left" to 0, "right" to 0, "top" to pad, "height" to itemHeight,
                "borderTopWidth" to 1, "borderBottomWidth" to 1, "borderTopColor" to "#e5e5e5", "borderBottomColor" to "#e5e5e5", "borderStyle" to "solid", "pointerEvents" to "none"))))
        ))
    }

    companion object {
        init { registerElement("picker-view-column", UniPickerViewColumnElement::class.java) }
        var name = "PickerViewColumn"
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var props: Map<String, Map<String, Any?>> = _uM()
        var propsNeedCastKeys = UTSArray<String>()
        var emits: Map<String, Any?> = _uM()
        var components: Map<String, CreateVueComponent> = _uM()
        var styles: Map<String, Map<String, Map<String, Any?>>> = _uM()
    }
}

/** The options of the four choice components, which Index.kt reads off each one's companion. */
open class UniChoiceOptions(tag: String, element: Class<out UniElementImpl>, var name: String, group: Boolean) {
    init { registerElement(tag, element) }
    var inheritAttrs = true
    var inject: Map<String, Map<String, Any?>> = _uM()
    var props: Map<String, Map<String, Any?>> = if (group) _uM() else propsOf("value" to prop("String", ""), "checked" to prop("Boolean", false), "disabled" to prop("Boolean", false), "color" to prop("String", PRIMARY_COLOR))
    var propsNeedCastKeys: UTSArray<String> = if (group) UTSArray() else _uA("value", "checked", "disabled", "color")
    var emits: Map<String, Any?> = if (group) _uM("change" to null) else _uM()
    var components: Map<String, CreateVueComponent> = _uM()
    var styles: Map<String, Map<String, Map<String, Any?>>> = _uM()
}

/**
 * What checkbox and radio share: their props, the checked state the checked prop seeds (again each
 * time the prop changes), and the row they draw under their tag: the mark, then the slot.
 */
abstract class UniChoiceComponent(__ins: ComponentInternalInstance, private val tag: String) : VueComponent(__ins) {
    open val value: String by `$props`
    open val checked: Boolean by `$props`
    open val disabled: Boolean by `$props`
    open val color: String by `$props`
    private var lastChecked: Boolean? = null
    internal var isChecked = false

    /** The box or dot before the slot, drawn as isChecked stands. */
    protected abstract fun mark(): Any?

    /** What a click on the row does. */
    protected abstract fun press()

    override fun `$render`(): Any? {
        if (lastChecked != checked) {
            lastChecked = checked
            isChecked = checked
        }
        return _cE(tag, _uM("style" to _nS(_uM("flexDirection" to "row", "alignItems" to "center")), "onClick" to fun() { press() }), _uA(mark(), defaultSlot()))
    }
}

/**
 * What checkbox-group and radio-group share: their items (of itemClass) below them, in order; the
 * group's value V, read from the items and written back to them; the change event; and the element
 * hooks through which a form reads and resets the group.
 */
abstract class UniChoiceGroupComponent<T : UniChoiceComponent, V>(__ins: ComponentInternalInstance, private val tag: String, private val itemClass: Class<T>) : VueComponent(__ins) {
    init {
        onMounted(fun() { bind() }, `$`)
    }

    /** The items below the group, in order. */
    protected fun items(): UTSArray<T> {
        val out = UTSArray<T>()
        collect(this, out)
        return out
    }

    private fun collect(vm: VueComponent, out: UTSArray<T>) {
        for (c in vm.`$children`) {
            if (itemClass.isInstance(c)) out.push(itemClass.cast(c)) else collect(c, out)
        }
    }

    /** The group's value, as its items stand. */
    abstract fun groupValue(): V

    /** Whether the value checks the item. */
    protected abstract fun holds(value: V, item: T): Boolean

    protected abstract fun changeEvent(value: V): Any

    /** Points the group element's value hooks (initial, get, set) at the group. */
    protected abstract fun bind()

    /** Checks the items the value holds and clears the others. */
    internal fun setGroupValue(value: V) {
        items().forEach { it.isChecked = holds(value, it); it.`$forceUpdate`() }
    }

    internal fun emitChange() {
        `$emit`("change", changeEvent(groupValue()))
    }

    override fun `$render`(): Any? {
        return _cE(tag, null, defaultSlot())
    }
}

open class UniCheckboxComponent(__ins: ComponentInternalInstance) : UniChoiceComponent(__ins, "checkbox") {
    init {
        onMounted(fun() { bind(`$el` as UniCheckboxElement) }, `$`)
    }

    override fun mark(): Any? {
        return _cE("view", _uM("style" to _nS(_uM("width" to 16, "height" to 16, "borderWidth" to 1, "borderStyle" to "solid", "borderColor" to "#d1d1d1", "borderRadius" to 3, "alignItems" to "center", "justifyContent" to "center"))), _uA(
            if (isChecked) _cE("text", _uM("style" to _nS(_uM("color" to color, "fontSize" to FONT_SIZE))), "✓") else null
        ))
    }

    override fun press() {
        toggle()
    }

    private fun bind(el: UniCheckboxElement) {
        el._initialChecked = checked
        el._getChecked = fun(): Boolean { return isChecked }
        el._setChecked = fun(status: Boolean) { isChecked = status; `$forceUpdate`() }
    }

    /** Flips the box (unless disabled) and lets the enclosing group emit its change. */
    fun toggle() {
        if (disabled) return
        isChecked = !isChecked
        `$forceUpdate`()
        findAncestor(UniCheckboxGroupComponent::class.java)?.emitChange()
    }

    companion object : UniChoiceOptions("checkbox", UniCheckboxElement::class.java, "Checkbox", false)
}

open class UniCheckboxGroupComponent(__ins: ComponentInternalInstance) : UniChoiceGroupComponent<UniCheckboxComponent, UTSArray<String>>(__ins, "checkbox-group", UniCheckboxComponent::class.java) {
    /** The values of the checked boxes, in order. */
    override fun groupValue(): UTSArray<String> {
        val values = UTSArray<String>()
        items().forEach { if (it.isChecked) values.push(it.value) }
        return values
    }

    override fun holds(value: UTSArray<String>, item: UniCheckboxComponent): Boolean = value.includes(item.value)

    override fun changeEvent(value: UTSArray<String>): Any = UniCheckboxGroupChangeEvent(value)

    override fun bind() {
        val el = `$el` as UniCheckboxGroupElement
        el._initialValue = groupValue()
        el._getValue = fun(): UTSArray<String> { return groupValue() }
        el._setValue = fun(values: UTSArray<String>) { setGroupValue(values) }
    }

    companion object : UniChoiceOptions("checkbox-group", UniCheckboxGroupElement::class.java, "CheckboxGroup", true)
}

open class UniRadioComponent(__ins: ComponentInternalInstance) : UniChoiceComponent(__ins, "radio") {
    override fun mark(): Any? {
        return _cE("view", _uM("style" to _nS(_uM("width" to 16, "height" to 16, "borderRadius" to 8, "borderWidth" to 1, "borderStyle" to "solid",
            "borderColor" to if (isChecked) color else "#d1d1d1", "backgroundColor" to if (isChecked) color else "#ffffff"))))
    }

    override fun press() {
        select()
    }

    /** Selects this radio (unless disabled or already selected); the group clears the others. */
    fun select() {
        if (disabled || isChecked) return
        val group = findAncestor(UniRadioGroupComponent::class.java)
        if (group != null) {
            group.setGroupValue(value)
            group.emitChange()
        } else {
            isChecked = true
            `$forceUpdate`()
        }
    }

    companion object : UniChoiceOptions("radio", UniRadioElement::class.java, "Radio", false)
}

open class UniRadioGroupComponent(__ins: ComponentInternalInstance) : UniChoiceGroupComponent<UniRadioComponent, String>(__ins, "radio-group", UniRadioComponent::class.java) {
    /** The value of the selected radio, "" when none is. */
    override fun groupValue(): String = items().find { it.isChecked }?.value ?: ""

    override fun holds(value: String, item: UniRadioComponent): Boolean = item.value == value

    override fun changeEvent(value: String): Any = UniRadioGroupChangeEvent(value)

    override fun bind() {
        val el = `$el` as UniRadioGroupElement
        el._initialValue = groupValue()
        el._getValue = { groupValue() }
        el._setValue = { value: String -> setGroupValue(value) }
    }

    companion object : UniChoiceOptions("radio-group", UniRadioGroupElement::class.java, "RadioGroup", true)
}

open class UniNavigatorComponent(__ins: ComponentInternalInstance) : VueComponent(__ins) {
    open val url: String by `$props`
    open val openType: String by `$props`
    open val delta: Number by `$props`

    /** Opens url the way openType says (navigate by default). */
    fun open() {
        when (openType) {
            "redirect" -> io.dcloud.uniapp.framework.extapi.redirectTo(RedirectToOptions(url = url))
            "switchTab" -> io.dcloud.uniapp.framework.extapi.switchTab(SwitchTabOptions(url = url))
            "reLaunch" -> io.dcloud.uniapp.framework.extapi.reLaunch(ReLaunchOptions(url = url))
            "navigateBack" -> io.dcloud.uniapp.framework.extapi.navigateBack(NavigateBackOptions(delta = delta))
            else -> io.dcloud.uniapp.framework.extapi.navigateTo(NavigateToOptions(url = url))
        }
    }

    override fun `$render`(): Any? {
        return _cE("navigator", _uM("onClick" to fun() { open() }), defaultSlot())
    }

    companion object {
        init { registerElement("navigator", UniNavigatorElement::class.java) }
        var name = "Navigator"
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var props = propsOf("url" to prop("String", ""), "openType" to prop("String", "navigate"), "delta" to prop("Number", 1))
        var propsNeedCastKeys = _uA("url", "openType", "delta")
        var emits: Map<String, Any?> = _uM()
        var components: Map<String, CreateVueComponent> = _uM()
        var styles: Map<String, Map<String, Map<String, Any?>>> = _uM()
    }
}

open class UniProgressComponent(__ins: ComponentInternalInstance) : VueComponent(__ins) {
    open val percent: Number by `$props`
    open val showInfo: Boolean by `$props`
    open val borderRadius: Number by `$props`
    open val fontSize: Number by `$props`
    open val strokeWidth: Number by `$props`
    open val activeColor: String by `$props`
    open val backgroundColor: String by `$props`
    open val active: Boolean by `$props`
    open val activeMode: String by `$props`
    open val duration: Number by `$props`
    private var lastPercent: Double? = null
    private var shown = 0.0
    private var timer: Number? = null

    init {
        onBeforeUnmount(fun() { clearInterval(timer) }, `$`)
    }

    /** percent clamped to 0..100. */
    private fun target(): Double = Math.min(100.0, Math.max(0.0, percent.toDouble()))

    /**
     * With active the bar grows 1% a step (every duration ms) from 0, or from where it is with
     * activeMode "forwards", and emits activeend on arrival; otherwise it jumps.
     */
    private fun start() {
        clearInterval(timer)
        val to = target()
        if (!active) {
            shown = to
            return
        }
        if (activeMode != "forwards") shown = 0.0
        timer = setInterval(fun() {
            shown = if (shown < to) Math.min(to, shown + 1) else Math.max(to, shown - 1)
            `$forceUpdate`()
            if (shown == to) {
                clearInterval(timer)
                `$emit`("activeend", UniProgressActiveendEvent(to))
            }
        }, duration)
    }

    override fun `$render`(): Any? {
        if (lastPercent != target()) {
            lastPercent = target()
            start()
        }
        return _cE("progress", _uM("style" to _nS(_uM("flexDirection" to "row", "alignItems" to "center"))), _uA(
            _cE("view", _uM("style" to _nS(_uM("flex" to 1, "height" to strokeWidth, "borderRadius" to borderRadius, "backgroundColor" to backgroundColor, "overflow" to "hidden"))), _uA(
                _cE("view", _uM("style" to _nS(_uM("width" to "${shown}%", "height" to strokeWidth, "backgroundColor" to activeColor))))
            )),
            if (showInfo) _cE("text", _uM("style" to _nS(_uM("fontSize" to fontSize, "marginLeft" to 15))), "${shown.toInt()}%") else null
        ))
    }

    companion object {
        init { registerElement("progress", UniProgressElement::class.java) }
        var name = "Progress"
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var props = propsOf("percent" to prop("Number", 0), "showInfo" to prop("Boolean", false), "borderRadius" to prop("Number", 0),
            "fontSize" to prop("Number", FONT_SIZE), "strokeWidth" to prop("Number", STROKE_WIDTH), "activeColor" to prop("String", PRIMARY_COLOR),
            "backgroundColor" to prop("String", BACKGROUND_COLOR), "active" to prop("Boolean", false), "activeMode" to prop("String", "backwards"),
            "duration" to prop("Number", ANIMATE_INTERVAL_DEFAULT))
        var propsNeedCastKeys = _uA("percent", "showInfo", "borderRadius", "fontSize", "strokeWidth", "activeColor", "backgroundColor", "active", "activeMode", "duration")
        var emits: Map<String, Any?> = _uM("activeend" to null)
        var components: Map<String, CreateVueComponent> = _uM()
        var styles: Map<String, Map<String, Map<String, Any?>>> = _uM()
    }
}

open class UniSliderComponent(__ins: ComponentInternalInstance) : VueComponent(__ins) {
    open val min: Number by `$props`
    open val max: Number by `$props`
    open val step: Number by `$props`
    open val value: Number by `$props`
    open val disabled: Boolean by `$props`
    open val activeColor: String by `$props`
    open val backgroundColor: String by `$props`
    open val blockSize: Number by `$props`
    open val blockColor: String by `$props`
    open val showValue: Boolean by `$props`
    private var lastValue: Number? = null
    private var current = 0.0

    init {
        onMounted(fun() {
            val el = `$el` as UniSliderElement
            el._initialValue = value
            el._value = current
            el.onValueChanged = fun(v: Number) { current = v.toDouble(); `$forceUpdate`() }
        }, `$`)
    }

    private fun blockSize(): Double = Math.min(SLIDER_BLOCK_SIZE_MAX_VALUE.toDouble(), Math.max(SLIDER_BLOCK_SIZE_MIN_VALUE.toDouble(), blockSize.toDouble()))

    /** The value under the touch, stepped from min and clamped to min..max. */
    private fun valueAt(clientX: Double): Double {
        val track = `$el`!!.getChildren()[0]
        val rect = track.getBoundingClientRect()
        val lo = min.toDouble()
        val hi = max.toDouble()
        val width = rect.width.toDouble()
        val ratio = if (width <= 0) 0.0 else Math.min(1.0, Math.max(0.0, (clientX - rect.left.toDouble()) / width))
        val s = if (step.toDouble() > 0) step.toDouble() else 1.0
        return Math.min(hi, lo + Math.round(ratio * (hi - lo) / s) * s)
    }

    /** Moves emit changing, the release emits change; both with detail.value. */
    private fun onTouch(e: UniTouchEvent, end: Boolean) {
        if (disabled || e.changedTouches.length.toInt() == 0) return
        val v = valueAt(e.changedTouches[0].clientX.toDouble())
        (`$el` as UniSliderElement).setValue(v)
        `$emit`(if (end) "change" else "changing", UniSliderChangeEvent(if (end) "change" else "changing", v))
    }

    override fun `$render`(): Any? {
        if (lastValue != value) {
            lastValue = value
            current = Math.min(max.toDouble(), Math.max(min.toDouble(), value.toDouble()))
        }
        val range = max.toDouble() - min.toDouble()
        val ratio = if (range <= 0) 0.0 else (current - min.toDouble()) / range
        val size = blockSize()
        return _cE("slider", _uM("style" to _nS(_uM("flexDirection" to "row", "alignItems" to "center", "height" to size + SLIDER_THUMB_SHADOW.toDouble() * 2)),
            "onTouchstart" to fun(e: UniTouchEvent) { onTouch(e, false) }, "onTouchmove" to fun(e: UniTouchEvent) { onTouch(e, false) }, "onTouchend" to fun(e: UniTouchEvent) { onTouch(e, true) }), _uA(
            _cE("view", _uM("style" to _nS(_uM("flex" to 1, "height" to SLIDER_TRACK_HEIGHT, "backgroundColor" to backgroundColor, "marginLeft" to size / 2, "marginRight" to size / 2))), _uA(
                _cE("view", _uM("style" to _nS(_uM("width" to "${ratio * 100}%", "height" to SLIDER_TRACK_HEIGHT, "backgroundColor" to activeColor)))),
                _cE("view", _uM("style" to _nS(_uM("position" to "absolute", "left" to "${ratio * 100}%", "top" to (SLIDER_TRACK_HEIGHT.toDouble() - size) / 2, "marginLeft" to -size / 2,
                    "width" to size, "height" to size, "borderRadius" to size / 2, "backgroundColor" to blockColor, "boxShadow" to "0 0 ${SLIDER_THUMB_SHADOW}px rgba(0,0,0,0.2)"))))
            )),
            if (showValue) _cE("text", _uM("style" to _nS(_uM("width" to SLIDER_VALUE_WIDTH, "marginLeft" to SLIDER_VALUE_LEFT, "fontSize" to SLIDER_VALUE_FONT_SIZE))), "${if (current % 1.0 == 0.0) current.toLong() else current}") else null
        ))
    }

    companion object {
        init { registerElement("slider", UniSliderElement::class.java) }
        var name = "Slider"
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var props = propsOf("min" to prop("Number", 0), "max" to prop("Number", 100), "step" to prop("Number", 1), "value" to prop("Number", 0),
            "disabled" to prop("Boolean", false), "activeColor" to prop("String", PRIMARY_COLOR), "backgroundColor" to prop("String", BACKGROUND_COLOR),
            "blockSize" to prop("Number", SLIDER_BLOCK_SIZE_MAX_VALUE), "blockColor" to prop("String", "#ffffff"), "showValue" to prop("Boolean", false))
        var propsNeedCastKeys = _uA("min", "max", "step", "value", "disabled", "activeColor", "backgroundColor", "blockSize", "blockColor", "showValue")
        var emits: Map<String, Any?> = _uM("change" to null, "changing" to null)
        var components: Map<String, CreateVueComponent> = _uM()
        var styles: Map<String, Map<String, Map<String, Any?>>> = _uM()
    }
}

/** The page-containers shown; at most one is shown at a time, a new one closes the one before. */
class PageContainerManager {
    private var shown: UniPageContainerComponent? = null

    fun show(container: UniPageContainerComponent) {
        val prev = shown
        shown = container
        if (prev != null && prev !== container) prev.leave()
    }

    fun hidden(container: UniPageContainerComponent) {
        if (shown === container) shown = null
    }
}

open class UniPageContainerComponent(__ins: ComponentInternalInstance) : VueComponent(__ins) {
    open val show: Boolean by `$props`
    open val position: String by `$props`
    open val overlay: Boolean by `$props`
    open val overlayStyle: String by `$props`
    open val customStyle: String by `$props`
    open val zIndex: Number by `$props`
    private var lastShow = false
    private var visible = false

    /** Shows the container: beforeenter, enter, afterenter. */
    internal fun enter() {
        pageContainerManager.show(this)
        `$emit`("beforeenter")
        visible = true
        `$forceUpdate`()
        `$emit`("enter")
        `$nextTick`(fun() { `$emit`("afterenter") })
    }

    /** Hides the container: beforeleave, leave, afterleave. */
    internal fun leave() {
        if (!visible) return
        `$emit`("beforeleave")
        visible = false
        pageContainerManager.hidden(this)
        `$forceUpdate`()
        `$emit`("leave")
        `$nextTick`(fun() { `$emit`("afterleave") })
    }

    override fun `$render`(): Any? {
        if (show != lastShow) {
            lastShow = show
            if (show) `$nextTick`(fun() { enter() }) else `$nextTick`(fun() { leave() })
        }
        if (!visible) {
            return _cE("view", _uM("style" to _nS(_uM("display" to "none"))))
        }
        val edge = when (position) { "top" -> _uM("top" to 0, "left" to 0, "right" to 0); "right" -> _uM("top" to 0, "right" to 0, "bottom" to 0)
            "center" -> _uM("top" to 0, "left" to 0, "right" to 0, "bottom" to 0, "justifyContent" to "center"); else -> _uM("left" to 0, "right" to 0, "bottom" to 0) }
        val box = _nS(_uA(_uM("position" to "fixed", "backgroundColor" to "#ffffff"), edge, customStyle))
        return _cE("view", _uM("style" to _nS(_uM("position" to "fixed", "left" to 0, "top" to 0, "right" to 0, "bottom" to 0, "zIndex" to zIndex))), _uA(
            if (overlay) _cE("view", _uM("style" to _nS(_uA(_uM("position" to "fixed", "left" to 0, "top" to 0, "right" to 0, "bottom" to 0, "backgroundColor" to "rgba(0,0,0,0.5)"), overlayStyle)),
                "onClick" to fun() { `$emit`("clickoverlay"); leave() })) else null,
            _cE("view", _uM("style" to box), defaultSlot())
        ))
    }

    companion object {
        var name = "PageContainer"
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var props = propsOf("show" to prop("Boolean", false), "position" to prop("String", "bottom"), "overlay" to prop("Boolean", true),
            "overlayStyle" to prop("String", ""), "customStyle" to prop("String", ""), "zIndex" to prop("Number", 100))
        var propsNeedCastKeys = _uA("show", "position", "overlay", "overlayStyle", "customStyle", "zIndex")
        var emits: Map<String, Any?> = _uM("beforeenter" to null, "enter" to null, "afterenter" to null, "beforeleave" to null, "leave" to null,
            "afterleave" to null, "clickoverlay" to null)
        var components: Map<String, CreateVueComponent> = _uM()
        var styles: Map<String, Map<String, Map<String, Any?>>> = _uM()

        /** Index.kt's options call it; the component keeps its state in the instance, so it returns none. */
        fun setup(vm: UniPageContainerComponent): Any? = null
    }
}
