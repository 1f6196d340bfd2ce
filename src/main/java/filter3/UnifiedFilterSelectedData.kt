/*
 * Holds a filter selection as an immutable value: tag values and range values keyed by filter key,
 * plus shortcut state. Updates go through the with* methods, each of which returns a modified
 * copy. The resolve methods choose a block's option list by checking mapping rules against the
 * current tag selections. summaryLabels walks sidebar blocks through those resolvers to build
 * display text. The class is parcelled as counted entries that CREATOR reads back in the same
 * order.
 */
package filter3

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.unified_filter.model.FilterBlockConfig
import com.netease.huajia.unified_filter.model.FilterOption
import com.netease.huajia.unified_filter.model.OptionsMapping
import filter.select.ShortcutFilterState
import filter2.FilterValueConverter

data class UnifiedFilterSelectedData(
    private val selectedTagValues: Map<String, Set<String>>,
    val selectedRangeValues: Map<String, SelectedRangeValue>,
    val shortcutState: ShortcutFilterState,
) : Parcelable {

    /**
     * An empty set removes the key instead of storing an empty entry, so a cleared filter reads
     * back as absent. The map is copied first, so the receiver is left unchanged.
     */
    fun withTagValues(filterKey: String, tagValues: Set<String>): UnifiedFilterSelectedData {
        val newTagValues = selectedTagValues.toMutableMap()
        if (tagValues.isEmpty()) newTagValues.remove(filterKey)
        else newTagValues[filterKey] = tagValues
        return copy(selectedTagValues = newTagValues)
    }

    fun withShortcutState(state: ShortcutFilterState): UnifiedFilterSelectedData {
        return copy(shortcutState = state)
    }

    /**
     * A null range, or one whose isUnbounded() is true, deletes the key; only bounded ranges are
     * kept.
     */
    fun withRangeValue(filterKey: String, rangeValue: SelectedRangeValue?): UnifiedFilterSelectedData {
        val newRangeValues = selectedRangeValues.toMutableMap()
        if (rangeValue == null || rangeValue.isUnbounded()) {
            newRangeValues.remove(filterKey)
        } else {
            newRangeValues[filterKey] = rangeValue
        }
        return copy(selectedRangeValues = newRangeValues)
    }

    fun getTagValuesFor(filterKey: String): Set<String> = selectedTagValues[filterKey] ?: emptySet()

    /**
     * Unbounded values are filtered here as well, because the constructor and the parcel path can
     * still supply them.
     */
    fun getActiveRange(filterKey: String): SelectedRangeValue? {
        val value = selectedRangeValues[filterKey] ?: return null
        return if (value.isUnbounded()) null else value
    }

    /**
     * Shortcut selections count as filtering here, although hasSelection ignores them.
     */
    fun isFiltering(): Boolean {
        return hasSelection() || shortcutState.hasSelections
    }

    fun hasSelection(): Boolean {
        return selectedTagValues.values.any { it.isNotEmpty() } ||
            selectedRangeValues.values.any { !it.isUnbounded() }
    }

    /**
     * Entries in a rule that are not Tag options are dropped; if none remain, takeIf yields null
     * and resolveOptions moves on to the next rule. The fallback is the preset list, so having no
     * mapping and having no matching rule give the same result.
     */
    fun resolveTagOptions(config: FilterBlockConfig.Tag): List<FilterOption.Tag> {
        return resolveOptions(
            optionsMapping = config.optionsMapping,
            presetOptions = config.presetOptions,
            getSelectedValues = { getTagValuesFor(it) },
            mapOptions = { rule ->
                rule.options.orEmpty().mapNotNull { option ->
                    option as? FilterOption.Tag
                }.takeIf { it.isNotEmpty() }
            },
            fallback = { config.presetOptions },
        )
    }

    /**
     * Rule conditions are checked against tag selections through getTagValuesFor, not against
     * range selections.
     */
    fun resolveRangeOptions(config: FilterBlockConfig.Range): List<FilterOption.Range> {
        return resolveOptions(
            optionsMapping = config.optionsMapping,
            presetOptions = config.presetOptions,
            getSelectedValues = { getTagValuesFor(it) },
            mapOptions = { rule ->
                rule.options.orEmpty().mapNotNull { option ->
                    option as? FilterOption.Range
                }.takeIf { it.isNotEmpty() }
            },
            fallback = { config.presetOptions },
        )
    }

    /**
     * Labels follow block order, then option order, and are joined with commas: selected tags "A"
     * and "B" plus a range titled "C" give "A,B,C". Nothing selected gives an empty string.
     */
    fun summaryLabels(sidebarBlocks: List<FilterBlockConfig>): String {
        val labels = mutableListOf<String>()
        collectLabels(sidebarBlocks, labels)
        return labels.joinToString(",")
    }

    private fun collectLabels(nodes: List<FilterBlockConfig>, labels: MutableList<String>) {
        nodes.forEach { node ->
            when (node) {
                is FilterBlockConfig.Tag -> {
                    val options = resolveTagOptions(node)
                    // Labels follow the order of the resolved options, not the order of selection;
                    // a selected value missing from the resolved options yields no label.
                    val selectedOptions = filterTagOptions(node.filterKey, options)
                    labels += selectedOptions.map { it.title }
                }

                is FilterBlockConfig.Range -> {
                    val options = resolveRangeOptions(node)
                    // The title of a matching option takes priority. Formatted bounds are used
                    // only when no option matches and the range is bounded.
                    val selectedOption = findMatchingRange(node.filterKey, options)
                    val activeRange = getActiveRange(node.filterKey)
                    if (selectedOption != null) {
                        labels += selectedOption.title
                    } else if (activeRange != null) {
                        // A blank formatted bound becomes null so that listOfNotNull drops it: min
                        // "10" with max "20" gives "10-20", while min "10" with no max gives "10".
                        val min = FilterValueConverter.formatStorageValue(activeRange.getMinValue(), node.valueType).ifEmpty { null }
                        val max = FilterValueConverter.formatStorageValue(activeRange.getMaxValue(), node.valueType).ifEmpty { null }
                        val rangeText = listOfNotNull(min, max).joinToString("-")
                        if (rangeText.isNotEmpty()) {
                            labels += rangeText
                        }
                    }
                }

                is FilterBlockConfig.Composite -> {
                    collectLabels(node.subBlocks, labels)
                }

                is FilterBlockConfig.Shortcut -> {
                    // Shortcut filters are not included in sidebar summary labels
                }
            }
        }
    }

    private fun filterTagOptions(filterKey: String, options: List<FilterOption.Tag>): List<FilterOption.Tag> {
        // A key with no selection gives an empty list without scanning the options.
        val selectedValues = selectedTagValues[filterKey] ?: return emptyList()
        return options.filter { selectedValues.contains(it.value) }
    }

    private fun findMatchingRange(filterKey: String, options: List<FilterOption.Range>): FilterOption.Range? {
        val activeRange = selectedRangeValues[filterKey] ?: return null
        return options.firstOrNull { FilterValueConverter.matchesRange(activeRange, it) }
    }

    override fun describeContents(): Int = 0

    /**
     * The write order is: tag count, then for each key its name, value count and values; then
     * range count, with each key followed by the range's own fields; then shortcut state.
     * createFromParcel depends on exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(selectedTagValues.size)
        selectedTagValues.forEach { (key, values) ->
            dest.writeString(key)
            dest.writeInt(values.size)
            values.forEach(dest::writeString)
        }
        dest.writeInt(selectedRangeValues.size)
        selectedRangeValues.forEach { (key, value) ->
            dest.writeString(key)
            value.writeToParcel(dest, flags)
        }
        dest.writeParcelable(shortcutState, flags)
    }

    companion object {
        // Uses the options of the first mapping rule whose condition matches the selection, else the fallback.
        private fun <T : Any> resolveOptions(
            optionsMapping: OptionsMapping?,
            presetOptions: List<T>,
            getSelectedValues: (String) -> Set<String>,
            mapOptions: (OptionsMapping.Rule) -> List<T>?,
            fallback: () -> List<T>,
        ): List<T> {
            // Without a mapping, the presets are returned directly and fallback is not called.
            optionsMapping ?: return presetOptions
            optionsMapping.rules.forEach { rule ->
                if (!rule.condition.matches(getSelectedValues)) return@forEach
                val mapped = mapOptions(rule)
                // The first matching rule with a non-empty list wins; a matching rule whose mapped
                // list is null or empty falls through to later rules.
                if (!mapped.isNullOrEmpty()) return mapped
            }
            return fallback()
        }

        /**
         * Every call returns the same shared instance.
         */
        fun empty(): UnifiedFilterSelectedData = EMPTY

        @JvmField
        val CREATOR: Parcelable.Creator<UnifiedFilterSelectedData> = object : Parcelable.Creator<UnifiedFilterSelectedData> {
            override fun createFromParcel(parcel: Parcel): UnifiedFilterSelectedData {
                return UnifiedFilterSelectedData(
                    selectedTagValues = LinkedHashMap<String, LinkedHashSet<String>>().apply {
                        val tagCount = parcel.readInt()
                        repeat(tagCount) {
                            put(
                                parcel.readString().orEmpty(),
                                LinkedHashSet<String>().apply {
                                    repeat(parcel.readInt()) { add(parcel.readString().orEmpty()) }
                                },
                            )
                        }
                    },
                    selectedRangeValues = LinkedHashMap<String, SelectedRangeValue>().apply {
                        repeat(parcel.readInt()) {
                            put(
                                parcel.readString().orEmpty(),
                                SelectedRangeValue.CREATOR.createFromParcel(parcel),
                            )
                        }
                    },
                    shortcutState = parcel.readParcelable<ShortcutFilterState>(ShortcutFilterState::class.java.classLoader)!!,
                )
            }

            override fun newArray(size: Int): Array<UnifiedFilterSelectedData?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The shortcut state is built with empty collections and null fields.
         */
        private val EMPTY = UnifiedFilterSelectedData(
            emptyMap(),
            emptyMap(),
            ShortcutFilterState(emptySet(), null, null, emptyMap(), emptyMap()),
        )
    }
}
