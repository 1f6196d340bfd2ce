/*
 * Turns a product-filter payload into sidebar filter blocks and shortcut rows, seeds each block's
 * default tag selections, and turns the user's selection back into submit params and then request
 * key/value pairs. Both buildFilterBlocks and toSelectedData walk payload.sideTabs in order and
 * resolve each tab id against FilterKey; ids with no match produce nothing. Every block is keyed
 * by a FilterType id, and buildSubmitParams reads the selection back under those same ids, so a
 * key changed on one side must change on the other. The object holds no state; Context is used
 * only to read string resources.
 */
package product.filter.build

import android.content.Context
import app.collections.nonNullSecondPairs
import app.filter5.FilterKey
import app.filter5.FilterType
import app.filter5.ProductFilterParamsToSubmit as ProductFilterParams
import app.filter5.WorkListType
import com.netease.huajia.filter.model.ShortcutItem
import com.netease.huajia.product_filter.model.ArtistTypeForSelect
import com.netease.huajia.product_filter.model.ProductCommonFilterOption
import com.netease.huajia.product_filter.model.ProductFilterPayloads
import com.netease.huajia.product_filter.model.ProductRangeFilterOption
import com.netease.huajia.product_filter.model.ProductTypeFilterOption
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.unified_filter.model.Condition
import com.netease.huajia.unified_filter.model.DisplayRule
import com.netease.huajia.unified_filter.model.FilterBlockConfig
import com.netease.huajia.unified_filter.model.FilterOption
import com.netease.huajia.unified_filter.model.OptionsMapping
import com.netease.huajia.unified_filter.model.RangeInputConfig
import com.netease.huajia.unified_filter.model.combineOr
import filter3.FilterConfigWrapper
import filter3.UnifiedFilterSelectedData
import com.netease.huajia.R
import search.filter2.ValueType

/**
 * Every function here depends only on its arguments, so calls can come in any order; the usual
 * flow is buildFilterBlocks and toSelectedData for display, then buildSubmitParams and
 * toRequestParams on submit.
 */
object ProductFilterMapper {

    /**
     * Each shortcut's key is the prefix, an underscore and the item id, so prefix "shortcut" with
     * id 5 gives "shortcut_5". The two callers use different prefixes so equal ids from the two
     * sources get distinct keys. The filter then drops enabled, non-price shortcuts whose linked
     * side block is not a known FilterType.
     */
    private fun buildShortcuts(
        shortcuts: List<ShortcutItem>,
        keyPrefix: String,
    ): List<FilterBlockConfig.Shortcut> {
        return shortcuts.map { item ->
            FilterBlockConfig.Shortcut(
                filterKey = "${keyPrefix}_${item.id}",
                item = item,
                linkedRangeFilterKey = if (item.isPriceRange) {
                    // Only price-range items get a linked range key, and it is the same id that
                    // the price block and buildSubmitParams use.
                    FilterType.PRICE_RANGE.id
                } else {
                    null
                }
            )
        }.filter { shortcut ->
            if (shortcut.item.isPriceRange) {
                // Price-range shortcuts skip the side-block check and are always kept.
                return@filter true
            }

            // An enabled shortcut is kept only if it links to a known side block
            if (shortcut.isItemEnabled()) {
                // The chain is null when linkedSideBlockInfo is missing, when sideBlockId is null,
                // or when no FilterType has that id; any of these drops the shortcut.
                shortcut.item.linkedSideBlockInfo
                    ?.sideBlockId
                    ?.let { sideBlockId ->
                        FilterType.values().find { it.id == sideBlockId }
                    } != null
            } else {
                // Disabled shortcuts are kept without a check; buildSubmitParams later passes
                // exactly these items to collectParams.
                true
            }
        }
    }

    /**
     * Gathers the values of options whose defaultSelected is exactly true (null counts as false)
     * into a set, so duplicates collapse. For example, options a(true), b(null), c(true) give {a,
     * c}. Null options, or no flagged option, return selectedData untouched instead of writing an
     * empty selection.
     */
    private fun applyCommonOptions(
        selectedData: UnifiedFilterSelectedData,
        filterKey: FilterType,
        options: List<ProductCommonFilterOption>?,
    ): UnifiedFilterSelectedData {
        val defaultSelectedValues = options
            ?.filter { it.defaultSelected == true }
            ?.map { it.value }
            ?.toSet()
        if (defaultSelectedValues.isNullOrEmpty()) {
            return selectedData
        }
        return selectedData.withTagValues(filterKey.id, defaultSelectedValues)
    }

