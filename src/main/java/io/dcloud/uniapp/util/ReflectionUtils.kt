/*
 * Wraps Java reflection to load classes, read and write fields, call methods and constructors by
 * name, and convert values to a target type. Lookups swallow their errors and return null or
 * false, sometimes after printing or logging them, so null means either failure or a real null
 * result. Field lookups differ in reach: getFieldValue checks only the exact class,
 * getDeclaredField walks superclasses, and invokeFieldValue also tries inherited public fields.
 * setValue combines getDeclaredField and setProperty after coercing the value.
 */
package io.dcloud.uniapp.util

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import java.lang.reflect.Field
import java.lang.reflect.Type
import java.math.BigDecimal

object ReflectionUtils {

    /**
     * Any Exception from loading, such as ClassNotFoundException, gives false.
     */
    fun checkClass(className: String): Boolean {
        try {
            Class.forName(className)
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Checks the object's class and then each superclass before Object, for fields of any
     * visibility; the first match wins, so a subclass field hides a same-named superclass field.
     */
    fun getDeclaredField(obj: Any, fieldName: String?): Field? {
        var clazz: Class<*> = obj.javaClass

        while (clazz != Any::class.java) {
            try {
                return clazz.getDeclaredField(fieldName)
            } catch (e: java.lang.Exception) {
            }
            clazz = clazz.getSuperclass()
        }
        return null
    }

    /**
     * Reads a field declared on the receiver's own runtime class, not its superclasses, or a
     * static field of clazz when receiver is null; null when both are null or the lookup fails.
     */
    fun <T> getFieldValue(receiver: Any?, name: String, clazz: Class<*>? = null): T? {
        try {
            if (receiver != null) {
                val field = receiver.javaClass.getDeclaredField(name)
                field.isAccessible = true
                @Suppress("UNCHECKED_CAST")
                return field.get(receiver) as? T
            } else if (clazz != null) {
                val field = clazz.getDeclaredField(name)
                field.isAccessible = true
                @Suppress("UNCHECKED_CAST")
                return field.get(null) as? T
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Starts at the receiver's class, or at the class named by classsName when receiver is null,
     * and reads the field from receiver, so a null receiver reads a static field. Any Throwable is
     * logged and gives null.
     */
    fun invokeFieldValue(classsName: String?, fieldName: String?, receiver: Any?): Any? {
        try {
            var cls: Class<*>? = receiver?.javaClass ?: Class.forName(classsName)
            var field: Field? = null

            // Walk up the hierarchy, trying public fields first, then declared ones
            while (cls != null) {
                // getField already searches inherited public fields, so the declared lookup below
                // only adds non-public fields of this class.
                try {
                    field = cls.getField(fieldName)
                } catch (e: Exception) {
                }

                if (field == null) {
                    try {
                        field = cls.getDeclaredField(fieldName)
                    } catch (e: Exception) {
                    }
                }

                if (field != null) {
                    break
                }

                cls = cls.superclass
            }

            if (field != null) {
                // Without this, reading a private field found by getDeclaredField throws
                // IllegalAccessException.
                field.isAccessible = true
                return field.get(receiver)
            }
        } catch (ex: Throwable) {
            LogUtils.i("ReflectionUtils", ex.toString())
        }

        return null
    }

    /**
     * Calls a public method, inherited ones included, on receiver, or as a static method of clazz
     * when receiver is null. paramTypes must match the declared signature exactly; a void method
     * also returns null.
     */
    fun invokeMethod(receiver: Any?, name: String, paramTypes: Array<Class<*>> = arrayOf(), paramValues: Array<Any> = arrayOf(), clazz: Class<*>? = null): Any? {
        try {
            if (receiver != null) {
                val method = receiver.javaClass.getMethod(name, *paramTypes)
                method.isAccessible = true
                return method.invoke(receiver, *paramValues)
            } else if (clazz != null) {
                val method = clazz.getMethod(name, *paramTypes)
                method.isAccessible = true
                return method.invoke(null, *paramValues)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Uses the public constructor whose parameter types equal clas; the Throwable catch also
     * covers errors such as failed class initialization.
     */
    fun newInstance(classsName: String?, clas: Array<Class<*>> = arrayOf(), objs: Array<Any> = arrayOf()): Any? {

        try {
            return Class.forName(classsName).getConstructor(*clas).newInstance(*objs)
        } catch (e: java.lang.Exception) {
            LogUtils.i("ReflectionUtils", e.toString())
        } catch (e1: Throwable) {
            LogUtils.i("ReflectionUtils", e1.toString())
        }
        return null
    }

    /**
     * Returns value unchanged when it already fits paramClazz. String targets take the string
     * itself or its JSON text, e.g. 5 becomes "5"; numeric targets go through UniUtil; anything
     * else, such as a Map for a bean class, is serialized and parsed back as paramClazz by
     * fastjson.
     */
    fun parseArgument(paramClazz: Type, value: Any): Any {
        if (value.javaClass == paramClazz || paramClazz is Class<*> && paramClazz.isAssignableFrom(value.javaClass)) {
            return value
        } else {
            if (paramClazz == String::class.java) {
                return (value as? String) ?: JSON.toJSONString(value)
            } else if (paramClazz == Int::class.java) {
                if (!value.javaClass.isAssignableFrom(Int::class.java)) {
                    return UniUtil.getInt(value)
                }
                return value
            } else if (paramClazz == Long::class.java) {
                if (!value.javaClass.isAssignableFrom(Long::class.java)) {
                    return UniUtil.getLong(value)
                }
                return value
            } else if (paramClazz == Double::class.java) {
                if (!value.javaClass.isAssignableFrom(Double::class.java)) {
                    return UniUtil.getDouble(value)
                }
                return value
            } else if (paramClazz == Float::class.java) {
                if (!value.javaClass.isAssignableFrom(Float::class.java)) {
                    return UniUtil.getFloat(value)
                }
                return value
            } else if (paramClazz == JSONArray::class.java) {
                if (value.javaClass == JSONArray::class.java) {
                    return value
                }
            } else if (paramClazz == JSONObject::class.java) {
                if (value.javaClass == JSONObject::class.java) {
                    return value
                }
            }
            // A String is taken as JSON source as is, so a bean target needs JSON object text.
            return JSON.parseObject(if (value is String) value else JSON.toJSONString(value),
                paramClazz)
        }
    }

    /**
     * Null bean or field is ignored; a type mismatch on set is silently dropped.
     */
    fun setProperty(bean: Any?, field: Field?, value: Any?) {
        if (bean != null && field != null) {
            try {
                field.setAccessible(true)
                field.set(bean, value)
            } catch (e: Exception) {
            }
        }
    }


    /**
     * Numbers and strings are converted through their text to the field's float, double, int or
     * boolean type. For example "3.7" for an Int field becomes 3, and 1 for a Boolean field
     * becomes false because only "true", ignoring case, converts to true. Parse errors leave the
     * object unchanged.
     */
    fun setValue(obj: Any?, fieldName: String?, value: Any?) {
        if (obj == null || TextUtils.isEmpty(fieldName)) {
            return
        }
        try {
            var valueNew: Any? = value
            val field = getDeclaredField(obj, fieldName)
            if (value is BigDecimal || value is Number || value is String) {
                if (field != null && (field.type == Float::class.java || field.type == Float::class.javaObjectType)) {
                    valueNew = value.toString().toFloat()
                } else if (field != null && (field.type == Double::class.java || field.type == Double::class.javaObjectType)) {
                    valueNew = value.toString().toDouble()
                } else if (field != null && (field.type == Int::class.java || field.type == Int::class.javaObjectType)) {
                    valueNew = value.toString().toDouble().toInt()
                } else if (field != null && (field.type == Boolean::class.java || field.type == Boolean::class.javaObjectType)) {
                    valueNew = value.toString().toBoolean()
                }
            }

            if (field != null && (field.type == Boolean::class.java || field.type == Boolean::class.java) && value != null) {
                valueNew = value.toString().toBoolean()
            }

            setProperty(obj, field, valueNew)
        } catch (e: Exception) {
        }

    }

    fun invokeMethod(classsName: String, methodName: String): Any? {
        return invokeMethod(classsName, methodName, null, arrayOf(), arrayOf())
    }

    fun invokeMethod(classsName: String, methodName: String, receiver: Any?): Any? {
        return invokeMethod(classsName, methodName, receiver, arrayOf(), arrayOf())
    }

    /**
     * Failures are logged with the class and method names, except for getJsContent, and give null.
     */
    fun invokeMethod(classsName: String, methodName: String, receiver: Any?, argClasses: Array<Class<*>>, args: Array<Any>): Any? {
        var result: Any? = null
        var log: String? = null
        try {
            val method = Class.forName(classsName).getMethod(methodName, *argClasses)
            if (method != null) {
                method.isAccessible = true
                result = method.invoke(receiver, *args)
            }
        } catch (e: ClassNotFoundException) {
            log = "ClassNotFoundException"
        } catch (e: NoSuchMethodException) {
            log = "NoSuchMethodException"
        } catch (e: Exception) {
            log = e.message
        }
        if (log != null && methodName != "getJsContent") {
            LogUtils.i("ReflectionUtils", "$log $classsName $methodName")
        }
        return result
    }
}
