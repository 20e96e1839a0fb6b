/*
 * Holds an app component's class, an options factory and an instance factory. The init block
 * stores all three, then calls the options factory once, so options is filled in as soon as the
 * object is built.
 */
package io.dcloud.uniapp.vue

import kotlin.properties.Delegates

class CreateVueAppComponent constructor(type: Class<out VueAppComponent>, createOptions: () -> VueComponentOptions, create: (ComponentInternalInstance) -> VueAppComponent) {
    var type by Delegates.notNull<Class<out VueAppComponent>>()
    var createOptions by Delegates.notNull<() -> VueComponentOptions>()
    var create by Delegates.notNull<(ComponentInternalInstance) -> VueAppComponent>()
    lateinit var options: VueComponentOptions
    override fun toString(): String {
        return this.type.toString()
    }
    init {
        this.type = type
        this.createOptions = createOptions
        this.create = create
        // This must run after createOptions is assigned above, because reading a notNull delegate
        // before it is set throws IllegalStateException.
        this.options = this.createOptions()
    }
}