    /**
     * Builds growth-level and create-type tag blocks, neither with a selection limit.
     * buildTagBlock returns null for an empty list, so this yields no block, the single remaining
     * block, or a Composite holding both under the same side tab.
     */
    private fun buildArtistBlock(
        context: Context,
        sideTab: ProductFilterPayloads.ProductSideTab,
        artistTypes: ArtistTypeForSelect,
    ): FilterBlockConfig? {
        val subBlocks = listOfNotNull(
            buildTagBlock(
                sideTab = sideTab,
                options = artistTypes.artistGrowthLevels,
                filterKey = FilterType.ARTIST_GROWTH_LEVEL,
                title = context.getString(R.string.product_filter_info_artist_growth_level_title),
                maxSelectCount = null,
            ),
            buildTagBlock(
                sideTab = sideTab,
                options = artistTypes.artistCreateTypes,
                filterKey = FilterType.ARTIST_CREATE_TYPE,
                title = context.getString(R.string.product_filter_info_artist_create_type_title),
                maxSelectCount = null,
            ),
        )
        if (subBlocks.isEmpty()) {
            return null
        }

        return if (subBlocks.size == 1) {
            subBlocks.single()
        } else {
            FilterBlockConfig.Composite(
                sideTabId = sideTab.id,
                sideTabTitle = sideTab.tabText,
                subBlocks = subBlocks,
            )
        }
    }

    /**
     * Returns null for null or empty options so that callers can drop the block through
     * listOfNotNull or mapNotNull. Each option's value becomes the tag value and its name becomes
     * the title; displayRule is null unless a caller passes one.
     */
    private fun buildTagBlock(
        sideTab: ProductFilterPayloads.ProductSideTab,
        options: List<ProductCommonFilterOption>?,
        filterKey: FilterType,
        title: String,
        maxSelectCount: Int?,
        displayRule: DisplayRule? = null,
    ): FilterBlockConfig.Tag? {
        if (options.isNullOrEmpty()) {
            return null
        }
        return FilterBlockConfig.Tag(
            sideTabId = sideTab.id,
            sideTabTitle = sideTab.tabText,
            title = title,
            displayRule = displayRule,
            filterKey = filterKey.id,
            presetOptions = options.map {
                FilterOption.Tag(value = it.value, title = it.name)
            },
            maxSelectCount = maxSelectCount,
        )
    }

    /**
     * Each day count becomes an open-ended range with no minimum and the count as its maximum. For
     * example, 3 gives min null, max 3.0, with the title formatted from 3. An empty list gives no
     * options.
     */
    private fun buildDayRangeOptions(
        context: Context,
        maxDays: List<Long>,
    ): List<FilterOption.Range> {
        return maxDays.map { days ->
            FilterOption.Range(
                title = context.getString(R.string.product_filter_info_delivery_time, days.toInt()),
                minValue = null,
                maxValue = days.toDouble(),
            )
        }
    }

