package io.dcloud.uts

import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.concurrent.ConcurrentHashMap

/**
 * Base of the typed objects. Their properties are plain Kotlin properties, so get and set by name
 * read and write the declared fields; a name with no field reads null and is not written.
 */
open class UTSObject : IUTSObject {

    override operator fun get(name: Any): Any? {
        val field = propertyField(this.javaClass, name.toString()) ?: return null
        return field.get(this)
    }

    override operator fun set(name: Any, value: Any?) {
        val field = propertyField(this.javaClass, name.toString()) ?: return
        field.set(this, numberFor(field.type, value))
    }

    companion object {
        private val fieldCache = ConcurrentHashMap<Class<*>, List<Field>>()

        /**
         * The data fields of a UTSObject subclass, base class first: not static, transient or
         * synthetic, and not the reactive flags (`__v_*`) or delegate fields (names with `$`).
         */
        internal fun propertyFields(type: Class<*>): List<Field> = fieldCache.getOrPut(type) {
            val classes = ArrayList<Class<*>>()
            var current: Class<*>? = type
            while (current != null && current != UTSObject::class.java && current != Any::class.java) {
                classes.add(0, current)
                current = current.superclass
            }
            val fields = ArrayList<Field>()
            for (c in classes) {
                for (field in c.declaredFields) {
                    val modifiers = field.modifiers
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic) continue
                    if (field.name.startsWith("__v_") || field.name.contains('$')) continue
                    if (fields.any { it.name == field.name }) continue
                    field.isAccessible = true
                    fields.add(field)
                }
            }
            fields
        }

        private fun propertyField(type: Class<*>, name: String): Field? {
            return propertyFields(type).firstOrNull { it.name == name }
        }

        /**
         * A JS number written to an Int, Long, Float or Double field takes the field's type.
         */
        private fun numberFor(type: Class<*>, value: Any?): Any? {
            if (value !is Number) return value
            return when (type) {
                Int::class.javaPrimitiveType, Int::class.javaObjectType -> value.toInt()
                Long::class.javaPrimitiveType, Long::class.javaObjectType -> value.toLong()
                Float::class.javaPrimitiveType, Float::class.javaObjectType -> value.toFloat()
                Double::class.javaPrimitiveType, Double::class.javaObjectType -> value.toDouble()
                else -> value
            }
        }
    }
}
