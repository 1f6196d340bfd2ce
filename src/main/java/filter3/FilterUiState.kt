/*
 * Holds a filter panel's configuration and current selection as two Compose state values, and
 * derives the visible shortcut rows from the configuration. All writes go through setSelectedData,
 * which replaces the whole selection value, and the with* helpers build each new value. Tag
 * toggles, shortcut applications, updateSelectedData and update then run refreshSelection. It
 * prunes selections that inactive or no-longer-offered blocks hold, then drops shortcut items that
 * are both outside their life span and disabled. applyListDefaults merges the visible shortcut
 * items into the shortcut state at construction, on reset, and in update when requested.
 */
package filter3

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.filter.model.ShortcutItem
import com.netease.huajia.unified_filter.model.FilterBlockConfig
import com.netease.huajia.unified_filter.model.FilterOption
import filter.select.ShortcutFilterState
import filter2.FilterValueConverter

/**
 * The constructor arguments only seed the two state holders; later reads always go through config
 * and selectedData.
 */
class FilterUiState(initialConfig: FilterConfigWrapper, initialSelectedData: UnifiedFilterSelectedData) {
    private val configState: MutableState<FilterConfigWrapper> =
        mutableStateOf(initialConfig)
    private val selectedState: MutableState<UnifiedFilterSelectedData> =
        mutableStateOf(initialSelectedData)

    val config: FilterConfigWrapper
        get() = configState.value

    val selectedData: UnifiedFilterSelectedData
        get() = selectedState.value

    val selectionState: ShortcutFilterState
        get() = selectedState.value.shortcutState

    /**
     * Keeps only items inside their life span and drops rows left empty, so a row whose three
     * items have all expired disappears. derivedStateOf recomputes this when the config state it
     * reads changes.
     */
    val shortcutGroups: List<List<ShortcutItem>> by
        derivedStateOf {
            config.getShortcutRows().map { row ->
                row.filter(::isVisibleByLifeSpan).map { it.item }
            }.filter { it.isNotEmpty() }
        }

    /**
     * Property initializers and init blocks run in declaration order, so this block must stay
     * below shortcutGroups; applyListDefaults reads that delegate and would find it uninitialized
     * if placed earlier.
     */
    init {
        applyListDefaults()
    }

    /**
     * Recomputed on every access from the current config and selection, not cached.
     */
    val activeBlocks: List<FilterBlockConfig>
        get() = config.getSidebarBlocks().filter { isBlockActive(it) }

    fun getActiveChildren(composite: FilterBlockConfig.Composite): List<FilterBlockConfig> {
        return composite.subBlocks.filter { isBlockActive(it) }
    }

    /**
     * True only when the block defines hideInputWhen and that condition matches the current tag
     * selections; a block without the condition yields false.
     */
    fun isRangeConditionMet(config: FilterBlockConfig.Range): Boolean {
        return config.hideInputWhen?.matches(::getSelectedValues) ?: false
    }

    fun getSelectedValues(filterKey: String): Set<String> {
        return selectedData.getTagValuesFor(filterKey)
    }

    fun getRange(filterKey: String): SelectedRangeValue? {
        return selectedData.getActiveRange(filterKey)
    }

    fun getRangeOptions(config: FilterBlockConfig.Range): List<FilterOption.Range> {
        return selectedData.resolveRangeOptions(config)
    }

    fun getTagOptions(config: FilterBlockConfig.Tag): List<FilterOption.Tag> {
        return selectedData.resolveTagOptions(config)
    }

    /**
     * Depth-first search over the sidebar blocks where the first key match wins; composites are
     * only descended into and are never returned themselves.
     */
    fun findBlockByKey(filterKey: String): FilterBlockConfig? {
        fun find(blocks: List<FilterBlockConfig>): FilterBlockConfig? {
            for (block in blocks) {
                when (block) {
                    is FilterBlockConfig.Tag -> if (block.filterKey == filterKey) return block
                    is FilterBlockConfig.Range -> if (block.filterKey == filterKey) return block
                    is FilterBlockConfig.Composite -> {
                        val found = find(block.subBlocks)
                        if (found != null) return found
                    }
                    is FilterBlockConfig.Shortcut -> if (block.filterKey == filterKey) return block
                }
            }
            return null
        }
        return find(config.getSidebarBlocks())
    }

