/*
 * Holds the state of a product filter page, one pair of fields per filter dimension such as price
 * range, delivery time, tags, preferences and sort order. In each pair, a plain option list sits
 * beside a Compose MutableState holding the current selection. applyFilterArgs copies every option
 * list and selection out of ProductFilterActivity.FilterPageArgs, and the lists change only there
 * because their setters are private. The state therefore has to be filled by that call before it
 * is read. isTypeOptionVisible depends on the side tabs and product type fields that the same call
 * sets.
 */
package home_products.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.productfilter.ProductFilterCategory
import app.productfilter.ProductSortTab
import com.netease.huajia.core.model.product.ProductSubChannel
import com.netease.huajia.filter.model.CommonFilterOption
import filter.select.RangeParamForFilter
import com.netease.huajia.home_products.model.ProductArtistType
import com.netease.huajia.home_products.model.ProductFilterPayloads
import com.netease.huajia.home_products.ui.filter.ProductFilterActivity
import com.netease.huajia.products.model.PreferencesForSelect
import com.netease.huajia.products.model.ProductCategoryTag
import com.netease.huajia.products.model.ProductCategoryTagForSelect
import com.netease.huajia.products.model.ProductTag
import com.netease.huajia.products.model.ProductTagForSelect
import com.netease.huajia.products.model.ProductType

class ProductFilterViewModel2 : ViewModel() {
    /**
     * This field is lateinit and assigned only in applyFilterArgs, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var subChannel: ProductSubChannel

    var typeOptions: List<ProductTypeOptionForFilter> = emptyList()
        private set
    val typeOptionFlow = mutableStateOf<ProductTypeOptionForFilter?>(null)

    var artistTypes: List<ProductArtistType> = emptyList()
        private set
    val artistTypesFlow = mutableStateOf<List<ProductArtistType>>(emptyList())

    var artistTypeExtras: List<ProductArtistType> = emptyList()
        private set
    val artistTypeExtrasFlow = mutableStateOf<List<ProductArtistType>>(emptyList())

    /**
     * Holds the price range options, while categoryOptionFlow holds the chosen range, or null when
     * none is chosen.
     */
    var categoryOptions: List<RangeParamForFilter> = emptyList()
        private set
    val categoryOptionFlow = mutableStateOf<RangeParamForFilter?>(null)

    val commonFilterOptionsFlow: MutableState<List<CommonFilterOption>> = mutableStateOf(emptyList())

    val selectedCommonFilterFlow = mutableStateOf<CommonFilterOption?>(null)

    /**
     * Delivery time range options and the chosen range, both filled by applyFilterArgs.
     */
    val categoryOptionsFlow = mutableStateOf<List<RangeParamForFilter>>(emptyList())
    val selectedCategoryOptionFlow = mutableStateOf<RangeParamForFilter?>(null)

    private var categoryTagsForSelect: List<ProductCategoryTagForSelect> = emptyList()
    val selectedCategoryTagFlow = mutableStateOf<ProductCategoryTag?>(null)

    /**
     * Holds the style tag options object, not a selection; the selected style tags live in
     * productTagsFlow.
     */
    private var selectedTag: ProductTagForSelect? = null
    val productTagsFlow = mutableStateOf<List<ProductTag>>(emptyList())

    /**
     * Holds the painting model tag options; the selected ones go to extraProductTagsFlow, which is
     * set to an empty list when the args give null.
     */
    private var pendingTag: ProductTagForSelect? = null
    val extraProductTagsFlow = mutableStateOf<List<ProductTag>>(emptyList())

    var preferences: List<PreferencesForSelect> = emptyList()
        private set
    val preferencesFlow: MutableState<List<PreferencesForSelect>> = mutableStateOf(emptyList())
    val selectedPreferenceFlow = mutableStateOf<PreferencesForSelect?>(null)

    /**
     * Delivery method options; the single chosen method goes to selectedPreferenceFlow.
     */
    var secondaryPreferences: List<PreferencesForSelect> = emptyList()
        private set

    var extraPreferences: List<PreferencesForSelect> = emptyList()
        private set
    val extraPreferencesFlow: MutableState<List<PreferencesForSelect>> = mutableStateOf(emptyList())
    var sidePreferences: List<PreferencesForSelect> = emptyList()
        private set
    val selectedSidePreferenceFlow = mutableStateOf<PreferencesForSelect?>(null)

