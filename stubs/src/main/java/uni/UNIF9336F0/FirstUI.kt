// Stand-in for the FirstUI component library (uni_modules/firstui-uvue), outside code the app
// uses but that is not in the tree. Only the components, props and events the app's pages and
// components call are here: fui-input, fui-button, fui-avatar, fui-icon, fui-tag, fui-text,
// fui-radio, fui-radio-group, fui-label, fui-empty, fui-loading, fui-drawer, fui-bottom-popup,
// and setFuiLocale. Icons are drawn as Unicode symbols, as the library's icon font is not here.
package uni.UNIF9336F0

import io.dcloud.uniapp.runtime.UniInputBlurEvent
import io.dcloud.uniapp.runtime.UniInputConfirmEvent
import io.dcloud.uniapp.runtime.UniInputEvent
import io.dcloud.uniapp.runtime.UniInputFocusEvent
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.Fragment
import io.dcloud.uniapp.vue.GenericComponentInstance
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.VueComponentOptions
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.shared._nS
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uM

/** "cn" or "en": the language of the library's own texts (the input's cancel button). */
var fuiLocale = "cn"
    private set

fun setFuiLocale(lang: String) {
    fuiLocale = lang
}

private fun flag(v: Any?): Boolean = v != null && v != false

/** A size given as 24, "24" (rpx) or a CSS length. */
private fun len(v: Any?, def: String): String = when (v) {
    null -> def
    is Number -> "${v}rpx"
    is String -> if (v.all { it.isDigit() || it == '.' } && v.isNotEmpty()) "${v}rpx" else v
    else -> def
}

private fun slot(ins: ComponentInternalInstance, name: String = "default"): Any? {
    @Suppress("UNCHECKED_CAST")
    val fn = ins.proxy!!.`$slots`[name] as? () -> UTSArray<Any> ?: return null
    return _cE(Fragment, null, fn())
}

private val iconGlyphs = _uM(
    "arrowleft" to "‹", "arrowright" to "›", "search" to "⌕", "list" to "☰", "linechart" to "∿", "order" to "≡",
    "switch" to "⇄", "info" to "ⓘ", "nonetwork" to "⚠", "home-fill" to "⌂", "my-fill" to "☺", "lock-fill" to "⚿",
    "location-fill" to "⌖", "picture-fill" to "▣"
)

@Suppress("UNCHECKED_CAST")
private fun <T : VueComponent> fuiClass(type: Class<T>, props: Map<String, Map<String, Any?>>, emits: Map<String, Any?>, styles: Map<String, Map<String, Map<String, Any>>>, create: (ComponentInternalInstance) -> T, setup: (T) -> Any?): CreateVueComponent {
    return CreateVueComponent(type, fun(): VueComponentOptions {
        return VueComponentOptions(null, true, null, null, null, false, "component", _uM(), props, UTSArray(), emits, _uM(), styles as Map<String, Map<String, Map<String, Any?>>>, fun(vm: VueComponent): Any? { return setup(vm as T) })
    }, fun(instance: ComponentInternalInstance, _: String?): VueComponent { return create(instance) })
}

private fun anyProps(vararg names: String): Map<String, Map<String, Any?>> {
    val m = Map<String, Map<String, Any?>>()
    names.forEach { m.set(it, _uM("required" to false)) }
    return m
}

private fun css(vararg rules: Pair<String, Map<String, Any>>): Map<String, Map<String, Map<String, Any>>> {
    val m = Map<String, Map<String, Map<String, Any>>>()
    rules.forEach { m.set(it.first, _pS(it.second)) }
    return _nCS(_uA(m))
}

open class GenUniModulesFirstuiUvueComponentsFuiInputFuiInput(__ins: ComponentInternalInstance) : VueComponent(__ins as GenericComponentInstance) {
    open val modelValue: Any? by `$props`
    open val placeholder: Any? by `$props`
    open val name: Any? by `$props`
    open val clearable: Any? by `$props`
    open val cancelable: Any? by `$props`
    open val password: Any? by `$props`
    open val readonly: Any? by `$props`
    open val size: Any? by `$props`
    open val radius: Any? by `$props`
    open val color: Any? by `$props`
    open val padding: Any? by `$props`
    open val backgroundColor: Any? by `$props`
    open val marginTop: Any? by `$props`
    open val textAlign: Any? by `$props`
}

