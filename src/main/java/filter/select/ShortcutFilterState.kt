package filter.select

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.filter.model.ShortcutItem

/**
 * Parcelable state of the shortcut filter.
 * All fields are immutable (Kotlin val); state mutations return new instances.
 */
data class ShortcutFilterState(
    /** Selected item IDs. */
    val selectedIds: Set<String>,
    /** Currently expanded shortcut item. */
    val expandedItemId: String?,
    /** Key of the shortcut bar that expanded [expandedItemId]. */
    val expandedByBarKey: String?,
    /**
     * CASCADER selections: itemId -> set of selected nodes.
     * Each CascaderSelectedItem(index = parent, childIndex = child) where childIndex == null means parent-level selection only.
     */
    val cascaderSelections: Map<String, Set<CascaderSelectedItem>>,
    /** LIST single selections: itemId -> selected option index. */
    val listSelections: Map<String, Int>,
    /** The parent/column currently being expanded inside a CASCADER item. -1 = none. */
    val currentIndex: Int = -1,
) : Parcelable {

    /**
     * Adds the id when absent and removes it when present, so calling twice restores the original
     * set.
     */
    fun toggleSelected(id: String): ShortcutFilterState =
        copy(selectedIds = if (id in selectedIds) selectedIds - id else selectedIds + id)

    /**
     * Picking a list option also collapses the open panel; the previous index for the same id is
     * overwritten.
     */
    fun selectListOption(id: String, optionIndex: Int): ShortcutFilterState =
        copy(
            listSelections = listSelections + (id to optionIndex),
            expandedItemId = null,
            expandedByBarKey = null,
        )

    /**
     * An item with no stored selection reports option 0, which is not necessarily its default
     * option.
     */
    fun getListSelection(id: String): Int = listSelections[id] ?: 0

    /**
     * Selects a parent option in a CASCADER and sets [currentIndex] to [parentIndex].
     * An already selected parent is only made current.
     *
     * @return the new state and whether [maxSelection] was already reached.
     */

    fun selectCascaderOption(id: String, parentIndex: Int, hasChildren: Boolean, maxSelection: Int): SelectParentResult {
        val currentSelections = cascaderSelections[id] ?: emptySet()
        val alreadySelected = currentSelections.any { it.index == parentIndex }
        if (alreadySelected) {
            // Re-selecting a stored parent only moves the current column; stored selections stay
            // as they are.
            return SelectParentResult(withIndex(parentIndex), false)
        }
        if (currentSelections.size >= maxSelection) {
            // At capacity the parent still becomes current so its children can be viewed, but
            // nothing is added and the caller is told the limit was hit.
            return SelectParentResult(withIndex(parentIndex), true)
        }
        // A parent with children is stored with child index 0 ("不限")
        val newItem = if (hasChildren) CascaderSelectedItem(parentIndex, 0) else CascaderSelectedItem(parentIndex, null)
        val newSelections = currentSelections + newItem
        val newMap = cascaderSelections + (id to newSelections)
        return SelectParentResult(
            copy(cascaderSelections = newMap, currentIndex = parentIndex),
            isLimitReached = false
        )
    }

    private fun withIndex(i: Int) = copy(currentIndex = i)

    /**
     * Selects or deselects a child option of the current parent in a CASCADER.
     * Handles "不限" exclusivity logic.
     */
    fun selectCascaderChild(id: String, childIndex: Int, maxSelection: Int): ShortcutFilterState {
        val currentSelections = cascaderSelections[id] ?: emptySet()
        // Child items are keyed by currentIndex, so this must be called after a parent was made
        // current; with -1 the selection lands on no real parent.
        val targetItem = CascaderSelectedItem(currentIndex, childIndex)
        val unlimitedItem = CascaderSelectedItem(currentIndex, 0)
        val parentItem = CascaderSelectedItem(currentIndex, null)

        if (childIndex == 0) {
            // "不限" — if already selected, deselect it; otherwise replace the selections of the current parent
            if (unlimitedItem in currentSelections) {
                // Deselect 不限
                val newSelections = currentSelections - unlimitedItem
                // Deselecting leaves the id in the map even when its set becomes empty, so
                // isSelected still reports true for it.
                return copy(cascaderSelections = cascaderSelections + (id to newSelections))
            }
            // 1) Remove any child selections belonging to currentIndex
            val filteredByIndex = currentSelections.filter { it.index != currentIndex }.toSet()
            // 2) Ensure not exceeding maxSelection
            if (filteredByIndex.size >= maxSelection) {
                // Capacity is checked after the current parent's entries are dropped, e.g. with
                // max 2 and entries {(1,2),(3,0)}, picking (3,0) again was caught above, but
                // picking (1,0) leaves 1 entry and succeeds.
                return this // silently reject
            }
            // 3) Add 不限 for the current parent
            val newSelections = filteredByIndex + unlimitedItem
            return copy(cascaderSelections = cascaderSelections + (id to newSelections))
        } else {
            // Specific child option
            if (targetItem in currentSelections) {
                // Toggle off (deselect this specific child)
                val newSelections = currentSelections - targetItem
                return copy(cascaderSelections = cascaderSelections + (id to newSelections))
            }

            // Check capacity first
            val countAmongExisting = currentSelections.size
            // If selecting a specific child, we first remove:
            // 1. 不限 if it exists
            // 2. Parent selection if it exists
            val unlimitedPresent = unlimitedItem in currentSelections
            val parentPresent = parentItem in currentSelections

            // Entries that a specific child replaces do not count against the limit, e.g. max 1
            // with {(2,0)} still allows (2,3).
            val removeCount = (if (unlimitedPresent) 1 else 0) + (if (parentPresent) 1 else 0)
            val effectiveCount = countAmongExisting - removeCount
            if (effectiveCount >= maxSelection) {
                return this // silently reject
            }

            // A specific child is exclusive with the parent's 不限 entry and with a bare parent
            // entry, so both are dropped before it is added.
            val normalized = currentSelections
                .filter { it != unlimitedItem }
                .filter { it != parentItem }
                .toSet()
            val newSelections = normalized + targetItem
            return copy(cascaderSelections = cascaderSelections + (id to newSelections))
        }
    }

    /**
     * Remove [itemId] from ALL selection maps.
     * Also clears expandedItemId if it matches.
     */
    fun removeItem(itemId: String): ShortcutFilterState =
        copy(
            selectedIds = selectedIds - itemId,
            expandedItemId = if (expandedItemId == itemId) null else expandedItemId,
            cascaderSelections = cascaderSelections - itemId,
            listSelections = listSelections - itemId,
        )

    /** Collapses the expanded item. */
    fun collapse(): ShortcutFilterState = copy(expandedItemId = null, expandedByBarKey = null)

    /** Collapses the expanded item. */
    fun collapseAll(): ShortcutFilterState = copy(
        expandedItemId = null,
        expandedByBarKey = null,
    )

    /**
     * Expanding the already expanded item acts as a toggle and collapses it; expanding another one
     * resets the current cascader column.
     */
    fun expandItem(id: String, barKey: String?): ShortcutFilterState {
        return if (expandedItemId == id) {
            collapse()
        } else {
            copy(
                expandedItemId = id,
                expandedByBarKey = barKey,
                currentIndex = -1,
            )
        }
    }

    /** Clears cascader selections for the given item and collapses. */
    fun clearCascader(id: String): ShortcutFilterState =
        copy(cascaderSelections = cascaderSelections - id, currentIndex = -1)
            .collapse()

    /**
     * Presence of a key counts as selected even if its cascader set is empty or its list option is
     * the default.
     */
    fun isSelected(id: String): Boolean = id in selectedIds || id in listSelections || id in cascaderSelections

    /**
     * Returns true if [id] has a value or cascader selection,
     * or a list selection that is not the default option.
     */

    fun isItemSelected(id: String, items: List<ShortcutItem>): Boolean {
        // Value and cascader entries disable regardless of content; a list entry disables only
        // when its option is not marked default, and an unknown item or index out of range also
        // disables.
        if (selectedIds.any { it == id }) return true
        if (cascaderSelections.any { it.key == id }) return true
        val listOptionIndex = listSelections[id] ?: return false
        val item = items.find { it.id == id }
        val isDefault = item?.listValue?.getOrNull(listOptionIndex)?.isDefault ?: false
        return !isDefault
    }

    /**
     * Collects query params from all active selections into a flat Map<String, String>.
     */

    fun collectParams(items: List<ShortcutItem>): Map<String, String> {
        val result = linkedMapOf<String, String>()
        // 1. VALUE selections
        for (itemId in selectedIds) {
            val item = items.find { it.id == itemId } ?: continue
            // Items that have a value contribute no query from this step.
            if (item.hasValue) continue
            item.query?.let { mergeParams(result, it) }
        }
        // 2. LIST selections
        for ((itemId, optionIndex) in listSelections) {
            val item = items.find { it.id == itemId }
            val options = item?.listValue ?: continue
            // Stored indices can outlive option lists, so out-of-range indices are skipped instead
            // of throwing.
            if (optionIndex < 0 || optionIndex >= options.size) continue
            options[optionIndex].query?.let { mergeParams(result, it) }
        }
        // 3. CASCADER selections
        for ((itemId, selections) in cascaderSelections) {
            val item = items.find { it.id == itemId } ?: continue
            val cascaderValue = item.cascaderValue ?: continue
            val rootOptions = cascaderValue.options ?: continue

            // Group by parent index
            val byParent = selections.groupBy { it.index }
            for ((parentIdx, children) in byParent) {
                // A parent's query is merged once per parent, even when several of its children
                // are selected.
                if (parentIdx < 0 || parentIdx >= rootOptions.size) continue
                val parent = rootOptions[parentIdx]
                val subOptions = parent.children

                // Parent query
                parent.query?.let { mergeParams(result, it) }

                // Child queries
                for (child in children) {
                    val childIdx = child.childIndex ?: continue
                    // Child index 0 is the 不限 entry and adds nothing beyond the parent query; real
                    // child options sit at childIndex - 1, e.g. childIndex 2 reads subOptions[1].
                    if (childIdx <= 0) continue
                    if (subOptions == null || childIdx - 1 >= subOptions.size) continue
                    subOptions[childIdx - 1].query?.let { mergeParams(result, it) }
                }
            }
        }
        return result
    }

    val hasSelections: Boolean get() = selectedIds.isNotEmpty() || listSelections.isNotEmpty() || cascaderSelections.isNotEmpty()
    fun getCascaderSelections(id: String): Set<CascaderSelectedItem> = cascaderSelections[id] ?: emptySet()

    fun isExpanded(id: String): Boolean = expandedItemId == id

    /**
     * Returns true if the CASCADER [id] has reached [maxSelection].
     */

    fun isCascaderFull(id: String, maxSelection: Int): Boolean {
        val selections = cascaderSelections[id] ?: return false
        return selections.size >= maxSelection
    }

    /**
     * Deselects a single option from a CASCADER [id].
     */

    fun deselectCascaderOption(id: String, parentIndex: Int, childIndex: Int?): ShortcutFilterState {
        val currentSelections = cascaderSelections[id] ?: return this
        val item = CascaderSelectedItem(parentIndex, childIndex)
        val newSelections = currentSelections - item
        // Unlike the other cascader removals, an emptied set removes the id so the item no longer
        // counts as selected.
        val newMap = if (newSelections.isEmpty()) cascaderSelections - id else cascaderSelections + (id to newSelections)
        return copy(cascaderSelections = newMap)
    }

    /** Preselects the default option of every LIST item; existing list selections win. */
    fun withPreselectedListOptions(items: List<ShortcutItem>): ShortcutFilterState {
        val defaults = items.filter { it.isList }.mapNotNull { item ->
            val index = item.listValue?.indexOfFirst { it.isDefault } ?: -1
            // Items whose list has no default option get no entry.
            if (index >= 0) {
                item.id to index
            } else {
                null
            }
        }
        if (defaults.isEmpty()) return this

        // Right-hand entries win in a map plus, so existing selections override the defaults.
        return copy(listSelections = defaults.toMap() + listSelections)
    }

    /**
     * Field order here must match createFromParcel exactly; each collection is written as its size
     * followed by its entries.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(selectedIds.size)
        selectedIds.forEach { dest.writeString(it) }
        dest.writeString(expandedItemId)
        dest.writeString(expandedByBarKey)
        dest.writeInt(cascaderSelections.size)
        for ((key, set) in cascaderSelections) {
            dest.writeString(key)
            dest.writeInt(set.size)
            set.forEach { it.writeToParcel(dest, flags) }
        }
        dest.writeInt(listSelections.size)
        for ((key, value) in listSelections) {
            dest.writeString(key)
            dest.writeInt(value)
        }
        dest.writeInt(currentIndex)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShortcutFilterState> = object : Parcelable.Creator<ShortcutFilterState> {
            override fun createFromParcel(parcel: Parcel): ShortcutFilterState {
                val selectedCount = parcel.readInt()
                val ids = LinkedHashSet<String>(selectedCount)
                var i = 0
                while (i < selectedCount) {
                    // Null ids are never written by writeToParcel, so a null here throws instead
                    // of being stored.
                    ids.add(parcel.readString()!!)
                    i++
                }
                val expandedItemId = parcel.readString()
                val expandedByBarKey = parcel.readString()
                val cascaderCount = parcel.readInt()
                // Linked collections keep the written iteration order, so collectParams merges in
                // the same order after restore.
                val cascaderSelections = LinkedHashMap<String, Set<CascaderSelectedItem>>(cascaderCount)
                var j = 0
                while (j < cascaderCount) {
                    val key = parcel.readString()!!
                    val setSize = parcel.readInt()
                    val items = LinkedHashSet<CascaderSelectedItem>(setSize)
                    var k = 0
                    while (k < setSize) {
                        items.add(CascaderSelectedItem.CREATOR.createFromParcel(parcel))
                        k++
                    }
                    cascaderSelections[key] = items
                    j++
                }
                val listCount = parcel.readInt()
                val listSelections = LinkedHashMap<String, Int>(listCount)
                i = 0
                while (i < listCount) {
                    listSelections[parcel.readString()!!] = parcel.readInt()
                    i++
                }
                val currentIndex = parcel.readInt()
                return ShortcutFilterState(
                    selectedIds = ids,
                    expandedItemId = expandedItemId,
                    expandedByBarKey = expandedByBarKey,
                    cascaderSelections = cascaderSelections,
                    listSelections = listSelections,
                    currentIndex = currentIndex,
                )
            }

            override fun newArray(size: Int): Array<out ShortcutFilterState?> = arrayOfNulls(size)
        }

        /**
         * Merges [source] query params into [target], combining comma-separated values
         * for the same key.
         */

        fun mergeParams(target: MutableMap<String, String>, source: Map<String, String>) {
            for ((key, value) in source) {
                if (value.isNullOrEmpty()) continue
                val existing = target[key]
                // Repeated keys are combined, e.g. existing "a,b" plus "b,c" gives "a,b,c"; empty
                // values never overwrite anything.
                target[key] = if (existing.isNullOrEmpty()) {
                    value
                } else {
                    // Deduplicate comma-separated values
                    val merged = (existing.split(",") + value.split(","))
                        .distinct()
                        .joinToString(",")
                    merged
                }
            }
        }
    }
}
