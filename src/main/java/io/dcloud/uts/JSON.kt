package io.dcloud.uts

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.Strictness
import com.google.gson.ToNumberStrategy
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.`$Gson$Types`
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import io.dcloud.uts.json.IJsonStringify
import java.io.StringWriter
import java.lang.reflect.Type
import java.math.BigDecimal
import java.util.IdentityHashMap

/**
 * The JS JSON object over Gson.
 *
 * Parsing gives JS values: objects become UTSJSONObject, arrays UTSArray, numbers Int when whole and
 * in range (else Long or Double). A typed parse builds UTSObject subclasses, UTSArray and Map fields
 * from their declared types, and fails when a @JsonNotNull field is missing or null.
 */
object JSON {

    /**
     * The Gson that typed parses use; callers pass it a TypeToken's type.
     */
    val cacheParseGson: UTSGson = UTSGson(
        GsonBuilder()
            .registerTypeAdapterFactory(UTSTypeAdapterFactory)
            .setNumberToNumberStrategy(JSNumberStrategy)
            .setObjectToNumberStrategy(JSNumberStrategy)
            .setStrictness(Strictness.STRICT)
            .create()
    )

    /**
     * JS JSON text of the value. Functions inside objects are left out and become null inside
     * arrays; NaN and the infinities become null. A value that contains itself throws.
     */
    fun stringify(value: Any?): String {
        val out = StringWriter()
        val writer = JsonWriter(out)
        writer.serializeNulls = true
        writeValue(writer, value, IdentityHashMap())
        writer.flush()
        return out.toString()
    }

    /**
     * The JS value of the text; null (after logging the error) when the text is not JSON.
     */
    fun parse(text: String): Any? {
        return try {
            cacheParseGson.fromJson<Any?>(text, Any::class.java)
        } catch (e: Exception) {
            console.error("JSON.parse", e.message)
            null
        }
    }

    /**
     * The text parsed as T; null (after logging the error) when it is not JSON of that shape.
     */
    @JvmName("parseTyped")
    inline fun <reified T> parse(text: String): T? = parseType<T>(text)

