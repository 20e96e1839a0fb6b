/*
 * Implements a button element on top of a text element: attribute changes record type, size,
 * plain, disabled and formType, and rebuild a cached default style, btnDefaultStyleMap, from fixed
 * style tables. On each layout with pending updates, layoutBefore pushes that cached style, minus
 * any keys set by the element's own style map, and optionally a hover style chosen by type and
 * plain. A click walks up to the nearest IUniForm ancestor and submits or resets it according to
 * formType. setHoverStyle and resetHoverStyle toggle setHoverClass, which stops layoutBefore from
 * pushing the default style while a hover style is active.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.apicompat.MapMerger
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.util.LogUtils
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.utsArrayOf
import io.dcloud.uts.utsMapOf
import java.util.concurrent.atomic.AtomicBoolean

/**
 * uni-button 元素实现
 */
class UniButtonElementImpl(data: INodeData, pageNode: PageNode) : UniTextElementImpl(data, pageNode), UniFormControl<String>, UniButtonElement {
	/**
	 * When true, form clicks are ignored, the style key gains "-disabled", and pointerEvents is
	 * set to "none".
	 */
	private var disabled: Boolean = false
	private var plain: Boolean = false
	/**
	 * True from setHoverStyle until resetHoverStyle; while true, layoutBefore skips
	 * updateDefaultStyle.
	 */
	var setHoverClass: Boolean = false
	/**
	 * Index 0 ("submit") triggers submit in the click handler; any other listed entry triggers
	 * reset.
	 */
	private val formTypes: UTSArray<String> = utsArrayOf("submit", "reset")
	private var type: String = "default"
	private var size: String = "default"
	private var formType: String = ""
	/**
	 * Set by hoverClass "button-hover" and cleared by "none"; read in layoutBefore to decide
	 * whether to apply a hover style.
	 */
	private var needSetDefaultHover = AtomicBoolean(false)
	private var openType: String = ""

	init {
		// Acts only on the nearest IUniForm ancestor and returns after it, even when formType
		// matches neither entry; with no form ancestor the loop ends at the root and nothing
		// happens.
		this.addEventListener("click", fun(res: UniPointerEvent) {
			var pe = this.getParentElement()
			while (pe != null) {
				if (pe is IUniForm) {
					if (this.disabled) {
						return
					}
					// Example: formType "submit" gives index 0 and calls submit, "reset" gives
					// index 1 and calls reset, and the default "" gives -1, so the form is left
					// alone.
					if (this.formTypes.indexOf(this.formType) > -1) {
						if (this.formType == this.formTypes[0]) {
							pe.submit()
						} else {
							pe.reset()
						}
					}
					return
				}
				pe = pe!!.getParentElement();
			}
		})

		this.addClickEventListener(fun(_: UniPointerEvent) {
			if (openType == "agreePrivacyAuthorization") {
				if (!UTSAndroid.isPrivacyAgree()) {
					UTSAndroid.setPrivacyAgree(true);
				}
			}
		})
		this.getAttributes()["hoverStartTime"] = 0
		this.getAttributes()["hoverStayTime"] = 0
	}

