/*
 * Converts between a JSON object and ApplyArtistDetail, mapping keys such as apply_works and
 * reject_reason to Kotlin properties. fromJson collects values in any key order, skips unknown
 * keys, and records in mask0 which of the three defaulted parameters (intro, applyEvidences,
 * applyEvidenceDesc) appeared. If all three appeared, it calls the primary constructor. Otherwise
 * it calls Kotlin's synthetic defaults constructor, passing the mask; that constructor is looked
 * up by reflection once and kept in constructorRef.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import app.status2.CreatorType
import java.lang.reflect.Constructor

class ApplyArtistDetailJsonAdapter(moshi: Moshi) : JsonAdapter<ApplyArtistDetail>() {
    /**
     * Each key's position is the index that selectName returns, so the when branches in fromJson
     * depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "status",
        "intro",
        "apply_works",
        "name",
        "avatar",
        "reject_reason",
        "apply_evidences",
        "apply_evidence_desc",
        "auth_type"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(), "status"
    )

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "intro"
    )

    private val listOfArtworkAdapter: JsonAdapter<List<Artwork>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Artwork::class.java),
        emptySet(), "applyArtworks"
    )

    /**
     * Same String type as stringAdapter but used for name and avatar, where the callers turn a
     * JSON null into unexpectedNull; stringAdapter instead lets intro, reject_reason and
     * apply_evidence_desc stay null.
     */
    private val stringAdapter1: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "name"
    )

    private val listOfApplyEvidenceAdapter: JsonAdapter<List<ApplyEvidence>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ApplyEvidence::class.java),
        emptySet(), "applyEvidences"
    )

    private val creatorTypeAdapter: JsonAdapter<CreatorType?> = moshi.adapter(
        CreatorType::class.java,
        emptySet(), "creatorAuthType"
    )

    /**
     * Filled on the first decode that needs defaults; threads racing on it may each do the lookup,
     * but each stores an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ApplyArtistDetail>? = null

    override fun fromJson(reader: JsonReader): ApplyArtistDetail {

        var statusVar: Int? = null
        var introVar: String? = null
        var applyArtworksVar: List<Artwork>? = null
        var nameVar: String? = null
        var avatarVar: String? = null
        var rejectReasonVar: String? = null
        var applyEvidencesVar: List<ApplyEvidence>? = null
        var applyEvidenceDescVar: String? = null
        var creatorTypeVar: CreatorType? = null

        // A set bit tells the synthetic constructor to use the default for that parameter index,
        // so each defaulted field clears its own bit when its key is seen.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> statusVar = intAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "status",
                        "status",
                        reader
                    )
                1 -> {
                    introVar = stringAdapter.fromJson(reader)
                    // Bit 1 is cleared even for a JSON null, so "intro": null yields null, while
                    // an absent intro key yields the declared default.
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> applyArtworksVar = listOfArtworkAdapter.fromJson(reader)
                    ?: throw unexpectedNull("applyArtworks", "apply_works", reader)
                3 -> nameVar = stringAdapter1.fromJson(reader)
                    ?: throw unexpectedNull(
                        "name",
                        "name",
                        reader
                    )
                4 -> avatarVar = stringAdapter1.fromJson(reader)
                    ?: throw unexpectedNull(
                        "avatar",
                        "avatar",
                        reader
                    )
                // reject_reason has no mask bit, so an absent key passes null rather than a
                // default; auth_type below works the same way.
                5 -> rejectReasonVar = stringAdapter.fromJson(reader)
                6 -> {
                    applyEvidencesVar = listOfApplyEvidenceAdapter.fromJson(reader)
                        ?: throw unexpectedNull("applyEvidences", "apply_evidences", reader)
                    // The bit is cleared only after a non-null list is read, which is why the
                    // direct constructor call can cast applyEvidencesVar without a null check.
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    applyEvidenceDescVar = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> creatorTypeVar = creatorTypeAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // 0xFFFFFF3D is -1 with bits 1, 6 and 7 cleared: 0xFF minus 0x02, 0x40 and 0x80 leaves
        // 0x3D. For example, a body with only status, apply_works, name and avatar leaves mask0 at
        // -1 and takes the reflective path.
        if (mask0 == 0xFFFFFF3D.toInt()) {
            // Every parameter with a default value was read, so the primary constructor is called directly
            return ApplyArtistDetail(
                status = statusVar ?: throw missingProperty("status", "status", reader),
                intro = introVar,
                applyArtworks = applyArtworksVar ?: throw missingProperty(
                    "applyArtworks",
                    "apply_works",
                    reader
                ),
                name = nameVar ?: throw missingProperty("name", "name", reader),
                avatar = avatarVar ?: throw missingProperty("avatar", "avatar", reader),
                reason = rejectReasonVar,
                applyEvidences = applyEvidencesVar as List<ApplyEvidence>,
                applyEvidenceDesc = applyEvidenceDescVar,
                creatorAuthType = creatorTypeVar
            )
        }
        // The nine property types are followed by the int mask and the marker type that Kotlin
        // appends to its synthetic defaults constructor; any mismatch with ApplyArtistDetail's
        // parameters makes getDeclaredConstructor throw.
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<ApplyArtistDetail> = constructorRef ?:
            ApplyArtistDetail::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            String::class.java,
            List::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            List::class.java,
            String::class.java,
            CreatorType::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // Required fields are checked while the arguments are built, so a missing status,
        // apply_works, name or avatar throws missingProperty before any instance exists; the final
        // null fills the marker slot.
        return localConstructor.newInstance(
            statusVar ?: throw missingProperty("status", "status", reader),
            introVar,
            applyArtworksVar ?: throw missingProperty("applyArtworks", "apply_works", reader),
            nameVar ?: throw missingProperty("name", "name", reader),
            avatarVar ?: throw missingProperty("avatar", "avatar", reader),
            rejectReasonVar,
            applyEvidencesVar,
            applyEvidenceDescVar,
            creatorTypeVar,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ApplyArtistDetail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.name("intro")
        stringAdapter.toJson(writer, value_.intro)
        writer.name("apply_works")
        listOfArtworkAdapter.toJson(writer, value_.applyArtworks)
        writer.name("name")
        stringAdapter1.toJson(writer, value_.name)
        writer.name("avatar")
        stringAdapter1.toJson(writer, value_.avatar)
        writer.name("reject_reason")
        stringAdapter.toJson(writer, value_.reason)
        writer.name("apply_evidences")
        listOfApplyEvidenceAdapter.toJson(writer, value_.applyEvidences)
        writer.name("apply_evidence_desc")
        stringAdapter.toJson(writer, value_.applyEvidenceDesc)
        writer.name("auth_type")
        creatorTypeAdapter.toJson(writer, value_.creatorAuthType)
        writer.endObject()
    }

    /**
     * 39 is the exact length of "GeneratedJsonAdapter(ApplyArtistDetail)": 21 prefix characters,
     * 17 for the class name and one closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ApplyArtistDetail").append(')')
    }
}