    /**
     * The input config allows only a maximum, at most 3 characters and no decimals, so a custom
     * value can be at most 999 days. Which block comes back depends only on the list scene; a null
     * result lets buildScheduleBlock leave delivery time out.
     */
    private fun buildDeliveryTimeBlock(
        context: Context,
        sideTab: ProductFilterPayloads.ProductSideTab,
        filterScene: WorkListType,
    ): FilterBlockConfig.Range? {
        val inputConfig = RangeInputConfig(
            mode = RangeInputConfig.InputMode.MAX_ONLY,
            minHint = null,
            maxHint = context.getString(R.string.product_filter_info_max_day_hint),
            maxLengthRaw = 3,
            decimalPlacesRaw = 0,
            sideTabMinOnlyFormat = null,
            sideTabMaxOnlyFormat = context.getString(R.string.product_filter_info_delivery_time_max_only_format),
            sideTabBothFormat = null,
        )

        return when (filterScene) {
            // In these scenes the block hides when more than one product type is selected or when
            // the In condition on 24-hour and finished types matches. Presets default to 1, 3, 5,
            // 7 and 14 days. The mapping rule swaps in the 2 to 7 day list when the product-type
            // condition for seven-day matches. Custom input is hidden for the 24-hour, seven-day
            // and finished types.
            WorkListType.ALL,
            WorkListType.NEWEST,
            WorkListType.DEFAULT,
            WorkListType.TOP,
            WorkListType.SEARCH,
            WorkListType.ADVANCED_SEARCH,
            WorkListType.PRESALE,
            WorkListType.OFFICIAL_PICK -> {
                FilterBlockConfig.Range(
                    sideTabId = sideTab.id,
                    sideTabTitle = sideTab.tabText,
                    displayRule = DisplayRule(
                        condition = Condition.CountGreaterThan(FilterType.PRODUCT_TYPE.id, 1).combineOr(
                            Condition.In(
                                FilterType.PRODUCT_TYPE.id,
                                setOf(
                                    ProductType.TwentyFourHours.id,
                                    ProductType.Finished.id,
                                )
                            ),
                        ),
                        hideOnMatch = true
                    ),
                    filterKey = FilterType.DELIVERY_TIME.id,
                    title = context.getString(R.string.product_filter_info_delivery_time_title),
                    presetOptions = buildDayRangeOptions(context, listOf(1L, 3L, 5L, 7L, 14L)),
                    description = context.getString(R.string.product_filter_info_delivery_time_description),
                    optionsMapping = OptionsMapping(
                        rules = listOf(
                            OptionsMapping.Rule(
                                condition = Condition.In(
                                    FilterType.PRODUCT_TYPE.id,
                                    setOf(ProductType.SevenDays.id),
                                ),
                                options = buildDeliveryOptions(context, ProductType.SevenDays),
                            ),
                        )
                    ),
                    inputConfig = inputConfig,
                    hideInputWhen = Condition.In(
                        FilterType.PRODUCT_TYPE.id,
                        setOf(
                            ProductType.TwentyFourHours.id,
                            ProductType.SevenDays.id,
                            ProductType.Finished.id,
                        ),
                    ),
                )
            }

            // These scenes get no delivery-time block at all.
            WorkListType.FINISHED,
            WorkListType.HOURS24 -> null

            // Auction scenes use the general 1, 3, 5, 7, 14 day list and set no display rule.
            // hideInputWhen is null, so custom input is never hidden.
            WorkListType.AUCTION,
            WorkListType.HOME_AUCTION,
            WorkListType.AUCTION_ENDED -> {
                FilterBlockConfig.Range(
                    sideTabId = sideTab.id,
                    sideTabTitle = sideTab.tabText,
                    filterKey = FilterType.DELIVERY_TIME.id,
                    title = context.getString(R.string.product_filter_info_delivery_time_title),
                    presetOptions = buildDeliveryOptions(context, ProductType.Auction),
                    inputConfig = inputConfig,
                    hideInputWhen = null,
                )
            }
        }
    }

    /**
     * Sub-blocks come in a fixed order: the accept time limit range, then delivery time, then the
     * single-select scheduling status tag. Each part can be null, and the result collapses in the
     * same way as buildArtistBlock.
     */
    private fun buildScheduleBlock(
        context: Context,
        sideTab: ProductFilterPayloads.ProductSideTab,
        payload: ProductFilterPayloads,
        filterScene: WorkListType,
    ): FilterBlockConfig? {
        val subBlocks = listOfNotNull(
            buildRangeBlock(
                context = context,
                sideTab = sideTab,
                options = payload.acceptTimeLimitHoursOptions,
                filterKey = FilterType.ACCEPT_TIME_LIMIT_HOURS,
                titleResId = R.string.product_filter_info_accept_count_down_range_hours,
            ),
            buildDeliveryTimeBlock(context, sideTab, filterScene),
            buildTagBlock(
                sideTab = sideTab,
                options = payload.artistSchedulingPublicStatusOptions,
                filterKey = FilterType.ARTIST_SCHEDULING_PUBLIC_STATUS,
                title = context.getString(R.string.product_filter_info_schedule_time_title),
                maxSelectCount = 1,
            ),
        )

        if (subBlocks.isEmpty()) {
            return null
        }

        return if (subBlocks.size == 1) {
            subBlocks.single()
        } else {
            FilterBlockConfig.Composite(
                sideTabId = sideTab.id,
                sideTabTitle = sideTab.tabText,
                subBlocks = subBlocks,
            )
        }
    }

    /**
     * Tag values are product type ids, the same ids that the PRODUCT_TYPE conditions in the
     * delivery-time and sale-method display rules test, and that buildSubmitParams sends as
     * categoryList.
     */
    private fun buildProductTypeTag(
        title: String,
        sideTab: ProductFilterPayloads.ProductSideTab,
        options: List<ProductTypeFilterOption>?,
    ): FilterBlockConfig.Tag? {
        if (options.isNullOrEmpty()) {
            return null
        }
        return FilterBlockConfig.Tag(
            sideTabId = sideTab.id,
            sideTabTitle = sideTab.tabText,
            title = title,
            filterKey = FilterType.PRODUCT_TYPE.id,
            presetOptions = options.map {
                FilterOption.Tag(value = it.type.id, title = it.title)
            },
            maxSelectCount = null,
        )
    }

