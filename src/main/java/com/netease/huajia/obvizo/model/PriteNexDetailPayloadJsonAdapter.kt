/*
 * Converts between JSON objects and PriteNexDetailPayload with Moshi, and hands each of the five
 * fields to its own delegate adapter, built once from the Moshi instance. fromJson reads the
 * object's keys against a fixed name table and keeps the last value seen for each key. It builds
 * the payload only after endObject, and fails if notice or skin is missing or null. toJson writes
 * all five keys in one fixed order.
 */
package com.netease.huajia.obvizo.model

import com.netease.huajia.core.model.user.CommissionTargetTypeItem
import com.netease.huajia.obvizo_base.model.PriteNexSkin
import com.netease.huajia.route.PriceListRouter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for PriteNexDetailPayload; "notice" and "skin" are required, the other three
 * fields may be absent or null.
 */
public class PriteNexDetailPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PriteNexDetailPayload>() {
    /**
     * selectName returns an index into this list, so the order sets the when branches in fromJson:
     * 0 is notice and 4 is commission_target_type_list. Reordering the names without reordering
     * the branches would send values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("notice", "price_list", "skin",
        "extras", "commission_target_type_list")

    private val noticeAdapter: JsonAdapter<PriteNexDetailNotice> =
        moshi.adapter(PriteNexDetailNotice::class.java, emptySet(), "notice")

    private val priceListAdapter: JsonAdapter<PriceListRouter.PriceList?> =
        moshi.adapter(PriceListRouter.PriceList::class.java, emptySet(), "priceList")

    private val skinAdapter: JsonAdapter<PriteNexSkin> =
        moshi.adapter(PriteNexSkin::class.java, emptySet(), "skin")

    private val extrasAdapter: JsonAdapter<PriteNexDetailExtras?> =
        moshi.adapter(PriteNexDetailExtras::class.java, emptySet(), "extras")

    /**
     * The parameterized List<CommissionTargetTypeItem> type makes each element decode as a
     * CommissionTargetTypeItem rather than as a generic map.
     */
    private val commissionTargetTypeListAdapter: JsonAdapter<List<CommissionTargetTypeItem>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CommissionTargetTypeItem::class.java), emptySet(),
            "commissionTargetTypeList")

    public override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("PriteNexDetailPayload").append(')')
    }

    public override fun fromJson(reader: JsonReader): PriteNexDetailPayload {
        var notice: PriteNexDetailNotice? = null
        var priceList: PriceListRouter.PriceList? = null
        var skin: PriteNexSkin? = null
        var extras: PriteNexDetailExtras? = null
        var commissionTargetTypeList: List<CommissionTargetTypeItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Each branch only assigns, so a key that appears twice keeps its later value.
            when (reader.selectName(options)) {
                -1 -> {
                    // For an unknown key, skipName and then skipValue discard both the name and
                    // the whole value, and the loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for notice fails here with unexpectedNull. A notice key
                // that is absent is caught later by missingProperty.
                0 -> notice = noticeAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("notice", "notice", reader)
                1 -> priceList = priceListAdapter.fromJson(reader)
                2 -> skin = skinAdapter.fromJson(reader) ?: throw Util.unexpectedNull("skin", "skin", reader)
                3 -> extras = extrasAdapter.fromJson(reader)
                4 -> commissionTargetTypeList = commissionTargetTypeListAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Required fields are checked only after the whole object is read, so key order does not
        // matter. For example, {"skin":{...}} with no notice key fails with missingProperty for
        // notice.
        return PriteNexDetailPayload(
            notice = notice ?: throw Util.missingProperty("notice", "notice", reader),
            priceList = priceList,
            skin = skin ?: throw Util.missingProperty("skin", "skin", reader),
            extras = extras,
            commissionTargetTypeList = commissionTargetTypeList,
        )
    }

    public override fun toJson(writer: JsonWriter, value_: PriteNexDetailPayload?): Unit {
        if (value_ == null) {
            // A null payload is refused outright. Writing null is left to a nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("notice")
        noticeAdapter.toJson(writer, value_.notice)
        writer.name("price_list")
        priceListAdapter.toJson(writer, value_.priceList)
        writer.name("skin")
        skinAdapter.toJson(writer, value_.skin)
        writer.name("extras")
        extrasAdapter.toJson(writer, value_.extras)
        writer.name("commission_target_type_list")
        // Optional fields go to their delegates even when null. Whether a null key appears in the
        // output depends on the writer's serializeNulls setting.
        commissionTargetTypeListAdapter.toJson(writer, value_.commissionTargetTypeList)
        writer.endObject()
    }
}