val GenUniModulesFirstuiUvueComponentsFuiInputFuiInputClass = fuiClass(GenUniModulesFirstuiUvueComponentsFuiInputFuiInput::class.java,
    anyProps("modelValue", "placeholder", "name", "clearable", "cancelable", "password", "readonly", "size", "radius", "color", "padding", "backgroundColor", "marginTop", "textAlign"),
    _uM("update:modelValue" to null, "input" to null, "blur" to null, "focus" to null, "confirm" to null, "click" to null, "cancel" to null),
    css("fui-input__wrap" to _uM("flexDirection" to "row", "alignItems" to "center"), "fui-input__self" to _uM("flex" to 1), "fui-input__side" to _uM("color" to "#888888", "paddingLeft" to "16rpx")),
    { GenUniModulesFirstuiUvueComponentsFuiInputFuiInput(it) }) { p ->
    val ins = getCurrentInstance()!!
    fun(): Any? {
        val value = (p.modelValue ?: "").toString()
        val wrapStyle = _uM("backgroundColor" to (p.backgroundColor ?: "#ffffff"), "borderRadius" to len(p.radius, "0"), "padding" to (p.padding ?: "20rpx 32rpx"), "marginTop" to len(p.marginTop, "0"))
        return _cE("view", _uM("class" to "fui-input__wrap", "style" to _nS(wrapStyle), "onClick" to fun() { ins.emit("click") }), _uA(
            slot(ins, "left"),
            _cE("input", _uM("class" to "fui-input__self", "value" to value, "name" to p.name, "placeholder" to p.placeholder, "password" to flag(p.password), "disabled" to flag(p.readonly),
                "style" to _nS(_uM("color" to (p.color ?: "#333333"), "fontSize" to len(p.size, "32rpx"), "textAlign" to (p.textAlign ?: "left"))),
                "onInput" to fun(e: UniInputEvent) { ins.emit("update:modelValue", e.detail.value); ins.emit("input", e.detail.value) },
                "onBlur" to fun(e: UniInputBlurEvent) { ins.emit("blur", e) },
                "onFocus" to fun(e: UniInputFocusEvent) { ins.emit("focus", e) },
                "onConfirm" to fun(e: UniInputConfirmEvent) { ins.emit("confirm", e) })),
            if (flag(p.clearable) && value != "") _cE("text", _uM("class" to "fui-input__side", "onClick" to fun() { ins.emit("update:modelValue", ""); ins.emit("input", "") }), "✕") else null,
            if (flag(p.cancelable) && value != "") _cE("text", _uM("class" to "fui-input__side", "onClick" to fun() { ins.emit("update:modelValue", ""); ins.emit("cancel") }), _tD(if (fuiLocale == "cn") "取消" else "Cancel"), 1) else null
        ))
    }
}

open class GenUniModulesFirstuiUvueComponentsFuiButtonFuiButton(__ins: ComponentInternalInstance) : VueComponent(__ins as GenericComponentInstance) {
    open val text: Any? by `$props`
    open val disabled: Any? by `$props`
}

val GenUniModulesFirstuiUvueComponentsFuiButtonFuiButtonClass = fuiClass(GenUniModulesFirstuiUvueComponentsFuiButtonFuiButton::class.java,
    anyProps("text", "disabled"), _uM("click" to null),
    css("fui-button" to _uM("height" to "96rpx", "borderRadius" to "12rpx", "alignItems" to "center", "justifyContent" to "center"), "fui-button__text" to _uM("color" to "#ffffff", "fontSize" to "32rpx")),
    { GenUniModulesFirstuiUvueComponentsFuiButtonFuiButton(it) }) { p ->
    val ins = getCurrentInstance()!!
    fun(): Any? {
        val disabled = flag(p.disabled)
        // Every button here is painted in one fixed blue, whatever other props the page passes,
        // and it has no loading state. The FirstUI button takes its colours from its props.
        return _cE("view", _uM("class" to "fui-button", "style" to _nS(_uM("backgroundColor" to "#006de7", "opacity" to (if (disabled) 0.5 else 1))), "onClick" to fun() { if (!flag(p.disabled)) ins.emit("click") }), _uA(
            _cE("text", _uM("class" to "fui-button__text"), _tD(p.text ?: ""), 1)
        ))
    }
}