    /**
     * Punctual and completion rates share one min-only config of at most 2 digits with no
     * decimals, so a custom minimum is 0 to 99. Missing option lists drop their block, and the
     * result collapses as in buildArtistBlock.
     */
    private fun buildRateBlock(
        context: Context,
        sideTab: ProductFilterPayloads.ProductSideTab,
        payload: ProductFilterPayloads,
    ): FilterBlockConfig? {
        val inputConfig = RangeInputConfig(
            mode = RangeInputConfig.InputMode.MIN_ONLY,
            minHint = context.getString(R.string.product_filter_info_min_percentage_hint),
            maxHint = null,
            maxLengthRaw = 2,
            decimalPlacesRaw = 0,
            sideTabMinOnlyFormat = context.getString(R.string.product_filter_info_percentage_min_only_format),
            sideTabMaxOnlyFormat = null,
            sideTabBothFormat = null,
        )
        val subBlocks = listOfNotNull(
            buildRangeBlock(
                context = context,
                sideTab = sideTab,
                options = payload.artistPunctualRateOptions,
                filterKey = FilterType.ARTIST_PUNCTUAL_RATE,
                titleResId = R.string.product_filter_info_punctual_rate,
                inputConfig = inputConfig,
            ),
            buildRangeBlock(
                context = context,
                sideTab = sideTab,
                options = payload.artistCompletionRateOptions,
                filterKey = FilterType.ARTIST_COMPLETION_RATE,
                titleResId = R.string.product_filter_info_completion_rate,
                inputConfig = inputConfig,
            ),
        )
        if (subBlocks.isEmpty()) {
            return null
        }

        return if (subBlocks.size == 1) {
            subBlocks.single()
        } else {
            FilterBlockConfig.Composite(
                sideTabId = sideTab.id,
                sideTabTitle = sideTab.tabText,
                subBlocks = subBlocks,
            )
        }
    }

    /**
     * Returns null for null or empty options. Each preset's min and max are converted to Double
     * with nulls kept, so a null end stays open. valueType is INT unless a caller passes one; only
     * the price block passes PRICE.
     */
    private fun buildRangeBlock(
        context: Context,
        sideTab: ProductFilterPayloads.ProductSideTab,
        options: List<ProductRangeFilterOption>?,
        filterKey: FilterType,
        titleResId: Int,
        description: String? = null,
        inputConfig: RangeInputConfig? = null,
        valueType: ValueType = ValueType.INT,
    ): FilterBlockConfig.Range? {
        if (options.isNullOrEmpty()) {
            return null
        }

        return FilterBlockConfig.Range(
            sideTabId = sideTab.id,
            sideTabTitle = sideTab.tabText,
            filterKey = filterKey.id,
            title = context.getString(titleResId),
            presetOptions = options.map {
                FilterOption.Range(
                    title = it.title,
                    minValue = it.minValue?.toDouble(),
                    maxValue = it.maxValue?.toDouble(),
                )
            },
            description = description,
            inputConfig = inputConfig,
            valueType = valueType,
        )
    }

    /**
     * The when covers every ProductType, so a new type must be placed here. Seven-day gives six
     * options, 2 through 7 days. The general, roll, auction and any Value types get 1, 3, 5, 7 and
     * 14 days. 24-hour and finished get an empty list.
     */
    private fun buildDeliveryOptions(
        context: Context,
        productType: ProductType,
    ): List<FilterOption.Range> {
        return when (productType) {
            ProductType.SevenDays -> buildDayRangeOptions(context, (2L..7L).toList())
            ProductType.General,
            ProductType.Roll,
            ProductType.Auction,
            is ProductType.Value -> {
                buildDayRangeOptions(context, listOf(1L, 3L, 5L, 7L, 14L))
            }

            ProductType.TwentyFourHours,
            ProductType.Finished -> buildDayRangeOptions(context, emptyList())
        }
    }

    /**
     * Null stays null; otherwise the values are joined with bare commas, so ["a", "b"] becomes
     * "a,b".
     */
    private fun joinValues(values: List<String>?): String? {
        return values?.joinToString(",")
    }

