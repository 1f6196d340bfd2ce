/*
 * Converts UnknownMessage to and from a JSON object whose only known key is type. fromJson walks
 * the object once and matches each name against options. It hands the type value to an enum
 * adapter taken from the supplied Moshi and skips every other key. It then builds the message with
 * its constructor default and overwrites type only if the key appeared. toJson always writes
 * exactly one field, type.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import im.customattachment.CustomMessageType

class UnknownMessageJsonAdapter(
        moshi: Moshi,
) : JsonAdapter<UnknownMessage>() {
        /**
         * selectName returns 0 when the name is type and -1 for any name not in this list.
         */
        private val options: JsonReader.Options = JsonReader.Options.of("type")

        private val typeAdapter: JsonAdapter<CustomMessageType> = moshi.adapter(CustomMessageType::class.java,
            emptySet(), "type")

        override fun fromJson(reader: JsonReader): UnknownMessage {
                var typeParsed = false
                var type: CustomMessageType? = null
                reader.beginObject()
                while (reader.hasNext()) {
                        when (reader.selectName(options)) {
                                0 -> {
                                        type = typeAdapter.fromJson(reader)
                                        typeParsed = true
                                }
                                -1 -> {
                                        // Unrecognised keys are consumed rather than rejected, so
                                        // extra fields do not make parsing fail.
                                        reader.skipName()
                                        reader.skipValue()
                                }
                        }
                }
                reader.endObject()
                return UnknownMessage().apply {
                        // The flag keeps the UNKNOWN default when the key is absent; for example
                        // {} yields type UNKNOWN, while a present type key replaces it.
                        if (typeParsed) {
                                this.type = type
                        }
                }
        }

        override fun toJson(writer: JsonWriter, value: UnknownMessage?) {
                // A null message is refused here; callers needing null support must wrap the
                // adapter with nullSafe().
                if (value == null) {
                        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
                }
                writer.beginObject()
                writer.name("type")
                typeAdapter.toJson(writer, value.type)
                writer.endObject()
        }

        /**
         * Returns a fixed label naming the target type; 36 is only the builder's starting
         * capacity.
         */
        override fun toString(): String = buildString(36) {
                append("GeneratedJsonAdapter(").append("UnknownMessage").append(')')
        }
}
