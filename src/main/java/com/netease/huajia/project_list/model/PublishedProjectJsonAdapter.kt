/*
 * Reads and writes PublishedProject as a JSON object with seven keys. One Moshi adapter is looked
 * up per nested type, and each key is routed by its index in a fixed options table. Only
 * "commission" is required: a null or absent value for it throws. The other six keys may be null
 * or missing, and the matching field then stays null. Writing emits all seven names in table order
 * and passes each value, null or not, to its adapter.
 */
package com.netease.huajia.project_list.model

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.project_list.model.PublishedProject.AppliedInfo
import com.netease.huajia.project_list.model.PublishedProject.CommissionInfo
import com.netease.huajia.project_list.model.PublishedProject.InviteInfo
import com.netease.huajia.project_list.model.PublishedProject.NoticeInfo
import com.netease.huajia.project_list.model.PublishedProject.OrderInfo
import com.netease.huajia.project_list.model.PublishedProject.StatusInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PublishedProjectJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PublishedProject>() {
    /**
     * selectName returns the position in this list; for example, "applys" gives 4, which fromJson
     * sends to appliedListAdapter. This order and the branch numbers in fromJson must change
     * together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "commission",
        "order",
        "invite",
        "cover_image",
        "applys",
        "remind_info",
        "status_info",
    )

    private val commissionAdapter: JsonAdapter<CommissionInfo> =
        moshi.adapter(
            CommissionInfo::class.java,
            emptySet(),
            "commission",
        )
    /**
     * The nullable adapter types let fromJson assign a null result straight to its local, unlike
     * commissionAdapter, whose null result throws.
     */
    private val orderAdapter: JsonAdapter<OrderInfo?> =
        moshi.adapter(
            OrderInfo::class.java,
            emptySet(),
            "order",
        )
    private val inviteInfoAdapter: JsonAdapter<InviteInfo?> =
        moshi.adapter(
            InviteInfo::class.java,
            emptySet(),
            "inviteInfo",
        )
    private val coverAdapter: JsonAdapter<Media?> =
        moshi.adapter(
            Media::class.java,
            emptySet(),
            "cover",
        )
    /**
     * A parameterized List<AppliedInfo> type makes Moshi resolve an adapter that knows the element
     * type, not a raw list.
     */
    private val appliedListAdapter: JsonAdapter<List<AppliedInfo>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, AppliedInfo::class.java),
            emptySet(),
            "appliedList",
        )
    private val noticeInfoAdapter: JsonAdapter<NoticeInfo?> =
        moshi.adapter(
            NoticeInfo::class.java,
            emptySet(),
            "noticeInfo",
        )
    private val statusInfoAdapter: JsonAdapter<StatusInfo?> =
        moshi.adapter(
            StatusInfo::class.java,
            emptySet(),
            "statusInfo",
        )

    /**
     * The capacity 38 is the exact length of "GeneratedJsonAdapter(PublishedProject)".
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PublishedProject").append(')')
    }

    override fun fromJson(reader: JsonReader): PublishedProject {
        var commissionInfo: CommissionInfo? = null
        var orderInfo: OrderInfo? = null
        var inviteInfo: InviteInfo? = null
        var cover: Media? = null
        var appliedInfo: List<AppliedInfo>? = null
        var noticeInfo: NoticeInfo? = null
        var statusInfo: StatusInfo? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    commissionInfo = commissionAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("commission", "commission", reader)
                }

                // A JSON null just leaves the field null, and a repeated key overwrites the
                // earlier value.
                1 -> orderInfo = orderAdapter.fromJson(reader)

                2 -> inviteInfo = inviteInfoAdapter.fromJson(reader)

                3 -> cover = coverAdapter.fromJson(reader)

                4 -> appliedInfo = appliedListAdapter.fromJson(reader)

                5 -> noticeInfo = noticeInfoAdapter.fromJson(reader)

                6 -> statusInfo = statusInfoAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Arguments are passed by position, so their order has to follow the PublishedProject
        // constructor's parameters, not the order of keys in the JSON.
        return PublishedProject(
            commissionInfo ?: throw Util.missingProperty("commission", "commission", reader),
            orderInfo,
            inviteInfo,
            cover,
            appliedInfo,
            noticeInfo,
            statusInfo,
        )
    }

    override fun toJson(writer: JsonWriter, value_: PublishedProject?) {
        // A null project cannot be written by this adapter itself; callers needing null output
        // must use the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        return writer.run {
            beginObject()

            // The names written are the same strings as in options, so output from toJson reads
            // back through fromJson.
            name("commission")
            commissionAdapter.toJson(writer, value_.commission)

            name("order")
            orderAdapter.toJson(writer, value_.order)

            name("invite")
            inviteInfoAdapter.toJson(writer, value_.inviteInfo)

            name("cover_image")
            coverAdapter.toJson(writer, value_.cover)

            name("applys")
            appliedListAdapter.toJson(writer, value_.appliedList)

            name("remind_info")
            noticeInfoAdapter.toJson(writer, value_.noticeInfo)

            name("status_info")
            statusInfoAdapter.toJson(writer, value_.statusInfo)

            endObject()
        }
    }
}
