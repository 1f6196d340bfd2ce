/*
 * Converts a server artist-filter payload into a unified filter screen configuration, and converts
 * the user's selections back into request parameters and tracking text. buildFilterConfig turns
 * each side tab into a tag, range or composite block and adds one shortcut row. buildSelectedData
 * seeds the default tag selections from the same payload. buildQueryParams reads a selection into
 * ArtistFilterParams, and toQueryPairs flattens those into key/value pairs. buildFilterRequest
 * maps selected values back to option titles using a config built earlier. The ArtistFilterType
 * ids used as filter keys here are the only link between blocks, selections and params, so a key
 * must stay identical across all of these methods.
 */
package artist.filter.mapping

import android.content.Context
import app.artistfilter.ArtistAdvancedSearchType
import app.artistfilter.ArtistFilterParams
import app.artistfilter.ArtistFilterRequestType
import app.artistfilter.ArtistFilterType
import app.collections.nonNullSecondPairs
import app.tracking.ArtistFilterTrackingParams
import com.netease.huajia.artist_filter.advanced.model.ArtistCommonFilterOption
import com.netease.huajia.artist_filter.advanced.model.ArtistFilterConfig
import com.netease.huajia.artist_filter.advanced.model.ArtistRangeFilterOption
import com.netease.huajia.unified_filter.model.FilterBlockConfig
import com.netease.huajia.unified_filter.model.FilterOption
import com.netease.huajia.unified_filter.model.RangeInputConfig
import filter3.FilterConfigWrapper
import filter3.SelectedRangeValue
import filter3.UnifiedFilterSelectedData
import com.netease.huajia.R
import search.filter2.ValueType

/**
 * Holds no state; every result depends only on the arguments, so the config passed to the tracking
 * and label methods must be the one built from the same payload as the selection.
 */
internal object ArtistFilterMapper {
    /**
     * Walks Composite blocks depth-first in subBlocks order and returns only their leaf blocks,
     * including those of nested composites; for example Composite[Tag growth, Tag create] becomes
     * [Tag growth, Tag create], while any non-composite block comes back as a one-element list.
     */
    private fun flattenBlocks(block: FilterBlockConfig): List<FilterBlockConfig> = when (block) {
        is FilterBlockConfig.Composite -> block.subBlocks.flatMap { flattenBlocks(it) }
        else -> listOf(block)
    }

