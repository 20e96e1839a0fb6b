/*
 * Builds the array of rendered items for a list source by delegating to the render helper that
 * matches the source type, passing on the item callback, optional cache and index. Kotlin picks
 * the overload from the static type of source, so each overload fixes the parameter types that
 * renderItem receives.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.IUTSObject
import io.dcloud.uts.Map
import io.dcloud.uts.Set
import io.dcloud.uts.UTSArray

/**
 *  渲染列表
 */
class RenderHelpers {
	/**
	 * Every overload sets currentShareStylesVForKey while the items render. Afterwards it gets back
	 * the value it had on entry, so a nested list leaves the outer list's key in place. Only the
	 * render function differs by source type: object, string, number, array, map or set.
	 */
	companion object {
		/**
		 * Object sources: renderItem receives each value with a String key and the index; cache
		 * and index go to renderObjectList unchanged.
		 */
		fun <T : IUTSObject> renderList(source: T, renderItem: (value: Any?, key: String, index: Number, cached: Any?) -> Any?, cache: UTSArray<Any?>? = null, index: Number? = null, shareStylesKey: String? = null): UTSArray<Any?> {
			val oldStypk = currentShareStylesVForKey
			currentShareStylesVForKey = shareStylesKey
			val rst = renderObjectList(source, renderItem, cache, index)
			currentShareStylesVForKey = oldStypk
			return rst
		}

		/**
		 * String sources: each value handed to renderItem is a String, and the key is a Number.
		 */
		fun renderList(source: String, renderItem: (value: String, key: Number, index: Number, cached: Any?) -> Any?, cache: UTSArray<Any?>? = null, index: Number? = null, shareStylesKey: String? = null): UTSArray<Any?> {
			val oldStypk = currentShareStylesVForKey
			currentShareStylesVForKey = shareStylesKey
			val rst = renderStringList(source, renderItem, cache, index)
			currentShareStylesVForKey = oldStypk
			return rst
		}

		/**
		 * Number sources: renderItem receives Number values and keys from renderNumberList.
		 */
		fun renderList(source: Number, renderItem: (value: Number, key: Number, index: Number, cached: Any?) -> Any?, cache: UTSArray<Any?>? = null, index: Number? = null, shareStylesKey: String? = null): UTSArray<Any?> {
			val oldStypk = currentShareStylesVForKey
			currentShareStylesVForKey = shareStylesKey
			val rst = renderNumberList(source, renderItem, cache, index)
			currentShareStylesVForKey = oldStypk
			return rst
		}

		/**
		 * Only this overload accepts a null source; null is passed on to renderArrayList as is.
		 */
		fun <T> renderList(source: UTSArray<T>?, renderItem: (value: T, key: Number, index: Number, cached: Any?) -> Any?, cache: UTSArray<Any?>? = null, index: Number? = null, shareStylesKey: String? = null): UTSArray<Any?> {
			val oldStypk = currentShareStylesVForKey
			currentShareStylesVForKey = shareStylesKey
			val rst = renderArrayList(source, renderItem, cache, index)
			currentShareStylesVForKey = oldStypk
			return rst
		}

		/**
		 * Map sources: the value handed to renderItem is a UTSArray, not the map value type V.
		 */
		fun <K, V> renderList(source: Map<K, V>, renderItem: (value: UTSArray<Any?>, key: Number, index: Number, cached: Any?) -> Any?, cache: UTSArray<Any?>? = null, index: Number? = null, shareStylesKey: String? = null): UTSArray<Any?> {
			val oldStypk = currentShareStylesVForKey
			currentShareStylesVForKey = shareStylesKey
			val rst = renderMapList(source, renderItem, cache, index)
			currentShareStylesVForKey = oldStypk
			return rst
		}

		/**
		 * Set sources: renderItem receives elements of type T with a Number key.
		 */
		fun <T> renderList(source: Set<T>, renderItem: (value: T, key: Number, index: Number, cached: Any?) -> Any?, cache: UTSArray<Any?>? = null, index: Number? = null, shareStylesKey: String? = null): UTSArray<Any?> {
			val oldStypk = currentShareStylesVForKey
			currentShareStylesVForKey = shareStylesKey
			val rst = renderSetList(source, renderItem, cache, index)
			currentShareStylesVForKey = oldStypk
			return rst
		}
	}
}