open class GenUniModulesFirstuiUvueComponentsFuiAvatarFuiAvatar(__ins: ComponentInternalInstance) : VueComponent(__ins as GenericComponentInstance) {
    open val size: Any? by `$props`
    open val width: Any? by `$props`
    open val src: Any? by `$props`
    open val text: Any? by `$props`
}

val GenUniModulesFirstuiUvueComponentsFuiAvatarFuiAvatarClass = fuiClass(GenUniModulesFirstuiUvueComponentsFuiAvatarFuiAvatar::class.java,
    anyProps("size", "width", "src", "text"), _uM("click" to null),
    css("fui-avatar" to _uM("borderRadius" to "100rpx", "overflow" to "hidden", "alignItems" to "center", "justifyContent" to "center", "backgroundColor" to "#d1d1d1")),
    { GenUniModulesFirstuiUvueComponentsFuiAvatarFuiAvatar(it) }) { p ->
    val ins = getCurrentInstance()!!
    fun(): Any? {
        val side = if (p.width != null) len(p.width, "96rpx") else when (p.size) { "small" -> "64rpx"; "large" -> "128rpx"; else -> "96rpx" }
        val box = _uM("width" to side, "height" to side)
        val src = (p.src ?: "").toString()
        return _cE("view", _uM("class" to "fui-avatar", "style" to _nS(box), "onClick" to fun() { ins.emit("click") }), _uA(
            if (src != "") _cE("image", _uM("src" to src, "style" to _nS(box))) else _cE("text", null, _tD(p.text ?: ""), 1)
        ))
    }
}

open class GenUniModulesFirstuiUvueComponentsFuiIconFuiIcon(__ins: ComponentInternalInstance) : VueComponent(__ins as GenericComponentInstance) {
    open val name: Any? by `$props`
    open val size: Any? by `$props`
    open val color: Any? by `$props`
}

val GenUniModulesFirstuiUvueComponentsFuiIconFuiIconClass = fuiClass(GenUniModulesFirstuiUvueComponentsFuiIconFuiIcon::class.java,
    anyProps("name", "size", "color"), _uM("click" to null), css(),
    { GenUniModulesFirstuiUvueComponentsFuiIconFuiIcon(it) }) { p ->
    val ins = getCurrentInstance()!!
    fun(): Any? {
        return _cE("text", _uM("style" to _nS(_uM("fontSize" to len(p.size, "64rpx"), "color" to (p.color ?: "#333333"))), "onClick" to fun() { ins.emit("click") }), _tD(iconGlyphs.get((p.name ?: "").toString()) ?: "•"), 1)
    }
}

open class GenUniModulesFirstuiUvueComponentsFuiTagFuiTag(__ins: ComponentInternalInstance) : VueComponent(__ins as GenericComponentInstance) {
    open val text: Any? by `$props`
    open val padding: Any? by `$props`
    open val background: Any? by `$props`
    open val color: Any? by `$props`
    open val type: Any? by `$props`
}

val GenUniModulesFirstuiUvueComponentsFuiTagFuiTagClass = fuiClass(GenUniModulesFirstuiUvueComponentsFuiTagFuiTag::class.java,
    anyProps("text", "padding", "background", "color", "type"), _uM(), css("fui-tag" to _uM("borderRadius" to "8rpx", "alignSelf" to "flex-start")),
    { GenUniModulesFirstuiUvueComponentsFuiTagFuiTag(it) }) { p ->
    fun(): Any? {
        val bg = p.background ?: when (p.type) { "danger" -> "#FF2B2B"; "warning" -> "#FFB703"; "success" -> "#09BE4F"; else -> "#465CFF" }
        return _cE("view", _uM("class" to "fui-tag", "style" to _nS(_uM("backgroundColor" to bg, "padding" to (p.padding ?: "8rpx 16rpx")))), _uA(
            _cE("text", _uM("style" to _nS(_uM("color" to (p.color ?: "#ffffff"), "fontSize" to "24rpx"))), _tD(p.text ?: ""), 1)
        ))
    }
}

