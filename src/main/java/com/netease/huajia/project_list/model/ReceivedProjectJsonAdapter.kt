/*
 * Reads and writes ReceivedProject as a JSON object with Moshi, handing each of the five keys to
 * an adapter for its field type. order and commission are required and fail when they are null or
 * absent, while cover_image, status_info and remind_info are optional. fromJson records in mask0
 * which optional keys appeared. When all three appeared, it calls the normal constructor;
 * otherwise it calls, through reflection, the Kotlin constructor that takes a bit mask and fills
 * in defaults for the flagged parameters. That constructor is found once and then cached in
 * constructorRef.
 */
package com.netease.huajia.project_list.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import com.netease.huajia.media_manager.model.Media

import java.lang.reflect.Constructor

class ReceivedProjectJsonAdapter(moshi: Moshi) : JsonAdapter<ReceivedProject>() {
    private val options: JsonReader.Options = JsonReader.Options.of("order", "commission",
            "cover_image", "status_info", "remind_info")

    private val orderAdapter: JsonAdapter<ReceivedProjectOrderInfo> =
            moshi.adapter(ReceivedProjectOrderInfo::class.java, emptySet(), "order")

    private val commissionAdapter: JsonAdapter<ReceivedProjectCommissionInfo> =
            moshi.adapter(ReceivedProjectCommissionInfo::class.java, emptySet(), "commission")

    private val coverAdapter: JsonAdapter<Media?> = moshi.adapter(Media::class.java, emptySet(),
            "cover")

    private val statusInfoAdapter: JsonAdapter<PublishedProject.StatusInfo?> =
            moshi.adapter(PublishedProject.StatusInfo::class.java, emptySet(), "statusInfo")

    private val noticeInfoAdapter: JsonAdapter<ReceivedProject.NoticeInfo?> =
            moshi.adapter(ReceivedProject.NoticeInfo::class.java, emptySet(), "noticeInfo")

    override fun fromJson(reader: JsonReader): ReceivedProject {
        var order: ReceivedProjectOrderInfo? = null
        var commission: ReceivedProjectCommissionInfo? = null
        var cover: Media? = null
        var statusInfo: PublishedProject.StatusInfo? = null
        var noticeInfo: ReceivedProject.NoticeInfo? = null
        // mask0 starts with every bit set. Bits 2, 3 and 4 match the parameter positions of cover,
        // statusInfo and noticeInfo, and each bit is cleared when its key is read, even if the
        // value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    order = orderAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("order", "order", reader)
                }
                1 -> {
                    commission = commissionAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("commission", "commission", reader)
                }
                2 -> {
                    cover = coverAdapter.fromJson(reader)
                    // 4.inv() clears only bit 2, so -1 becomes 0xfffffffb.
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    statusInfo = statusInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    noticeInfo = noticeInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe3 is -1 with bits 2, 3 and 4 cleared (0x1c = 4 + 8 + 16), which happens only
        // when all three optional keys were present, so no default is needed. If remind_info is
        // missing, mask0 ends at 0xfffffff3, bit 4 stays set, and the else branch runs.
        if (mask0 == 0xffffffe3.toInt()) {
            return ReceivedProject(
                    order = order ?: throw Util.missingProperty("order", "order", reader),
                    commission = commission ?: throw Util.missingProperty("commission",
                            "commission", reader),
                    cover = cover,
                    statusInfo = statusInfo,
                    noticeInfo = noticeInfo
            )
        } else {
            // Some optional fields are absent: use the synthetic defaults constructor
            val localConstructor: Constructor<ReceivedProject> = this.constructorRef
                    ?: ReceivedProject::class.java.getDeclaredConstructor(
                            ReceivedProjectOrderInfo::class.java,
                            ReceivedProjectCommissionInfo::class.java,
                            Media::class.java,
                            PublishedProject.StatusInfo::class.java,
                            ReceivedProject.NoticeInfo::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            // The mask tells this constructor which parameters to replace with their declared
            // default, which is null for all three optional ones. Bits 0 and 1 stay set, but order
            // and commission have no default, so the values passed here are used. The final null
            // fills the marker parameter.
            @Suppress("UNCHECKED_CAST")
            return localConstructor.newInstance(
                    order ?: throw Util.missingProperty("order", "order", reader),
                    commission ?: throw Util.missingProperty("commission", "commission", reader),
                    cover, statusInfo, noticeInfo, mask0, null
            )
        }
    }

    /**
     * Every key is written, the optional ones included, and any null values are passed straight to
     * their adapters.
     */
    override fun toJson(writer: JsonWriter, value_: ReceivedProject?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("order")
        orderAdapter.toJson(writer, value_.order)
        writer.name("commission")
        commissionAdapter.toJson(writer, value_.commission)
        writer.name("cover_image")
        coverAdapter.toJson(writer, value_.cover)
        writer.name("status_info")
        statusInfoAdapter.toJson(writer, value_.statusInfo)
        writer.name("remind_info")
        noticeInfoAdapter.toJson(writer, value_.noticeInfo)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<ReceivedProject>? = null

    override fun toString(): String {
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("ReceivedProject").append(')')
        }
    }
}
