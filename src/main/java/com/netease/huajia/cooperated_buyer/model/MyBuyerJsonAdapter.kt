/*
 * Converts MyBuyer objects to and from JSON objects with Moshi, mapping snake_case keys such as
 * buy_money and avatar_pendant onto the class's properties. fromJson walks the object once and
 * routes each key by its index in options to a per-type delegate adapter built from the Moshi
 * instance. While reading, it records in a bitmask which parameters with defaults were seen. If
 * all of them were seen it calls the primary constructor; otherwise it calls the Kotlin defaults
 * constructor through reflection and caches that constructor in constructorRef. toJson writes
 * every property in a fixed key order, nulls included.
 */
package com.netease.huajia.cooperated_buyer.model

import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import app.status2.PeriodStatus

/**
 * JsonAdapter for [MyBuyer].
 */
class MyBuyerJsonAdapter(moshi: Moshi) : JsonAdapter<MyBuyer>() {
    /**
     * Required non-null fields throw unexpectedNull when the key holds JSON null, and
     * missingProperty when the key never appears; nullable fields simply keep whatever was read,
     * including null.
     */
    public override fun fromJson(reader: JsonReader): MyBuyer {
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        var buyCount: Int? = null
        var buyAmountCents: Long? = null
        var buyerTags: List<RemoteZalvaTro>? = null
        var eternalLoveTag: EternalLoveTag? = null
        var vipStatus: PeriodStatus? = null
        var nameColorHex: String? = null
        var nameColorDarkHex: String? = null
        // Bits of the parameters with defaults that were read from the JSON are cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, so the branch numbers below must stay
            // aligned with that list's order; -1 means a key outside the list.
            when (reader.selectName(options)) {
                // uidAdapter is the non-null String delegate and is shared by uid, name and
                // avatar.
                0 -> uid = uidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid",
                        reader)
                1 -> name = uidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
                2 -> avatar = uidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar",
                        "avatar", reader)
                // avatarFrameAdapter is the nullable String delegate and also serves both name
                // colours, so a JSON null here is stored rather than rejected.
                3 -> avatarFrame = avatarFrameAdapter.fromJson(reader)
                4 -> buyCount = buyCountAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buyCount", "buy_count", reader)
                5 -> buyAmountCents = buyAmountAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("buyAmountCents", "buy_money",
                        reader)
                6 -> buyerTags = buyerTagsAdapter.fromJson(reader)
                7 -> eternalLoveTag = eternalLoveTagAdapter.fromJson(reader)
                8 -> {
                    vipStatus = vipStatusAdapter.fromJson(reader)
                    // Bit 8 matches vipStatus's zero-based position among the constructor
                    // parameters; the bit is cleared even when the value read is null, so an
                    // explicit null replaces the default.
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    nameColorHex = avatarFrameAdapter.fromJson(reader)
                    // Bits 9 and 10 play the same role for the two name colour parameters.
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    nameColorDarkHex = avatarFrameAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffff8ff is -1 with bits 8, 9 and 10 cleared. For example, if only vip_status was
        // present, mask0 is 0xfffffeff and this test fails, so the reflective path runs with bits
        // 9 and 10 still set and both colours take their defaults.
        if (mask0 == 0xfffff8ff.toInt()) {
            // Every parameter with a default was present, so the constructor is called directly.
            return MyBuyer(
                    uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                    name = name ?: throw Util.missingProperty("name", "name", reader),
                    avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                    avatarFrame = avatarFrame,
                    buyCount = buyCount ?: throw Util.missingProperty("buyCount", "buy_count", reader),
                    buyAmountCents = buyAmountCents ?: throw Util.missingProperty("buyAmountCents", "buy_money", reader),
                    buyerTags = buyerTags,
                    eternalLoveTag = eternalLoveTag,
                    vipStatus = vipStatus,
                    nameColorHex = nameColorHex,
                    nameColorDarkHex = nameColorDarkHex

            )
        } else {
            // Missing parameters take their defaults through the synthetic defaults constructor.
            val localConstructor: Constructor<MyBuyer> = this.constructorRef
                    ?: MyBuyer::class.java.getDeclaredConstructor(
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            List::class.java,
                            EternalLoveTag::class.java,
                            PeriodStatus::class.java,
                            String::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            // The arguments follow the lookup's parameter list: the eleven properties, then mask0
            // telling the constructor which parameters to replace with defaults, then null for the
            // marker slot.
            return localConstructor.newInstance(
                    uid ?: throw Util.missingProperty("uid", "uid", reader),
                    name ?: throw Util.missingProperty("name", "name", reader),
                    avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                    avatarFrame,
                    buyCount ?: throw Util.missingProperty("buyCount", "buy_count", reader),
                    buyAmountCents ?: throw Util.missingProperty("buyAmountCents", "buy_money", reader),
                    buyerTags,
                    eternalLoveTag,
                    vipStatus,
                    nameColorHex,
                    nameColorDarkHex,
                    mask0,
                    null
            )
        }
    }

    /**
     * Unlike fromJson, a null value_ is rejected here; every key is written even when its value is
     * null, using the same names as the options list so written output can be read back.
     */
    public override fun toJson(writer: JsonWriter, value_: MyBuyer?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        uidAdapter.toJson(writer, value_.uid)
        writer.name("name")
        uidAdapter.toJson(writer, value_.name)
        writer.name("avatar")
        uidAdapter.toJson(writer, value_.avatar)
        writer.name("avatar_pendant")
        avatarFrameAdapter.toJson(writer, value_.avatarFrame)
        writer.name("buy_count")
        buyCountAdapter.toJson(writer, value_.buyCount)
        writer.name("buy_money")
        buyAmountAdapter.toJson(writer, value_.buyAmountCents)
        writer.name("buyer_labels")
        buyerTagsAdapter.toJson(writer, value_.buyerTags)
        writer.name("rebuy_label")
        eternalLoveTagAdapter.toJson(writer, value_.eternalLoveTag)
        writer.name("vip_status")
        vipStatusAdapter.toJson(writer, value_.vipStatus)
        writer.name("name_color")
        avatarFrameAdapter.toJson(writer, value_.nameColorHex)
        writer.name("name_color_dark")
        avatarFrameAdapter.toJson(writer, value_.nameColorDarkHex)
        writer.endObject()
    }

    /**
     * The capacity 29 is the length of GeneratedJsonAdapter(MyBuyer): 21 characters of prefix, 7
     * of the class name and the closing parenthesis.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("MyBuyer").append(')')
    }

    /**
     * Options pre-encodes these names so that selectName can match incoming keys against them in
     * one step.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("uid",
                "name",
                "avatar",
                "avatar_pendant",
                "buy_count",
                "buy_money",
                "buyer_labels",
                "rebuy_label",
                "vip_status",
                "name_color",
                "name_color_dark")

    /**
     * The trailing string names the property, which Moshi uses in error messages from this
     * delegate.
     */
    private val uidAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "uid")

    private val avatarFrameAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "avatarFrame")

    private val buyCountAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "buyCount")

    private val buyAmountAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "buyAmountCents")

    private val buyerTagsAdapter: JsonAdapter<List<RemoteZalvaTro>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, RemoteZalvaTro::class.java), emptySet(), "buyerTags")

    private val eternalLoveTagAdapter: JsonAdapter<EternalLoveTag?> =
            moshi.adapter(EternalLoveTag::class.java, emptySet(), "eternalLoveTag")
    private val vipStatusAdapter: JsonAdapter<PeriodStatus?> =
            moshi.adapter(PeriodStatus::class.java, emptySet(), "vipStatus")

    @Volatile
    private var constructorRef: Constructor<MyBuyer>? = null
}
