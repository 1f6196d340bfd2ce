/*
 * Holds the product-list filter configuration that the server sends as JSON, decoded by a
 * Moshi-generated adapter and passed between Android components as a Parcelable. writeToParcel
 * writes every field in declaration order, and ProductFilterPayloadsCreator reads them back in
 * exactly that order. The two methods must therefore always be edited together: adding, removing
 * or reordering a field on one side only shifts every later read. Nullable lists carry a presence
 * flag, then a size, then their elements. The nested config objects go through
 * writeParcelable/readParcelable, which record null on their own. ProductSideTab is a nested tab
 * type with its own writer and creator.
 */
package com.netease.huajia.product_filter.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.filter.model.FilterSortOption
import com.netease.huajia.filter.model.ShortcutItem
import com.netease.huajia.products.model.CollectedFolderConfig
import com.netease.huajia.products.model.ListReadRecordConfig
import com.netease.huajia.products.model.ProductChannel
import com.netease.huajia.products.model.ProductChannelConfig
import com.netease.huajia.products.model.RecommendPreferenceConfig
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import customFilter.SideTabItem
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
data class ProductFilterPayloads(
    @Json(name = "preference_filters")
    val preferences: List<ProductCommonFilterOption>?,

    @Json(name = "category")
    val productTypeOptions: List<ProductTypeFilterOption>?,

    @Json(name = "artist_types")
    val artistTypes: ArtistTypeForSelect?,

    @Json(name = "sale_method")
    val saleMethodOptions: List<ProductCommonFilterOption>?,

    @Json(name = "service_fee_option")
    val serviceFeeTypes: List<ProductCommonFilterOption>?,

    @Json(name = "template_option")
    val templateOptions: List<ProductCommonFilterOption>?,

    @Json(name = "payee_methods")
    val payMethods: List<ProductCommonFilterOption>?,

    @Json(name = "price_ranges")
    val priceRanges: List<ProductRangeFilterOption>?,

    @Json(name = "artist_accept_timedelta")
    val acceptTimeLimitHoursOptions: List<ProductRangeFilterOption>?,

    @Json(name = "scheduling_count_public")
    val artistSchedulingPublicStatusOptions: List<ProductCommonFilterOption>?,

    @Json(name = "work_step_type")
    val workStepTypeOptions: List<ProductCommonFilterOption>?,

    @Json(name = "description_image_count")
    val descriptionImageCountOptions: List<ProductRangeFilterOption>?,

    @Json(name = "evaluation_count")
    val evaluationCountOptions: List<ProductRangeFilterOption>?,

    @Json(name = "artwork_authority_scope")
    val artworkAuthorityScopeOptions: List<ProductCommonFilterOption>?,

    @Json(name = "artist_punctual_rate")
    val artistPunctualRateOptions: List<ProductRangeFilterOption>?,

    @Json(name = "artist_completion_rate")
    val artistCompletionRateOptions: List<ProductRangeFilterOption>?,

    @Json(name = "side_tab_list")
    val sideTabs: List<ProductSideTab> = emptyList(),
    @Json(name = "channels")
    val productChannelConfig: ProductChannelConfig? = null,
    @Json(name = "recommend_preference_config")
    val recommendPreferenceConfig: RecommendPreferenceConfig? = null,

    @Json(name = "goods_folders")
    val folderConfig: CollectedFolderConfig? = null,
    @Json(name = "finished_work_channel")
    val finishedProductChannel: ProductChannel? = null,

    @Json(name = "order_by")
    val sortOptions: List<FilterSortOption>? = null,
    @Json(name = "report_consumed_config")
    val listReadRecordConfig: ListReadRecordConfig? = null,

    @Json(name = "recommend_tab_filter_switch")
    val showExtraFilterEntranceInHomeRecommendPage: Boolean?,

    @Json(name = "shortcut")
    val shortcuts: List<ShortcutItem>? = null,
) : Parcelable {

    // Returns 0, so this object declares no special contents such as file descriptors to the
    // Parcel framework.
    override fun describeContents(): Int = 0

    // The layout written here is positional, with no field names, so
    // ProductFilterPayloadsCreator.createFromParcel must read the same fields in the same order.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writing a 1 or 0 flag first lets the reader tell null from empty. For example, a
        // two-item list writes 1, 2 and then both items; an empty list writes 1, 0; and null
        // writes only 0.
        if (preferences != null) {
            dest.writeInt(1)
            dest.writeInt(preferences.size)
            // Each element writes its body directly with no class header. The reader must
            // therefore rebuild it with the creator of the declared element type, and any
            // subclass-specific data beyond what that type writes is not kept.
            preferences.forEach { it.writeToParcel(dest, flags) }
        } else {
            dest.writeInt(0)
        }

        if (productTypeOptions != null) {
            dest.writeInt(1)
            dest.writeInt(productTypeOptions.size)
            productTypeOptions.forEach { it.writeToParcel(dest, flags) }
        } else {
            dest.writeInt(0)
        }

        // artistTypes is a single object rather than a list, so only the flag and its body are
        // written, with no size.
        if (artistTypes != null) {
            dest.writeInt(1)
            artistTypes.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }

        if (saleMethodOptions != null) {
            dest.writeInt(1)
            dest.writeInt(saleMethodOptions.size)
            saleMethodOptions.forEach { it.writeToParcel(dest, flags) }
        } else {
            dest.writeInt(0)
        }

        if (serviceFeeTypes != null) {
            dest.writeInt(1)
            dest.writeInt(serviceFeeTypes.size)
            serviceFeeTypes.forEach { it.writeToParcel(dest, flags) }
        } else {
            dest.writeInt(0)
        }

        if (templateOptions != null) {
            dest.writeInt(1)
            dest.writeInt(templateOptions.size)
            templateOptions.forEach { it.writeToParcel(dest, flags) }
        } else {
            dest.writeInt(0)
        }

        if (payMethods != null) {
            dest.writeInt(1)
            dest.writeInt(payMethods.size)
            payMethods.forEach { it.writeToParcel(dest, flags) }
        } else {
            dest.writeInt(0)
        }

        // The range-type lists use the same flag, size and elements layout, but their elements are
        // ProductRangeFilterOption. The reader has to use that creator here, not the one for
        // ProductCommonFilterOption.
        if (priceRanges != null) {
            dest.writeInt(1)
            dest.writeInt(priceRanges.size)
            priceRanges.forEach { it.writeToParcel(dest, flags) }
        } else {
            dest.writeInt(0)
        }

        if (acceptTimeLimitHoursOptions != null) {
            dest.writeInt(1)
            dest.writeInt(acceptTimeLimitHoursOptions.size)
            acceptTimeLimitHoursOptions.forEach { it.writeToParcel(dest, flags) }
        } else {
            dest.writeInt(0)
        }

        if (artistSchedulingPublicStatusOptions != null) {
            dest.writeInt(1)
            dest.writeInt(artistSchedulingPublicStatusOptions.size)
            artistSchedulingPublicStatusOptions.forEach { it.writeToParcel(dest, flags) }
        } else {
            dest.writeInt(0)
        }

        if (workStepTypeOptions != null) {
            dest.writeInt(1)
            dest.writeInt(workStepTypeOptions.size)
            workStepTypeOptions.forEach { it.writeToParcel(dest, flags) }
        } else {
            dest.writeInt(0)
        }

        if (descriptionImageCountOptions != null) {
            dest.writeInt(1)
            dest.writeInt(descriptionImageCountOptions.size)
            descriptionImageCountOptions.forEach { it.writeToParcel(dest, flags) }
        } else {
            dest.writeInt(0)
        }

        if (evaluationCountOptions != null) {
            dest.writeInt(1)
            dest.writeInt(evaluationCountOptions.size)
            evaluationCountOptions.forEach { it.writeToParcel(dest, flags) }
        } else {
            dest.writeInt(0)
        }

        if (artworkAuthorityScopeOptions != null) {
            dest.writeInt(1)
            dest.writeInt(artworkAuthorityScopeOptions.size)
            artworkAuthorityScopeOptions.forEach { it.writeToParcel(dest, flags) }
        } else {
            dest.writeInt(0)
        }

        if (artistPunctualRateOptions != null) {
            dest.writeInt(1)
            dest.writeInt(artistPunctualRateOptions.size)
            artistPunctualRateOptions.forEach { it.writeToParcel(dest, flags) }
        } else {
            dest.writeInt(0)
        }

        if (artistCompletionRateOptions != null) {
            dest.writeInt(1)
            dest.writeInt(artistCompletionRateOptions.size)
            artistCompletionRateOptions.forEach { it.writeToParcel(dest, flags) }
        } else {
            dest.writeInt(0)
        }

        // sideTabs is non-null, so no presence flag is written: the size comes first, and an empty
        // list writes just 0. The reader depends on that missing flag as well.
        dest.writeInt(sideTabs.size)
        // Each tab writes two strings through ProductSideTab.writeToParcel, which
        // ProductSideTabCreator reads back in the same order.
        sideTabs.forEach { it.writeToParcel(dest, flags) }

        // writeParcelable records the object's class name before its content, or a null marker.
        // This lets readParcelable on the other side return null, or locate the right creator by
        // itself.
        dest.writeParcelable(productChannelConfig, flags)
        dest.writeParcelable(recommendPreferenceConfig, flags)

        dest.writeParcelable(folderConfig, flags)
        dest.writeParcelable(finishedProductChannel, flags)

        // Unlike the earlier lists, each sort option goes through writeParcelable, so each one
        // carries its own class name. The reader matches this by calling readParcelable for each
        // element.
        if (sortOptions != null) {
            dest.writeInt(1)
            dest.writeInt(sortOptions.size)
            sortOptions.forEach { dest.writeParcelable(it, flags) }
        } else {
            dest.writeInt(0)
        }

        dest.writeParcelable(listReadRecordConfig, flags)

        // The nullable Boolean becomes one or two ints. null writes 0, true writes 1 and then 1,
        // and false writes 1 and then 0.
        if (showExtraFilterEntranceInHomeRecommendPage != null) {
            dest.writeInt(1)
            dest.writeInt(if (showExtraFilterEntranceInHomeRecommendPage) 1 else 0)
        } else {
            dest.writeInt(0)
        }

        // Shortcuts use the same layout as sortOptions, each element written with writeParcelable.
        // This is the last field written, so it is also the last one read.
        if (shortcuts != null) {
            dest.writeInt(1)
            dest.writeInt(shortcuts.size)
            shortcuts.forEach { dest.writeParcelable(it, flags) }
        } else {
            dest.writeInt(0)
        }
    }

    // A side tab built from JSON keys "name" and "tab_id". The two values override the SideTabItem
    // properties and are also passed to the SideTabItem constructor.
    @JsonClass(generateAdapter = true)
    data class ProductSideTab(
        @Json(name = "name")
        override val tabText: String,
        @Json(name = "tab_id")
        override val id: String
    ) : SideTabItem(tabText, id), Parcelable {

        /**
         * Writes the text before the id. ProductSideTabCreator reads them back in that order, so
         * swapping either side would swap the two values.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(tabText)
            dest.writeString(id)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ProductSideTab> = ProductSideTabCreator()
        }

        class ProductSideTabCreator : Parcelable.Creator<ProductSideTab> {
            /**
             * The two readString calls run in argument order, first the text and then the id. The
             * !! throws NullPointerException if a null string was read. writeToParcel only writes
             * these non-null properties, so a matching round trip does not hit it.
             */
            override fun createFromParcel(parcel: Parcel): ProductSideTab = ProductSideTab(parcel.readString()!!, parcel.readString()!!)

            /**
             * Returns an array of the requested length with every slot null, as Parcelable.Creator
             * requires.
             */
            override fun newArray(size: Int): Array<ProductSideTab?> = arrayOfNulls(size)
        }
    }

    // Rebuilds ProductFilterPayloads by reading each field in the order writeToParcel wrote it,
    // decoding flags, sizes and elements positionally.
    class ProductFilterPayloadsCreator : Parcelable.Creator<ProductFilterPayloads> {
        override fun createFromParcel(parcel: Parcel): ProductFilterPayloads = ProductFilterPayloads(
            preferences = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                // Sizing the ArrayList up front from the stored count avoids regrowth as elements
                // are added.
                val list = ArrayList<ProductCommonFilterOption>(size)
                for (i in 0 until size) {
                    // parcelableCreator from kotlinx.parcelize resolves the CREATOR of
                    // ProductCommonFilterOption, which reads one element's body as written by its
                    // writeToParcel.
                    list.add(parcelableCreator<ProductCommonFilterOption>().createFromParcel(parcel))
                }
                list
            } else null,

            productTypeOptions = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<ProductTypeFilterOption>(size)
                for (i in 0 until size) {
                    list.add(parcelableCreator<ProductTypeFilterOption>().createFromParcel(parcel))
                }
                list
            } else null,

            artistTypes = if (parcel.readInt() != 0) {
                // No size is read here, matching the single object that writeToParcel wrote after
                // its flag.
                parcelableCreator<ArtistTypeForSelect>().createFromParcel(parcel)
            } else null,

            saleMethodOptions = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<ProductCommonFilterOption>(size)
                for (i in 0 until size) {
                    list.add(parcelableCreator<ProductCommonFilterOption>().createFromParcel(parcel))
                }
                list
            } else null,

            serviceFeeTypes = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<ProductCommonFilterOption>(size)
                for (i in 0 until size) {
                    list.add(parcelableCreator<ProductCommonFilterOption>().createFromParcel(parcel))
                }
                list
            } else null,

            templateOptions = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<ProductCommonFilterOption>(size)
                for (i in 0 until size) {
                    list.add(parcelableCreator<ProductCommonFilterOption>().createFromParcel(parcel))
                }
                list
            } else null,

            payMethods = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<ProductCommonFilterOption>(size)
                for (i in 0 until size) {
                    list.add(parcelableCreator<ProductCommonFilterOption>().createFromParcel(parcel))
                }
                list
            } else null,

            priceRanges = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<ProductRangeFilterOption>(size)
                for (i in 0 until size) {
                    // Elements of the range lists are decoded with the ProductRangeFilterOption
                    // creator, matching the element type written for priceRanges and the other
                    // range fields.
                    list.add(parcelableCreator<ProductRangeFilterOption>().createFromParcel(parcel))
                }
                list
            } else null,

            acceptTimeLimitHoursOptions = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<ProductRangeFilterOption>(size)
                for (i in 0 until size) {
                    list.add(parcelableCreator<ProductRangeFilterOption>().createFromParcel(parcel))
                }
                list
            } else null,

            artistSchedulingPublicStatusOptions = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<ProductCommonFilterOption>(size)
                for (i in 0 until size) {
                    list.add(parcelableCreator<ProductCommonFilterOption>().createFromParcel(parcel))
                }
                list
            } else null,

            workStepTypeOptions = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<ProductCommonFilterOption>(size)
                for (i in 0 until size) {
                    list.add(parcelableCreator<ProductCommonFilterOption>().createFromParcel(parcel))
                }
                list
            } else null,

            descriptionImageCountOptions = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<ProductRangeFilterOption>(size)
                for (i in 0 until size) {
                    list.add(parcelableCreator<ProductRangeFilterOption>().createFromParcel(parcel))
                }
                list
            } else null,

            evaluationCountOptions = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<ProductRangeFilterOption>(size)
                for (i in 0 until size) {
                    list.add(parcelableCreator<ProductRangeFilterOption>().createFromParcel(parcel))
                }
                list
            } else null,

            artworkAuthorityScopeOptions = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<ProductCommonFilterOption>(size)
                for (i in 0 until size) {
                    list.add(parcelableCreator<ProductCommonFilterOption>().createFromParcel(parcel))
                }
                list
            } else null,

            artistPunctualRateOptions = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<ProductRangeFilterOption>(size)
                for (i in 0 until size) {
                    list.add(parcelableCreator<ProductRangeFilterOption>().createFromParcel(parcel))
                }
                list
            } else null,

            artistCompletionRateOptions = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<ProductRangeFilterOption>(size)
                for (i in 0 until size) {
                    list.add(parcelableCreator<ProductRangeFilterOption>().createFromParcel(parcel))
                }
                list
            } else null,

            sideTabs = parcel.readInt().let { size ->
                ArrayList<ProductSideTab>(size).apply {
                    repeat(size) {
                        add(ProductSideTab.CREATOR.createFromParcel(parcel))
                    }
                }
            },

            productChannelConfig = parcel.readParcelable(ProductFilterPayloads::class.java.classLoader),
            recommendPreferenceConfig = parcel.readParcelable(ProductFilterPayloads::class.java.classLoader),

            folderConfig = parcel.readParcelable(ProductFilterPayloads::class.java.classLoader),
            finishedProductChannel = parcel.readParcelable(ProductFilterPayloads::class.java.classLoader),

            sortOptions = if (parcel.readInt() == 0) null else mutableListOf<FilterSortOption>().apply {
                repeat(parcel.readInt()) {
                    add(parcel.readParcelable(ProductFilterPayloads::class.java.classLoader)!!)
                }
            },

            listReadRecordConfig = parcel.readParcelable(ProductFilterPayloads::class.java.classLoader),

            showExtraFilterEntranceInHomeRecommendPage = if (parcel.readInt() == 0) null else parcel.readInt() != 0,

            shortcuts = if (parcel.readInt() == 0) null else mutableListOf<ShortcutItem>().apply {
                repeat(parcel.readInt()) {
                    add(parcel.readParcelable(ProductFilterPayloads::class.java.classLoader)!!)
                }
            },
        )

        /**
         * Returns a null-filled array of the given length for the framework to fill.
         */
        override fun newArray(size: Int): Array<ProductFilterPayloads?> = arrayOfNulls(size)
    }

    // The CREATOR that the Parcelable framework uses to rebuild ProductFilterPayloads instances
    // from a Parcel.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductFilterPayloads> = ProductFilterPayloadsCreator()
    }
}