    /**
     * Folds default tag selections into an initially empty selection, one side tab at a time in
     * payload order. The result of each applyCommonOptions call must be assigned back or that
     * tab's defaults are lost. Only tag-type filters get defaults; range filters are not seeded
     * here.
     */
    fun toSelectedData(payload: ProductFilterPayloads): UnifiedFilterSelectedData {
        var selectedData = UnifiedFilterSelectedData.empty()

        payload.sideTabs.forEach { tab ->
            when (FilterKey.values().firstOrNull { it.id == tab.id }) {
                FilterKey.PREFERENCES -> {
                    selectedData = applyCommonOptions(
                        selectedData = selectedData,
                        filterKey = FilterType.PREFERENCES,
                        options = payload.preferences,
                    )
                }

                // The artist tab seeds two separate keys, growth level and create type, matching
                // the two sub-blocks buildArtistBlock makes.
                FilterKey.ARTIST_TYPE -> {
                    selectedData = applyCommonOptions(
                        selectedData = selectedData,
                        filterKey = FilterType.ARTIST_GROWTH_LEVEL,
                        options = payload.artistTypes?.artistGrowthLevels,
                    )
                    selectedData = applyCommonOptions(
                        selectedData = selectedData,
                        filterKey = FilterType.ARTIST_CREATE_TYPE,
                        options = payload.artistTypes?.artistCreateTypes,
                    )
                }

                FilterKey.SALE_METHOD -> {
                    selectedData = applyCommonOptions(
                        selectedData = selectedData,
                        filterKey = FilterType.SALE_METHOD,
                        options = payload.saleMethodOptions,
                    )
                }

                // The delivery tab's only tag filter is scheduling public status, the last
                // sub-block of buildScheduleBlock.
                FilterKey.DELIVERY_TIME -> {
                    selectedData = applyCommonOptions(
                        selectedData = selectedData,
                        filterKey = FilterType.ARTIST_SCHEDULING_PUBLIC_STATUS,
                        options = payload.artistSchedulingPublicStatusOptions,
                    )
                }

                FilterKey.PAY_METHOD -> {
                    selectedData = applyCommonOptions(
                        selectedData = selectedData,
                        filterKey = FilterType.PAY_METHOD,
                        options = payload.payMethods,
                    )
                }

                FilterKey.SERVICE_FEE_TYPE -> {
                    selectedData = applyCommonOptions(
                        selectedData = selectedData,
                        filterKey = FilterType.SERVICE_FEE_TYPE,
                        options = payload.serviceFeeTypes,
                    )
                }

                FilterKey.TEMPLATE_USE -> {
                    selectedData = applyCommonOptions(
                        selectedData = selectedData,
                        filterKey = FilterType.TEMPLATE_USE,
                        options = payload.templateOptions,
                    )
                }

                FilterKey.WORK_STEP_TYPE -> {
                    selectedData = applyCommonOptions(
                        selectedData = selectedData,
                        filterKey = FilterType.WORK_STEP_TYPE,
                        options = payload.workStepTypeOptions,
                    )
                }

                FilterKey.ARTWORK_AUTHORITY_SCOPE -> {
                    selectedData = applyCommonOptions(
                        selectedData = selectedData,
                        filterKey = FilterType.ARTWORK_AUTHORITY_SCOPE,
                        options = payload.artworkAuthorityScopeOptions,
                    )
                }

                // Unknown tab ids, product type and the range-based tabs have no defaults to seed.
                null,
                FilterKey.PRODUCT_TYPE,
                FilterKey.PRICE_RANGE,
                FilterKey.PUNCTUAL_RATE,
                FilterKey.EVALUATION_COUNT,
                FilterKey.DESCRIPTION_IMAGE_COUNT -> Unit
            }
        }

        return selectedData
    }

