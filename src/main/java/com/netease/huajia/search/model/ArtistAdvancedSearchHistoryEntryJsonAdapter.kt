/*
 * Reads and writes ArtistAdvancedSearchHistoryEntry as a JSON object with Moshi. fromJson matches
 * each known key to a field, records which fields were present in a bit mask, and skips unknown
 * keys. If all six fields were read, the primary constructor is called directly. Otherwise the
 * Kotlin defaults constructor, found by reflection and cached, takes the mask so the data class's
 * own defaults fill the missing fields. toJson always writes all six keys in a fixed order.
 */
package com.netease.huajia.search.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class ArtistAdvancedSearchHistoryEntryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArtistAdvancedSearchHistoryEntry>() {
    /**
     * The position of each name here is the index that selectName returns, so the when branches in
     * fromJson must keep this order.
     */
    private val options = JsonReader.Options.of(
        "nickname_keywords",
        "bio_keywords",
        "prefer_tag_ids",
        "is_prefer_include",
        "refuse_tag_ids",
        "is_refuse_include"
    )

    @JvmSuppressWildcards
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "nicknameKeywords")

    /**
     * One adapter serves both tag lists, prefer_tag_ids and refuse_tag_ids.
     */
    @JvmSuppressWildcards
    private val listIntAdapter = moshi.adapter<List<Int>>(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "preferTagIds"
    )

    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "isPreferInclude")

    /**
     * Filled on the first call that needs defaults and then reused; a concurrent first call may
     * repeat the lookup but stores the same constructor.
     */
    @Volatile private var constructorRef: Constructor<ArtistAdvancedSearchHistoryEntry>? = null

    override fun fromJson(reader: JsonReader): ArtistAdvancedSearchHistoryEntry {
        var nicknameKeywords: String? = null
        var bioKeywords: String? = null
        var preferTagIds: List<Int>? = null
        var isPreferInclude = false
        var refuseTagIds: List<Int>? = null
        var isRefuseInclude = false
        // Starts with all bits set; field i clears bit i when it is read, so a bit still set means
        // "use the default" for that constructor parameter.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    nicknameKeywords = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nicknameKeywords", "nickname_keywords", reader)
                    // A JSON null for any field throws instead of falling back to the default;
                    // only an absent key uses the default.
                    mask = mask and 1.inv()
                }
                1 -> {
                    bioKeywords = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bioKeywords", "bio_keywords", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    preferTagIds = listIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("preferTagIds", "prefer_tag_ids", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    isPreferInclude = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPreferInclude", "is_prefer_include", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    refuseTagIds = listIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refuseTagIds", "refuse_tag_ids", reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    isRefuseInclude = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRefuseInclude", "is_refuse_include", reader)
                    mask = mask and 32.inv()
                }
                -1 -> {
                    // Unknown keys are consumed and ignored, so extra server fields do not break
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFC0 is -1 with the low six bits cleared, meaning every field was present and all
        // the locals above are real values.
        if (mask == 0xFFFFFFC0.toInt()) {
            return ArtistAdvancedSearchHistoryEntry(
                nicknameKeywords = nicknameKeywords!!,
                bioKeywords = bioKeywords!!,
                preferTagIds = preferTagIds!!,
                isPreferInclude = isPreferInclude,
                refuseTagIds = refuseTagIds!!,
                isRefuseInclude = isRefuseInclude
            )
        } else {
            // Example: JSON with only nickname_keywords leaves mask 0xFFFFFFFE, so bits 1 to 5
            // tell this constructor to use defaults, and isPreferInclude becomes true even though
            // its local is false.
            val localConstructor = constructorRef
                ?: ArtistAdvancedSearchHistoryEntry::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Boolean::class.javaPrimitiveType,
                    List::class.java,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java
                ).also { constructorRef = it }
            // The trailing mask and null marker select the defaults behaviour; the values passed
            // for masked parameters are ignored.
            return localConstructor.newInstance(
                nicknameKeywords,
                bioKeywords,
                preferTagIds,
                isPreferInclude,
                refuseTagIds,
                isRefuseInclude,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ArtistAdvancedSearchHistoryEntry?) {
        // A null entry is rejected here; callers that need to write null must use nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("nickname_keywords")
        stringAdapter.toJson(writer, value_.nicknameKeywords)
        writer.name("bio_keywords")
        stringAdapter.toJson(writer, value_.bioKeywords)
        writer.name("prefer_tag_ids")
        listIntAdapter.toJson(writer, value_.preferTagIds)
        writer.name("is_prefer_include")
        booleanAdapter.toJson(writer, value_.isPreferInclude)
        writer.name("refuse_tag_ids")
        listIntAdapter.toJson(writer, value_.refuseTagIds)
        writer.name("is_refuse_include")
        booleanAdapter.toJson(writer, value_.isRefuseInclude)
        writer.endObject()
    }

    /**
     * The capacity of 54 is the exact length of the resulting text.
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("ArtistAdvancedSearchHistoryEntry").append(')')
    }
}
