/*
 * Holds the priced options of a premium service: authorization-scope prices and extra add-ons,
 * read from JSON and passed between Android components as a Parcelable. JSON mapping is done by
 * the separate generated adapters, while each class here hand-writes its own Parcel layout. The
 * parent writes a presence flag and a count for each list, then has each child write its fields in
 * place, so every CREATOR must read the same values in exactly the same order. Amounts are stored
 * as read and multiplied by 100 on demand.
 */
package com.netease.huajia.products.model

import android.os.Parcel
import android.os.Parcelable
import app.build.Identifiable2
import com.netease.huajia.translation.model.Translations
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Either list may be null when its key is absent from the JSON, and null stays distinct from an
 * empty list through parcelling.
 */
@JsonClass(generateAdapter = true)
data class PremiumServiceDM(
    @param:Json(name = "authority_prices")
    val authorizationScopeOptions: List<AuthorizationScopeOption>?,
    @Json(name = "extra_options")
    val extraOptions: List<ExtraOption>?,
) : Parcelable {
    /**
     * Treats a null list as zero entries, so 2 scope options and null extras gives 2.
     */
    val optionCount: Int
        get() = (authorizationScopeOptions?.size ?: 0) + (extraOptions?.size ?: 0)

    /**
     * One authorization scope with its price; only the scope and its description are required, and
     * every pricing field may be null.
     */
    @JsonClass(generateAdapter = true)
    data class AuthorizationScopeOption(
        @param:Json(name = "authority_type")
        val authorizationScope: ArtworkAuthorizationScopeDM,
        @param:Json(name = "authority_type_desc")
        val authorizationScopeDesc: String,
        @param:Json(name = "price_mode")
        val priceMode: PriceMode?,
        @param:Json(name = "amount")
        val amountDollars: Long?,
        @param:Json(name = "multiplier")
        val multiplier: String?,
        @param:Json(name = "display_desc")
        val includedDesc: String?,
    ) : Parcelable {
        // Null when amountDollars is null, otherwise scaled by 100, so 12 becomes 1200; the result
        // is not guarded against Long overflow.
        val amountCents: Long?
            get() = amountDollars?.times(100)
        // Computed once at construction and never written to the parcel; it is recomputed from
        // priceMode when createFromParcel builds the object again.
        val priceModeAbsent: Boolean = priceMode == null

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(authorizationScope, flags)
            parcel.writeString(authorizationScopeDesc)
            // A 0/1 flag comes before optional fields so the reader knows whether a value follows;
            // a null priceMode writes only the 0.
            if (priceMode == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // The constant is stored by name, so the reader's PriceMode.valueOf throws if the
                // name matches no constant.
                parcel.writeString(priceMode.name)
            }
            if (amountDollars == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // writeLong cannot carry null, which is why the flag above is needed for the
                // nullable amount.
                parcel.writeLong(amountDollars)
            }
            // writeString accepts null directly, so these nullable strings need no flag.
            parcel.writeString(multiplier)
            parcel.writeString(includedDesc)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AuthorizationScopeOption> {
            override fun createFromParcel(parcel: Parcel): AuthorizationScopeOption {
                // Reads in write order: scope, description, flagged priceMode, flagged amount,
                // multiplier, includedDesc; the !! calls throw if a required value reads back as
                // null.
                return AuthorizationScopeOption(
                    parcel.readParcelable<ArtworkAuthorizationScopeDM>(AuthorizationScopeOption::class.java.classLoader)!!,
                    parcel.readString()!!,
                    parcel.readInt().takeIf { it != 0 }?.run { PriceMode.valueOf(parcel.readString()!!) },
                    parcel.readInt().takeIf { it != 0 }?.run { parcel.readLong() },
                    parcel.readString(),
                    parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<AuthorizationScopeOption?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Each mode carries a numeric code that is exposed as its id through Identifiable2.
     */
    enum class PriceMode(private val code: Int) : Identifiable2<Int> {
        FIXED_AMOUNT(1),
        MULTIPLIER(2),
        ;

        override val id: Int
            get() = code
    }

    /**
     * A priced add-on; only nameTranslations may be null.
     */
    @JsonClass(generateAdapter = true)
    data class ExtraOption(
        @param:Json(name = "id")
        val id: String,
        @param:Json(name = "name")
        val name: String,
        @param:Json(name = "name_translations")
        val nameTranslations: Translations?,
        @param:Json(name = "amount")
        val amountDollars: Long,
    ) : Parcelable {
        /**
         * Scales the stored amount by 100, so 5 becomes 500, without overflow checks.
         */
        val amountCents: Long
            get() = amountDollars * 100

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(name)
            // writeParcelable accepts null and records it, so a missing translation needs no flag
            // here.
            parcel.writeParcelable(nameTranslations, flags)
            parcel.writeLong(amountDollars)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ExtraOption> {
            override fun createFromParcel(parcel: Parcel): ExtraOption {
                return ExtraOption(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readParcelable<Translations>(ExtraOption::class.java.classLoader),
                    parcel.readLong(),
                )
            }

            override fun newArray(size: Int): Array<ExtraOption?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Children are written with their own writeToParcel instead of writeParcelable, so no class
     * name goes into the parcel and the reader must call each child CREATOR directly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val scopes = authorizationScopeOptions
        if (scopes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count lets the reader loop exactly that many times, because the children's
            // fields follow one another with no separators.
            parcel.writeInt(scopes.size)
            scopes.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        val extras = extraOptions
        if (extras == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(extras.size)
            extras.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PremiumServiceDM> {
        override fun createFromParcel(parcel: Parcel): PremiumServiceDM {
            return PremiumServiceDM(
                mutableListOf<AuthorizationScopeOption>().run {
                    if (parcel.readInt() != 0) {
                        repeat(parcel.readInt()) {
                            add(AuthorizationScopeOption.createFromParcel(parcel))
                        }
                        this
                    } else {
                        null
                    }
                },
                mutableListOf<ExtraOption>().run {
                    // Reads the extras only after every scope option has been consumed, matching
                    // the write order.
                    if (parcel.readInt() != 0) {
                        repeat(parcel.readInt()) {
                            add(ExtraOption.createFromParcel(parcel))
                        }
                        this
                    } else {
                        null
                    }
                },
            )
        }

        override fun newArray(size: Int): Array<PremiumServiceDM?> {
            return arrayOfNulls(size)
        }
    }
}