    /**
     * Maps each side tab, in payload order, to at most one block; tabs with an unknown id or with
     * no options drop out through mapNotNull. After that come at most two shortcut rows, general
     * shortcuts first and then preference shortcuts.
     */
    fun buildFilterBlocks(
        context: Context,
        payload: ProductFilterPayloads,
        filterScene: WorkListType,
    ): FilterConfigWrapper {
        val filterBlocks = payload.sideTabs.mapNotNull { tab ->
            when (FilterKey.values().firstOrNull { it.id == tab.id }) {
                FilterKey.PREFERENCES -> buildTagBlock(
                    sideTab = tab,
                    options = payload.preferences,
                    filterKey = FilterType.PREFERENCES,
                    title = context.getString(R.string.product_filter_info_preferences_title),
                    maxSelectCount = null,
                )

                FilterKey.PRODUCT_TYPE -> buildProductTypeTag(
                    title = context.getString(R.string.product_filter_info_product_type_title),
                    sideTab = tab,
                    options = payload.productTypeOptions,
                )

                // With no artistTypes in the payload, the artist tab yields no block.
                FilterKey.ARTIST_TYPE -> payload.artistTypes?.let { artistTypes ->
                    buildArtistBlock(context, tab, artistTypes)
                }

                FilterKey.SALE_METHOD -> buildTagBlock(
                    sideTab = tab,
                    options = payload.saleMethodOptions,
                    filterKey = FilterType.SALE_METHOD,
                    title = context.getString(R.string.product_filter_info_sale_method_title),
                    maxSelectCount = 1,
                    displayRule = when (filterScene) {
                        WorkListType.ALL,
                        WorkListType.NEWEST,
                        WorkListType.DEFAULT,
                        WorkListType.HOURS24,
                        WorkListType.TOP,
                        WorkListType.SEARCH,
                        WorkListType.ADVANCED_SEARCH,
                        WorkListType.PRESALE,
                        WorkListType.OFFICIAL_PICK,
                        WorkListType.AUCTION,
                        WorkListType.HOME_AUCTION,
                        WorkListType.AUCTION_ENDED -> {
                            // Hidden while only finished products are selected
                            DisplayRule(
                                condition = Condition.Equals(
                                    FilterType.PRODUCT_TYPE.id,
                                    setOf(ProductType.Finished.id)
                                ),
                                hideOnMatch = true,
                            )
                        }

                        // In the finished scene the sale-method block has no display rule, so it
                        // is not hidden by product-type selection.
                        WorkListType.FINISHED -> null
                    }
                )

                // Both bounds may be typed, up to 5 digits with no decimals. The side tab text
                // uses the min-only, max-only or both format depending on which bounds are set.
                FilterKey.PRICE_RANGE -> buildRangeBlock(
                    context = context,
                    sideTab = tab,
                    options = payload.priceRanges,
                    filterKey = FilterType.PRICE_RANGE,
                    titleResId = R.string.product_filter_info_choose_price_range,
                    description = context.getString(R.string.product_filter_info_choose_price_range_desc),
                    inputConfig = RangeInputConfig(
                        mode = RangeInputConfig.InputMode.BOTH,
                        minHint = context.getString(R.string.product_filter_info_min_price_hint),
                        maxHint = context.getString(R.string.product_filter_info_max_price_hint),
                        maxLengthRaw = 5,
                        decimalPlacesRaw = 0,
                        sideTabMinOnlyFormat = context.getString(R.string.product_filter_info_choose_price_range_min_only_format),
                        sideTabMaxOnlyFormat = context.getString(R.string.product_filter_info_choose_price_range_max_only_format),
                        sideTabBothFormat = context.getString(R.string.product_filter_info_choose_price_range_both_format),
                    ),
                    valueType = ValueType.PRICE,
                )

                // The delivery tab holds a composite of accept time limit, delivery time and
                // scheduling status, not delivery time alone.
                FilterKey.DELIVERY_TIME -> {
                    buildScheduleBlock(context, tab, payload, filterScene)
                }

                FilterKey.PAY_METHOD -> buildTagBlock(
                    sideTab = tab,
                    options = payload.payMethods,
                    filterKey = FilterType.PAY_METHOD,
                    title = context.getString(R.string.product_filter_info_pay_method_title),
                    maxSelectCount = null,
                )

                FilterKey.SERVICE_FEE_TYPE -> buildTagBlock(
                    sideTab = tab,
                    options = payload.serviceFeeTypes,
                    filterKey = FilterType.SERVICE_FEE_TYPE,
                    title = context.getString(R.string.product_filter_info_service_fee_type_title),
                    maxSelectCount = 1,
                )

                FilterKey.TEMPLATE_USE -> buildTagBlock(
                    sideTab = tab,
                    options = payload.templateOptions,
                    filterKey = FilterType.TEMPLATE_USE,
                    title = context.getString(R.string.product_filter_info_is_template_title),
                    maxSelectCount = 1,
                )

                FilterKey.WORK_STEP_TYPE -> buildTagBlock(
                    sideTab = tab,
                    options = payload.workStepTypeOptions,
                    filterKey = FilterType.WORK_STEP_TYPE,
                    title = context.getString(R.string.product_filter_info_work_step_type_title),
                    maxSelectCount = 1,
                )

                FilterKey.DESCRIPTION_IMAGE_COUNT -> buildRangeBlock(
                    context = context,
                    sideTab = tab,
                    options = payload.descriptionImageCountOptions,
                    filterKey = FilterType.DESCRIPTION_IMAGE_COUNT,
                    titleResId = R.string.product_filter_info_describe_image_count,
                )

                FilterKey.EVALUATION_COUNT -> buildRangeBlock(
                    context = context,
                    sideTab = tab,
                    options = payload.evaluationCountOptions,
                    filterKey = FilterType.EVALUATION_COUNT,
                    titleResId = R.string.product_filter_info_evaluation_count,
                )

                FilterKey.ARTWORK_AUTHORITY_SCOPE -> buildTagBlock(
                    sideTab = tab,
                    options = payload.artworkAuthorityScopeOptions,
                    filterKey = FilterType.ARTWORK_AUTHORITY_SCOPE,
                    title = context.getString(R.string.product_filter_info_work_auth_scope_title),
                    maxSelectCount = null,
                )

                // The punctual-rate tab holds both the punctual-rate and completion-rate blocks.
                FilterKey.PUNCTUAL_RATE -> buildRateBlock(context, tab, payload)

                null -> null
            }
        }
        // Missing shortcut lists become empty lists, so buildShortcuts never sees null.
        val shortCuts = buildShortcuts(payload.shortcuts ?: emptyList(), "shortcut")
        val preferenceShortCuts = buildShortcuts(
            payload.recommendPreferenceConfig?.preferenceFilters ?: emptyList(),
            "preference"
        )
        // Empty rows are removed, so shortcutRows can hold zero, one or two rows.
        val shortCutGroups = listOf(
            shortCuts,
            preferenceShortCuts,
        ).filter { it.isNotEmpty() }
        return FilterConfigWrapper(
            sidebarBlocks = filterBlocks,
            shortcutRows = shortCutGroups
        )
    }

