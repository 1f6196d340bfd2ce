/*
 * Converts a ProjectDetailResp to and from JSON, delegating the nested project, plans, artist
 * list, employer and order values to adapters obtained from Moshi. Five keys are required.
 * can_edit_summary is optional and maps to a constructor parameter that has a Kotlin default
 * value. fromJson records in a bit mask whether that key appeared. If it did, the ordinary
 * constructor is called; if not, a reflective constructor that accepts the mask is looked up once,
 * cached and used, so that the default applies.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProjectDetailRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProjectDetailResp>() {
    /**
     * Key positions must match the when cases in fromJson; note that the JSON key artist fills the
     * artists property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("project", "plans", "artist",
            "employer", "order", "can_edit_summary")

    private val projectAdapter: JsonAdapter<ProjectDetail> = moshi.adapter(
            ProjectDetail::class.java, emptySet(), "project")

    private val plansAdapter: JsonAdapter<List<Plan>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Plan::class.java),
            emptySet(), "plans")

    private val artistsAdapter: JsonAdapter<List<ApplyArtist>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApplyArtist::class.java),
            emptySet(), "artists")

    private val employerAdapter: JsonAdapter<ProjectEmployer> = moshi.adapter(
            ProjectEmployer::class.java, emptySet(), "employer")

    private val orderAdapter: JsonAdapter<Order> = moshi.adapter(Order::class.java,
            emptySet(), "order")

    /**
     * The boxed Boolean type lets can_edit_summary be JSON null.
     */
    private val canModifyAdapter: JsonAdapter<Boolean?> = moshi.adapter(
            Boolean::class.javaObjectType, emptySet(), "canModify")

    @Volatile
    private var constructor: Constructor<ProjectDetailResp>? = null

    override fun fromJson(reader: JsonReader): ProjectDetailResp {
        var project: ProjectDetail? = null
        var plans: List<Plan>? = null
        var artists: List<ApplyArtist>? = null
        var employer: ProjectEmployer? = null
        var order: Order? = null
        var canModify: Boolean? = null
        // All bits set means every defaulted parameter still takes its default; bit 5 (value 32)
        // belongs to canModify, the sixth parameter.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    project = projectAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "project", "project", reader)
                }
                1 -> {
                    plans = plansAdapter.fromJson(reader) ?: throw Util.unexpectedNull("plans",
                            "plans", reader)
                }
                2 -> {
                    artists = artistsAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("artists", "artist", reader)
                }
                3 -> {
                    employer = employerAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("employer", "employer", reader)
                }
                4 -> {
                    order = orderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order",
                            "order", reader)
                }
                // An explicit null still counts as supplied, so the mask bit is cleared and
                // canModify becomes null instead of its default.
                5 -> {
                    canModify = canModifyAdapter.fromJson(reader)
                    // Clear bit 5: the defaulted sixth parameter was supplied
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bit 5 cleared is 0xffffffdf, which is -33. This means the key appeared and every
        // argument is known, so the plain constructor can be called directly.
        if (mask0 == 0xffffffdf.toInt()) {
            return ProjectDetailResp(
                    project
                            ?: throw Util.missingProperty("project", "project", reader),
                    plans
                            ?: throw Util.missingProperty("plans", "plans", reader),
                    artists
                            ?: throw Util.missingProperty("artists", "artist", reader),
                    employer
                            ?: throw Util.missingProperty("employer", "employer", reader),
                    order
                            ?: throw Util.missingProperty("order", "order", reader),
                    canModify
            )
        } else {
            // The key was absent and the mask is still -1, so this resolves Kotlin's
            // default-argument constructor and caches it in the field. Its parameters are the six
            // values, an int mask and a DefaultConstructorMarker.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ProjectDetailResp> =
                    this.constructor ?: ProjectDetailResp::class.java.getDeclaredConstructor(
                    ProjectDetail::class.java, List::class.java, List::class.java,
                    ProjectEmployer::class.java, Order::class.java, Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructor = it }
            // Passing a mask of -1 makes that constructor ignore the canModify argument and use
            // the default instead. The required-field checks run exactly as in the other branch,
            // and the marker argument is null.
            return localConstructor.newInstance(
                    project ?: throw Util.missingProperty("project", "project", reader),
                    plans ?: throw Util.missingProperty("plans", "plans", reader),
                    artists ?: throw Util.missingProperty("artists", "artist", reader),
                    employer ?: throw Util.missingProperty("employer", "employer", reader),
                    order ?: throw Util.missingProperty("order", "order", reader),
                    canModify,
                    mask0,
                    null)
        }
    }

    /**
     * All six keys are written, and canModify goes through the nullable Boolean adapter, so a null
     * is passed on to the writer.
     */
    override fun toJson(writer: JsonWriter, value: ProjectDetailResp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("project")
        projectAdapter.toJson(writer, value.project)
        writer.name("plans")
        plansAdapter.toJson(writer, value.plans)
        writer.name("artist")
        artistsAdapter.toJson(writer, value.artists)
        writer.name("employer")
        employerAdapter.toJson(writer, value.employer)
        writer.name("order")
        orderAdapter.toJson(writer, value.order)
        writer.name("can_edit_summary")
        canModifyAdapter.toJson(writer, value.canModify)
        writer.endObject()
    }

    /**
     * The capacity of 39 is the exact length of the label: 21 prefix characters, 17 for
     * ProjectDetailResp and 1 for the closing parenthesis.
     */
    override fun toString(): String {
        return StringBuilder(39)
                .append("GeneratedJsonAdapter(").append("ProjectDetailResp").append(')')
                .toString()
    }
}
