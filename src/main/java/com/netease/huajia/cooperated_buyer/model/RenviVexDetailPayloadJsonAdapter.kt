/*
 * Converts RenviVexDetailPayload to and from a JSON object, taking one adapter per value type from
 * Moshi at construction. fromJson accepts the keys in any order, skips unknown ones and keeps each
 * value in a nullable local until the object ends. At that point buyer, buy_count, buy_money and
 * like_count must all be set. buyer_labels, buyer_remark and wear_badge stay null when they are
 * absent. toJson writes all seven keys in a fixed order.
 */
package com.netease.huajia.cooperated_buyer.model

import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RenviVexDetailPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<RenviVexDetailPayload>() {
    /**
     * selectName returns a key's position in this list, which matches branches 0 to 6 in fromJson.
     * Reordering one without the other would send values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "buyer", "buy_count",
        "buy_money", "like_count",
        "buyer_labels", "buyer_remark",
        "wear_badge"
    )

    private val buyerAdapter: JsonAdapter<BasicUser> = moshi.adapter(BasicUser::class.java, emptySet(), "buyer")

    /**
     * One adapter serves both buy_count and like_count, since both are held as String.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "boughtCount")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "boughtAmountsCents")

    private val buyerLabelsAdapter: JsonAdapter<List<RemoteZalvaTro>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, RemoteZalvaTro::class.java),
        emptySet(), "buyerLabels"
    )

    /**
     * This adapter is also for String, but it is kept apart from stringAdapter. Its result is
     * stored without a null check because buyer_remark is optional.
     */
    private val buyerRemarkAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "buyerRemark")

    private val badgeAdapter: JsonAdapter<AchievementBadgeDetail> =
        moshi.adapter(AchievementBadgeDetail::class.java, emptySet(), "badge")

    override fun fromJson(reader: JsonReader): RenviVexDetailPayload {
        var boughtAmountsCents: Long? = null
        reader.beginObject()
        var buyer: BasicUser? = null
        var boughtCount: String? = null
        var likedCount: String? = null
        var buyerLabels: List<RemoteZalvaTro>? = null
        var buyerRemark: String? = null
        var badge: AchievementBadgeDetail? = null
        while (reader.hasNext()) {
            // -1 marks a key that is not in options. Its name and its value are both skipped, so
            // reading continues with the next key.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    buyer = buyerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buyer", "buyer", reader)
                }
                1 -> {
                    boughtCount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("boughtCount", "buy_count", reader)
                }
                2 -> {
                    // buy_money is read as a Long count of cents. A JSON null throws
                    // unexpectedNull, which names both the property and the JSON key.
                    boughtAmountsCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("boughtAmountsCents", "buy_money", reader)
                }
                3 -> {
                    likedCount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likedCount", "like_count", reader)
                }
                // The three optional fields take whatever their adapters return, null included,
                // with no unexpectedNull check.
                4 -> buyerLabels = buyerLabelsAdapter.fromJson(reader)
                5 -> buyerRemark = buyerRemarkAdapter.fromJson(reader)
                6 -> badge = badgeAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Any required field left unset throws missingProperty here, for example an object that
        // lacks buy_money. The three optional fields pass through as null.
        return RenviVexDetailPayload(
            buyer = buyer ?: throw Util.missingProperty("buyer", "buyer", reader),
            boughtCount = boughtCount ?: throw Util.missingProperty("boughtCount", "buy_count", reader),
            boughtAmountsCents = boughtAmountsCents ?: throw Util.missingProperty("boughtAmountsCents", "buy_money", reader),
            likedCount = likedCount ?: throw Util.missingProperty("likedCount", "like_count", reader),
            buyerLabels = buyerLabels,
            buyerRemark = buyerRemark,
            badge = badge
        )
    }

    override fun toJson(writer: JsonWriter, value: RenviVexDetailPayload?) {
        // A null input throws instead of being written; the message directs callers with nullable
        // values to nullSafe.
        if (value == null) {
            throw
                NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("buyer")
        buyerAdapter.toJson(writer, value.buyer)
        writer.name("buy_count")
        stringAdapter.toJson(writer, value.boughtCount)
        writer.name("buy_money")
        longAdapter.toJson(writer, value.boughtAmountsCents)
        writer.name("like_count")
        stringAdapter.toJson(writer, value.likedCount)
        writer.name("buyer_labels")
        // The optional fields are always written. A null label list, remark or badge is passed to
        // its adapter rather than left out.
        buyerLabelsAdapter.toJson(writer, value.buyerLabels)
        writer.name("buyer_remark")
        buyerRemarkAdapter.toJson(writer, value.buyerRemark)
        writer.name("wear_badge")
        badgeAdapter.toJson(writer, value.badge)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(50)
        sb.append("GeneratedJsonAdapter(").append("RenviVexDetailPayload").append(')')
        return sb.toString()
    }
}
