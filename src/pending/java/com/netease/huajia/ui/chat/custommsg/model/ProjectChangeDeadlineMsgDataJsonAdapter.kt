/*
 * Converts between JSON and ProjectChangeDeadlineMsgData with Moshi. fromJson walks the object's
 * keys, and the index that selectName returns picks which adapter reads each value into a local;
 * the data object is built once endObject has run. deadline_id and commission_order must be
 * present and non-null, while every other field may be absent or null. toJson writes all eight
 * keys, in the same order as options, through the same adapters, which are resolved once from the
 * constructor's Moshi instance.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import deadline.DeadlineStatus

class ProjectChangeDeadlineMsgDataJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectChangeDeadlineMsgData>() {

    /**
     * The positions in this list are the branch numbers below: 0 is deadline_id, 3 is content, 6
     * is the local data key and 7 is commission_order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "deadline_id", "msg", "status", "content", "highlights", "tips", "__android_local_data_for_deadline_id", "commission_order"
    )

    private val deadlineIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "deadlineId")
    /**
     * One String adapter serves msg, content and tips, since all three are nullable strings.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "msg")
    private val statusAdapter: JsonAdapter<DeadlineStatus?> = moshi.adapter(DeadlineStatus::class.java, emptySet(), "status")
    /**
     * List<String> is described with Types.newParameterizedType so that Moshi resolves an adapter
     * for the element type as well as the list.
     */
    private val highlightsAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "highlights")
    private val localDataAdapter: JsonAdapter<CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg> = moshi.adapter(CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg::class.java, emptySet(), "localData")
    private val projectOrderAdapter: JsonAdapter<OrderInfoForMsg.ProjectOrder> = moshi.adapter(OrderInfoForMsg.ProjectOrder::class.java, emptySet(), "projectOrderForMsg")

    override fun fromJson(reader: JsonReader): ProjectChangeDeadlineMsgData {
        reader.beginObject()
        var deadlineId: String? = null
        var msg: String? = null
        var status: DeadlineStatus? = null
        var content: String? = null
        var highlights: List<String>? = null
        var tips: String? = null
        var localData: CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg? = null
        var projectOrderForMsg: OrderInfoForMsg.ProjectOrder? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A deadline_id that is present but null fails here with unexpectedNull, which
                    // names both the property and the JSON key.
                    deadlineId = deadlineIdAdapter.fromJson(reader) ?: throw (Util.unexpectedNull("deadlineId", "deadline_id", reader))
                }
                1 -> {
                    msg = stringAdapter.fromJson(reader)
                }
                2 -> {
                    status = statusAdapter.fromJson(reader)
                }
                3 -> {
                    content = stringAdapter.fromJson(reader)
                }
                4 -> {
                    highlights = highlightsAdapter.fromJson(reader)
                }
                5 -> {
                    tips = stringAdapter.fromJson(reader)
                }
                6 -> {
                    // The local data key is read like any other key, so JSON that lacks it leaves
                    // localData null.
                    localData = localDataAdapter.fromJson(reader)
                }
                7 -> {
                    projectOrderForMsg = projectOrderAdapter.fromJson(reader) ?: throw (Util.unexpectedNull("projectOrderForMsg", "commission_order", reader))
                }
                -1 -> {
                    // Keys not in options are skipped along with their values. For example,
                    // {"deadline_id":"d1","commission_order":{...},"foo":2} gives null msg,
                    // status, content, highlights, tips and localData.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields that never appeared fail here with missingProperty. Duplicate keys
        // resolve to the last value read, because each branch reassigns its local.
        return ProjectChangeDeadlineMsgData(
            deadlineId = deadlineId ?: throw (Util.missingProperty("deadlineId", "deadline_id", reader)),
            msg = msg,
            status = status,
            content = content,
            highlights = highlights,
            tips = tips,
            localData = localData,
            projectOrderForMsg = projectOrderForMsg ?: throw (Util.missingProperty("projectOrderForMsg", "commission_order", reader))
        )
    }

    override fun toJson(writer: JsonWriter, value: ProjectChangeDeadlineMsgData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deadline_id")
        deadlineIdAdapter.toJson(writer, value.deadlineId)
        writer.name("msg")
        stringAdapter.toJson(writer, value.msg)
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("highlights")
        highlightsAdapter.toJson(writer, value.highlights)
        writer.name("tips")
        stringAdapter.toJson(writer, value.tips)
        // localData is written back under its own key, so a value set on the object survives a
        // write followed by a later read through this adapter.
        writer.name("__android_local_data_for_deadline_id")
        localDataAdapter.toJson(writer, value.localData)
        writer.name("commission_order")
        projectOrderAdapter.toJson(writer, value.projectOrderForMsg)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ProjectChangeDeadlineMsgData)"
    }
}
