/*
 * Reads and writes UserDetailPayload.Extra, whose three fields are all optional, so no key is
 * required and unknown keys are skipped. fromJson fills locals while walking the object and builds
 * Extra after endObject. toJson writes the three keys in options order. An empty object {}
 * therefore decodes to Extra(null, null, null).
 */
package com.netease.huajia.user_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserDetailPayload_ExtraJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserDetailPayload.Extra>() {
    /**
     * Index order here must match the when branches in fromJson: 0 is the url, 1 the count and 2
     * the flag.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "avatar_pendant_setting_url",
            "followed_goods_count",
            "show_overseas_folder_tab",
        )

    @Suppress("PrivatePropertyName")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "decorateSettingUrl",
        )

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "followedGoodsCount",
        )

    /**
     * Boxed Boolean, so a JSON null is kept as null. Together with the boxed Int adapter above,
     * this lets every field decode to null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "showOverseasFolderTab",
        )

    override fun fromJson(reader: JsonReader): UserDetailPayload.Extra {
        var decorateSettingUrl: String? = null
        var followedGoodsCount: Int? = null
        var showOverseasFolderTab: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised names are discarded together with their values so the reader
                    // stays aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    decorateSettingUrl = this.nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    followedGoodsCount = this.nullableIntAdapter.fromJson(reader)
                }
                2 -> {
                    showOverseasFolderTab = this.nullableBooleanAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return UserDetailPayload.Extra(
            decorateSettingUrl = decorateSettingUrl,
            followedGoodsCount = followedGoodsCount,
            showOverseasFolderTab = showOverseasFolderTab,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: UserDetailPayload.Extra?,
    ) {
        // A null Extra must be handled by a nullSafe() wrapper; the fields themselves may be null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("avatar_pendant_setting_url")
        this.nullableStringAdapter.toJson(writer, value_.decorateSettingUrl)
        writer.name("followed_goods_count")
        this.nullableIntAdapter.toJson(writer, value_.followedGoodsCount)
        writer.name("show_overseas_folder_tab")
        this.nullableBooleanAdapter.toJson(writer, value_.showOverseasFolderTab)
        writer.endObject()
    }

    /**
     * 45 is the exact result length: 22 characters of the prefix and closing parenthesis plus 23
     * of UserDetailPayload.Extra.
     */
    override fun toString(): String =
        StringBuilder(
            45,
        ).append("GeneratedJsonAdapter(").append("UserDetailPayload.Extra").append(')').toString()
}
