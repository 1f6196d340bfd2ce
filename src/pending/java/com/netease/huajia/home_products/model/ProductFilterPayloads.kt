/*
 * Holds the filter configuration for the product listing screens as a Moshi-parsed model that can
 * also travel through an Android Parcel. The generated adapter maps JSON keys to properties by
 * their @Json names, and writeToParcel and CREATOR.createFromParcel then copy the instance field
 * by field in one fixed order. Nullable lists, nested objects and the Boolean are written as an
 * int presence flag (0 for null, 1 otherwise), followed by a size and the elements where there are
 * any, so the writer and the reader must change together. The nested SortOption and ProductSideTab
 * types use the same in-order scheme with two strings each, and the companion also builds
 * day-range duration options for a product type.
 */
package com.netease.huajia.home_products.model

import android.os.Parcel
import android.os.Parcelable
import customFilter.SideTabItem
import com.netease.huajia.core.model.storezone.ProductZone
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.filter.model.ShortcutItem
import filter.select.RangeParamForFilter
import com.netease.huajia.home_products.viewmodel.ProductTypeOptionForFilter
import com.netease.huajia.products.model.CollectedFolderConfig
import com.netease.huajia.products.model.ListReadRecordConfig
import com.netease.huajia.products.model.PreferencesForSelect
import com.netease.huajia.products.model.ProductCategoryTagForSelect
import com.netease.huajia.products.model.ProductChannel
import com.netease.huajia.products.model.ProductChannelConfig
import com.netease.huajia.products.model.ProductTagForSelect
import com.netease.huajia.products.model.ProductType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import su.Annotation2

/**
 * Because productChannelConfig and sideTabs are neither nullable nor defaulted, the generated
 * adapter rejects JSON in which they are absent or null. shortcuts is the only property with a
 * default, so a missing "shortcut" key yields null.
 */
