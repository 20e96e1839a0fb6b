/*
 * The app's root component. VueApp.mount builds it through the app's factory and then calls its
 * mount, which does nothing here unless a subclass overrides it.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uniapp.framework.UniApp
import io.dcloud.uniapp.runtime.UniNativeApp

open class VueAppComponent : VueComponent {
    constructor(instance: ComponentInternalInstance) : super(instance as GenericComponentInstance) {

    }

    open fun mount(
        app: UniNativeApp,
        vueApp: VueApp,
        uniApp: UniApp,
    ) {
    }
}