	/**
	 * 默认样式
	 */
	private val borderUbDefault = utsMapOf(
		"borderRadius" to "5px",
		"borderTopStyle" to "solid",
		"borderRightStyle" to "solid",
		"borderBottomStyle" to "solid",
		"borderLeftStyle" to "solid",
		"borderTopWidth" to "0.5px",
		"borderRightWidth" to "0.5px",
		"borderBottomWidth" to "0.5px",
		"borderLeftWidth" to "0.5px",
		"borderTopColor" to "rgba(0, 0, 0, 0.2)",
		"borderRightColor" to "rgba(0, 0, 0, 0.2)",
		"borderBottomColor" to "rgba(0, 0, 0, 0.2)",
		"borderLeftColor" to "rgba(0, 0, 0, 0.2)",
	)
	/**
	 * Base layer applied first in buildAttributeStyle; later layers override its color,
	 * backgroundColor, padding, lineHeight and fontSize.
	 */
	private val ub = utsMapOf(
		"position" to "relative",
		"textAlign" to "center",
		"paddingLeft" to "14px",
		"paddingRight" to "14px",
		"overflow" to "hidden",
		"color" to "#000000",
		"backgroundColor" to "#f8f8f8",
		"fontSize" to "18px",
		"lineHeight" to "2.55555556",
	)
	private val ubDefault = utsMapOf(
		"color" to "#000000",
		"backgroundColor" to "#f8f8f8",

		)
	private val ubPrimary = utsMapOf(
		"color" to "#ffffff",
		"backgroundColor" to "#007aff",

		)
	private val ubWarn = utsMapOf(
		"color" to "#ffffff",
		"backgroundColor" to "#e64340",

		)
	/**
	 * Plain variants make the background transparent and raise border widths from the 0.5px in
	 * borderUbDefault to 1px.
	 */
	private val ubDefaultPlain = utsMapOf(
		"color" to "#353535",
		"borderTopColor" to "#353535",
		"borderRightColor" to "#353535",
		"borderBottomColor" to "#353535",
		"borderLeftColor" to "#353535",
		"backgroundColor" to "rgba(0, 0, 0, 0)",
		"borderTopWidth" to "1px",
		"borderRightWidth" to "1px",
		"borderBottomWidth" to "1px",
		"borderLeftWidth" to "1px",
	)
	private val ubPrimaryPlain = utsMapOf(
		"color" to "#007aff",
		"borderTopColor" to "#007aff",
		"borderRightColor" to "#007aff",
		"borderBottomColor" to "#007aff",
		"borderLeftColor" to "#007aff",
		"backgroundColor" to "rgba(0, 0, 0, 0)",
		"borderTopWidth" to "1px",
		"borderRightWidth" to "1px",
		"borderBottomWidth" to "1px",
		"borderLeftWidth" to "1px",
	)
	private val ubWarnPlain = utsMapOf(
		"color" to "#e64340",
		"borderTopColor" to "#e64340",
		"borderRightColor" to "#e64340",
		"borderBottomColor" to "#e64340",
		"borderLeftColor" to "#e64340",
		"backgroundColor" to "rgba(0, 0, 0, 0)",
		"borderTopWidth" to "1px",
		"borderRightWidth" to "1px",
		"borderBottomWidth" to "1px",
		"borderLeftWidth" to "1px",
	)
	private val ubDefaultDisabled = utsMapOf(
		"color" to "rgba(0, 0, 0, 0.3)",
		"backgroundColor" to "#f7f7f7",
	)
	private val ubPrimaryDisabled = utsMapOf(
		"color" to "rgba(255, 255, 255, 0.6)",
		"backgroundColor" to "rgba(0, 122, 255, 0.6)",
	)
	private val ubWarnDisabled = utsMapOf(
		"color" to "rgba(255, 255, 255, 0.6)",
		"backgroundColor" to "#ec8b89",
	)

	private val ubDefaultDisablePlain = utsMapOf(
		"color" to "rgba(0, 0, 0, 0.2)",
		"borderTopColor" to "rgba(0, 0, 0, 0.2)",
		"borderRightColor" to "rgba(0, 0, 0, 0.2)",
		"borderBottomColor" to "rgba(0, 0, 0, 0.2)",
		"borderLeftColor" to "rgba(0, 0, 0, 0.2)",
		"backgroundColor" to "rgba(0, 0, 0, 0)",
		"borderTopWidth" to "1px",
		"borderRightWidth" to "1px",
		"borderBottomWidth" to "1px",
		"borderLeftWidth" to "1px",
	)
	/**
	 * The primary and warn disabled-plain keys share the same map instance as the default one, so
	 * all three look identical.
	 */
	private val ubPrimaryDisabledPlain = ubDefaultDisablePlain

