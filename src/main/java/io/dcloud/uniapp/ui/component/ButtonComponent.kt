/*
 * Sets up borders for a text-based button. After the inherited border pass, it reapplies per-side
 * widths and styles from style entries prefixed "d_", so any such entry overrides what
 * super.onApplyBorder set for that side.
 */
package io.dcloud.uniapp.ui.component

import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.util.UniUtil

class ButtonComponent(proxy: PageProxy, componentData: IComponentData) : TextComponent(proxy, componentData) {
    override fun onApplyBorder() {
        super.onApplyBorder()
        val border = getOrCreateBorder()
        // Nothing is reapplied when getOrCreateBorder returns null or componentData has no
        // styleMap; a missing entry leaves that side as super set it.
        border?.let {
            val styleMap = componentData?.styleMap ?: return
            styleMap["d_borderLeftWidth"]?.let {
                setBorderWidth("borderLeftWidth", UniUtil.value2px(it))
            }
            styleMap["d_borderRightWidth"]?.let {
                setBorderWidth("borderRightWidth", UniUtil.value2px(it))
            }
            styleMap["d_borderTopWidth"]?.let {
                setBorderWidth("borderTopWidth", UniUtil.value2px(it))
            }
            styleMap["d_borderBottomWidth"]?.let {
                setBorderWidth("borderBottomWidth", UniUtil.value2px(it))
            }
            // Style entries are applied only when UniUtil.getString returns a non-null string,
            // while widths are first passed through UniUtil.value2px.
            UniUtil.getString(styleMap["d_borderLeftStyle"])?.let {
                setBorderStyle("borderLeftStyle", it);
            }
            UniUtil.getString(styleMap["d_borderRightStyle"])?.let {
                setBorderStyle("borderRightStyle", it);
            }
            UniUtil.getString(styleMap["d_borderTopStyle"])?.let {
                setBorderStyle("borderTopStyle", it);
            }
            UniUtil.getString(styleMap["d_borderBottomStyle"])?.let {
                setBorderStyle("borderBottomStyle", it);
            }
        }
    }
}
