/*
 * Converts ProjectChangeDeadlineMsgData to and from JSON with Moshi. fromJson walks the object
 * once, matches each key against options by index, decodes it with a per-type adapter built once
 * in the constructor, and skips unknown keys. It then builds the object with the plain constructor
 * when localData was present, or otherwise through the cached synthetic defaults constructor,
 * where a bitmask tells Kotlin which arguments to default. toJson writes all eight keys back in a
 * fixed order.
 */
package com.netease.huajia.im_base.model.custommsg

import approval.ApprovalStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProjectChangeDeadlineMsgDataJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectChangeDeadlineMsgData>() {
    /**
     * The position of each name is the index selectName returns, so this order must match the when
     * branches 0 to 7 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "deadline_id",
        "msg",
        "status",
        "content",
        "highlights",
        "tips",
        "__android_local_data_for_deadline_id",
        "commission_order"
    )

    private val deadlineIdAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "deadlineId")

    /**
     * Shared by msg, content and tips in both directions.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "msg")

    private val statusAdapter: JsonAdapter<ApprovalStatus> = moshi.adapter<ApprovalStatus>(ApprovalStatus::class.java, emptySet(), "status")

    /**
     * Built from a parameterized type so Moshi decodes each element as a String rather than
     * treating the list as raw.
     */
    private val highlightsAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "highlights")

    private val localDataAdapter: JsonAdapter<CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg> = moshi.adapter<CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg>(CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg::class.java, emptySet(), "localData")

    private val projectOrderAdapter: JsonAdapter<OrderInfoForMsg.ProjectOrder> = moshi.adapter<OrderInfoForMsg.ProjectOrder>(OrderInfoForMsg.ProjectOrder::class.java, emptySet(), "projectOrderForMsg")

    @Volatile
    private var constructorCache: Constructor<ProjectChangeDeadlineMsgData>? = null

    /**
     * Absent optional keys leave their locals null; deadline_id and commission_order throw if null
     * or missing, and the missing case is only detected after the whole object has been read.
     */
    override fun fromJson(reader: JsonReader): ProjectChangeDeadlineMsgData {
        // Starts with all 32 bits set; bit 6 stands for localData, the only parameter with a
        // default, and a set bit tells the synthetic constructor to use that default.
        var mask0 = -1
        var deadlineId: String? = null
        var msg: String? = null
        var status: ApprovalStatus? = null
        var content: String? = null
        var highlights: List<String>? = null
        var tips: String? = null
        var localData: CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg? = null
        var projectOrderForMsg: OrderInfoForMsg.ProjectOrder? = null
        reader.beginObject()
        while (reader.hasNext()) {
            @Suppress("NON_EXHAUSTIVE_WHEN_STATEMENT")
            when (reader.selectName(options)) {
                -1 -> {
                    // For an unknown key selectName returns -1 without consuming the name, so both
                    // the name and its value must be skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null here fails immediately via unexpectedNull, whereas a missing key is
                // reported later by missingProperty.
                0 -> deadlineId = deadlineIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deadlineId", "deadline_id", reader)
                1 -> msg = stringAdapter.fromJson(reader)
                2 -> status = statusAdapter.fromJson(reader)
                3 -> content = stringAdapter.fromJson(reader)
                4 -> highlights = highlightsAdapter.fromJson(reader)
                5 -> tips = stringAdapter.fromJson(reader)
                6 -> {
                    localData = localDataAdapter.fromJson(reader)
                    // localData has a default value; clear its bit to mark it as present
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> projectOrderForMsg = projectOrderAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "projectOrderForMsg",
                    "commission_order",
                    reader
                )
            }
        }
        reader.endObject()
        // Example: with the local-data key present mask0 becomes 0xFFFFFFBF and the plain
        // constructor runs; without it mask0 stays -1, bit 6 remains set, and the reflective path
        // lets the default null fill localData.
        if (mask0 == 0xFFFFFFBF.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ProjectChangeDeadlineMsgData(
                deadlineId = deadlineId ?: throw Util.missingProperty("deadlineId", "deadline_id", reader),
                projectOrderForMsg = projectOrderForMsg ?: throw Util.missingProperty("projectOrderForMsg", "commission_order", reader),
                msg = msg,
                content = content,
                status = status,
                highlights = highlights,
                tips = tips,
                localData = localData
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<ProjectChangeDeadlineMsgData> = this.constructorCache ?: ProjectChangeDeadlineMsgData::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                ApprovalStatus::class.java,
                String::class.java,
                List::class.java,
                String::class.java,
                CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg::class.java,
                OrderInfoForMsg.ProjectOrder::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorCache = it }
            // Arguments follow the declared parameter order, not the named order used above,
            // followed by the mask and null for the marker slot; exceptions thrown by the
            // constructor arrive wrapped in InvocationTargetException.
            return localConstructor.newInstance(
                deadlineId ?: throw Util.missingProperty("deadlineId", "deadline_id", reader),
                msg,
                status,
                content,
                highlights,
                tips,
                localData,
                projectOrderForMsg ?: throw Util.missingProperty("projectOrderForMsg", "commission_order", reader),
                mask0,
                null
            )
        }
    }

    /**
     * Emits the local-data key as well, so a non-null localData survives a round trip and fromJson
     * then takes the plain constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: ProjectChangeDeadlineMsgData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in declaration order, the same order as options.
        writer.beginObject()
        writer.name("deadline_id")
        deadlineIdAdapter.toJson(writer, value_.deadlineId)
        writer.name("msg")
        stringAdapter.toJson(writer, value_.msg)
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("highlights")
        highlightsAdapter.toJson(writer, value_.highlights)
        writer.name("tips")
        stringAdapter.toJson(writer, value_.tips)
        writer.name("__android_local_data_for_deadline_id")
        localDataAdapter.toJson(writer, value_.localData)
        writer.name("commission_order")
        projectOrderAdapter.toJson(writer, value_.projectOrderForMsg)
        writer.endObject()
    }

    /**
     * A capacity of 50 is exactly the result's length: 21 for the prefix, 28 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("ProjectChangeDeadlineMsgData").append(')')
    }
}