    /**
     * Unlike clearAll, this also discards the shortcut state and then re-applies the list
     * defaults; refreshSelection is not run here.
     */
    fun reset() {
        setSelectedData(UnifiedFilterSelectedData.empty())
        applyListDefaults()
    }

    /**
     * Keeps the current shortcut state and empties every tag and range selection.
     */
    fun clearAll() {
        setSelectedData(
            UnifiedFilterSelectedData.empty()
                .withShortcutState(selectedData.shortcutState)
        )
    }

    /**
     * Choosing the option that already matches the stored range clears it, so a preset acts as a
     * toggle; otherwise the option's bounds replace the stored range.
     */
    fun selectRangeOption(config: FilterBlockConfig.Range, option: FilterOption.Range) {
        val filterKey = config.filterKey
        if (matchesRangeOption(filterKey, option)) {
            setSelectedData(selectedData.withRangeValue(filterKey, null))
        } else {
            setSelectedData(
                selectedData.withRangeValue(
                    filterKey,
                    SelectedRangeValue(option.minValue, option.maxValue)
                )
            )
        }
    }

    /**
     * Returns false when no range is stored under the key.
     */
    fun matchesRangeOption(filterKey: String, option: FilterOption.Range): Boolean {
        val current = getRange(filterKey) ?: return false
        return FilterValueConverter.matchesRange(current, option)
    }

    /**
     * Single-select tapping the chosen value empties the set, and tapping another value replaces
     * it. Multi-select respects maxSelectCount: with a limit of 2 and {a, b} selected, tapping c
     * leaves the set unchanged; a null limit means unlimited.
     */
    fun toggleTagOption(config: FilterBlockConfig.Tag, option: FilterOption.Tag) {
        val value = option.value
        val filterKey = config.filterKey
        val currentValues = selectedData.getTagValuesFor(filterKey).toMutableSet()

        if (config.isSingleSelect()) {
            if (value in currentValues) {
                currentValues.clear()
            } else {
                currentValues.clear()
                currentValues.add(value)
            }
        } else {
            if (value in currentValues) {
                currentValues.remove(value)
            } else {
                val maxCount = config.maxSelectCount
                if (maxCount == null || currentValues.size < maxCount) {
                    currentValues.add(value)
                }
            }
        }

        setSelectedData(selectedData.withTagValues(filterKey, currentValues))
        // The new tags can change other blocks' display rules, so a refresh prunes anything that
        // became hidden.
        refreshSelection()
    }

    /**
     * Does nothing unless the linked keys, linked info and its sideBlockId are all present. With
     * keys {x, y} and current values {x}, the item is not selected, since y is missing, so both
     * are added, giving {x, y}; a second tap removes both.
     */
    fun applyShortcutItem(item: ShortcutItem) {
        val valueStrings = item.linkedSideBlockInfoKeys ?: return
        val linkedInfo = item.linkedSideBlockInfo ?: return
        val sideBlockId = linkedInfo.sideBlockId ?: return
        val isActive = isShortcutSelected(item)
        val currentValues = selectedData.getTagValuesFor(sideBlockId).toMutableSet()
        if (isActive) {
            currentValues.removeAll(valueStrings.toSet())
        } else {
            currentValues.addAll(valueStrings)
        }
        setSelectedData(selectedData.withTagValues(sideBlockId, currentValues))
        refreshSelection()
    }

    /**
     * Price-range items count as selected whenever any range is stored under their linked key.
     * Other items need a non-empty key list that is entirely contained in the side block's current
     * values.
     */
    fun isShortcutSelected(item: ShortcutItem): Boolean {
        if (item.isPriceRange) {
            val rangeKey = findShortcutKey(item.id) ?: return false
            return getRange(rangeKey) != null
        }
        val selectedValues = item.linkedSideBlockInfoKeys ?: return false
        val sideBlockId = item.linkedSideBlockInfo?.sideBlockId ?: return false
        if (selectedValues.isEmpty()) return false
        val currentSet = getSelectedValues(sideBlockId)
        return selectedValues.all { it in currentSet }
    }

