/*
 * Holds a component's class, an options factory and a factory that builds instances from an
 * internal instance and a String. Unlike the app variant, options are not built during
 * construction.
 */
package io.dcloud.uniapp.vue

class CreateVueComponent constructor(type: Class<out VueComponent>, createOptions: () -> VueComponentOptions, createInstance: (ComponentInternalInstance, String) -> VueComponent) {
   lateinit var  type: Class<out VueComponent>
   lateinit var  createOptions: () -> VueComponentOptions
   lateinit var  createInstance: (ComponentInternalInstance, String) -> VueComponent
    // Options are created on first access
    val options: VueComponentOptions by lazy { this.createOptions() }
    override fun toString(): String {
        return this.type.toString()
    }
    init {
        this.type = type
        this.createOptions = createOptions
        this.createInstance = createInstance
    }
}
