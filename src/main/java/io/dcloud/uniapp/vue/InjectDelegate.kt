/*
 * Property delegate backed by a map keyed by property name. When the stored entry is a Ref, reads
 * and writes go through its value; otherwise the map entry itself is returned or replaced.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.Map
import kotlin.properties.Delegates
import kotlin.reflect.KProperty

class InjectDelegate(data: Map<String, Any?>) {
  
  var data: Map<String, Any?> by Delegates.notNull()
  
  init {
    this.data = data
  }
  
  operator fun <T : Any?> getValue(thisRef: Any?, property: KProperty<*>): T {
    val obj = this.data[property.name]
    if (isRef(obj)) {
      return (obj as Ref<T>).value
    }
    return obj as T
  }

  operator fun <T : Any?> setValue(thisRef: Any?, property: KProperty<*>, value: T) {
    val obj = this.data[property.name]
    if (isRef(obj)) {
      (obj as Ref<T>).value = value
    } else {
      this.data[property.name] = value
    }
  }
}
