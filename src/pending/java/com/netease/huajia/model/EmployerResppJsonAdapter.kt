/*
 * Reads and writes an EmployerRespp whose only property, employer, is stored in JSON under the key
 * "user". The nested value goes through Moshi's Employer adapter. Parsing fails when "user" is
 * null or missing, and error messages use the property name rather than the JSON key.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class EmployerResppJsonAdapter(moshi: Moshi) : JsonAdapter<EmployerRespp>() {

    /**
     * The only recognised key is "user", so selectName yields 0 only for "user". A key spelled
     * "employer" takes the skip branch and later triggers the missing-property error.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user")
    private val employerAdapter: JsonAdapter<Employer> = moshi.adapter(Employer::class.java, emptySet(),
        "employer")

    @Throws(IOException::class) override fun fromJson(reader: JsonReader): EmployerRespp {
        reader.beginObject()
        var employer: Employer? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> employer = employerAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'employer' was null at ${reader.path}")
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        return EmployerRespp(
                employer ?: throw JsonDataException("Required property 'employer' missing at ${reader.path}")
        )
    }

    @Throws(IOException::class) override fun toJson(writer: JsonWriter, value: EmployerRespp?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // This writes under "user", the same key fromJson looks for, so a written object reads
        // back into the same property.
        writer.name("user")
        employerAdapter.toJson(writer, value.employer)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(EmployerRespp)"
}