    var stylePreferences: List<PreferencesForSelect> = emptyList()
        private set
    val selectedStylePreferenceFlow = mutableStateOf<PreferencesForSelect?>(null)

    /**
     * Filled with the selected zone id by applyFilterArgs.
     */
    val searchKeywordFlow = mutableStateOf<String?>(null)

    private var sideItems: List<ProductSortTab> = emptyList()
    val selectedSideItemFlow = mutableStateOf<ProductSortTab?>(null)
    /**
     * Holds one sort tab, always the first sort option, whatever selectedSideItemFlow holds.
     */
    val sideItemsFlow = mutableStateOf<ProductSortTab?>(null)

    var sideTabs: List<ProductFilterPayloads.ProductSideTab> = emptyList()
        private set

    /**
     * Returns true unless three things hold: the side tabs include the product type category, type
     * options exist, and the selected type is TwentyFourHours, SevenDays or Finished. For example,
     * with a product type tab, options present and SevenDays selected, it returns false.
     */
    fun isTypeOptionVisible(): Boolean {
        if (sideTabs.none { it.id == ProductFilterCategory.PRODUCT_TYPE.id }) {
            return true
        }
        if (typeOptions.isNotEmpty()) {
            return when (typeOptionFlow.value?.type) {
                ProductType.TwentyFourHours -> false
                ProductType.SevenDays -> false
                ProductType.Finished -> false
                // A null selection and every other type, including the Roll, Auction and Value
                // subtypes, keep the result true.
                ProductType.General, is ProductType.Roll, is ProductType.Auction, is ProductType.Value, null -> true
            }
        }
        return true
    }

    fun applyFilterArgs(args: ProductFilterActivity.FilterPageArgs) {
        typeOptions = args.productTypeOptions
        typeOptionFlow.value = args.productTypeSelected

        artistTypes = args.artistSubTypeOptions
        // Multi-select selections fall back to an empty list when null, while single-select ones
        // below stay nullable.
        artistTypesFlow.value = args.artistSubTypeSelected ?: emptyList()

        artistTypeExtras = args.artistCreateOptions
        artistTypeExtrasFlow.value = args.artistCreateSelected ?: emptyList()

        categoryOptions = args.priceCentsRangeOptions // 价格
        categoryOptionFlow.value = args.priceCentsRangeSelected

        commonFilterOptionsFlow.value = args.saleMethodOptions
        selectedCommonFilterFlow.value = args.saleMethodSelected

        categoryOptionsFlow.value = args.deliveryTimeRangeOptions // 交稿时间
        selectedCategoryOptionFlow.value = args.deliveryTimeRangeSelected


        categoryTagsForSelect = args.categoryTagOptions
        selectedCategoryTagFlow.value = args.categoryTagSelected

        selectedTag = args.styleTagOptions
        productTagsFlow.value = args.styleTagsSelected

        pendingTag = args.paintingModelTagOptions
        extraProductTagsFlow.value = args.paintingModelTagsSelected ?: emptyList()

        preferences = args.preferencesOptions ?: emptyList()
        preferencesFlow.value = args.preferencesSelected ?: emptyList()

        secondaryPreferences = args.deliveryMethodOptions ?: emptyList() // 取货方式
        selectedPreferenceFlow.value = args.deliveryMethodSelected

        extraPreferences = args.payMethodOptions ?: emptyList()
        extraPreferencesFlow.value = args.payMethodSelected ?: emptyList()
        sidePreferences = args.serviceFeeTypeOptions ?: emptyList()
        selectedSidePreferenceFlow.value = args.serviceFeeTypeSelected

        stylePreferences = args.templateUseOptions ?: emptyList()
        selectedStylePreferenceFlow.value = args.templateUseSelected

        searchKeywordFlow.value = args.zoneIdSelected

        sideItems = args.sortOptions ?: emptyList()
        // With no selected sort option, the first option becomes the selection; first() throws
        // NoSuchElementException when sortOptions is null or empty.
        selectedSideItemFlow.value = args.sortOptionsSelected ?: sideItems.first()
        sideItemsFlow.value = sideItems.first()

        // Initializes the lateinit subChannel; the sideTabs set next are what isTypeOptionVisible
        // checks.
        subChannel = args.subChannel
        sideTabs = args.sideTabs
    }



}
