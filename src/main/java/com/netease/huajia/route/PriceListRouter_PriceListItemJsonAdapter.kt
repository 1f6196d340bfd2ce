/*
 * Converts between a JSON object and PriceListRouter.PriceListItem, mapping min_price and
 * max_price to minPriceCents and maxPriceCents. fromJson collects values from keys in any order
 * and requires min_price, max_price, title and images. Only hide_status is tracked in a bit mask.
 * When hide_status is absent, the item is built through a reflected constructor cached in
 * constructorRef, so the class default applies. toJson writes all nine keys in the order listed in
 * options.
 */
package com.netease.huajia.route

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PriceListRouter_PriceListItemJsonAdapter(moshi: Moshi) :
    JsonAdapter<PriceListRouter.PriceListItem>() {
    /**
     * The index selectName returns is the key's position here, so keys 0 to 8 line up with the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "min_price", "max_price",
        "title", "remark", "images", "audit_status", "audit_reason", "hide_status")

    /**
     * This nullable String delegate is shared by id, remark and audit_reason, so a JSON null is
     * stored as null for each of them.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * This Long delegate is shared by min_price and max_price. A null result from it becomes
     * unexpectedNull, which names both the property and the JSON key.
     */
    private val minPriceAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "minPriceCents")

    /**
     * This second String delegate is typed non-null and used only for title, which makes title
     * required while id and remark stay optional.
     */
    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    /**
     * Types.newParameterizedType lets Moshi pick the element adapter for Media. The list itself
     * must be non-null.
     */
    private val imagesAdapter: JsonAdapter<List<Media>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java), emptySet(),
        "images")

    /**
     * This delegate and hideStatusAdapter are nullable, so a JSON null is stored as null. An
     * absent hide_status is the only case left to the class default.
     */
    private val auditStatusAdapter: JsonAdapter<PriceListRouter.PriceListItem.AuditStatus?> =
        moshi.adapter(PriceListRouter.PriceListItem.AuditStatus::class.java, emptySet(),
        "auditStatus")

    private val hideStatusAdapter: JsonAdapter<PriceListRouter.PriceListItem.HideStatus?> =
        moshi.adapter(PriceListRouter.PriceListItem.HideStatus::class.java, emptySet(),
        "hideStatus")

    @Volatile
    private var constructorRef: Constructor<PriceListRouter.PriceListItem>? = null

    /**
     * Missing required keys are reported only after endObject, once the whole object has been
     * read, while an explicit null for one fails as soon as it is met.
     */
    public override fun fromJson(reader: JsonReader): PriceListRouter.PriceListItem {
        // Each cleared bit marks a defaulted parameter that was present in the JSON.
        var mask0 = -1
        var id: String? = null
        var minPriceCents: Long? = null
        var maxPriceCents: Long? = null
        var title: String? = null
        var remark: String? = null
        var images: List<Media>? = null
        var auditStatus: PriceListRouter.PriceListItem.AuditStatus? = null
        var auditReason: String? = null
        var hideStatus: PriceListRouter.PriceListItem.HideStatus? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            0 -> id = stringAdapter.fromJson(reader)
            1 -> minPriceCents = minPriceAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("minPriceCents", "min_price", reader)
            2 -> maxPriceCents = minPriceAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("maxPriceCents", "max_price", reader)
            3 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
            4 -> remark = stringAdapter.fromJson(reader)
            5 -> images = imagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images",
                        "images", reader)
            6 -> auditStatus = auditStatusAdapter.fromJson(reader)
            7 -> auditReason = stringAdapter.fromJson(reader)
            // The key's presence, even with a null value, clears bit 8 (0x100), hideStatus's
            // zero-based constructor position. So "hide_status": null overrides the class default
            // with null.
            8 -> {
                hideStatus = hideStatusAdapter.fromJson(reader)
                mask0 = mask0 and 0xfffffeff.toInt()
            }
                -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
            }
        }
        reader.endObject()
        // hideStatus is the only tracked parameter, so this value means hide_status was present.
        // Example: an item without hide_status keeps mask0 at -1 and goes to the else branch.
        if (mask0 == 0xfffffeff.toInt()) {
            // Every defaulted parameter was supplied, so the primary constructor is enough.
            return PriceListRouter.PriceListItem(
                id = id,
                minPriceCents = minPriceCents ?:
                        throw Util.missingProperty("minPriceCents", "min_price", reader),
                maxPriceCents = maxPriceCents ?:
                        throw Util.missingProperty("maxPriceCents", "max_price", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                remark = remark,
                images = images ?: throw Util.missingProperty("images", "images", reader),
                auditStatus = auditStatus,
                auditReason = auditReason,
                hideStatus = hideStatus,
            )
        } else {
            // Use the synthetic defaults constructor so missing values keep their defaults.
            val localConstructor: Constructor<PriceListRouter.PriceListItem> =
                this.constructorRef ?: PriceListRouter.PriceListItem::class.java
                    .getDeclaredConstructor(String::class.java, Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, String::class.java, String::class.java,
                    List::class.java, PriceListRouter.PriceListItem.AuditStatus::class.java,
                    String::class.java, PriceListRouter.PriceListItem.HideStatus::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The prices are unboxed into the primitive long parameters named in the lookup. Bit 8
            // still set in mask0 makes the constructor ignore the null passed for hideStatus and
            // use its default. The trailing null fills the marker parameter.
            return localConstructor.newInstance(
                id,
                minPriceCents ?: throw Util.missingProperty("minPriceCents", "min_price", reader),
                maxPriceCents ?: throw Util.missingProperty("maxPriceCents", "max_price", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                remark,
                images ?: throw Util.missingProperty("images", "images", reader),
                auditStatus,
                auditReason,
                hideStatus,
                mask0,
                null,
            )
        }
    }

    /**
     * A null value throws, so callers must use nullSafe. Both prices go through the same Long
     * delegate, and the keys follow the order in options.
     */
    public override fun toJson(writer: JsonWriter, value_: PriceListRouter.PriceListItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("min_price")
        minPriceAdapter.toJson(writer, value_.minPriceCents)
        writer.name("max_price")
        minPriceAdapter.toJson(writer, value_.maxPriceCents)
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.name("remark")
        stringAdapter.toJson(writer, value_.remark)
        writer.name("images")
        imagesAdapter.toJson(writer, value_.images)
        writer.name("audit_status")
        auditStatusAdapter.toJson(writer, value_.auditStatus)
        writer.name("audit_reason")
        stringAdapter.toJson(writer, value_.auditReason)
        writer.name("hide_status")
        hideStatusAdapter.toJson(writer, value_.hideStatus)
        writer.endObject()
    }

    /**
     * The capacity 51 is 21 for "GeneratedJsonAdapter(", 29 for "PriceListRouter.PriceListItem"
     * and 1 for ')'.
     */
    public override fun toString(): String = buildString(51) {
            append("GeneratedJsonAdapter(").append("PriceListRouter.PriceListItem").append(')')
        }
}
