/*
 * Shows a product zone screen and lets the user filter it. ProductZoneActivity takes a
 * ProductZoneLaunchArgs parcel from its intent, passes it to ProductZoneViewModel.load, and
 * renders ProductZoneScreen. The filter action copies the view model's option lists and current
 * selections into ProductFilterActivity. The returned result either restores every initial
 * selection or applies the chosen ones, and then the view model reloads. The launch args are
 * parceled field by field in a fixed order that createFromParcel reads back the same way, using
 * private Parcel helpers that write a presence flag before nullable single values and lists.
 */
package com.netease.huajia.home_products.ui

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import navigation.ActivityArg
import navigation.ActivityNavigator
import base.HostActivity
import com.netease.huajia.home_products.model.ProductArtistSubType
import com.netease.huajia.home_products.model.ProductZone
import com.netease.huajia.home_products.ui.filter.ProductFilterActivity
import com.netease.huajia.products.model.ProductCategoryTag
import com.netease.huajia.products.model.ProductCategoryTagForSelect
import com.netease.huajia.products.model.ProductTag
import com.netease.huajia.products.model.ProductTagForSelect
import productzone.ProductZoneViewModel
import kotlinx.coroutines.launch
import range.RangeOption
import sort.SortOption
import sort.SortType
import theme.MainTheme
import zonescreen.ProductZoneScreen

class ProductZoneActivity : HostActivity() {
    companion object {
        /**
         * The arguments are read back by this activity from the "_arg" intent extra, so the
         * navigator call is the intended way to open it.
         */
        fun start(context: Context, args: ProductZoneLaunchArgs) {
            ActivityNavigator.navigate(context, ProductZoneActivity::class.java.name, args)
        }
    }

    /**
     * Only zone is required. Every filter option list and selection defaults to null, and the
     * filter result handling writes these selections back through the view model state.
     */
    data class ProductZoneLaunchArgs(
        val zone: ProductZone,
        val artistSubTypeOptions: List<ProductArtistSubType>? = null,
        val artistSubTypeSelected: ProductArtistSubType? = null,
        val deliveryTimeRangeOptions: List<RangeOption>? = null,
        val deliveryTimeRangeSelected: RangeOption? = null,
        val priceCentsRangeOptions: List<RangeOption>? = null,
        val priceCentsRangeSelected: RangeOption? = null,
        val categoryTagOptions: List<ProductCategoryTagForSelect>? = null,
        val categoryTagSelected: ProductCategoryTag? = null,
        val styleTagOptions: ProductTagForSelect? = null,
        val styleTagsSelected: List<ProductTag>? = null,
        val paintingModelTagOptions: ProductTagForSelect? = null,
        val paintingModelTagsSelected: List<ProductTag>? = null,
        val zoneIdSelected: String? = null,
        val sortOptions: List<SortOption>? = null,
        val sortOptionsSelected: SortOption? = null
    ) : ActivityArg, Parcelable {

        /**
         * Returns 0 because none of the fields carries special objects such as file descriptors.
         */
        override fun describeContents() = 0

        /**
         * The write order and the helper used for each field must match createFromParcel exactly.
         * Each writeListNullable pairs with createListNullable, each writeParcelableNullable with
         * createParcelableNullable, each writeParcelableListNullable with
         * readParcelableListNullable, and each writeParcelable with readParcelable. Changing one
         * side alone shifts every later read.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            // zone is written inline with no presence flag and no class name, so it is read back
            // with ProductZone.CREATOR and must never be null.
            zone.writeToParcel(out, flags)
            out.writeListNullable(artistSubTypeOptions, flags)
            out.writeParcelableNullable(artistSubTypeSelected, flags)
            out.writeParcelableListNullable(deliveryTimeRangeOptions, flags)
            // writeParcelable records null itself, so readParcelable returns null for an absent
            // range without an extra flag.
            out.writeParcelable(deliveryTimeRangeSelected, flags)
            out.writeParcelableListNullable(priceCentsRangeOptions, flags)
            out.writeParcelable(priceCentsRangeSelected, flags)
            out.writeParcelableListNullable(categoryTagOptions, flags)
            out.writeParcelable(categoryTagSelected, flags)
            out.writeParcelable(styleTagOptions, flags)
            out.writeParcelableListNullable(styleTagsSelected, flags)
            out.writeParcelable(paintingModelTagOptions, flags)
            out.writeParcelableListNullable(paintingModelTagsSelected, flags)
            out.writeString(zoneIdSelected)
            out.writeListNullable(sortOptions, flags)
            out.writeParcelableNullable(sortOptionsSelected, flags)
        }

        /**
         * The companion is named CREATOR so the Parcelable framework finds it as the class's
         * static CREATOR field.
         */
        companion object CREATOR : Parcelable.Creator<ProductZoneLaunchArgs> {
            override fun createFromParcel(parcel: Parcel): ProductZoneLaunchArgs {
                return ProductZoneLaunchArgs(
                    ProductZone.CREATOR.createFromParcel(parcel),
                    parcel.createListNullable(ProductArtistSubType.CREATOR),
                    parcel.createParcelableNullable(ProductArtistSubType.CREATOR),
                    parcel.readParcelableListNullable(ProductZoneLaunchArgs::class.java.classLoader),
                    parcel.readParcelable(ProductZoneLaunchArgs::class.java.classLoader),
                    parcel.readParcelableListNullable(ProductZoneLaunchArgs::class.java.classLoader),
                    parcel.readParcelable(ProductZoneLaunchArgs::class.java.classLoader),
                    parcel.readParcelableListNullable(ProductZoneLaunchArgs::class.java.classLoader),
                    parcel.readParcelable(ProductZoneLaunchArgs::class.java.classLoader),
                    parcel.readParcelable(ProductZoneLaunchArgs::class.java.classLoader),
                    parcel.readParcelableListNullable(ProductZoneLaunchArgs::class.java.classLoader),
                    parcel.readParcelable(ProductZoneLaunchArgs::class.java.classLoader),
                    parcel.readParcelableListNullable(ProductZoneLaunchArgs::class.java.classLoader),
                    parcel.readString(),
                    parcel.createListNullable(SortOption.CREATOR),
                    parcel.createParcelableNullable(SortOption.CREATOR)
                )
            }

            /**
             * Required by Parcelable.Creator. It returns an array whose slots are all null.
             */
            override fun newArray(size: Int) = arrayOfNulls<ProductZoneLaunchArgs>(size)
        }
    }