    /**
     * Sidebar blocks appear in the order of payload.sideTabs, not in enum order; a tab whose id
     * matches no request type, or whose options are null or empty, adds nothing, and two tabs with
     * the same id add two blocks.
     */
    fun buildFilterConfig(
        context: Context,
        payload: ArtistFilterConfig,
        filterScene: ArtistAdvancedSearchType,
    ): FilterConfigWrapper {
        val blocks = mutableListOf<FilterBlockConfig>()
        payload.sideTabs.forEach { sideTab ->
            val requestType = ArtistFilterRequestType.values().firstOrNull { it.id == sideTab.id } ?: return@forEach
            when (requestType) {
                // A null maxSelectCount passes no selection cap to the tag block; all four tag
                // blocks here do the same.
                ArtistFilterRequestType.PREFERENCES -> {
                    buildTagBlock(
                        sideTab = sideTab,
                        options = payload.preferences,
                        filterKey = ArtistFilterType.PREFERENCES,
                        title = context.getString(R.string.artist_filter_preferences),
                        maxSelectCount = null,
                    )?.let(blocks::add)
                }
                // This one tab yields two tag blocks, growth level and create type, which share
                // the tab's id and title and are grouped under a single Composite.
                ArtistFilterRequestType.ARTIST_GROWTH_LEVEL -> {
                    val subLevel = buildTagBlock(
                        sideTab = sideTab,
                        options = payload.artistTypes?.subTypes,
                        filterKey = ArtistFilterType.ARTIST_GROWTH_LEVEL,
                        title = context.getString(R.string.artist_filter_growth_level),
                        maxSelectCount = null,
                    )
                    val createType = buildTagBlock(
                        sideTab = sideTab,
                        options = payload.artistTypes?.authTypes,
                        filterKey = ArtistFilterType.ARTIST_CREATE_TYPE,
                        title = context.getString(R.string.artist_filter_create_type),
                        maxSelectCount = null,
                    )
                    // listOfNotNull drops whichever child had no options, and the composite is
                    // only added when at least one is left; for example empty subTypes plus two
                    // authTypes gives a composite holding just the create-type block.
                    val children = listOfNotNull(subLevel, createType)
                    if (children.isNotEmpty()) {
                        blocks += FilterBlockConfig.Composite(
                            sideTabId = sideTab.id,
                            sideTabTitle = sideTab.tabText,
                            subBlocks = children,
                        )
                    }
                }
                ArtistFilterRequestType.BADGE -> {
                    buildTagBlock(
                        sideTab = sideTab,
                        options = payload.badges,
                        filterKey = ArtistFilterType.BADGE,
                        title = context.getString(R.string.artist_filter_badge),
                        maxSelectCount = null,
                    )?.let(blocks::add)
                }
                // Evaluation count and accept timedelta get no input config, unlike the two rate
                // tabs below, which get the MIN_ONLY config from rangeInputConfig.
                ArtistFilterRequestType.EVALUATION_COUNT -> {
                    buildRangeBlock(
                        sideTab = sideTab,
                        options = payload.evaluationCount,
                        filterKey = ArtistFilterType.EVALUATION_COUNT,
                        title = context.getString(R.string.artist_filter_evaluation_count),
                        inputConfig = null,
                    )?.let(blocks::add)
                }
                ArtistFilterRequestType.ACCEPT_TIMEDELTA -> {
                    buildRangeBlock(
                        sideTab = sideTab,
                        options = payload.acceptTimedelta,
                        filterKey = ArtistFilterType.ACCEPT_TIMEDELTA,
                        title = context.getString(R.string.artist_filter_accept_timedelta),
                        inputConfig = null,
                    )?.let(blocks::add)
                }
                ArtistFilterRequestType.PUNCTUAL_RATE -> {
                    buildRangeBlock(
                        sideTab = sideTab,
                        options = payload.punctualRate,
                        filterKey = ArtistFilterType.PUNCTUAL_RATE,
                        title = context.getString(R.string.artist_filter_punctual_rate),
                        inputConfig = rangeInputConfig(context),
                    )?.let(blocks::add)
                }
                ArtistFilterRequestType.COMPLETION_RATE -> {
                    buildRangeBlock(
                        sideTab = sideTab,
                        options = payload.completionRate,
                        filterKey = ArtistFilterType.COMPLETION_RATE,
                        title = context.getString(R.string.artist_filter_completion_rate),
                        inputConfig = rangeInputConfig(context),
                    )?.let(blocks::add)
                }
            }
        }

        // Null shortcuts count as none; each shortcut block gets the key "shortcut_" plus its id,
        // so id 7 becomes "shortcut_7".
        val shortcutItems = payload.shortcuts.orEmpty()
        val shortcutBlocks = shortcutItems.map { shortcut ->
            FilterBlockConfig.Shortcut(
                filterKey = "shortcut_${shortcut.id}",
                item = shortcut,
            )
        }

        // All shortcuts share one row, and the filter drops that row when it is empty, so
        // shortcutRows holds either zero rows or exactly one.
        return FilterConfigWrapper(
            sidebarBlocks = blocks,
            shortcutRows = listOf(shortcutBlocks).filter { it.isNotEmpty() },
        )
    }

