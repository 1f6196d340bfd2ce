/*
 * Converts FilterSortOption to and from a JSON object in which "str_value" and "title" are
 * required strings and "default" is an optional, nullable boolean. fromJson collects the values
 * and records in mask0 whether "default" appeared. With the key present, it calls the plain
 * constructor. Without it, it calls the constructor that takes a mask and a marker, found by
 * reflection and cached.
 */
package com.netease.huajia.filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FilterSortOptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FilterSortOption>() {
    /**
     * selectName returns the index in this list, which the when branches in fromJson match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("str_value", "title", "default")
        private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "id")
        /**
         * The boxed Boolean type lets a JSON null through as null, so "default": null never throws
         * the way a null id or name does.
         */
        private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, setOf(), "isDefault")
        /**
         * The constructor is looked up once, on the first object without "default". Volatile lets
         * other threads see the cached value, though two threads may both do the lookup.
         */
        @Volatile
        private var constructorRef: Constructor<FilterSortOption>? = null
        override fun fromJson(reader: JsonReader): FilterSortOption {
                var id: String? = null
                var name: String? = null
                var isDefault: Boolean? = null
                // Bit 2 stays set while "default" is absent, so the constructor default applies.
                var mask0 = -1
                reader.beginObject()
                while (reader.hasNext()) {
                        when(reader.selectName(options)) {
                                0 -> {
                         id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                                "str_value", reader)
                                }
                                1 -> {
                         name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "title", reader)
                                }
                                2 -> {
                         isDefault = booleanAdapter.fromJson(reader)
                         // -5 is -1 with only bit 2 cleared, which marks isDefault as given, even
                         // when its value is null.
                         mask0 = -5
                                }
                                -1 -> {
                                        // Unknown name, skip it.
                                        reader.skipName()
                                        reader.skipValue()
                                }
                        }
                }
                reader.endObject()
                // Example: {"str_value":"a","title":"B","default":null} takes this path and builds
                // the option with isDefault null.
                if (mask0 == -5) {
                        return FilterSortOption(
                                id = id ?: throw Util.missingProperty("id", "str_value", reader),
                                name = name ?: throw Util.missingProperty("name", "title", reader),
                                isDefault = isDefault
                                )
                }
                // Example: {"str_value":"a","title":"B"} leaves mask0 at -1, so this constructor
                // receives the mask with bit 2 set and applies the declared default for isDefault.
                val localConstructor: Constructor<FilterSortOption> = this.constructorRef
                        ?: FilterSortOption::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                                Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
                // The trailing null fills the DEFAULT_CONSTRUCTOR_MARKER parameter; a missing id
                // or name still throws before the call.
                return localConstructor.newInstance(
                        id ?: throw Util.missingProperty("id", "str_value", reader),
                        name ?: throw Util.missingProperty("name", "title", reader),
                        isDefault,
                        mask0,
                        null
                        )
        }

        override fun toJson(writer: JsonWriter, value_: FilterSortOption?) {
                if (value_ == null) {
                        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
                }
                writer.beginObject()
                writer.name("str_value")
                stringAdapter.toJson(writer, value_.id)
                writer.name("title")
                stringAdapter.toJson(writer, value_.name)
                writer.name("default")
                // A null isDefault is handed to booleanAdapter as null.
                booleanAdapter.toJson(writer, value_.isDefault)
                writer.endObject()
        }

        /**
         * The capacity 38 is the length of "GeneratedJsonAdapter(FilterSortOption)".
         */
        override fun toString(): String = buildString(38) {
                append("GeneratedJsonAdapter(").append("FilterSortOption").append(')')
        }
}
