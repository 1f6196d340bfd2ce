/*
 * Reads and writes a UserCredibilitySummary as a JSON object with "user" and "extras" keys. Each
 * value is passed to the User or Extras adapter that the Moshi instance supplies at construction.
 * fromJson walks the object once, and toJson writes both keys in that fixed order.
 */
package com.netease.huajia.ui.info.detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserCredibilitySummaryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserCredibilitySummary>() {
    /**
     * Each name's position is the index selectName returns in fromJson, so this list and the when
     * branches must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user", "extras")

    private val userAdapter: JsonAdapter<UserCredibilitySummary.User> =
        moshi.adapter(UserCredibilitySummary.User::class.java, emptySet(), "user")

    private val extrasAdapter: JsonAdapter<UserCredibilitySummary.Extras> =
        moshi.adapter(UserCredibilitySummary.Extras::class.java, emptySet(), "extras")

    override fun fromJson(reader: JsonReader): UserCredibilitySummary {
        var user: UserCredibilitySummary.User? = null
        var extras: UserCredibilitySummary.Extras? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An absent key leaves its field null, and a repeated key keeps its last value.
            // Unknown names come back as -1 and are skipped along with their values.
            when (reader.selectName(options)) {
                0 -> user = userAdapter.fromJson(reader)
                1 -> extras = extrasAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return UserCredibilitySummary(
            user = user,
            extras = extras,
        )
    }

    override fun toJson(writer: JsonWriter, t: UserCredibilitySummary?) {
        if (t == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user")
        userAdapter.toJson(writer, t.user)
        writer.name("extras")
        extrasAdapter.toJson(writer, t.extras)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UserCredibilitySummary)"
}
