package app.json

import app.build.Identifiable2

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * This is implemented by means of a factory. When Moshi is instructed to create the JSON type adapter
 * for an `Identifiable2<#VALUE_TYPE>` instance, it delegates to instances of this class. This reflects on the
 * specific `Identifiable2<#VALUE_TYPE>` enum type to determine at runtime that it implements
 * `Identifiable2<#VALUE_TYPE>`, returning an instance of the [JsonAdapter] delegating to Moshi's adapter
 * for [valueTypeClass].
 *
 * The factory is applicable only to the enum types that implement `Identifiable2<#VALUE_TYPE>`, and is specific
 * to the type of the `Identifiable2<#VALUE_TYPE>.id` field.
 */
internal class IdedEnumAdapterFactory<VALUE_TYPE: Any> (
    private val valueTypeClass: Class<*>
): JsonAdapter.Factory {

    companion object {}


    /**
     * Returns null for anything that is not an enum class implementing Identifiable with
     * valueTypeClass as its id type, so Moshi moves on to the next factory.
     */
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<Identifiable2<VALUE_TYPE>>? {
        var superType = type
        // Parameterized and other non-Class types never match, since an enum type is always a
        // plain Class.
        var clazz = superType as? Class<*> ?: return null

        if (Identifiable2::class.java.isAssignableFrom(clazz) && Enum::class.java.isAssignableFrom(clazz)) {
            // Only directly declared interfaces are inspected, so Identifiable inherited through
            // another interface is not found.
            for (superInterface in clazz.genericInterfaces) {
                if (superInterface is ParameterizedType) {
                    val rawSuperInterface = superInterface.rawType
                    if (rawSuperInterface == Identifiable2::class.java) {
                        val typeArgs = superInterface.actualTypeArguments
                        // With String::class.java, Identifiable2<String> matches here but
                        // Identifiable2<Int> does not; that type is left to the factory registered
                        // for Int.
                        if (typeArgs.getOrNull(0) == valueTypeClass) {
                            clazz = clazz as Class<out Enum<*>>
                            // enumConstants is null only for a non-enum class, which would make
                            // the whole result null.
                            return clazz.enumConstants?.let { enumConstants ->
                                val mapping = enumConstants.associate { c -> (c as Identifiable2<VALUE_TYPE>).let { enu -> enu.id to enu } }
                                // If two constants share an id, associate keeps the later one, so
                                // reading that id gives the last constant.
                                IdMapAdapter(mapping, moshi.adapter(valueTypeClass, setOf(), "id"))
                            }
                        }
                    }
                }
            }
        }

        return null
    }
}
