/*
 * Reads and writes the JSON object for one artwork of the detail payload, mapping eighteen
 * snake_case keys onto ArtworkDetailPayload.Artwork through per-type child adapters fetched from
 * Moshi once in the constructor. fromJson gathers values into locals and requires id, file_url,
 * liked and add_time. It also uses mask0 to track whether the two defaulted properties, marker and
 * label_list, were seen. If both were seen it calls the constructor directly; otherwise it calls a
 * defaults constructor found by reflection, which is cached in constructorCache after the first
 * lookup. toJson writes every key back in the order of options.
 */
package com.netease.huajia.artworks.model

import app.audit.AppealState
import audit.AuditStatus as AuditState
import com.netease.huajia.core.model.artwork.ArtworkMarker
import com.netease.huajia.core.model.artwork.ArtworkTag
import com.netease.huajia.route.HomeArtworkRouter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ArtworkDetailPayload_ArtworkJsonAdapter (
    moshi: Moshi
) : JsonAdapter<ArtworkDetailPayload.Artwork>() {
    /**
     * Positions 0 to 17 match the when branches in fromJson. Bits 16 and 17 of mask0 are the
     * constructor positions of marker and tags, which here coincide with their indices in this
     * list. Moving or inserting keys therefore means updating the branches and possibly the mask
     * constants.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "file_url",
            "image_width", "image_height", "image_type", "render_color", "liked", "add_time",
            "share_url", "in_rank", "general_desc", "like_count_str", "audit_status",
            "appeal_status", "display_rank", "record_rank_list", "marker", "label_list")

    /**
     * This adapter is shared by id and file_url. Although its type is non-null, the branches that
     * use it still check the result for null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "id")

    /**
     * The boxed Int class is requested, so a width or height can stay null; a missing key also
     * leaves the local null.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "imageWidth")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "fileExtension")

    /**
     * Boolean::class.java is Kotlin's primitive boolean class, unlike the boxed javaObjectType
     * requested for nullableBooleanAdapter, so liked and in_rank go through different adapters.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "liked")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
            "addTsSecs")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "inRank")

    private val auditStatusAdapter: JsonAdapter<AuditState?> = moshi.adapter<AuditState?>(
            AuditState::class.java, emptySet(), "auditResultStatus")

    private val appealStatusAdapter: JsonAdapter<AppealState?> = moshi.adapter<AppealState?>(
            AppealState::class.java, emptySet(), "appealStatus")

    private val displayRankAdapter: JsonAdapter<HomeArtworkRouter.BaseRankInfo?> =
            moshi.adapter<HomeArtworkRouter.BaseRankInfo?>(HomeArtworkRouter.BaseRankInfo::class.java,
            emptySet(), "displayRankInfo")

    /**
     * Types.newParameterizedType builds List<BaseRankInfo>, so Moshi resolves an adapter for the
     * elements as well; a bare List class would lose the element type.
     */
    private val recordRanksAdapter: JsonAdapter<List<HomeArtworkRouter.BaseRankInfo>?> =
            moshi.adapter<List<HomeArtworkRouter.BaseRankInfo>?>(Types.newParameterizedType(List::class.java,
            HomeArtworkRouter.BaseRankInfo::class.java), emptySet(), "recordRanks")

    private val markerAdapter: JsonAdapter<ArtworkMarker?> =
            moshi.adapter<ArtworkMarker?>(ArtworkMarker::class.java, emptySet(), "marker")

    private val tagsAdapter: JsonAdapter<List<ArtworkTag>?> =
            moshi.adapter<List<ArtworkTag>?>(Types.newParameterizedType(List::class.java, ArtworkTag::class.java), emptySet(),
            "tags")

    @Volatile
    private var constructorCache: Constructor<ArtworkDetailPayload.Artwork>? = null

    override fun toString(): String = buildString(50) {
            append("GeneratedJsonAdapter(").append("ArtworkDetailPayload.Artwork").append(')')
        }

    override fun fromJson(reader: JsonReader): ArtworkDetailPayload.Artwork {
        var id: String? = null
        var url: String? = null
        var imageWidth: Int? = null
        var imageHeight: Int? = null
        var fileExtension: String? = null
        var placeHolderColorHex: String? = null
        var liked: Boolean? = null
        var addTsSecs: Long? = null
        var urlToShare: String? = null
        var inRank: Boolean? = null
        var generalDescription: String? = null
        var likeCountDescription: String? = null
        var auditResultStatus: AuditState? = null
        var appealStatus: AppealState? = null
        var displayRankInfo: HomeArtworkRouter.BaseRankInfo? = null
        var recordRanks: List<HomeArtworkRouter.BaseRankInfo>? = null
        var marker: ArtworkMarker? = null
        var tags: List<ArtworkTag>? = null
        reader.beginObject()
        // mask0 starts with all 32 bits set, and each set bit asks the defaults constructor to use
        // the default for that parameter position. Only bit 16 (marker) and bit 17 (tags) are ever
        // cleared.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // For a required key, a JSON null fails at once with unexpectedNull, naming
                    // both the property and the JSON key. A key that is absent altogether is only
                    // caught when the object is built.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw Util.unexpectedNull("url", "file_url", reader)
                    }
                }
                // Neither width nor height is required, so a null value and a missing key end up
                // the same.
                2 -> imageWidth = integerAdapter.fromJson(reader)
                3 -> imageHeight = integerAdapter.fromJson(reader)
                4 -> fileExtension = nullableStringAdapter.fromJson(reader)
                5 -> placeHolderColorHex = nullableStringAdapter.fromJson(reader)
                6 -> {
                    liked = booleanAdapter.fromJson(reader)
                    if (liked == null) {
                        throw Util.unexpectedNull("liked", "liked", reader)
                    }
                }
                7 -> {
                    addTsSecs = longAdapter.fromJson(reader)
                    if (addTsSecs == null) {
                        throw Util.unexpectedNull("addTsSecs", "add_time", reader)
                    }
                }
                8 -> urlToShare = nullableStringAdapter.fromJson(reader)
                9 -> inRank = nullableBooleanAdapter.fromJson(reader)
                10 -> generalDescription = nullableStringAdapter.fromJson(reader)
                11 -> likeCountDescription = nullableStringAdapter.fromJson(reader)
                12 -> {
                    auditResultStatus = auditStatusAdapter.fromJson(reader)
                }
                13 -> {
                    appealStatus = appealStatusAdapter.fromJson(reader)
                }
                14 -> {
                    displayRankInfo = displayRankAdapter.fromJson(reader)
                }
                15 -> {
                    recordRanks = recordRanksAdapter.fromJson(reader)
                }
                16 -> {
                    marker = markerAdapter.fromJson(reader)
                    // The bit is cleared whatever the adapter returns, so an explicit "marker":
                    // null passes null to the constructor instead of the declared default.
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    tags = tagsAdapter.fromJson(reader)
                    // This clears bit 17. Starting from -1 this gives 0xfffdffff, and if marker
                    // was also read the mask becomes 0xfffcffff.
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
            }
        }
        reader.endObject()
        // The mask equals 0xfffcffff only when both bits 16 and 17 were cleared, meaning marker
        // and label_list both appeared. For example, with only marker present the mask is
        // 0xfffeffff, so the else branch runs and tags takes its default.
        if (mask0 == 0xfffcffff.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ArtworkDetailPayload.Artwork(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                url = url ?: throw Util.missingProperty("url", "file_url", reader),
                imageWidth = imageWidth,
                imageHeight = imageHeight,
                fileExtension = fileExtension,
                placeHolderColorHex = placeHolderColorHex,
                liked = liked ?: throw Util.missingProperty("liked", "liked", reader),
                addTsSecs = addTsSecs ?: throw Util.missingProperty("addTsSecs", "add_time", reader),
                urlToShare = urlToShare,
                inRank = inRank,
                generalDescription = generalDescription,
                likeCountDescription = likeCountDescription,
                auditResultStatus = auditResultStatus,
                appealStatus = appealStatus,
                displayRankInfo = displayRankInfo,
                recordRanks = recordRanks,
                marker = marker,
                tags = tags
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<ArtworkDetailPayload.Artwork> = this.constructorCache
                    ?: ArtworkDetailPayload.Artwork::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                        String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType, String::class.java,
                        Boolean::class.javaObjectType, String::class.java, String::class.java,
                        AuditState::class.java, AppealState::class.java,
                        HomeArtworkRouter.BaseRankInfo::class.java, List::class.java,
                        ArtworkMarker::class.java, List::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        // The constructor is cached only after getDeclaredConstructor succeeds.
                        // Its parameter list must mirror Artwork's properties in order, followed
                        // by the int mask and the marker type, or the lookup throws
                        // NoSuchMethodException.
                        this.constructorCache = it
                    }
            // The required values are still checked before the call. liked and addTsSecs are
            // passed boxed and newInstance unboxes them for the primitive parameters. mask0
            // selects which parameters take their defaults, and the trailing null fills the marker
            // parameter.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                url ?: throw Util.missingProperty("url", "file_url", reader),
                imageWidth,
                imageHeight,
                fileExtension,
                placeHolderColorHex,
                liked ?: throw Util.missingProperty("liked", "liked", reader),
                addTsSecs ?: throw Util.missingProperty("addTsSecs", "add_time", reader),
                urlToShare,
                inRank,
                generalDescription,
                likeCountDescription,
                auditResultStatus,
                appealStatus,
                displayRankInfo,
                recordRanks,
                marker,
                tags,
                mask0,
                null
            )
        }
    }

    /**
     * All eighteen names are written in options order. A non-null marker and non-null tags always
     * keep their keys, so reading this output back takes the direct-constructor path. Null values
     * may lose their key, depending on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ArtworkDetailPayload.Artwork?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("file_url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("image_width")
        integerAdapter.toJson(writer, value_.imageWidth)
        writer.name("image_height")
        integerAdapter.toJson(writer, value_.imageHeight)
        writer.name("image_type")
        nullableStringAdapter.toJson(writer, value_.fileExtension)
        writer.name("render_color")
        nullableStringAdapter.toJson(writer, value_.placeHolderColorHex)
        writer.name("liked")
        booleanAdapter.toJson(writer, value_.liked)
        writer.name("add_time")
        longAdapter.toJson(writer, value_.addTsSecs)
        writer.name("share_url")
        nullableStringAdapter.toJson(writer, value_.urlToShare)
        writer.name("in_rank")
        nullableBooleanAdapter.toJson(writer, value_.inRank)
        writer.name("general_desc")
        nullableStringAdapter.toJson(writer, value_.generalDescription)
        writer.name("like_count_str")
        nullableStringAdapter.toJson(writer, value_.likeCountDescription)
        writer.name("audit_status")
        auditStatusAdapter.toJson(writer, value_.auditResultStatus)
        writer.name("appeal_status")
        appealStatusAdapter.toJson(writer, value_.appealStatus)
        writer.name("display_rank")
        displayRankAdapter.toJson(writer, value_.displayRankInfo)
        writer.name("record_rank_list")
        recordRanksAdapter.toJson(writer, value_.recordRanks)
        writer.name("marker")
        markerAdapter.toJson(writer, value_.marker)
        writer.name("label_list")
        tagsAdapter.toJson(writer, value_.tags)
        writer.endObject()
    }
}