@JsonClass(generateAdapter = true)
@Annotation2
data class ProductFilterPayloads(

    @Json(name = "category")
    val productTypeOptions: List<ProductTypeOptionForFilter>?,

    @Json(name = "sale_method")
    val saleMethodOptions: List<CommonFilterOption>?,

    @Json(name = "artist_types")
    val artistTypes: ArtistTypeForSelect?,

    @Json(name = "types")
    val categoryTags: List<ProductCategoryTagForSelect>?,

    @Json(name = "styles")
    val styleTags: ProductTagForSelect?,

    @Json(name = "techniques")
    val paintingModeTags: ProductTagForSelect?,

    @Json(name = "recommend_areas")
    val zones: List<ProductZone>?,

    @Json(name = "preference_filters")
    val preferences: List<PreferencesForSelect>?,

    @Json(name = "auto_delivery")
    val deliveryMethods: List<PreferencesForSelect>?,

    @Json(name = "service_fee_option")
    val serviceFeeTypes: List<PreferencesForSelect>?,

    @Json(name = "template_option")
    val templateOptions: List<PreferencesForSelect>?,

    @Json(name = "payee_methods")
    val payMethods: List<PreferencesForSelect>?,

    @Json(name = "channels")
    val productChannelConfig: ProductChannelConfig,

    @Json(name = "recommend_preference_config")
    val recommendPreferenceConfig: RecommendPreferenceConfigForArea?,

    @Json(name = "goods_folders")
    val folderConfig: CollectedFolderConfig?,

    @Json(name = "side_tab_list")
    val sideTabs: List<ProductSideTab>,

    @Json(name = "finished_work_channel")
    val finishedProductChannel: ProductChannel?,

    @Json(name = "order_by")
    val sortOptions: List<SortOption>?,

    @Json(name = "report_consumed_config")
    val listReadRecordConfig: ListReadRecordConfig?,

    @Json(name = "recommend_tab_filter_switch")
    val showExtraFilterEntranceInHomeRecommendPage: Boolean?,

    @Json(name = "shortcut")
    val shortcuts: List<ShortcutItem>? = null

) : Parcelable {

    // A single sort choice: the JSON str_value becomes id and title becomes name, and both are
    // required non-null strings.
    @JsonClass(generateAdapter = true)
    data class SortOption(
        @Json(name = "str_value")
        val id: String,
        @Json(name = "title")
        val name: String
    ): Parcelable {
        companion object {
            @JvmField
            @Suppress("unused")
            val CREATOR: Parcelable.Creator<SortOption> = object : Parcelable.Creator<SortOption> {
                // Reads id and then name, the order writeToParcel writes them. The as String casts
                // throw if a read returns null, which the writer never produces because both
                // fields are non-null.
                override fun createFromParcel(source: Parcel): SortOption =
                    SortOption(
                        id = source.readString() as String,
                        name = source.readString() as String
                    )

                // Returns an array of the requested size in which every slot is null.
                override fun newArray(size: Int): Array<SortOption?> = arrayOfNulls(size)
            }
        }

        /**
         * Zero, because the parcel carries no file descriptors.
         */
        override fun describeContents() = 0

        /**
         * Writes only the two strings with no class name, so readers must go through
         * SortOption.CREATOR directly rather than readParcelable.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(id)
            writeString(name)
        }
    }

    override fun describeContents(): Int = 0

    // The order below is the wire format: createFromParcel reads the same fields in the same
    // sequence, so adding, removing or reordering a write without the matching read shifts every
    // later value. Example: a productTypeOptions list of two items writes 1, then 2, then each
    // item's own fields, while null writes only 0.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        val item1 = productTypeOptions
        if (item1 == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(item1.size)
            for (i in item1) {
                // The element is written without its class name, so the reader rebuilds it through
                // ProductTypeOptionForFilter.CREATOR instead of readParcelable.
                i.writeToParcel(dest, flags)
            }
        }
        val item2 = saleMethodOptions
        if (item2 == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(item2.size)
            for (i in item2) {
                // writeParcelable stores the class name before the data, which lets readParcelable
                // pick the right creator when reading back.
                dest.writeParcelable(i, flags)
            }
        }
        val item3 = artistTypes
        if (item3 == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // The flag is needed here because the object's own writeToParcel carries no null
            // marker.
            item3.writeToParcel(dest, flags)
        }
        val item4 = categoryTags
        if (item4 == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(item4.size)
            for (i in item4) {
                dest.writeParcelable(i, flags)
            }
        }
        // No presence flag is used: writeParcelable records a null by itself, and readParcelable
        // returns null for it.
        dest.writeParcelable(styleTags, flags)
        dest.writeParcelable(paintingModeTags, flags)
        val item5 = zones
        if (item5 == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(item5.size)
            for (i in item5) {
                dest.writeParcelable(i, flags)
            }
        }
        val item6 = preferences
        if (item6 == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(item6.size)
            for (i in item6) {
                dest.writeParcelable(i, flags)
            }
        }
        val item7 = deliveryMethods
        if (item7 == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(item7.size)
            for (i in item7) {
                dest.writeParcelable(i, flags)
            }
        }
        val item8 = serviceFeeTypes
        if (item8 == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(item8.size)
            for (i in item8) {
                dest.writeParcelable(i, flags)
            }
        }
        val item9 = templateOptions
        if (item9 == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(item9.size)
            for (i in item9) {
                dest.writeParcelable(i, flags)
            }
        }
        val item10 = payMethods
        if (item10 == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(item10.size)
            for (i in item10) {
                dest.writeParcelable(i, flags)
            }
        }
        // The property is non-null, and the reader casts the result of readParcelable back to a
        // non-null ProductChannelConfig.
        dest.writeParcelable(productChannelConfig, flags)
        val item11 = recommendPreferenceConfig
        if (item11 == null) {
            writeInt(0)
        } else {
            writeInt(1)
            item11.writeToParcel(dest, flags)
        }
        dest.writeParcelable(folderConfig, flags)
        // sideTabs can never be null, so only its size precedes the elements, with no presence
        // flag, and the reader mirrors this.
        writeInt(sideTabs.size)
        for (i in sideTabs) {
            i.writeToParcel(dest, flags)
        }
        dest.writeParcelable(finishedProductChannel, flags)
        val item12 = sortOptions
        if (item12 == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(item12.size)
            for (i in item12) {
                i.writeToParcel(dest, flags)
            }
        }
        dest.writeParcelable(listReadRecordConfig, flags)
        // A Boolean? takes two ints when it is set: false writes 1 then 0, true writes 1 then 1,
        // and null writes only 0.
        val item13 = showExtraFilterEntranceInHomeRecommendPage
        if (item13 == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (item13) 1 else 0)
        }
        val item14 = shortcuts
        if (item14 == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(item14.size)
            for (i in item14) {
                // Inside with(dest) this call is dest.writeParcelable, the same as in the other
                // list fields.
                writeParcelable(i, flags)
            }
        }
    }

    // A side tab: the JSON name becomes tabText and tab_id becomes id, and both are passed to the
    // SideTabItem constructor as well as overriding its properties.
    @JsonClass(generateAdapter = true)
    data class ProductSideTab(
        @Json(name = "name")
        override val tabText: String,
        @Json(name = "tab_id")
        override val id: String
    ) : SideTabItem(tabText, id), Parcelable {
        companion object {
            @JvmField
            @Suppress("unused")
            val CREATOR: Parcelable.Creator<ProductSideTab> = object : Parcelable.Creator<ProductSideTab> {
                override fun createFromParcel(source: Parcel): ProductSideTab =
                    ProductSideTab(
                        tabText = source.readString() as String,
                        id = source.readString() as String
                    )

                override fun newArray(size: Int): Array<ProductSideTab?> = arrayOfNulls(size)
            }
        }

        /**
         * Writes tabText and then id, the order in which the CREATOR above reads them back.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(tabText)
            dest.writeString(id)
        }

    }

    // Holds both the duration-option builder and the Parcelable CREATOR, which @JvmField exposes
    // as the static field Android looks up.
    companion object {
        // "within N days" duration filter options for the given product type
        fun buildDurationOptions(type: ProductType?): List<RangeParamForFilter> {
            return when (type) {
                // These two types get no duration filter, so the result is empty.
                ProductType.TwentyFourHours, ProductType.Finished -> emptyList()
                // Gives six options for counts 2 through 7; for example, 2 gives the range 0L to
                // 2L.
                ProductType.SevenDays -> {
                    (2..7).map { RangeParamForFilter("${it}\u202f天内", 0L to it.toLong()) }
                }
                // Gives four options with ranges of 0 to 7, 15, 30 and 60.
                ProductType.General -> {
                    listOf(7, 15, 30, 60).map { RangeParamForFilter("${it}\u202f天内", 0L to it.toLong()) }
                }
                is ProductType.Roll, is ProductType.Auction, is ProductType.Value, null -> {
                    // Roll, Auction, Value and a null type share five options, for 1, 3, 5, 7 and
                    // 14 days; 14, for example, yields the range 0L to 14L.
                    listOf(1, 3, 5, 7, 14).map { RangeParamForFilter("${it}\u202f天内", 0L to it.toLong()) }
                }
            }
        }

        /**
         * Rebuilds the payload by reading back exactly what writeToParcel wrote, field by field in
         * the same order.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ProductFilterPayloads> = object : Parcelable.Creator<ProductFilterPayloads> {
            override fun createFromParcel(source: Parcel): ProductFilterPayloads {
                // Each flagged list follows one pattern: a 0 means null, and otherwise the next
                // int is the size. MutableList then runs its initializer that many times, and each
                // call consumes one element from the parcel in sequence.
                val productTypeOptions: List<ProductTypeOptionForFilter>?
                if (source.readInt() == 0) {
                    productTypeOptions = null
                } else {
                    val size : Int = source.readInt()
                    productTypeOptions = MutableList(size) {
                        // Pairs with the flag-less writeToParcel call on the write side.
                        ProductTypeOptionForFilter.CREATOR.createFromParcel(source)
                    }
                }
                val saleMethodOptions: List<CommonFilterOption>?
                if (source.readInt() == 0) {
                    saleMethodOptions = null
                } else {
                    val size : Int = source.readInt()
                    saleMethodOptions = MutableList(size) {
                        // This class's loader is passed so that nested Parcelable classes from the
                        // app can be found during unmarshalling.
                        source.readParcelable<CommonFilterOption>(ProductFilterPayloads::class.java.classLoader)
                    }
                }
                val artistTypes: ArtistTypeForSelect?
                if (source.readInt() == 0) {
                    artistTypes = null
                } else {
                    // Read through its own CREATOR, pairing with the direct writeToParcel call
                    // that follows the flag on the write side.
                    artistTypes = ArtistTypeForSelect.CREATOR.createFromParcel(source)
                }
                val categoryTags: List<ProductCategoryTagForSelect>?
                if (source.readInt() == 0) {
                    categoryTags = null
                } else {
                    val size : Int = source.readInt()
                    categoryTags = MutableList(size) {
                        source.readParcelable(ProductFilterPayloads::class.java.classLoader)
                    }
                }
                // There is no flag to read, since readParcelable itself returns null for a null
                // stored by writeParcelable.
                val styleTags: ProductTagForSelect? = source.readParcelable(ProductFilterPayloads::class.java.classLoader)
                val paintingModeTags: ProductTagForSelect? = source.readParcelable(ProductFilterPayloads::class.java.classLoader)
                val zones: List<ProductZone>?
                if (source.readInt() == 0) {
                    zones = null
                } else {
                    val size : Int = source.readInt()
                    zones = MutableList(size) {
                        source.readParcelable(ProductFilterPayloads::class.java.classLoader)
                    }
                }
                val preferences: List<PreferencesForSelect>?
                if (source.readInt() == 0) {
                    preferences = null
                } else {
                    val size : Int = source.readInt()
                    preferences = MutableList(size) {
                        source.readParcelable(ProductFilterPayloads::class.java.classLoader)
                    }
                }
                val deliveryMethods: List<PreferencesForSelect>?
                if (source.readInt() == 0) {
                    deliveryMethods = null
                } else {
                    val size : Int = source.readInt()
                    deliveryMethods = MutableList(size) {
                        source.readParcelable(ProductFilterPayloads::class.java.classLoader)
                    }
                }
                val serviceFeeTypes: List<PreferencesForSelect>?
                if (source.readInt() == 0) {
                    serviceFeeTypes = null
                } else {
                    val size : Int = source.readInt()
                    serviceFeeTypes = MutableList(size) {
                        source.readParcelable(ProductFilterPayloads::class.java.classLoader)
                    }
                }
                val templateOptions: List<PreferencesForSelect>?
                if (source.readInt() == 0) {
                    templateOptions = null
                } else {
                    val size : Int = source.readInt()
                    templateOptions = MutableList(size) {
                        source.readParcelable(ProductFilterPayloads::class.java.classLoader)
                    }
                }
                val payMethods: List<PreferencesForSelect>?
                if (source.readInt() == 0) {
                    payMethods = null
                } else {
                    val size : Int = source.readInt()
                    payMethods = MutableList(size) {
                        source.readParcelable(ProductFilterPayloads::class.java.classLoader)
                    }
                }
                // The cast assumes that the writer stored a non-null value, which holds because
                // the property cannot be null.
                val productChannelConfig: ProductChannelConfig =  source.readParcelable(ProductFilterPayloads::class.java.classLoader) as ProductChannelConfig
                val recommendPreferenceConfig: RecommendPreferenceConfigForArea?
                if (source.readInt() == 0) {
                    recommendPreferenceConfig = null
                } else {
                    // As with artistTypes, this is read through the type's CREATOR because the
                    // writer stored no class name.
                    recommendPreferenceConfig = RecommendPreferenceConfigForArea.CREATOR.createFromParcel(source)
                }
                val folderConfig: CollectedFolderConfig? = source.readParcelable(ProductFilterPayloads::class.java.classLoader)
                // The size int is read directly because sideTabs was written without a presence
                // flag.
                val sideTabs: MutableList<ProductSideTab> = MutableList(source.readInt()) {
                    ProductSideTab.CREATOR.createFromParcel(source)
                }
                val finishedProductChannel: ProductChannel? = source.readParcelable(ProductFilterPayloads::class.java.classLoader)
                val sortOptions: List<SortOption>?
                if (source.readInt() == 0) {
                    sortOptions = null
                } else {
                    val size : Int = source.readInt()
                    sortOptions = MutableList(size) {
                        SortOption.CREATOR.createFromParcel(source)
                    }
                }
                val listReadRecordConfig: ListReadRecordConfig? = source.readParcelable(ProductFilterPayloads::class.java.classLoader)
                val showExtraFilterEntranceInHomeRecommendPage: Boolean?
                if (source.readInt() == 0) {
                    showExtraFilterEntranceInHomeRecommendPage = null
                } else {
                    // Any nonzero int reads back as true, matching the 1 or 0 written for the
                    // value.
                    showExtraFilterEntranceInHomeRecommendPage = source.readInt() != 0
                }
                val shortcuts: List<ShortcutItem>?
                if (source.readInt() == 0) {
                    shortcuts = null
                } else {
                    val size : Int = source.readInt()
                    shortcuts = MutableList(size) {
                        source.readParcelable(ProductFilterPayloads::class.java.classLoader)
                    }
                }
                // Every field is passed by name, so a change in the order of constructor
                // parameters cannot mix the values up.
                return ProductFilterPayloads(
                    productTypeOptions = productTypeOptions,
                    saleMethodOptions = saleMethodOptions,
                    artistTypes = artistTypes,
                    categoryTags = categoryTags,
                    styleTags = styleTags,
                    paintingModeTags = paintingModeTags,
                    zones = zones,
                    preferences = preferences,
                    deliveryMethods = deliveryMethods,
                    serviceFeeTypes = serviceFeeTypes,
                    templateOptions = templateOptions,
                    payMethods = payMethods,
                    productChannelConfig = productChannelConfig,
                    recommendPreferenceConfig = recommendPreferenceConfig,
                    folderConfig = folderConfig,
                    sideTabs = sideTabs,
                    finishedProductChannel = finishedProductChannel,
                    sortOptions = sortOptions,
                    listReadRecordConfig = listReadRecordConfig,
                    showExtraFilterEntranceInHomeRecommendPage = showExtraFilterEntranceInHomeRecommendPage,
                    shortcuts = shortcuts
                )
            }

            // Each slot of the new array starts as null.
            override fun newArray(size: Int): Array<ProductFilterPayloads?> = arrayOfNulls(size)
        }
    }
}
