/*
 * Converts between ChatApiRequestConfig and a JSON object holding four optional nested configs,
 * passing each one to Moshi's adapter for the nested class. fromJson collects the four keys in any
 * order into locals that start as null, skipping unknown keys, then builds the object. toJson
 * writes all four keys in a fixed order.
 */
package com.netease.huajia.core.model.android_config

import com.netease.huajia.core.model.android_config.ChatApiRequestConfig.NotPagingConfig
import com.netease.huajia.core.model.android_config.ChatApiRequestConfig.PagingConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChatApiRequestConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ChatApiRequestConfig>() {
    private val options: JsonReader.Options = 
            JsonReader.Options.of("custom_notice_info", "user_note", "user_identify", "contact_info")

    private val notPagingConfigAdapter: JsonAdapter<NotPagingConfig> =
        moshi.adapter(NotPagingConfig::class.java, emptySet(), "customNoticeInfo")

    /**
     * A single PagingConfig adapter serves the user_note, user_identify and contact_info keys,
     * since all three share that type.
     */
    private val pagingConfigAdapter: JsonAdapter<PagingConfig> = 
        moshi.adapter(PagingConfig::class.java, emptySet(), "userNote")

    override fun fromJson(reader: JsonReader): ChatApiRequestConfig {
        reader.beginObject()
        var customNoticeInfo: NotPagingConfig? = null
        var userNote: PagingConfig? = null
        var userIdentify: PagingConfig? = null
        var contactInfoRaw: PagingConfig? = null
        
        while (reader.hasNext()) {
            // The index order matches options: 0 is custom_notice_info, 1 is user_note, 2 is
            // user_identify and 3 is contact_info, so adding a key means extending both together.
            when (reader.selectName(options)) {
                0 -> customNoticeInfo = notPagingConfigAdapter.fromJson(reader)
                1 -> userNote = pagingConfigAdapter.fromJson(reader)
                2 -> userIdentify = pagingConfigAdapter.fromJson(reader)
                3 -> contactInfoRaw = pagingConfigAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name and its value are
                    // both skipped.
                    reader.skipName() 
                    reader.skipValue() 
                }
            }
        }
        reader.endObject()
        // Absent keys stay null; for example, {} yields all four properties as null.
        return ChatApiRequestConfig(
            customNoticeInfo = customNoticeInfo,
            userNote = userNote,
            userIdentify = userIdentify,
            contactInfoRaw = contactInfoRaw
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChatApiRequestConfig?) {
        // This adapter cannot write a null object itself; a caller that needs that must go through
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("custom_notice_info")
        notPagingConfigAdapter.toJson(writer, value_.customNoticeInfo)
        writer.name("user_note")
        pagingConfigAdapter.toJson(writer, value_.userNote)
        writer.name("user_identify")
        pagingConfigAdapter.toJson(writer, value_.userIdentify)
        writer.name("contact_info")
        pagingConfigAdapter.toJson(writer, value_.contactInfoRaw)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ChatApiRequestConfig)"
}