	private val ubWarnDisabledPlain = ubDefaultDisablePlain

	/**
	 * Applied last for size "mini", so its padding, lineHeight and fontSize win over ub.
	 */
	private val ubMini = utsMapOf(
		"paddingTop" to "0",
		"paddingBottom" to "0",
		"paddingRight" to "17.5px",
		"paddingLeft" to "17.5px",
		"lineHeight" to "2.3",
		"fontSize" to "13px"
	)
	/**
	 * Keys follow buildAttributeStyle's pattern "ub-" + type, then "-disabled", then "-plain", in
	 * that order.
	 */
	private val styleMap = utsMapOf(
		"ub-default" to ubDefault,
		"ub-primary" to ubPrimary,
		"ub-warn" to ubWarn,
		"ub-default-plain" to ubDefaultPlain,
		"ub-primary-plain" to ubPrimaryPlain,
		"ub-warn-plain" to ubWarnPlain,
		"ub-default-disabled" to ubDefaultDisabled,
		"ub-primary-disabled" to ubPrimaryDisabled,
		"ub-warn-disabled" to ubWarnDisabled,
		"ub-default-disabled-plain" to ubDefaultDisablePlain,
		"ub-primary-disabled-plain" to ubPrimaryDisabledPlain,
		"ub-warn-disabled-plain" to ubWarnDisabledPlain,
		"ub-mini" to ubMini
	)
	/**
	 * Keyed by type plus an optional "-plain" suffix, with no "ub-" prefix and no disabled
	 * entries.
	 */
	private val hoverStyles: Map<String, Map<String, Any?>> = utsMapOf(
		"default" to utsMapOf(
			"color" to "rgba(0, 0, 0, 0.6)",
			"backgroundColor" to "#dedede",
		),
		"primary" to utsMapOf(
			"color" to "rgba(255, 255, 255, 0.6)",
			"backgroundColor" to "#0062cc",
		),
		"warn" to utsMapOf(
			"color" to "rgba(255, 255, 255, 0.6)",
			"backgroundColor" to "#ce3c39",
		),
		"default-plain" to utsMapOf(
			"color" to "rgba(53, 53, 53, 0.6)",
			"borderTopColor" to "rgba(53, 53, 53, 0.6)",
			"borderRightColor" to "rgba(53, 53, 53, 0.6)",
			"borderBottomColor" to "rgba(53, 53, 53, 0.6)",
			"borderLeftColor" to "rgba(53, 53, 53, 0.6)",
			"backgroundColor" to "rgba(0, 0, 0, 0)",
		),
		"primary-plain" to utsMapOf(
			"color" to "rgba(0, 122, 255, 0.6)",
			"borderTopColor" to "rgba(0, 122, 255, 0.6)",
			"borderRightColor" to "rgba(0, 122, 255, 0.6)",
			"borderBottomColor" to "rgba(0, 122, 255, 0.6)",
			"borderLeftColor" to "rgba(0, 122, 255, 0.6)",
			"backgroundColor" to "rgba(0, 0, 0, 0)",
		),
		"warn-plain" to utsMapOf(
			"color" to "rgba(230, 67, 64, 0.6)",
			"borderTopColor" to "rgba(230, 67, 64, 0.6)",
			"borderRightColor" to "rgba(230, 67, 64, 0.6)",
			"borderBottomColor" to "rgba(230, 67, 64, 0.6)",
			"borderLeftColor" to "rgba(230, 67, 64, 0.6)",
			"backgroundColor" to "rgba(0, 0, 0, 0)",
		),
	)

	/**
	 * Cache of buildAttributeStyle; an empty map means it has not been built yet.
	 */
	private var btnDefaultStyleMap = Map<String, Any?>()

