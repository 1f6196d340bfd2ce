/*
 * Converts between a single JSON value and an Identifiable2 instance. Reading decodes the value
 * with the delegate adapter and looks it up in the mapping. If the id is not in the mapping, the
 * fallback constructor is called with the id. Writing emits only the instance's id.
 */
package adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.InvocationTargetException
import kotlin.reflect.KFunction

internal class IdMappedAdapter<VALUE: Any>(
    private val mapping:Map<VALUE,Identifiable2<VALUE>>,
    /** 当反序列化的值与任何一个 Identifiable2 都不匹配时，尝试使用后备的构造器生成对象 */
    private val fallbackConstructor: KFunction<*>?,
    private val valueAdapterDelegate: JsonAdapter<VALUE>
):JsonAdapter<Identifiable2<VALUE>>() {
    override fun fromJson(reader: JsonReader): Identifiable2<VALUE>? {
        val id = valueAdapterDelegate.fromJson(reader)
        return mapping[id] ?: run {
            // With no fallback constructor, an unknown id yields null.
            fallbackConstructor ?: return null
            try {
                // The safe cast turns a result that is not an Identifiable2 into null.
                return fallbackConstructor.call(id) as? Identifiable2<VALUE>
            } catch (e: Throwable) {
                // A rejected argument, or an exception thrown inside the constructor, gives null;
                // any other throwable propagates.
                when (e) {
                    is IllegalArgumentException, is InvocationTargetException -> return null
                    else -> throw e
                }
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: Identifiable2<VALUE>?) {
        valueAdapterDelegate.toJson(writer, value?.id)
    }
}