    inline fun <reified T> parseType(text: String): T? {
        return try {
            cacheParseGson.fromJson<T>(text, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            console.error("JSON.parse", e.message)
            null
        }
    }

    /**
     * The object the text holds; null for any other JSON value, for empty or malformed text.
     */
    fun parseObject(text: String): UTSJSONObject? {
        return try {
            cacheParseGson.fromJson<Any?>(text, Any::class.java) as? UTSJSONObject
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The array the text holds; null for any other JSON value, for empty or malformed text.
     */
    fun parseArray(text: String): UTSArray<*>? {
        return try {
            cacheParseGson.fromJson<Any?>(text, Any::class.java) as? UTSArray<*>
        } catch (e: Exception) {
            null
        }
    }

    private fun writeValue(writer: JsonWriter, value: Any?, path: IdentityHashMap<Any, Boolean>) {
        when (value) {
            null, is Function<*> -> writer.nullValue()
            is String -> writer.value(value)
            is Char -> writer.value(value.toString())
            is Boolean -> writer.value(value)
            is Number -> {
                val text = numberText(value)
                if (text == null) writer.nullValue() else writer.jsonValue(text)
            }
            else -> {
                if (path.put(value, true) != null) {
                    throw IllegalArgumentException("Converting circular structure to JSON")
                }
                when (value) {
                    is IJsonStringify -> {
                        val json = value.toJSON()
                        if (json === value) writer.beginObject().endObject() else writeValue(writer, json, path)
                    }
                    is UTSJSONObject -> writeObject(writer, value.getDynamicJSONFields(), path)
                    is kotlin.collections.Map<*, *> -> writeObject(writer, value, path)
                    is UTSObject -> {
                        val fields = LinkedHashMap<String, Any?>()
                        for (field in UTSObject.propertyFields(value.javaClass)) {
                            fields[field.name] = field.get(value)
                        }
                        writeObject(writer, fields, path)
                    }
                    is Array<*> -> writeArray(writer, value.asIterable(), path)
                    is Iterable<*> -> writeArray(writer, value, path)
                    // Other host objects have no JS properties.
                    else -> writer.beginObject().endObject()
                }
                path.remove(value)
            }
        }
    }

    private fun writeObject(writer: JsonWriter, entries: kotlin.collections.Map<*, *>, path: IdentityHashMap<Any, Boolean>) {
        writer.beginObject()
        for ((key, item) in entries) {
            if (item is Function<*>) continue
            writer.name(key.toString())
            writeValue(writer, item, path)
        }
        writer.endObject()
    }

    private fun writeArray(writer: JsonWriter, items: Iterable<*>, path: IdentityHashMap<Any, Boolean>) {
        writer.beginArray()
        for (item in items) {
            writeValue(writer, item, path)
        }
        writer.endArray()
    }
}

/**
 * The Gson of typed parses. A JS value parsed where the type is Any (or a field of type Any) is
 * turned into UTSJSONObject and UTSArray instead of Gson's maps and lists.
 */
class UTSGson internal constructor(private val gson: Gson) {
    fun <T> fromJson(json: String, typeOfT: Type): T {
        val value = gson.fromJson<Any?>(json, typeOfT)
        return (if (`$Gson$Types`.getRawType(typeOfT) == Any::class.java) toUTSValue(value) else value) as T
    }
}

/**
 * Gson's untyped maps and lists (and those inside them) as UTSJSONObject and UTSArray.
 */
internal fun toUTSValue(value: Any?): Any? {
    return when {
        value is com.google.gson.internal.LinkedTreeMap<*, *> -> {
            val json = UTSJSONObject()
            for ((key, item) in value) {
                json[key.toString()] = toUTSValue(item)
            }
            json
        }
        value != null && value.javaClass == ArrayList::class.java -> {
            val array = UTSArray<Any?>()
            for (item in value as ArrayList<*>) {
                array.push(toUTSValue(item))
            }
            array
        }
        else -> value
    }
}

/**
 * JS numbers: whole numbers as Int when in range, else Long; others Double.
 */
private object JSNumberStrategy : ToNumberStrategy {
    override fun readNumber(reader: JsonReader): Number {
        val text = reader.nextString()
        return text.toIntOrNull() ?: text.toLongOrNull() ?: text.toDouble()
    }
}

/**
 * Reads UTSArray, Map and UTSJSONObject from their declared types, and UTSObject subclasses through
 * Gson's field reading followed by the @JsonNotNull check. Writing gives JSON.stringify's text.
 */
private object UTSTypeAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val rawType = type.rawType
        val adapter: TypeAdapter<*> = when {
            rawType == UTSJSONObject::class.java -> {
                val any = gson.getAdapter(Any::class.java)
                jsAdapter { reader ->
                    when (val value = toUTSValue(any.read(reader))) {
                        null, is UTSJSONObject -> value
                        else -> throw JsonSyntaxException("Expected a JSON object at " + reader.path)
                    }
                }
            }
            rawType == UTSArray::class.java -> {
                val elementType = `$Gson$Types`.getCollectionElementType(type.type, rawType)
                val element = untypedAware(gson, elementType)
                jsAdapter { reader ->
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        null
                    } else {
                        val array = UTSArray<Any?>()
                        reader.beginArray()
                        while (reader.hasNext()) {
                            array.push(element.read(reader))
                        }
                        reader.endArray()
                        array
                    }
                }
            }
            rawType == Map::class.java -> {
                val valueType = `$Gson$Types`.getMapKeyAndValueTypes(type.type, rawType)[1]
                val element = untypedAware(gson, valueType)
                jsAdapter { reader ->
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        null
                    } else {
                        val map = Map<String, Any?>()
                        reader.beginObject()
                        while (reader.hasNext()) {
                            map[reader.nextName()] = element.read(reader)
                        }
                        reader.endObject()
                        map
                    }
                }
            }
            UTSObject::class.java.isAssignableFrom(rawType) -> {
                val delegate = gson.getDelegateAdapter(this, type)
                jsAdapter { reader ->
                    val value = delegate.read(reader)
                    if (value != null) {
                        for (field in UTSObject.propertyFields(value.javaClass)) {
                            val fieldValue = field.get(value)
                            if (fieldValue == null && field.isAnnotationPresent(JsonNotNull::class.java)) {
                                throw JsonParseException("${rawType.name}.${field.name} is required and missing or null")
                            }
                            if (field.type == Any::class.java) {
                                field.set(value, toUTSValue(fieldValue))
                            }
                        }
                    }
                    value
                }
            }
            else -> return null
        }
        return adapter as TypeAdapter<T>
    }

    /**
     * The adapter of a declared type; for Any its values are turned into JS values.
     */
    private fun untypedAware(gson: Gson, type: Type): TypeAdapter<*> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        if (`$Gson$Types`.getRawType(type) != Any::class.java) return adapter
        return jsAdapter { reader -> toUTSValue(adapter.read(reader)) }
    }

    private fun jsAdapter(read: (JsonReader) -> Any?): TypeAdapter<Any?> = object : TypeAdapter<Any?>() {
        override fun read(reader: JsonReader): Any? = read(reader)

        override fun write(writer: JsonWriter, value: Any?) {
            writer.jsonValue(JSON.stringify(value))
        }
    }
}

/**
 * JS text of a number: whole values without a decimal point, no exponent between 1e-6 and 1e21;
 * null for NaN and the infinities.
 */
internal fun numberText(value: Number): String? {
    if (value !is Double && value !is Float && value !is BigDecimal) return value.toString()
    val d = if (value is Float) value.toString().toDouble() else value.toDouble()
    if (d.isNaN() || d.isInfinite()) return null
    val abs = kotlin.math.abs(d)
    if (d == kotlin.math.floor(d) && abs < 1e21) return BigDecimal(d.toString()).stripTrailingZeros().toPlainString()
    if (abs < 1e-6 || abs >= 1e21) {
        val parts = d.toString().split('E')
        val mantissa = parts[0].removeSuffix(".0")
        val exponent = parts[1]
        return mantissa + "e" + (if (exponent.startsWith("-")) exponent else "+$exponent")
    }
    return BigDecimal(d.toString()).stripTrailingZeros().toPlainString()
}

/**
 * The text JS gives a value in string contexts (join, console): numbers as numberText, NaN and the
 * infinities by name.
 */
internal fun toJSString(value: Any?): String {
    return when (value) {
        null -> "null"
        is Number -> numberText(value) ?: value.toDouble().let { if (it.isNaN()) "NaN" else if (it > 0) "Infinity" else "-Infinity" }
        else -> value.toString()
    }
}