    fun setRange(filterKey: String, minValue: Double?, maxValue: Double?) {
        setSelectedData(
            selectedData.withRangeValue(filterKey, SelectedRangeValue(minValue, maxValue))
        )
    }

    fun updateSelectedData(newSelectedData: UnifiedFilterSelectedData) {
        setSelectedData(newSelectedData)
        refreshSelection()
    }

    fun updateShortcutState(newState: ShortcutFilterState) {
        setSelectedData(selectedData.withShortcutState(newState))
    }

    /**
     * A null maxCents stores an open upper bound; nothing happens when the item has no linked
     * range key.
     */
    fun setShortcutRange(itemId: String, minCents: Long, maxCents: Long?) {
        val rangeKey = findShortcutKey(itemId) ?: return
        setSelectedData(
            selectedData.withRangeValue(
                rangeKey,
                SelectedRangeValue(minCents.toDouble(), maxCents?.toDouble())
            )
        )
    }

    fun clearShortcut(itemId: String) {
        val rangeKey = findShortcutKey(itemId) ?: return
        setSelectedData(selectedData.withRangeValue(rangeKey, null))
    }

    /**
     * A missing minimum is reported as 0, so a stored range of (null, 5000.0) returns (0, 5000);
     * toLong truncates any fraction.
     */
    fun getShortcutRangeValues(itemId: String): Pair<Long, Long?>? {
        val rangeKey = findShortcutKey(itemId) ?: return null
        val range = selectedData.getActiveRange(rangeKey) ?: return null
        return (range.getMinValue()?.toLong() ?: 0L) to range.getMaxValue()?.toLong()
    }

    fun update(
        config: FilterConfigWrapper,
        newSelectedData: UnifiedFilterSelectedData = selectedData,
        shouldApplyListDefaults: Boolean = false,
    ) {
        // The config is written first so that refreshSelection prunes against the new blocks and
        // options.
        setConfig(config)
        // Compared by equality, so an equal selection causes no state write.
        if (newSelectedData != selectedData) {
            setSelectedData(newSelectedData)
        }
        refreshSelection()
        // Defaults are merged after pruning, so the removeItem pass in the refresh cannot undo
        // them.
        if (shouldApplyListDefaults) {
            applyListDefaults()
        }
    }

    private fun setConfig(config: FilterConfigWrapper) {
        configState.value = config
    }

    private fun setSelectedData(selectedData: UnifiedFilterSelectedData) {
        selectedState.value = selectedData
    }

    /**
     * Empty defaults leave the state untouched. The identity check skips the write when
     * withPreselectedListOptions returns the same instance.
     */
    private fun applyListDefaults() {
        val defaults = shortcutGroups.flatten()
        if (defaults.isNotEmpty()) {
            val nextState = selectedData.shortcutState.withPreselectedListOptions(defaults)
            if (nextState !== selectedData.shortcutState) {
                setSelectedData(selectedData.withShortcutState(nextState))
            }
        }
    }

    // Drops selections of inactive blocks and values no longer offered by the active ones.
    private fun applyBlocks(
        blockConfigs: List<FilterBlockConfig>,
        selectedData: UnifiedFilterSelectedData,
    ): UnifiedFilterSelectedData {
        // currentData is threaded through the blocks in order. Activity, display rules and option
        // lists are read from the stored selection, not currentData, so pruning earlier in this
        // pass does not change how later blocks are judged until the next refresh.
        var currentData = selectedData
        blockConfigs.forEach { blockConfig ->
            if (!isBlockActive(blockConfig)) {
                currentData = clearBlock(blockConfig, currentData)
                return@forEach
            }
            when (blockConfig) {
                is FilterBlockConfig.Composite -> {
                    currentData = applyBlocks(blockConfig.subBlocks, currentData)
                }
                is FilterBlockConfig.Tag -> {
                    // Values missing from the resolved options are removed; the set comparison
                    // avoids a write when nothing was removed.
                    val optionValues = getTagOptions(blockConfig).map { it.value }.toSet()
                    val currentValues = currentData.getTagValuesFor(blockConfig.filterKey)
                    val filteredValues = currentValues.filter { it in optionValues }.toSet()
                    if (filteredValues != currentValues) {
                        currentData = currentData.withTagValues(blockConfig.filterKey, filteredValues)
                    }
                }
                is FilterBlockConfig.Range -> {
                    // A block with no stored range has nothing to prune.
                    val range = currentData.getActiveRange(blockConfig.filterKey) ?: return@forEach
                    val matchesAnyOption = getRangeOptions(blockConfig).any {
                        FilterValueConverter.matchesRange(range, it)
                    }
                    // A range that matches no preset survives only as a custom input. It is
                    // cleared when the input is hidden by the condition or the block has no
                    // inputConfig. For example, 100–300 against presets 0–100 and 100–200 with no
                    // inputConfig gets cleared.
                    val shouldClearForCondition =
                        isRangeConditionMet(blockConfig) && !matchesAnyOption
                    val shouldClearWhenNoInput = blockConfig.inputConfig == null && !matchesAnyOption
                    if (shouldClearForCondition || shouldClearWhenNoInput) {
                        currentData = currentData.withRangeValue(blockConfig.filterKey, null)
                    }
                }
                is FilterBlockConfig.Shortcut -> {}
            }
        }
        return currentData
    }