    /**
     * Lazy, so the intent is read on first use in onCreate. A missing "_arg" extra throws from the
     * second !!.
     */
    private val args by lazy { intent!!.getParcelableExtra<ProductZoneLaunchArgs>("_arg")!! }

    private val viewModel: ProductZoneViewModel by viewModels()
    /**
     * Assigned in onCreate. launchFilter relies on onCreate having run first.
     */
    private lateinit var productFilterLauncher: ActivityResultLauncher<ProductFilterActivity.LaunchArgs>

    /**
     * This one object serves as both the contract and the result callback when it is registered.
     */
    private val productFilterContract by lazy {
        object : ProductFilterActivity.Companion.FilterContract() {
            override fun onActivityResult(result: ProductFilterActivity.Result?) {
                // A null result leaves all selections as they are and skips the reload.
                if (result == null) {
                    return
                }
                val state = viewModel.state()
                // A reset copies each Initial value back into its Selected counterpart, covering
                // all eight filter fields including zone id and sort.
                if (result.reset) {
                    state.priceCentsRangeSelected.value = state.priceCentsRangeInitial.value
                    state.deliveryTimeRangeSelected.value =
                        state.deliveryTimeRangeInitial.value
                    state.artistSubTypeSelected.value =
                        state.artistSubTypeInitial.value
                    state.categoryTagSelected.value = state.categoryTagInitial.value
                    state.styleTagsSelected.value = state.styleTagsInitial.value
                    state.paintingModelTagsSelected.value =
                        state.paintingModelTagsInitial.value
                    state.zoneIdSelected.value = state.zoneIdInitial.value
                    state.sortOptionSelected.value = state.sortOptionInitial.value
                } else {
                    state.priceCentsRangeSelected.value = result.priceCentsRange
                    state.deliveryTimeRangeSelected.value = result.deliveryTimeRange
                    state.artistSubTypeSelected.value = result.artistSubType
                    state.categoryTagSelected.value = result.categoryTag
                    state.styleTagsSelected.value = result.styleTags
                    state.paintingModelTagsSelected.value = result.paintingModelTags
                    state.zoneIdSelected.value = result.zoneId
                    // Unlike the other fields, which may become null, sort falls back to its
                    // initial option when the result has none.
                    state.sortOptionSelected.value = result.sortOption ?: state.sortOptionInitial.value
                }
                // The reload runs after every selection has been written, so it sees the complete
                // new state.
                uiScope.launch {
                    viewModel.reload()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate because activity result launchers must be registered
        // before the activity is started.
        productFilterLauncher =
            registerForActivityResult(productFilterContract, productFilterContract)
        // Because onCreate calls this every time, a recreated activity passes the same args to the
        // view model that viewModels() retained.
        viewModel.load(args)

        setContent {
            MainTheme {
                ProductZoneScreen(
                    title = args.zone.name,
                    onFilter = { launchFilter() },
                    onBack = { finish() },
                    viewModel = viewModel
                )
            }
        }
    }

    /**
     * Builds the filter's input from the view model's live state at the moment of the tap, so the
     * filter opens with the current selections rather than the original launch args.
     */
    private fun launchFilter() {
        val state = viewModel.state()
        productFilterLauncher.launch(
            ProductFilterActivity.LaunchArgs(
                isProductZone = true,
                artistSubTypeOptions = state.artistSubTypeOptions,
                artistSubTypeSelected = state.artistSubTypeSelected.value,
                deliveryTimeRangeOptions = state.deliveryTimeRangeOptions,
                deliveryTimeRangeSelected = state.deliveryTimeRangeSelected.value,
                priceCentsRangeOptions = state.priceCentsRangeOptions,
                priceCentsRangeSelected = state.priceCentsRangeSelected.value,
                categoryTagOptions = state.categoryTagOptions,
                categoryTagSelected = state.categoryTagSelected.value,
                styleTagOptions = state.styleTagOptions,
                styleTagsSelected = state.styleTagsSelected.value,
                paintingModelTagOptions = state.paintingModelTagOptions,
                paintingModelTagsSelected = state.paintingModelTagsSelected.value,
                zoneIdSelected = state.zoneIdSelected.value,
                sortOptions = when (viewModel.sortType.value) {
                    // Sort options are offered only for the NORMAL sort type. SPECIAL, or a sort
                    // type not yet set, sends null while still passing the current sort selection.
                    SortType.NORMAL -> state.sortOptions()
                    SortType.SPECIAL -> null
                    null -> null
                },
                sortOptionsSelected = state.sortOptionSelected.value
            )
        )
    }
}

// Nullable values are stored as a presence flag (0 or 1) followed by the data;
// lists additionally store their size before the items.

private fun <T : Parcelable> Parcel.writeListNullable(list: List<T>?, flags: Int) {
    // Items are written inline without class names. The reader must know the concrete type and use
    // its CREATOR, as createListNullable does. Example: a two-item list writes 1, then 2, then
    // each item's fields.
    if (list == null) {
        writeInt(0)
    } else {
        writeInt(1)
        writeInt(list.size)
        for (item in list) {
            item.writeToParcel(this, flags)
        }
    }
}

/**
 * Each item goes through writeParcelable, which stores its class name. The list can therefore be
 * read by readParcelableListNullable with only a class loader.
 */
private fun <T : Parcelable> Parcel.writeParcelableListNullable(list: List<T>?, flags: Int) {
    if (list == null) {
        writeInt(0)
    } else {
        writeInt(1)
        writeInt(list.size)
        for (item in list) {
            writeParcelable(item, flags)
        }
    }
}

/**
 * Writes 0 for null, or 1 followed by the value's fields with no class name. It is paired with
 * createParcelableNullable.
 */
private fun <T : Parcelable> Parcel.writeParcelableNullable(value: T?, flags: Int) {
    if (value == null) {
        writeInt(0)
    } else {
        writeInt(1)
        value.writeToParcel(this, flags)
    }
}

/**
 * Reads the flag written by writeListNullable. 0 yields null. Otherwise it reads the size and
 * builds exactly that many items with the creator, into a list pre-sized to that count.
 */
private fun <T> Parcel.createListNullable(creator: Parcelable.Creator<T>): List<T>? {
    if (readInt() == 0) {
        return null
    }
    val size = readInt()
    val list = ArrayList<T>(size)
    for (i in 0 until size) {
        list.add(creator.createFromParcel(this))
    }
    return list
}

@Suppress("UNCHECKED_CAST")
private fun <T : Parcelable> Parcel.readParcelableListNullable(loader: ClassLoader?): List<T>? {
    if (readInt() == 0) {
        return null
    }
    val size = readInt()
    val list = ArrayList<T?>(size)
    for (i in 0 until size) {
        list.add(readParcelable<T>(loader))
    }
    return list as List<T>
}

/**
 * Reads a flag of 0 as null. Any other value means the value's fields follow and are built with
 * the given creator.
 */
private fun <T> Parcel.createParcelableNullable(creator: Parcelable.Creator<T>): T? =
    if (readInt() == 0) null else creator.createFromParcel(this)