	/**
	 * Builds the cache lazily, then keeps only entries whose keys the element's own style map
	 * lacks, so author styles are never overwritten. Example: if the author sets color, the result
	 * still has backgroundColor but no color.
	 */
	private fun btnStyle(): Map<String, Any?> {
		val styleMap = Map<String, Any?>()
		if (btnDefaultStyleMap.isNullOrEmpty()) {
			btnDefaultStyleMap = this.buildAttributeStyle();
		}
		for ((p, v) in MapMerger.merge(getStyleMap(), btnDefaultStyleMap)) {
			if (getStyleMap().containsKey(p)) {
				continue;
			}
			styleMap.put(p, v)
		}
		return styleMap;
	}

	/**
	 * Layers ub, borderUbDefault, the variant table and, for mini, ubMini. Example: type
	 * "primary", plain true, disabled false gives "ub-primary-plain", so color is #007aff with 1px
	 * borders. An unknown type such as "foo" matches no table, so only the base and border layers
	 * apply.
	 */
	private fun buildAttributeStyle(): Map<String, Any?> {
		// An empty type is written back to the field as "default" so the key and later hover
		// lookups match existing tables.
		if (type.isEmpty()) {
			type = "default"
		}
		var key = "ub-" + type;
		if (disabled) key += "-disabled"
		if (plain) key += "-plain"
		var style = Map<String, Any?>()
		if (size == "mini") {
			style.putAll(ub)
			style.putAll(borderUbDefault)
			if (styleMap.containsKey(key)) {
				style.putAll(styleMap[key]!!);
			}
			style.putAll(ubMini);
			return style;
		}
		style.putAll(ub);
		style.putAll(borderUbDefault)
		if (styleMap.containsKey(key)) {
			style.putAll(styleMap[key]!!);
		}
		return style;
	}


	/**
	 * 获取 HoverStyle
	 */
	private fun getHoverStyle(plain: String): Map<String, Any?>? {
		// The argument is the suffix "-plain" or "", e.g. "warn" + "-plain" gives "warn-plain"; an
		// unknown type falls back to the "default" hover map.
		return hoverStyles.get(type + plain)
			?: return hoverStyles.get("default")
	}

	@Throws(CloneNotSupportedException::class)
	public override fun clone(): Any {
		return super.clone()
	}

	/**
	 * 获取 style
	 */
	override val defaultStyle: Map<String, Any?>
		get() {
		// Returns a copy, so callers can change the result without touching the cache.
		if (btnDefaultStyleMap.isNullOrEmpty()) {
			this.btnDefaultStyleMap = this.buildAttributeStyle()
		}
		val result = utsMapOf<String, Any?>()
		result.putAll(btnDefaultStyleMap)
		return result
	}

	/**
   * uni-button name 字段
   */
	override fun getName(): String {
		// Returns an empty string when there is no name attribute.
		return this.getAttribute("name") ?: ""
	}

	/**
	 * 设置节点的`name`属性
	 */
	override fun setName(value: String) {
		this.setAttribute("name", value)
	}

