/*
 * Models a seller's product response: one product plus extras that hold tips, headline stats,
 * optional management tabs and optional order stats. Moshi builds it from JSON, and Parcelable
 * lets Android components pass it to each other. Each nested type's writeToParcel writes its
 * fields in a fixed order, and its Creator reads them back in that same order, so the two sides
 * must always change together. ProductResp writes the product through the platform Parcelable
 * mechanism, then Extras writes its children's bytes inline with no type tags. sample builds a
 * filled instance from placeholder values.
 */
package com.netease.huajia.product_management.network

import color.ColorParser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.product_management.model.ProductManageTab
import com.netease.huajia.products.model.ProductForSeller

@JsonClass(generateAdapter = true)
data class ProductResp(
    @Json(name = "goods")
    val product: ProductForSeller,
    @Json(name = "extras")
    val extras: Extras,
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The product goes first, then the extras fields inline with no header; ProductRespCreator
     * reads them back in exactly this order, so reordering either side corrupts every field that
     * follows.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(product, flags)
        extras.writeToParcel(dest, flags)
    }

    @JsonClass(generateAdapter = true)
    data class Tips(
        @Json(name = "stats")
        val stats: String,
    ) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(stats)
        }

        companion object {
            /**
             * Kept as a static Java field so the platform can find the creator by reflection when
             * it rebuilds a Tips from a parcel.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<Tips> = TipsCreator()
        }

        class TipsCreator : Parcelable.Creator<Tips> {
            override fun createFromParcel(parcel: Parcel): Tips {
                // The !! throws if the slot holds null, which writeToParcel never writes, because
                // stats is non-null.
                return Tips(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Tips?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JsonClass(generateAdapter = true)
    data class Stat(
        @Json(name = "title")
        val title: String,
        @Json(name = "value")
        val value: Long,
    ) : Parcelable {
        override fun describeContents() = 0

        /**
         * The title string comes before the long value; StatCreator reads them in that same order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeLong(value)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Stat> = StatCreator()
        }

        class StatCreator : Parcelable.Creator<Stat> {
            override fun createFromParcel(parcel: Parcel): Stat {
                // Kotlin evaluates arguments left to right, so readString runs before readLong,
                // which matches the write order.
                return Stat(parcel.readString()!!, parcel.readLong())
            }

            override fun newArray(size: Int): Array<Stat?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JsonClass(generateAdapter = true)
    data class OrderStat(
        @Json(name = "note")
        val title: String,
        @Json(name = "value")
        val value: String,
        @Json(name = "tip")
        val tips: List<String>?,
        @Json(name = "style")
        val style: Style,
    ) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeString(value)
            // writeStringList records a null list as a -1 count, so createStringArrayList in
            // OrderStatCreator gives null back and the nullable tips survive the round trip.
            dest.writeStringList(tips)
            // The Style bytes follow straight after the tips in the same parcel, and
            // OrderStatCreator reads them at that position through Style.CREATOR.
            style.writeToParcel(dest, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OrderStat> = OrderStatCreator()
        }

        @JsonClass(generateAdapter = true)
        data class Style(
            @Json(name = "background_color")
            val backgroundColorHex: String,
            @Json(name = "background_dark_color")
            val backgroundDarkColorHex: String,
            @Json(name = "border_color")
            val borderColorHex: String?,
            @Json(name = "border_dark_color")
            val borderDarkColorHex: String?,
        ) : Parcelable {

            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(backgroundColorHex)
                dest.writeString(backgroundDarkColorHex)
                // The border colors are nullable; writeString accepts null and readString returns
                // it, so StyleCreator reads these two without !!.
                dest.writeString(borderColorHex)
                dest.writeString(borderDarkColorHex)
            }

            /**
             * Each getter passes its stored hex string to ColorParser on every call; no parsed
             * value is cached.
             */
            fun getBackgroundColor() = ColorParser.parseColor(backgroundColorHex)

            fun getBackgroundDarkColor() = ColorParser.parseColor(backgroundDarkColorHex)

            fun getBorderColor() = ColorParser.parseColor(borderColorHex)

            fun getBorderDarkColor() = ColorParser.parseColor(borderDarkColorHex)

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Style> = StyleCreator()
            }

            class StyleCreator : Parcelable.Creator<Style> {
                override fun createFromParcel(parcel: Parcel): Style {
                    // The four strings are read in write order; the two background colors are
                    // forced non-null to match their non-null properties.
                    return Style(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString(),
                    )
                }

                override fun newArray(size: Int): Array<Style?> {
                    return arrayOfNulls(size)
                }
            }
        }

        class OrderStatCreator : Parcelable.Creator<OrderStat> {
            override fun createFromParcel(parcel: Parcel): OrderStat {
                return OrderStat(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.createStringArrayList(),
                    Style.CREATOR.createFromParcel(parcel),
                )
            }

            override fun newArray(size: Int): Array<OrderStat?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "tips")
        val tips: Tips,
        @Json(name = "stats")
        val stats: List<Stat>,
        @Json(name = "goods_manager_tabs")
        val productManageTabs: List<ProductManageTab>?,
        @Json(name = "order_stats")
        val orderStats: List<OrderStat>?
    ) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            tips.writeToParcel(dest, flags)
            // stats is non-null, so only its size and then each element are written, with no
            // presence flag. For example, two stats give the int 2 followed by each stat's string
            // and long.
            dest.writeInt(stats.size)
            stats.forEach { it.writeToParcel(dest, flags) }
            // Nullable lists are prefixed with 1 when present and 0 when null
            productManageTabs?.let {
                dest.writeInt(1)
                dest.writeInt(it.size)
                it.forEach { t -> t.writeToParcel(dest, flags) }
            } ?: dest.writeInt(0)
            orderStats?.let {
                dest.writeInt(1)
                dest.writeInt(it.size)
                it.forEach { t -> t.writeToParcel(dest, flags) }
            } ?: dest.writeInt(0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Extras> = ExtrasCreator()
        }

        class ExtrasCreator : Parcelable.Creator<Extras> {
            override fun createFromParcel(parcel: Parcel): Extras {
                // Reads mirror writeToParcel step for step: tips, then the stats count and
                // elements, then each nullable list's flag, size and elements.
                val tips = Tips.CREATOR.createFromParcel(parcel)
                val statsSize = parcel.readInt()
                // The list is presized to the count that was just read, so adding the elements
                // does not resize it.
                val stats = ArrayList<Stat>(statsSize)
                repeat(statsSize) {
                    stats.add(Stat.CREATOR.createFromParcel(parcel))
                }
                var productManageTabs: ArrayList<ProductManageTab>? = null
                val productManageTabsNotNull = parcel.readInt()
                // Any non-zero flag counts as present. Only then is a size read; a 0 flag is
                // followed directly by the next field's bytes.
                if (productManageTabsNotNull != 0) {
                    val productManageTabsSize = parcel.readInt()
                    productManageTabs = ArrayList(productManageTabsSize)
                    repeat(productManageTabsSize) {
                        productManageTabs.add(ProductManageTab.CREATOR.createFromParcel(parcel))
                    }
                }
                var orderStats: ArrayList<OrderStat>? = null
                val orderStatsNotNull = parcel.readInt()
                if (orderStatsNotNull != 0) {
                    val orderStatsSize = parcel.readInt()
                    orderStats = ArrayList(orderStatsSize)
                    repeat(orderStatsSize) {
                        orderStats.add(OrderStat.CREATOR.createFromParcel(parcel))
                    }
                }
                // The lists are built as ArrayList but handed over as read-only List properties.
                return Extras(tips, stats, productManageTabs, orderStats)
            }

            override fun newArray(size: Int): Array<Extras?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductResp> = ProductRespCreator()

        // Builds a response filled with placeholder values
        fun sample(): ProductResp {
            // The placeholder data covers both null and non-null tips, both present and null
            // border colors, a null productManageTabs, and stat values of very different sizes.
            val product = ProductForSeller.create()
            val extras = Extras(
                Tips("tips"),
                listOf(
                    Stat("title1", 100),
                    Stat("title2", 99999),
                    Stat("title3", 1000000),
                ),
                productManageTabs = null,
                orderStats = listOf(
                    OrderStat(
                        title = "title1",
                        value = "\uffe5996443.3",
                        tips = null,
                        style = OrderStat.Style(
                            backgroundColorHex = "#0A0EC0D3",
                            backgroundDarkColorHex = "#0A0EC0D3",
                            borderColorHex = "#260EC0D3",
                            borderDarkColorHex = "#260EC0D3"
                        )
                    ),
                    OrderStat(
                        title = "title2",
                        value = "value2",
                        tips = listOf("tip2", "tip2"),
                        style = OrderStat.Style(
                            backgroundColorHex = "#FFFBFBFB",
                            backgroundDarkColorHex = "#FF232323",
                            null,
                            null
                        )
                    ),
                    OrderStat(
                        title = "title3",
                        value = "value3",
                        tips = listOf("tip3"),
                        style = OrderStat.Style(
                            backgroundColorHex = "#FFFBFBFB",
                            backgroundDarkColorHex = "#FF232323",
                            null,
                            null
                        )
                    )
                )
            )
            return ProductResp(product, extras)
        }
    }

    class ProductRespCreator : Parcelable.Creator<ProductResp> {
        override fun createFromParcel(parcel: Parcel): ProductResp {
            return ProductResp(
                product = parcel.readParcelable(ProductResp::class.java.classLoader)!!,
                extras = Extras.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ProductResp?> {
            return arrayOfNulls(size)
        }
    }
}