    /**
     * Tag values are read by ArtistFilterType id and an empty set becomes null; range bounds are
     * converted with toLong, which truncates toward zero, so 4.99 becomes 4 and a missing bound
     * stays null.
     */
    fun buildQueryParams(
        selectedData: UnifiedFilterSelectedData,
        shortcutRows: List<List<FilterBlockConfig.Shortcut>>,
    ): ArtistFilterParams {
        // getActiveRange can yield null when no range is set for the key, and then both the min
        // and max params for that range are null.
        val evaluationCount = selectedData.getActiveRange(ArtistFilterType.EVALUATION_COUNT.id)
        val acceptTimedelta = selectedData.getActiveRange(ArtistFilterType.ACCEPT_TIMEDELTA.id)
        val punctualRate = selectedData.getActiveRange(ArtistFilterType.PUNCTUAL_RATE.id)
        val completionRate = selectedData.getActiveRange(ArtistFilterType.COMPLETION_RATE.id)
        val shortcutState = selectedData.shortcutState
        // The shortcut query comes from the flattened rows, keeping only items for which
        // isItemEnabled() returns false.
        return ArtistFilterParams(
            preferenceFilters = selectedData.getTagValuesFor(ArtistFilterType.PREFERENCES.id).toNullableList(),
            artistGrowthLevels = selectedData.getTagValuesFor(ArtistFilterType.ARTIST_GROWTH_LEVEL.id).toNullableList(),
            artistCreateTypes = selectedData.getTagValuesFor(ArtistFilterType.ARTIST_CREATE_TYPE.id).toNullableList(),
            badges = selectedData.getTagValuesFor(ArtistFilterType.BADGE.id).toNullableList(),
            minEvaluationCount = evaluationCount?.getMinValue()?.toLong(),
            maxEvaluationCount = evaluationCount?.getMaxValue()?.toLong(),
            minAcceptTimedeltaSeconds = acceptTimedelta?.getMinValue()?.toLong(),
            maxAcceptTimedeltaSeconds = acceptTimedelta?.getMaxValue()?.toLong(),
            minPunctualRatePercent = punctualRate?.getMinValue()?.toLong(),
            maxPunctualRatePercent = punctualRate?.getMaxValue()?.toLong(),
            minCompletionRatePercent = completionRate?.getMinValue()?.toLong(),
            maxCompletionRatePercent = completionRate?.getMaxValue()?.toLong(),
            shortcutQuery = shortcutState.collectParams(shortcutRows.flatten().filter { !it.isItemEnabled() }.map { it.item }),
        )
    }

    /**
     * Builds the tracking params positionally, with four joined tag-label strings followed by four
     * range texts, so this order must follow the constructor of ArtistFilterTrackingParams.
     */
    fun buildFilterRequest(
        selectedData: UnifiedFilterSelectedData,
        config: FilterConfigWrapper,
    ): ArtistFilterTrackingParams {
        return ArtistFilterTrackingParams(
            joinedTagLabels(selectedData, config, ArtistFilterType.PREFERENCES),
            joinedTagLabels(selectedData, config, ArtistFilterType.ARTIST_GROWTH_LEVEL),
            joinedTagLabels(selectedData, config, ArtistFilterType.ARTIST_CREATE_TYPE),
            joinedTagLabels(selectedData, config, ArtistFilterType.BADGE),
            rangeValueText(selectedData, config, ArtistFilterType.EVALUATION_COUNT),
            rangeValueText(selectedData, config, ArtistFilterType.ACCEPT_TIMEDELTA),
            rangeValueText(selectedData, config, ArtistFilterType.PUNCTUAL_RATE),
            rangeValueText(selectedData, config, ArtistFilterType.COMPLETION_RATE),
        )
    }

    /**
     * A null params gives an empty list. Otherwise the fixed keys come first in this order,
     * followed by shortcut entries in the map's iteration order. Several wire names differ from
     * the field names: artistGrowthLevels is sent as artist_sub_types, artistCreateTypes as
     * auth_types, and the accept timedelta bounds as min/max_average_accept_timedelta.
     */
    fun toQueryPairs(params: ArtistFilterParams?): List<Pair<String, String>> {
        if (params == null) {
            return emptyList()
        }
        // Tag lists are joined with commas, so ["a","b"] is sent as "a,b"; null or empty lists and
        // null numbers give a null value, and the whole list then passes through
        // nonNullSecondPairs.
        val pairs = listOf(
            "preference_filters" to params.preferenceFilters?.joinValues(),
            "artist_sub_types" to params.artistGrowthLevels?.joinValues(),
            "auth_types" to params.artistCreateTypes?.joinValues(),
            "badges" to params.badges?.joinValues(),
            "min_evaluation_count" to params.minEvaluationCount?.toString(),
            "max_evaluation_count" to params.maxEvaluationCount?.toString(),
            "min_average_accept_timedelta" to params.minAcceptTimedeltaSeconds?.toString(),
            "max_average_accept_timedelta" to params.maxAcceptTimedeltaSeconds?.toString(),
            "min_punctual_rate" to params.minPunctualRatePercent?.toString(),
            "max_punctual_rate" to params.maxPunctualRatePercent?.toString(),
            "min_completion_rate" to params.minCompletionRatePercent?.toString(),
            "max_completion_rate" to params.maxCompletionRatePercent?.toString(),
        ).nonNullSecondPairs().toMutableList()
        // Shortcut entries whose value is null or empty are skipped. The rest are appended without
        // checking the fixed keys, so a shortcut key equal to a fixed key appears twice.
        for ((key, value) in params.shortcutQuery) {
            if (!value.isNullOrEmpty()) {
                pairs.add(key to value)
            }
        }
        return pairs
    }

