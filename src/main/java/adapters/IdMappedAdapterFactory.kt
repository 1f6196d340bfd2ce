/*
 * Makes IdMappedAdapter instances for sealed types that directly implement Identifiable2 with a
 * type argument equal to valueTypeClass. Every other type gets null, so Moshi moves on to the next
 * factory. Object subclasses are indexed by their id. A one-parameter constructor of a non-object
 * subclass becomes the fallback for unknown ids. Ids are read and written with Moshi's own adapter
 * for valueTypeClass.
 */
package adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.reflect.KFunction

internal class IdMappedAdapterFactory<VALUE_TYPE: Any>(
    private val valueTypeClass:Class<*>
):JsonAdapter.Factory {

    companion object
    @Suppress("UNCHECKED_CAST")
    override fun create(
        type: Type,
        annotations: Set<Annotation>,
        moshi: Moshi
    ): JsonAdapter<Identifiable2<VALUE_TYPE>>? {
        if (type !is Class<*>) { return null }
        if (!Identifiable2::class.java.isAssignableFrom(type)) { return null }
        if (!(type as Class<Any>).kotlin.isSealed) { return null }
        // A sealed type with no subclasses could map no id, so it is left to other factories.
        if (type.kotlin.sealedSubclasses.isEmpty()) { return null }
        // 只处理直接实现了 Identifiable2<valueTypeClass> 的类型
        val isMatch = type.genericInterfaces.firstOrNull { genericInterface ->
            when {
                genericInterface !is ParameterizedType -> false
                genericInterface.rawType != Identifiable2::class.java -> false
                // For example, a sealed class implementing Identifiable2<String> matches a factory
                // built with String::class.java, but one implementing Identifiable2<Int> does not.
                genericInterface.actualTypeArguments.getOrNull(0) != valueTypeClass -> false
                else -> true
            }
        } != null
        if (!isMatch) { return null }
        val idMapping = mutableMapOf<VALUE_TYPE,Identifiable2<VALUE_TYPE>>()
        var fallbackConstructor:KFunction<*>? = null
        for (subclass in type.kotlin.sealedSubclasses) {
            val instance = subclass.objectInstance
            if (instance!=null) {
                val sharedObj = instance as Identifiable2<VALUE_TYPE>
                // If two objects share an id, the subclass visited later replaces the earlier one.
                idMapping[sharedObj.id] = sharedObj
            } else {
                // The any call stops at a subclass's first one-parameter constructor. Across
                // subclasses the variable is reassigned, so the last such subclass visited
                // supplies the fallback.
                subclass.constructors.any { constructor ->
                    if (constructor.parameters.size == 1) {
                        fallbackConstructor = constructor
                        true
                    } else {
                        false
                    }
                }
            }
        }
        // The "id" name is passed to Moshi for use in its error messages.
        val delegate = moshi.adapter<VALUE_TYPE>(valueTypeClass, emptySet(), "id")
        return IdMappedAdapter(
            mapping = idMapping,
            fallbackConstructor = fallbackConstructor,
            valueAdapterDelegate = delegate
        )
    }
}