    /**
     * Reads each range and tag back under the FilterType ids the blocks were built with. Range
     * bounds go through toLong, which drops any fraction. Multi-select tags become lists, null
     * when empty; single-select tags (sale method, service fee, template, scheduling status, work
     * step) take firstOrNull.
     */
    fun buildSubmitParams(
        selectedData: UnifiedFilterSelectedData,
        shortcutRows: List<List<FilterBlockConfig.Shortcut>> = emptyList(),
    ): ProductFilterParams {
        val priceRange = selectedData.getActiveRange(FilterType.PRICE_RANGE.id)
        val deliveryRange = selectedData.getActiveRange(FilterType.DELIVERY_TIME.id)
        val punctualRateRange = selectedData.getActiveRange(FilterType.ARTIST_PUNCTUAL_RATE.id)
        val completionRateRange = selectedData.getActiveRange(FilterType.ARTIST_COMPLETION_RATE.id)
        val acceptTimeRange = selectedData.getActiveRange(FilterType.ACCEPT_TIME_LIMIT_HOURS.id)
        val describeImageRange =
            selectedData.getActiveRange(FilterType.DESCRIPTION_IMAGE_COUNT.id)
        val evaluationRange =
            selectedData.getActiveRange(FilterType.EVALUATION_COUNT.id)
        // Shortcuts from every row are flattened, and only those where isItemEnabled is false are
        // handed to collectParams. With the default empty shortcutRows it gets an empty list.
        val queryParams = selectedData.shortcutState
            .collectParams(
                shortcutRows.flatten().filter { !it.isItemEnabled() }.map { it.item }
            )
        return ProductFilterParams(
            minPriceCent = priceRange?.getMinValue()?.toLong(),
            maxPriceCent = priceRange?.getMaxValue()?.toLong(),
            // Delivery time is selected in days and submitted in hours
            minDeliveryDelayHours = deliveryRange?.getMinValue()?.toLong()?.times(24),
            maxDeliveryDelayHours = deliveryRange?.getMaxValue()?.toLong()?.times(24),
            artistGrowthLevels = selectedData.getTagValuesFor(FilterType.ARTIST_GROWTH_LEVEL.id)
                .toStringList(),
            authTypes = selectedData.getTagValuesFor(FilterType.ARTIST_CREATE_TYPE.id)
                .toStringList(),
            categoryList = selectedData.getTagValuesFor(FilterType.PRODUCT_TYPE.id).toStringList(),
            saleMethod = selectedData.getTagValuesFor(FilterType.SALE_METHOD.id)
                .firstOrNull(),
            minArtistPunctualRatePercent = punctualRateRange?.getMinValue()?.toLong(),
            maxArtistPunctualRatePercent = punctualRateRange?.getMaxValue()?.toLong(),
            minArtistCompletionRatePercent = completionRateRange?.getMinValue()?.toLong(),
            maxArtistCompletionRatePercent = completionRateRange?.getMaxValue()?.toLong(),
            preferenceFilters = selectedData.getTagValuesFor(FilterType.PREFERENCES.id)
                .toStringList(),
            payeeMethods = selectedData.getTagValuesFor(FilterType.PAY_METHOD.id).toStringList(),
            serviceFeeOption = selectedData.getTagValuesFor(FilterType.SERVICE_FEE_TYPE.id)
                .firstOrNull(),
            isTemplate = selectedData.getTagValuesFor(FilterType.TEMPLATE_USE.id).firstOrNull(),
            minAcceptTimeLimitHours = acceptTimeRange?.getMinValue()?.toLong(),
            maxAcceptTimeLimitHours = acceptTimeRange?.getMaxValue()?.toLong(),
            artistSchedulingPublicStatus = selectedData.getTagValuesFor(
                FilterType.ARTIST_SCHEDULING_PUBLIC_STATUS.id
            ).firstOrNull(),
            workStepType = selectedData.getTagValuesFor(FilterType.WORK_STEP_TYPE.id).firstOrNull(),
            minDescriptionImageCount = describeImageRange?.getMinValue()?.toLong(),
            maxDescriptionImageCount = describeImageRange?.getMaxValue()?.toLong(),
            minEvaluationCount = evaluationRange?.getMinValue()?.toLong(),
            maxEvaluationCount = evaluationRange?.getMaxValue()?.toLong(),
            artworkAuthorityScope = selectedData.getTagValuesFor(FilterType.ARTWORK_AUTHORITY_SCOPE.id)
                .toStringList(),
            shortcutQuery = queryParams,
        )
    }