    /**
     * An item is removed only when it is both outside its life span and disabled; failing just one
     * test keeps it. All rows are scanned, not only the visible shortcutGroups.
     */
    private fun applyShortcutSelections(selectedData: UnifiedFilterSelectedData): UnifiedFilterSelectedData {
        var nextState = selectedData.shortcutState
        var changed = false
        config.getShortcutRows().flatten().forEach { block ->
            if (!isVisibleByLifeSpan(block) && !block.isItemEnabled()) {
                nextState = nextState.removeItem(block.item.id)
                changed = true
                return@forEach
            }
        }
        return if (changed) selectedData.withShortcutState(nextState) else selectedData
    }

    /**
     * Composites clear each child recursively; shortcut blocks hold no tag or range selection here
     * and return the data unchanged.
     */
    private fun clearBlock(
        blockConfig: FilterBlockConfig,
        selectedData: UnifiedFilterSelectedData,
    ): UnifiedFilterSelectedData {
        return when (blockConfig) {
            is FilterBlockConfig.Tag -> selectedData.withTagValues(blockConfig.filterKey, emptySet())
            is FilterBlockConfig.Range -> selectedData.withRangeValue(blockConfig.filterKey, null)
            is FilterBlockConfig.Composite -> blockConfig.subBlocks.fold(selectedData) { data, block ->
                clearBlock(block, data)
            }
            is FilterBlockConfig.Shortcut -> selectedData
        }
    }

    /**
     * Blocks are pruned before shortcuts, and the combined result is written once.
     */
    private fun refreshSelection() {
        val withBlocks = applyBlocks(config.getSidebarBlocks(), selectedData)
        setSelectedData(applyShortcutSelections(withBlocks))
    }

    /**
     * Searches every shortcut row, including items outside their life span. Returns null when no
     * item has the id or the item has no linked range key.
     */
    private fun findShortcutKey(itemId: String): String? {
        return config.getShortcutRows().flatten()
            .firstOrNull { it.item.id == itemId }
            ?.linkedRangeFilterKey
    }

    /**
     * A block without a display rule is always shown; hideOnMatch inverts the match, so the block
     * hides when its condition holds.
     */
    private fun matchesDisplayRule(config: FilterBlockConfig): Boolean {
        val displayRule = config.displayRule ?: return true
        val matched = displayRule.condition.matches(::getSelectedValues)
        return if (displayRule.hideOnMatch) !matched else matched
    }

    private fun isVisibleByLifeSpan(config: FilterBlockConfig): Boolean {
        return config.lifeSpan?.isActive() ?: true
    }

    /**
     * A composite counts as active only while at least one child is active. Once all children are
     * hidden, applyBlocks treats it as inactive and clears every child.
     */
    private fun isBlockActive(config: FilterBlockConfig): Boolean {
        if (!isVisibleByLifeSpan(config)) return false
        if (!matchesDisplayRule(config)) return false
        if (config is FilterBlockConfig.Composite) {
            return config.subBlocks.any { isBlockActive(it) }
        }
        return true
    }
}
