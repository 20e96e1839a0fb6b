package io.dcloud.uniapp.vue

import io.dcloud.uniapp.framework.UniApp
import io.dcloud.uniapp.runtime.UniNativeApp
import io.dcloud.uniapp.vue.shared.__DEV__
import io.dcloud.uniapp.vue.shared.callFunction
import io.dcloud.uniapp.vue.shared.isFunction
import io.dcloud.uniapp.vue.shared.warn
import io.dcloud.uts.Set
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA

open class VueApp {
    constructor(type: CreateVueAppComponent, context: VueAppContext) {
        this.type = type
        this.context = context
    }

    open lateinit var type: CreateVueAppComponent;
    open val version: String = "4.0.0"

    open val config: VueAppConfig = VueAppConfig()

    private var isMounted: Boolean = false

    private var installedPlugins: Set<Any?> = Set<Any?>()

    open lateinit var context: VueAppContext


    /**
     * Install a plugin.
     *
     * If the plugin is an object, it must contain an `install` function. If it is a function, it will be
     * treated as the install function.
     *
     * If the plugin has already been applied to the target app, this function will do nothing.
     *
     * @param plugin - The function or object that represents the plugin to be installed.
     * @param spreadOptions - Optional options to be passed to the plugin.
     *
     * @returns The public interface of the application, which allows for plugin chaining and further
     * configuration.
     */
    open fun use(plugin: (app: VueApp) -> Unit, vararg spreadOptions: Any?,): VueApp {
        // Every typed overload funnels into use(Any), so installedPlugins keys on the plugin
        // object itself.
        return use(plugin as Any, *UTSArray(*spreadOptions).toTypedArray())
    }

    open fun use(plugin: Function<*>, vararg spreadOptions: Any?,): VueApp {
        return use(plugin as Any, *UTSArray(*spreadOptions).toTypedArray())
    }

    open fun use(plugin: VuePlugin, vararg spreadOptions: Any?,): VueApp {
        return use(plugin as Any, *UTSArray(*spreadOptions).toTypedArray())
    }

    open fun use(plugin: Any, vararg spreadOptions: Any?,): VueApp {
        var options = UTSArray(*spreadOptions)
        //TODO 检查版本

        if (installedPlugins.has(plugin)) {
            if (__DEV__) {
                warn("Plugin has already been applied to target app.")
            }

        } else if (isFunction(plugin)) {
            // A function plugin receives the app first, followed by the spread options.
            callFunction(plugin, _uA(this).concat(options) as UTSArray<Any?>)
        } else if (plugin is VuePlugin) {
            plugin.install(this, *options.toTypedArray())
        } else {
            warn("Plugin is invalid.")
        }

        // Runs for invalid plugins too, so a second call with the same value reports "already
        // applied".
        installedPlugins.add(plugin)

        return this
    }

    open fun component(name: String): CreateVueComponent? {
        return component(name, null) as CreateVueComponent?
    }

    open fun component(name: String, componentClass: CreateVueComponent): VueApp {
        return component(name, componentClass as CreateVueComponent?) as VueApp
    }

    // Registers the component when one is given, otherwise looks it up
    open fun component(name: String, componentClass: CreateVueComponent? = null): Any? {
        if (__DEV__) {
            validateComponentName(name, context.config)
            if (componentClass != null && context.components.has(name)) {
                warn("Component \"${name}\" has already been registered in target app.")
            }
        }
        if (componentClass != null) {
            context.components.set(name, componentClass)
            return this
        } else {
            return context.components.get(name)
        }

    }

    open fun mount(
        app: UniNativeApp,
        uniApp: UniApp,
    ) {
        // A repeated mount only warns. The code below still runs and creates another component
        // instance.
        if (isMounted == false) {
            isMounted = true
        } else {
            warn("App(${app.getAppid()}) has already been mounted.")
        }
        val instance = ComponentInternalInstance()
        instance.uid = nextUid()
        instance.appContext = this.context
        this.context.app = this
        // The vnode and renderer are set before create(), so the component is built already tagged
        // "app".
        instance.vnode = _cC();
        instance.vnode!!.renderer = "app"
        instance.renderer = "app"
        instance.options = this.type.options


        val component = type.create(instance)
        instance.proxy = component
        (component as VueAppComponent).mount(app, this, uniApp)
    }

    open fun unmount() {
        // Only warns, and only in dev builds. Nothing is torn down here.
        if (!isMounted && __DEV__) {
            warn("Cannot unmount an app that is not mounted.")
        }
    }


    open fun <T> provide(key: String, value: T): VueApp {
        // The new value replaces the old one regardless; the warning is dev-only.
        if (__DEV__ && context.provides.has(key)) {
            warn("App already provides property with key \"" + key + "\". " + "It will be overwritten with the new value." as String)
        }
        context.provides.set(key, value)
        return this
    }
}
