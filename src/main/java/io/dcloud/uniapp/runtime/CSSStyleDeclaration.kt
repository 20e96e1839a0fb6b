/*
 * Holds an element's inline styles in a map, with every key normalized through StyleNames, so get,
 * set and remove all agree on spelling. When a style proxy is given and its isInitProps() is true,
 * each set is also pushed to the proxy through syncStyle before being stored locally. Without a
 * proxy the object is a plain local style map.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.apicompat.StyleNames
import io.dcloud.uts.Map
import io.dcloud.uts.utsMapOf

class CSSStyleDeclaration(
    private val styleProxy: IUniStyleProxy?
) {
    constructor() : this(null) {}

    private val pStyles: Map<String, Any?> = utsMapOf();
    /**
     * Always returns a String, because getPropertyValue never returns anything else.
     */
    operator fun get(key: String): Any {
        return getPropertyValue(key)
    }

    operator fun set(key: String, value: Any?) {
        setProperty(key, value)
    }

    /**
     * Keys are written as stored, after normalization. For example, width "10px" and opacity 1
     * give "width:10px;opacity:1;". A null value is appended as the text "null".
     */
    fun getCssText(): String {
        val result = StringBuilder();
        for (key: String in this.pStyles.keys) {
            result.append("$key:")
            result.append(this.pStyles[key]).append(";");
        }
        return result.toString();
    }

    fun getLength(): Int {
        return this.pStyles.size;
    }

    /**
     * Strings come back unchanged, while Booleans and Numbers are turned into text. A missing key,
     * null or any other type gives "".
     */
    fun getPropertyValue(property: String): String {
        val value = this.pStyles[StyleNames.convertProperty(property)];
        if (value is String) {
            return value;
        } else if (value is Boolean || value is Number) {
            return value.toString();
        }
        return "";
    }

    /**
     * This returns the backing map itself, so writes made through it skip the key normalization
     * and the proxy sync.
     */
    fun getStyleMap(): Map<String, Any?> {
        return this.pStyles;
    }

    /**
     * Only normalizes keys, through convertMap, and never calls the proxy, so bulk changes are not
     * synced.
     */
    fun putAll(style: Map<String, Any?>) {
        this.pStyles.putAll(StyleNames.convertMap(style));
    }

    fun removeProperty(property: String): Any? {
        return this.pStyles.remove(StyleNames.convertProperty(property));
    }

    /**
     * Kotlin resolves a String argument to the overload at 248, which behaves the same. This
     * overload takes values that are not Strings, and null.
     */
    fun setProperty(propertyName: String, value: Any?): Unit {

        // 开始渲染时不用刷新样式，直到最后一次性提交
        if (this.styleProxy != null && this.styleProxy.isInitProps()) {
            // Only the changed entry is sent to the proxy, not the whole map.
            this.styleProxy.syncStyle(utsMapOf(StyleNames.convertProperty(propertyName) to value));
        }
        this.pStyles[StyleNames.convertProperty(propertyName)] = value;
    }

    /**
     * Calling with only a name stores an empty string under that name.
     */
    fun setProperty(propertyName: String, value: String = ""): Unit {
        // 开始渲染时不用刷新样式，直到最后一次性提交
        if (this.styleProxy != null && this.styleProxy.isInitProps()) {
            this.styleProxy.syncStyle(utsMapOf(StyleNames.convertProperty(propertyName) to value));
        }
        pStyles[StyleNames.convertProperty(propertyName)] = value;
    }

}