    /**
     * Starts from an empty selection and walks the tabs in payload order, applying default
     * selections only for tag tabs; range tabs and unknown ids contribute nothing.
     */
    fun buildSelectedData(
        payload: ArtistFilterConfig,
    ): UnifiedFilterSelectedData {
        // Kept as a var because each applyCommonSelection call returns the data the next step
        // continues from.
        var selectedData = UnifiedFilterSelectedData.empty()
        payload.sideTabs.forEach { sideTab ->
            when (ArtistFilterRequestType.values().firstOrNull { it.id == sideTab.id }) {
                ArtistFilterRequestType.PREFERENCES -> {
                    selectedData = applyCommonSelection(selectedData, ArtistFilterType.PREFERENCES, payload.preferences)
                }
                ArtistFilterRequestType.ARTIST_GROWTH_LEVEL -> {
                    // Both tag keys under the growth-level tab are seeded, the same pair that
                    // buildFilterConfig places in one composite.
                    selectedData = applyCommonSelection(selectedData, ArtistFilterType.ARTIST_GROWTH_LEVEL, payload.artistTypes?.subTypes)
                    selectedData = applyCommonSelection(selectedData, ArtistFilterType.ARTIST_CREATE_TYPE, payload.artistTypes?.authTypes)
                }
                ArtistFilterRequestType.BADGE -> {
                    selectedData = applyCommonSelection(selectedData, ArtistFilterType.BADGE, payload.badges)
                }
                // Range tabs and ids with no matching request type leave the selection as it is.
                ArtistFilterRequestType.EVALUATION_COUNT,
                ArtistFilterRequestType.ACCEPT_TIMEDELTA,
                ArtistFilterRequestType.PUNCTUAL_RATE,
                ArtistFilterRequestType.COMPLETION_RATE,
                null -> Unit
            }
        }
        return selectedData
    }

    // Returns the data with the options marked as selected by default, or unchanged if there are none.
    private fun applyCommonSelection(
        selectedData: UnifiedFilterSelectedData,
        filterKey: ArtistFilterType,
        options: List<ArtistCommonFilterOption>?,
    ): UnifiedFilterSelectedData {
        // Only options whose defaultSelected is exactly true are kept, and null counts as not
        // selected; toSet merges duplicates, so [a(true), b(null), a(true)] gives {a}.
        val selectedValues = options
            ?.filter { it.defaultSelected == true }
            ?.map { it.value }
            ?.toSet()
        // With null options or no defaults the input is returned unchanged, so any values already
        // stored under this key are not cleared.
        if (!selectedValues.isNullOrEmpty()) {
            return selectedData.withTagValues(filterKey.id, selectedValues)
        }
        return selectedData
    }

    /**
     * Returns null for null or empty options so the caller adds no block. Each option's value
     * becomes the tag value and its name becomes the displayed title.
     */
    private fun buildTagBlock(
        sideTab: ArtistFilterConfig.ArtistSideTab,
        options: List<ArtistCommonFilterOption>?,
        filterKey: ArtistFilterType,
        title: String,
        maxSelectCount: Int?,
    ): FilterBlockConfig.Tag? {
        if (options.isNullOrEmpty()) {
            return null
        }
        return FilterBlockConfig.Tag(
            sideTabId = sideTab.id,
            sideTabTitle = sideTab.tabText,
            title = title,
            filterKey = filterKey.id,
            presetOptions = options.map {
                FilterOption.Tag(value = it.value, title = it.name)
            },
            maxSelectCount = maxSelectCount,
        )
    }

    /**
     * Returns null for null or empty options. Every range block is typed ValueType.INT, and its
     * preset bounds are carried as doubles.
     */
    private fun buildRangeBlock(
        sideTab: ArtistFilterConfig.ArtistSideTab,
        options: List<ArtistRangeFilterOption>?,
        filterKey: ArtistFilterType,
        title: String,
        inputConfig: RangeInputConfig?,
    ): FilterBlockConfig.Range? {
        if (options.isNullOrEmpty()) {
            return null
        }
        return FilterBlockConfig.Range(
            sideTabId = sideTab.id,
            sideTabTitle = sideTab.tabText,
            filterKey = filterKey.id,
            title = title,
            presetOptions = options.map {
                // A missing bound stays null; for example min 0 and max null become minValue 0.0
                // and maxValue null.
                FilterOption.Range(
                    title = it.title,
                    minValue = it.minValue?.toDouble(),
                    maxValue = it.maxValue?.toDouble(),
                )
            },
            inputConfig = inputConfig,
            valueType = ValueType.INT,
        )
    }