open class GenUniModulesFirstuiUvueComponentsFuiTextFuiText(__ins: ComponentInternalInstance) : VueComponent(__ins as GenericComponentInstance) {
    open val text: Any? by `$props`
    open val size: Any? by `$props`
    open val color: Any? by `$props`
}

val GenUniModulesFirstuiUvueComponentsFuiTextFuiTextClass = fuiClass(GenUniModulesFirstuiUvueComponentsFuiTextFuiText::class.java,
    anyProps("text", "size", "color"), _uM("click" to null), css(),
    { GenUniModulesFirstuiUvueComponentsFuiTextFuiText(it) }) { p ->
    val ins = getCurrentInstance()!!
    fun(): Any? {
        return _cE("text", _uM("style" to _nS(_uM("fontSize" to len(p.size, "32rpx"), "color" to (p.color ?: "#181818"))), "onClick" to fun() { ins.emit("click", p.text) }), _tD(p.text ?: ""), 1)
    }
}

open class GenUniModulesFirstuiUvueComponentsFuiRadioGroupFuiRadioGroup(__ins: ComponentInternalInstance) : VueComponent(__ins as GenericComponentInstance) {
    open val modelValue: Any? by `$props`
}

val GenUniModulesFirstuiUvueComponentsFuiRadioGroupFuiRadioGroupClass = fuiClass(GenUniModulesFirstuiUvueComponentsFuiRadioGroupFuiRadioGroup::class.java,
    anyProps("modelValue"), _uM("update:modelValue" to null, "change" to null), css(),
    { GenUniModulesFirstuiUvueComponentsFuiRadioGroupFuiRadioGroup(it) }) { _ ->
    val ins = getCurrentInstance()!!
    fun(): Any? { return _cE("view", null, _uA(slot(ins))) }
}

open class GenUniModulesFirstuiUvueComponentsFuiRadioFuiRadio(__ins: ComponentInternalInstance) : VueComponent(__ins as GenericComponentInstance) {
    open val value: Any? by `$props`
    /**
     * This stub declares scaleRatio but never reads it, so the radio always stays 40rpx wide. The
     * FirstUI radio scales itself by this ratio.
     */
    open val scaleRatio: Any? by `$props`
}

val GenUniModulesFirstuiUvueComponentsFuiRadioFuiRadioClass = fuiClass(GenUniModulesFirstuiUvueComponentsFuiRadioFuiRadio::class.java,
    anyProps("value", "scaleRatio"), _uM("change" to null),
    css("fui-radio" to _uM("width" to "40rpx", "height" to "40rpx", "borderRadius" to "20rpx", "borderWidth" to "1px", "borderStyle" to "solid", "alignItems" to "center", "justifyContent" to "center")),
    { GenUniModulesFirstuiUvueComponentsFuiRadioFuiRadio(it) }) { p ->
    val ins = getCurrentInstance()!!
    // the nearest radio group above (the label may sit between)
    fun group(): GenUniModulesFirstuiUvueComponentsFuiRadioGroupFuiRadioGroup? {
        var parent = ins.proxy!!.`$parent`
        while (parent != null && parent !is GenUniModulesFirstuiUvueComponentsFuiRadioGroupFuiRadioGroup) parent = parent.`$parent`
        return parent as GenUniModulesFirstuiUvueComponentsFuiRadioGroupFuiRadioGroup?
    }
    val select = fun() {
        val target = group() ?: return
        target.`$emit`("update:modelValue", p.value.toString())
        target.`$emit`("change", p.value.toString())
        ins.emit("change", p.value)
    }
    // inside a label, a tap anywhere on the label (this radio included) selects it
    var label = ins.proxy!!.`$parent`
    while (label != null && label !is GenUniModulesFirstuiUvueComponentsFuiLabelFuiLabel) label = label.`$parent`
    (label as GenUniModulesFirstuiUvueComponentsFuiLabelFuiLabel?)?.onTap = select
    fun(): Any? {
        val g = group()
        val checked = g != null && g.modelValue?.toString() == p.value?.toString()
        return _cE("view", _uM("class" to "fui-radio", "style" to _nS(_uM("borderColor" to (if (checked) "#006de7" else "#cccccc"), "backgroundColor" to (if (checked) "#006de7" else "#ffffff"))), "onClick" to fun() {
            if (label == null) select()
        }), _uA(if (checked) _cE("text", _uM("style" to _nS(_uM("color" to "#ffffff", "fontSize" to "24rpx"))), "✓") else null))
    }
}

