/*
 * Converts ProjectArtworkConfigOption to and from JSON objects keyed title, value, default, note
 * and icon. fromJson reads the keys in any order into local variables. It then picks a
 * constructor: the plain one when the icon key was seen, otherwise a reflective defaults
 * constructor cached in constructorRef. toJson writes all five keys in a fixed order through three
 * field adapters built once from the Moshi instance.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProjectArtworkConfigOptionJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProjectArtworkConfigOption>() {
    /**
     * The key order here fixes the indices selectName returns, which the when branches in fromJson
     * match: 0 is title through 4 is icon.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "value", "default", "note", "icon")

    /**
     * One non-null string adapter serves both title and value; a JSON null for either becomes an
     * unexpectedNull error in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(),
        "isDefault"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "note"
    )

    /**
     * Holds the reflective constructor, looked up only on the first read that lacks an icon key;
     * it is volatile so a lookup stored by one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<ProjectArtworkConfigOption>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(ProjectArtworkConfigOption)"
    }

    override fun fromJson(reader: JsonReader): ProjectArtworkConfigOption {
        reader.beginObject()
        var title: String? = null
        var value: String? = null
        var isDefault: Boolean? = null
        var note: String? = null
        var icon: String? = null
        // Bit mask for the defaults constructor: -1 has every bit set, meaning each defaulted
        // parameter uses its default, while -17 is -1 with bit 4 (value 16), the icon parameter,
        // cleared so the passed icon is used.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> value = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
                // The default and note fields accept a JSON null and stay null when their keys are
                // absent.
                2 -> isDefault = booleanAdapter.fromJson(reader)
                3 -> note = nullableStringAdapter.fromJson(reader)
                4 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    // clear the bit of the defaulted icon parameter
                    mask0 = -17
                }
                -1 -> {
                    // Keys missing from options are discarded together with their values, so extra
                    // fields do not fail parsing.
                    reader.skipName(); reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The icon key was present, even as JSON null, so every argument is known and the ordinary
        // constructor is called; a missing title or value still throws missingProperty.
        if (mask0 == -17) {
            return ProjectArtworkConfigOption(
                title = title ?: throw Util.missingProperty("title", "title", reader),
                value = value ?: throw Util.missingProperty("value__", "value", reader),
                isDefault = isDefault,
                note = note,
                icon = icon,
            )
        }
        // icon was absent: build through the synthetic defaults constructor
        val localConstructor: Constructor<ProjectArtworkConfigOption> = this.constructorRef
            ?: ProjectArtworkConfigOption::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, Boolean::class.javaObjectType,
                String::class.java, String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The trailing null fills the marker parameter; because mask0 is still -1, icon takes its
        // declared default of null.
        return localConstructor.newInstance(
            title ?: throw Util.missingProperty("title", "title", reader),
            value ?: throw Util.missingProperty("value__", "value", reader),
            isDefault,
            note,
            icon,
            mask0,
            null
        )

    }

    /**
     * Every field is written in one fixed key order, and null fields are handed to the writer as
     * JSON null by the nullable adapters.
     */
    override fun toJson(writer: JsonWriter, value_: ProjectArtworkConfigOption?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title"); stringAdapter.toJson(writer, value_.title)
        writer.name("value"); stringAdapter.toJson(writer, value_.value)
        writer.name("default"); booleanAdapter.toJson(writer, value_.isDefault)
        writer.name("note"); nullableStringAdapter.toJson(writer, value_.note)
        writer.name("icon"); nullableStringAdapter.toJson(writer, value_.icon)
        writer.endObject()

    }

}