    /**
     * Joins the display titles of the selected values with commas in the order getTagValuesFor
     * returns them; an empty selection gives an empty string.
     */
    private fun joinedTagLabels(
        selectedData: UnifiedFilterSelectedData,
        config: FilterConfigWrapper,
        filterKey: ArtistFilterType,
    ): String {
        return selectedData.getTagValuesFor(filterKey.id)
            .joinToString(",") { resolveTagLabel(config, filterKey, it) }
    }

    private fun resolveTagLabel(
        config: FilterConfigWrapper,
        filterKey: ArtistFilterType,
        value: String,
    ): String {
        // Falls back to the raw value when no matching option title is found in the config.
        return findTagLabel(config, filterKey.id, value) ?: value
    }

    /**
     * Flattens the blocks first because the growth-level and create-type tags sit inside a
     * Composite. It takes the first Tag block with this key and the first of its options with this
     * value.
     */
    private fun findTagLabel(
        config: FilterConfigWrapper,
        filterKey: String,
        value: String,
    ): String? {
        return config.getSidebarBlocks()
            .asSequence()
            .flatMap { flattenBlocks(it).asSequence() }
            .filterIsInstance<FilterBlockConfig.Tag>()
            .firstOrNull { it.filterKey == filterKey }
            ?.presetOptions
            ?.firstOrNull { it.value == value }
            ?.title
    }

    /**
     * Gives an empty string when no range is active for the key, or when formatting yields null.
     */
    private fun rangeValueText(
        selectedData: UnifiedFilterSelectedData,
        config: FilterConfigWrapper,
        filterKey: ArtistFilterType,
    ): String {
        return selectedData.getActiveRange(filterKey.id)
            ?.let { formatRangeValue(it, config, filterKey.id) }
            .orEmpty()
    }

    // Prefers the title of a preset option with the same bounds, else formats the bounds as "min-max".
    private fun formatRangeValue(
        selected: SelectedRangeValue,
        config: FilterConfigWrapper,
        filterKey: String,
    ): String? {
        // Matches only when both bounds are equal as doubles, and null equals null; a selection of
        // 0.0 to 10.0 picks a preset with those exact bounds and shows its title.
        val exactMatch = config.getSidebarBlocks()
            .asSequence()
            .flatMap { flattenBlocks(it).asSequence() }
            .filterIsInstance<FilterBlockConfig.Range>()
            .firstOrNull { it.filterKey == filterKey }
            ?.presetOptions
            ?.firstOrNull { it.minValue == selected.getMinValue() && it.maxValue == selected.getMaxValue() }
            ?.title
        if (exactMatch != null) {
            return exactMatch
        }
        // Bounds are truncated to whole numbers and a missing bound becomes empty text: min 80
        // with no max gives "80-", no min with max 5 gives "-5", and neither gives "".
        val min = selected.getMinValue()?.toLong()?.toString().orEmpty()
        val max = selected.getMaxValue()?.toLong()?.toString().orEmpty()
        return when {
            min.isEmpty() && max.isEmpty() -> ""
            else -> "$min-$max"
        }
    }

    /**
     * Used only by the punctual-rate and completion-rate tabs. It allows two decimal places, but
     * buildQueryParams truncates those values with toLong before they are sent.
     */
    private fun rangeInputConfig(context: Context): RangeInputConfig {
        return RangeInputConfig(
            mode = RangeInputConfig.InputMode.MIN_ONLY,
            minHint = context.getString(R.string.artist_filter_range_min_hint),
            maxHint = null,
            maxLengthRaw = null,
            decimalPlacesRaw = 2,
            sideTabMinOnlyFormat = null,
            sideTabMaxOnlyFormat = null,
            sideTabBothFormat = null,
        )
    }

    /**
     * An empty set maps to null so the param is left unset; otherwise the values are listed in the
     * set's iteration order.
     */
    private fun Set<String>.toNullableList(): List<String>? = takeIf { it.isNotEmpty() }?.toList()

    /**
     * Null or empty lists give null, which leaves the key out of the query pairs; otherwise the
     * values are joined with commas.
     */
    private fun List<String>?.joinValues(): String? = this
        ?.takeIf { it.isNotEmpty() }
        ?.joinToString(",")
}