open class GenUniModulesFirstuiUvueComponentsFuiLabelFuiLabel(__ins: ComponentInternalInstance) : VueComponent(__ins as GenericComponentInstance) {
    var onTap: (() -> Unit)? = null
}

val GenUniModulesFirstuiUvueComponentsFuiLabelFuiLabelClass = fuiClass(GenUniModulesFirstuiUvueComponentsFuiLabelFuiLabel::class.java,
    anyProps(), _uM(), css("fui-label" to _uM("flexDirection" to "row", "alignItems" to "center")),
    { GenUniModulesFirstuiUvueComponentsFuiLabelFuiLabel(it) }) { _ ->
    val ins = getCurrentInstance()!!
    fun(): Any? { return _cE("view", _uM("class" to "fui-label", "onClick" to fun() { (ins.proxy as GenUniModulesFirstuiUvueComponentsFuiLabelFuiLabel).onTap?.invoke() }), _uA(slot(ins))) }
}

open class GenUniModulesFirstuiUvueComponentsFuiEmptyFuiEmpty(__ins: ComponentInternalInstance) : VueComponent(__ins as GenericComponentInstance) {
    open val title: Any? by `$props`
    open val src: Any? by `$props`
    open val isFixed: Any? by `$props`
}

val GenUniModulesFirstuiUvueComponentsFuiEmptyFuiEmptyClass = fuiClass(GenUniModulesFirstuiUvueComponentsFuiEmptyFuiEmpty::class.java,
    anyProps("title", "src", "isFixed"), _uM(),
    css("fui-empty" to _uM("alignItems" to "center", "justifyContent" to "center", "paddingTop" to "60rpx"), "fui-empty__title" to _uM("color" to "#333333", "fontSize" to "32rpx", "paddingTop" to "30rpx")),
    { GenUniModulesFirstuiUvueComponentsFuiEmptyFuiEmpty(it) }) { p ->
    fun(): Any? {
        val fixed = if (flag(p.isFixed)) _uM("position" to "fixed", "left" to 0, "right" to 0, "top" to "30%") else _uM()
        return _cE("view", _uM("class" to "fui-empty", "style" to _nS(fixed)), _uA(
            if (p.src != null) _cE("image", _uM("src" to p.src, "style" to _nS(_uM("width" to "400rpx", "height" to "320rpx")))) else null,
            _cE("text", _uM("class" to "fui-empty__title"), _tD(p.title ?: ""), 1)
        ))
    }
}

open class GenUniModulesFirstuiUvueComponentsFuiLoadingFuiLoading(__ins: ComponentInternalInstance) : VueComponent(__ins as GenericComponentInstance) {
    open val isFixed: Any? by `$props`
    open val text: Any? by `$props`
    open val type: Any? by `$props`
}

val GenUniModulesFirstuiUvueComponentsFuiLoadingFuiLoadingClass = fuiClass(GenUniModulesFirstuiUvueComponentsFuiLoadingFuiLoading::class.java,
    anyProps("isFixed", "text", "type"), _uM(),
    css("fui-loading" to _uM("alignItems" to "center", "justifyContent" to "center", "backgroundColor" to "rgba(0,0,0,0.6)", "borderRadius" to "12rpx", "padding" to "24rpx")),
    { GenUniModulesFirstuiUvueComponentsFuiLoadingFuiLoading(it) }) { p ->
    fun(): Any? {
        // Only the text is drawn here, with no animated indicator, and nothing reads the type
        // prop. The FirstUI loading component shows a spinning indicator along with its text.
        val fixed = if (flag(p.isFixed)) _uM("position" to "fixed", "left" to "35%", "right" to "35%", "top" to "40%", "zIndex" to 999) else _uM()
        return _cE("view", _uM("class" to "fui-loading", "style" to _nS(fixed)), _uA(
            _cE("text", _uM("style" to _nS(_uM("color" to "#ffffff", "fontSize" to "26rpx"))), _tD(p.text ?: (if (fuiLocale == "cn") "正在加载..." else "Loading...")), 1)
        ))
    }
}

