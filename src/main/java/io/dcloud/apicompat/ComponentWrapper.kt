package io.dcloud.apicompat

import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.runtime.IUniNativeElement
import io.dcloud.uniapp.ui.component.BasicComponentData
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uniapp.ui.component.IComponentData
import java.lang.reflect.Constructor
import java.lang.reflect.Modifier

/**
 * Builds components of one class through its constructor (PageProxy, data). The data object is of
 * the constructor's declared data class when that is a concrete class taking (id, element), else
 * a BasicComponentData, or of dataClass when one is given.
 */
class ComponentWrapper(val clazz: Class<out IComponent>, private val dataClass: Class<out IComponentData>? = null) {
    private val constructor: Constructor<out IComponent> by lazy {
        clazz.constructors.firstOrNull {
            it.parameterTypes.size == 2 && it.parameterTypes[0] == PageProxy::class.java &&
                IComponentData::class.java.isAssignableFrom(it.parameterTypes[1])
        }?.let {
            @Suppress("UNCHECKED_CAST")
            it as Constructor<out IComponent>
        } ?: clazz.getDeclaredConstructor(PageProxy::class.java, IComponentData::class.java).also { it.isAccessible = true }
    }

    fun createComponentData(id: String, node: IUniNativeElement): IComponentData {
        val dataClass = this.dataClass ?: constructor.parameterTypes[1]
        if (!dataClass.isInterface && !Modifier.isAbstract(dataClass.modifiers) && dataClass != BasicComponentData::class.java) {
            val ctor = dataClass.getConstructor(String::class.java, IUniNativeElement::class.java)
            return ctor.newInstance(id, node) as IComponentData
        }
        return BasicComponentData(id, node)
    }

    fun createComponent(proxy: PageProxy, node: IUniNativeElement): IComponent {
        return constructor.newInstance(proxy, createComponentData(node.getNodeId(), node))
    }
}
