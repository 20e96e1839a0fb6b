package io.dcloud.apicompat

import io.dcloud.apicompat.StyleUpdate.UpdateReason
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uts.Map

/**
 * Applies styles and attributes to an element. Each key goes to the element's own setter first
 * (layout keys reach the flex node through PropsNode.updateProps); a key the element does not
 * handle is collected in the delta map, which the element passes on to its component.
 * Locked keys are skipped.
 */
object StyleUpdater {
    fun updateStyles(
        el: UniElementImpl,
        styles: Map<String, Any?>,
        lockStyle: Map<String, Any?>,
        deltaOut: Map<String, Any?>,
        reason: UpdateReason = UpdateReason.Defalut
    ) {
        for ((key, raw) in styles) {
            if (lockStyle.containsKey(key)) {
                continue
            }
            if (key.startsWith("--")) {
                CustomVarHelper.define(el, key, raw)
                continue
            }
            var value = raw
            if (CustomVarHelper.usesVar(value)) {
                CustomVarHelper.track(el, key, value as String)
                value = CustomVarHelper.resolve(el, value)
            } else if (reason == UpdateReason.Defalut) {
                el.customVarStyleMap.remove(key)
            }
            if (!el.setStyleProp(key, value, deltaOut)) {
                deltaOut[key] = value
            }
        }
    }

    fun updateAttributes(
        el: UniElementImpl,
        attrs: Map<String, Any?>,
        lockAttrs: Map<String, Any?>,
        deltaOut: Map<String, Any?>
    ) {
        for ((rawKey, value) in attrs) {
            if (lockAttrs.containsKey(rawKey)) {
                continue
            }
            // The element stores its attributes kebab-cased; elements and components read them camelCased.
            val key = StyleNames.convertProperty(rawKey)
            if (!el.setAttrProp(key, value, deltaOut)) {
                deltaOut[key] = value
            }
        }
    }
}