    /**
     * A null input gives an empty list. The fixed fields come first, in this order, then the
     * shortcut query entries. Several request names differ from the field names: growth levels go
     * under artist_sub_type, accept time limits under the accept_timedelta keys, and scheduling
     * status under scheduling_count_public.
     */
    fun toRequestParams(paramsToSubmit: ProductFilterParams?): List<Pair<String, String>> {
        if (paramsToSubmit == null) return emptyList()
        // List values go through joinValues, so each multi-select field becomes one comma-joined
        // entry.
        val pairs = listOf(
            "min_price" to paramsToSubmit.minPriceCent?.toString(),
            "max_price" to paramsToSubmit.maxPriceCent?.toString(),
            "min_delivery_delay" to paramsToSubmit.minDeliveryDelayHours?.toString(),
            "max_delivery_delay" to paramsToSubmit.maxDeliveryDelayHours?.toString(),
            "artist_sub_type" to joinValues(paramsToSubmit.artistGrowthLevels),
            "auth_types" to joinValues(paramsToSubmit.authTypes),
            "category_list" to joinValues(paramsToSubmit.categoryList),
            "sale_method" to paramsToSubmit.saleMethod,
            "min_artist_punctual_rate" to paramsToSubmit.minArtistPunctualRatePercent?.toString(),
            "max_artist_punctual_rate" to paramsToSubmit.maxArtistPunctualRatePercent?.toString(),
            "min_artist_completion_rate" to paramsToSubmit.minArtistCompletionRatePercent?.toString(),
            "max_artist_completion_rate" to paramsToSubmit.maxArtistCompletionRatePercent?.toString(),
            "preference_filters" to joinValues(paramsToSubmit.preferenceFilters),
            "payee_methods" to joinValues(paramsToSubmit.payeeMethods),
            "service_fee_option" to paramsToSubmit.serviceFeeOption,
            "is_template" to paramsToSubmit.isTemplate,
            "min_artist_accept_timedelta" to paramsToSubmit.minAcceptTimeLimitHours?.toString(),
            "max_artist_accept_timedelta" to paramsToSubmit.maxAcceptTimeLimitHours?.toString(),
            "scheduling_count_public" to paramsToSubmit.artistSchedulingPublicStatus,
            "work_step_type" to paramsToSubmit.workStepType,
            "min_description_image_count" to paramsToSubmit.minDescriptionImageCount?.toString(),
            "max_description_image_count" to paramsToSubmit.maxDescriptionImageCount?.toString(),
            "min_evaluation_count" to paramsToSubmit.minEvaluationCount?.toString(),
            "max_evaluation_count" to paramsToSubmit.maxEvaluationCount?.toString(),
            "artwork_authority_scope" to joinValues(paramsToSubmit.artworkAuthorityScope),
        ).nonNullSecondPairs().toMutableList()

        // Shortcut entries with a null or empty value are skipped, and the rest are appended after
        // the fixed fields in iteration order.
        paramsToSubmit.shortcutQuery.forEach { (key, value) ->
            if (!value.isNullOrEmpty()) {
                pairs.add(key to value)
            }
        }

        return pairs
    }

    /**
     * Returns null for an empty set, so an unselected multi-select filter becomes a null field in
     * the submit params. Otherwise the list follows the set's iteration order. Since it is a
     * member extension, it is only in scope inside this object or with it as receiver.
     */
    fun Set<String>.toStringList(): List<String>? {
        if (isEmpty()) return null
        return this.toList()
    }
}
