/*
 * Holds one reactive value. Reading value records it through trackRefValue. Writing a value that
 * hasChanged against the stored raw value updates it and calls triggerRefValue. A deep ref keeps a
 * toRaw copy for comparison and a toReactive copy for reading.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uniapp.vue.shared.hasChanged
import kotlin.properties.Delegates

class RefImpl<T>(value: T, __v_isShallow: Boolean) : Ref<T>, IUTSReactiveShallow {
	override var dep: TrackedMarkers<ReactiveEffect<T>>? = null;
	private var _value: T;
	val __v_isRef = true;
	private var _rawValue: T;
	override var __v_isShallow: Boolean by Delegates.notNull()

	init {
		this.__v_isShallow = __v_isShallow;

		this._rawValue = if (__v_isShallow) {
			value
		} else {
			toRaw(value);
		}

		this._value = if (__v_isShallow) {
			value
		} else {
			toReactive(value) as T;
		}
	}

	override var value: T
		get() {
			trackRefValue(this);
			return this._value
		}
		set(reassignedNewVal: T) {
			// Shallow or readonly new values are stored unconverted, even on a deep ref.
			val useDirectValue = this.__v_isShallow || isShallow(reassignedNewVal) || isReadonly(reassignedNewVal);
			val newVal = if (useDirectValue) {
				reassignedNewVal;
			} else {
				toRaw(reassignedNewVal);
			}
			if (hasChanged(newVal, this._rawValue)) {
				this._rawValue = newVal;
				this._value = if (useDirectValue) {
					newVal as T;
				} else {
					toReactive(newVal) as T;
				}
				triggerRefValue(this, newVal);
			}
		}
}