	/**
	 * size, type, plain and disabled rebuild the cached style, mark the node dirty and return
	 * without calling super; formType is only stored, because it affects clicks and not styling;
	 * openType and hoverClass fall through to super.
	 */
	override fun setAttrProp(key: String, value: Any?, componentProps: MutableMap<String, Any?>?): Boolean {
		LogUtils.d("setAttrProp",key, value)
		when (key) {
			"size" -> {
				this.size = UniUtil.getString(value, "default") ?: "default"
				this.btnDefaultStyleMap = this.buildAttributeStyle();
				super.dirty()
				return true
			}
			"type" -> {
				this.type = UniUtil.getString(value, "default") ?: "default"
				this.btnDefaultStyleMap = this.buildAttributeStyle()
				super.dirty()
				return true
			}
			"plain" -> {
				this.plain = UniUtil.getBoolean(value, false)
				this.btnDefaultStyleMap = this.buildAttributeStyle()
				super.dirty()
				return true
			}
			"disabled" -> {
				this.disabled = UniUtil.getBoolean(value, false)
				this.btnDefaultStyleMap = this.buildAttributeStyle()
				// Also blocks pointer input on the component while disabled and restores it when
				// re-enabled.
				if (this.disabled) {
					componentStyle.set("pointerEvents", "none")
				} else {
					componentStyle.set("pointerEvents", "auto")
				}
				super.dirty()
				return true
			}
			"formType" -> {
				this.formType = UniUtil.getString(value, "") ?: ""
				return true
			}
			"openType" -> {
				if (value is String) {
					this.openType = value
				}
			}
			"hoverClass" -> {
				// Only "none" and "button-hover" change needSetDefaultHover; other strings leave
				// it unchanged and pass to super.
				if (value is String) {
					var hoverClass = UniUtil.getString(value)
					if (hoverClass != null) {
						when (hoverClass) {
							"none" -> {
								this.needSetDefaultHover.set(false)
								super.dirty()
							}

							"button-hover" -> {
								this.needSetDefaultHover.set(true)
								super.dirty()
							}
						}
					}
				}

			}
		}
		return super.setAttrProp(key, value, componentProps)
	}

	override fun setStyleProp(key: String, value: Any?, componentProps: MutableMap<String, Any?>?): Boolean {
		// The eight per-side border style and width keys are stored in componentProps under a "d_"
		// prefix, e.g. "d_borderTopWidth", and never reach super; with null componentProps the
		// value is dropped but true is still returned.
		if (key == "borderRightStyle") {
			componentProps?.set("d_" + key, value)
			return true
		} else if (key == "borderRightWidth") {
			componentProps?.set("d_" + key, value)
			return true
		} else if (key == "borderTopStyle") {
			componentProps?.set("d_" + key, value)
			return true
		} else if (key == "borderTopWidth") {
			componentProps?.set("d_" + key, value)
			return true
		} else if (key == "borderBottomStyle") {
			componentProps?.set("d_" + key, value)
			return true
		} else if (key == "borderBottomWidth") {
			componentProps?.set("d_" + key, value)
			return true
		} else if (key == "borderLeftStyle") {
			componentProps?.set("d_" + key, value)
			return true
		} else if (key == "borderLeftWidth") {
			componentProps?.set("d_" + key, value)
			return true
		}
		// When UniUtil.getString gives null or empty, the key is removed from the style map, so on
		// the next layout btnStyle supplies the button default for it again.
		var ok = UniUtil.getString(value, "")
		if (ok.isNullOrEmpty()) {
			getStyleMap().remove(key)
		}
		return super.setStyleProp(key, value, componentProps)
	}

	override fun layoutBefore() {
		// Style work runs only when there are pending updates, and always before
		// super.layoutBefore.
		var hasChanged = this.hasUpdates()
		if (hasChanged) {
			// Local suffix that shadows the field, passed to getHoverStyle.
			var plain = if (this.plain) "-plain" else ""
			var style = this.btnStyle()
			if (style != null && !style.isEmpty() && !setHoverClass) {
				this.updateDefaultStyle(style)
			}
			if (this.needSetDefaultHover.get()) {
				this.updateAttrs(
					utsMapOf("hoverClass" to getHoverStyle(plain)))
			}
		}
		super.layoutBefore()
	}

	override fun reset() {
	}
	override fun setHoverStyle(hoverStyles: Map<String, Any?>?) {
		// The flag is set after super applies the hover style.
		super.setHoverStyle(hoverStyles)
		this.setHoverClass = true
	}

	override fun resetHoverStyle(hoverStyles: Map<String, Any?>?) {
		// The flag is cleared before super runs, so the next layout can push the default style
		// again.
		setHoverClass = false
		super.resetHoverStyle(hoverStyles)
	}
}
