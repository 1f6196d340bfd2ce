/*
 * Maps one AuthorizationScopeOption to and from a JSON object. Reading collects each known key
 * into a local nullable variable and skips unknown keys. When the object closes, it checks the two
 * required fields, authority_type and authority_type_desc, and then builds the option. Writing
 * always emits all six keys in a fixed order, each through the adapter for its type.
 */
package com.netease.huajia.products.model

import com.netease.huajia.products.model.PremiumServiceDM.AuthorizationScopeOption
import com.netease.huajia.products.model.PremiumServiceDM.PriceMode
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class PremiumServiceDM_AuthorizationScopeOptionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AuthorizationScopeOption>() {
    /**
     * Positions 0 to 5 here are the cases in fromJson; if keys are reordered, the when branches
     * must be renumbered to match.
     */
    private val options: Options = Options.of("authority_type", "authority_type_desc",
        "price_mode", "amount", "multiplier", "display_desc")

    private val authorizationScopeAdapter: JsonAdapter<ArtworkAuthorizationScopeDM> =
        moshi.adapter(ArtworkAuthorizationScopeDM::class.java, emptySet(), "authorizationScope")

    private val authorizationScopeDescAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "authorizationScopeDesc")

    private val priceModeAdapter: JsonAdapter<PriceMode?> =
        moshi.adapter(PriceMode::class.java, emptySet(), "priceMode")

    /**
     * Uses the boxed Long type so that the adapter can yield null for a JSON null instead of
     * failing as a primitive would.
     */
    private val amountDollarsAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "amountDollars")

    /**
     * Serves both multiplier and display_desc, since both are nullable strings.
     */
    private val multiplierAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "multiplier")

    /**
     * Required fields fail in two ways: unexpectedNull when the key is present with a null value,
     * and missingProperty after the loop when the key never appeared.
     */
    override fun fromJson(reader: JsonReader): AuthorizationScopeOption {
        var authorizationScope: ArtworkAuthorizationScopeDM? = null
        var authorizationScopeDesc: String? = null
        var priceMode: PriceMode? = null
        var includedDesc: String? = null
        var amountDollars: Long? = null
        var multiplier: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The check runs at once, so a null authority_type throws even if a later
                // duplicate key would have given a value.
                0 -> {
                    authorizationScope = authorizationScopeAdapter.fromJson(reader)
                    if (authorizationScope == null) {
                        throw unexpectedNull("authorizationScope", "authority_type", reader)
                    }
                }
                1 -> {
                    authorizationScopeDesc = authorizationScopeDescAdapter.fromJson(reader)
                    if (authorizationScopeDesc == null) {
                        throw unexpectedNull("authorizationScopeDesc",
                            "authority_type_desc", reader)
                    }
                }
                // Optional fields accept JSON null and simply keep null; a repeated key overwrites
                // the earlier value.
                2 -> priceMode = priceModeAdapter.fromJson(reader)
                3 -> amountDollars = amountDollarsAdapter.fromJson(reader)
                4 -> multiplier = multiplierAdapter.fromJson(reader)
                // display_desc is read with the same string adapter as multiplier, and its value
                // goes into includedDesc.
                5 -> includedDesc = multiplierAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The elvis throws are the only check for keys that never appeared, so an object without
        // authority_type fails here rather than in the loop.
        return AuthorizationScopeOption(
            authorizationScope = authorizationScope ?: throw missingProperty("authorizationScope",
                "authority_type", reader),
            authorizationScopeDesc = authorizationScopeDesc ?: throw missingProperty("authorizationScopeDesc",
                "authority_type_desc", reader),
            priceMode = priceMode,
            amountDollars = amountDollars,
            multiplier = multiplier,
            includedDesc = includedDesc,
        )
    }

    /**
     * Writes every key even when its value is null; the writer's serializeNulls setting decides
     * whether such pairs are kept.
     */
    override fun toJson(writer: JsonWriter, value_: AuthorizationScopeOption?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("authority_type")
        authorizationScopeAdapter.toJson(writer, value_.authorizationScope)
        writer.name("authority_type_desc")
        authorizationScopeDescAdapter.toJson(writer, value_.authorizationScopeDesc)
        writer.name("price_mode")
        priceModeAdapter.toJson(writer, value_.priceMode)
        writer.name("amount")
        amountDollarsAdapter.toJson(writer, value_.amountDollars)
        writer.name("multiplier")
        multiplierAdapter.toJson(writer, value_.multiplier)
        writer.name("display_desc")
        // includedDesc goes out under display_desc, the key that fromJson reads into it, so the
        // value survives a write and read back.
        multiplierAdapter.toJson(writer, value_.includedDesc)
        writer.endObject()
    }

    /**
     * The capacity hint matches the length of the fixed text built below.
     */
    override fun toString(): String = buildString(63) {
        append("GeneratedJsonAdapter(").append("PremiumServiceDM.AuthorizationScopeOption").append(')')
    }
}