open class GenUniModulesFirstuiUvueComponentsFuiDrawerFuiDrawer(__ins: ComponentInternalInstance) : VueComponent(__ins as GenericComponentInstance) {
    open val visible: Any? by `$props`
    open val direction: Any? by `$props`
    open val radius: Any? by `$props`
}

private val maskStyle = _uM("position" to "fixed", "left" to 0, "right" to 0, "top" to 0, "bottom" to 0, "backgroundColor" to "rgba(0,0,0,0.6)", "zIndex" to 996)

val GenUniModulesFirstuiUvueComponentsFuiDrawerFuiDrawerClass = fuiClass(GenUniModulesFirstuiUvueComponentsFuiDrawerFuiDrawer::class.java,
    anyProps("visible", "direction", "radius"), _uM("close" to null), css(),
    { GenUniModulesFirstuiUvueComponentsFuiDrawerFuiDrawer(it) }) { p ->
    val ins = getCurrentInstance()!!
    fun(): Any? {
        // Here the drawer appears and disappears at once, and any tap on the mask emits close. The
        // FirstUI drawer slides in and out with an animation, and a mask tap closes it only when
        // its maskClosable prop allows it.
        if (!flag(p.visible)) return _cE("view", _uM("style" to _nS(_uM("display" to "none"))))
        val left = p.direction != "right"
        val r = len(p.radius, "0")
        return _cE("view", _uM("style" to _nS(maskStyle), "onClick" to fun() { ins.emit("close") }), _uA(
            _cE("view", _uM("style" to _nS(_uM("position" to "absolute", "top" to 0, "bottom" to 0, (if (left) "left" else "right") to 0, "minWidth" to "60%", "backgroundColor" to "#ffffff", "borderRadius" to r)), "onClick" to fun(e: io.dcloud.uniapp.runtime.UniPointerEvent) { e.stopPropagation() }), _uA(slot(ins)))
        ))
    }
}

open class GenUniModulesFirstuiUvueComponentsFuiBottomPopupFuiBottomPopup(__ins: ComponentInternalInstance) : VueComponent(__ins as GenericComponentInstance) {
    open val visible: Any? by `$props`
    open val maskClosable: Any? by `$props`
}

val GenUniModulesFirstuiUvueComponentsFuiBottomPopupFuiBottomPopupClass = fuiClass(GenUniModulesFirstuiUvueComponentsFuiBottomPopupFuiBottomPopup::class.java,
    anyProps("visible", "maskClosable"), _uM("close" to null), css(),
    { GenUniModulesFirstuiUvueComponentsFuiBottomPopupFuiBottomPopup(it) }) { p ->
    val ins = getCurrentInstance()!!
    fun(): Any? {
        // Here the popup shows and hides at once, without the slide-up animation of the FirstUI
        // bottom popup. A mask tap emits close unless maskClosable is exactly false, so a string
        // value such as "false" still closes it.
        if (!flag(p.visible)) return _cE("view", _uM("style" to _nS(_uM("display" to "none"))))
        return _cE("view", _uM("style" to _nS(maskStyle), "onClick" to fun() { if (p.maskClosable != false) ins.emit("close") }), _uA(
            _cE("view", _uM("style" to _nS(_uM("position" to "absolute", "left" to 0, "right" to 0, "bottom" to 0, "backgroundColor" to "#ffffff", "borderTopLeftRadius" to "24rpx", "borderTopRightRadius" to "24rpx")), "onClick" to fun(e: io.dcloud.uniapp.runtime.UniPointerEvent) { e.stopPropagation() }), _uA(slot(ins)))
        ))
    }
}
