/*
 * Keeps a filter bar's tabs, its selected tab and its expanded, dropdown and sorting flags as
 * Compose snapshot state, so composables that read them through the getters recompose on change.
 * setTagTabs and setTabs rebuild the list with the All tab first. They keep the current selection
 * only while a tab with its id remains.
 */
package app.artworks.upload

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.mutableStateListOf
import com.netease.huajia.core.model.artwork.ArtworkTag

class WorksFilterState {

    private val tabs: SnapshotStateList<FilterOption2> = mutableStateListOf()

    private val selectedTab: MutableState<FilterOption2?> = mutableStateOf(null)

    private val expanded: MutableState<Boolean> = mutableStateOf(false)

    private val dropdownVisible: MutableState<Boolean> = mutableStateOf(false)

    private val sorting: MutableState<Boolean> = mutableStateOf(false)

    fun isSorting(): Boolean = sorting.value

    fun setSorting(value: Boolean) {
        sorting.value = value
    }

    /** A tag tab is chosen instead of the All tab. */
    fun isFiltered(): Boolean = getSelectedTab().let { it != null && it !is AllFilterBarTab }

    private fun createDefaultTabs(context: Context): List<BaseFilterBarTab> {
        return listOf(
            AllFilterBarTab(context)
        )
    }

    /**
     * Collapsing also hides the dropdown, while expanding leaves the dropdown's visibility as it
     * was.
     */
    fun updateExpanded(expand: Boolean) {
        setExpanded(expand)
        if (!expand) {
            setDropdownVisible(false)
        }
    }

    fun isDropdownVisible(): Boolean {
        return dropdownVisible.value
    }

    fun getSelectedTab() = selectedTab.value

    /**
     * False when nothing is selected, or when only the All tab exists.
     */
    fun hasMultipleTabs() = getSelectedTab() != null && getTabs().size > 1

    fun getTabs(): List<FilterOption2> = tabs.toList()

    fun isExpanded(): Boolean = expanded.value

    /**
     * Removes by equality, so tag tabs match by tag value. If no remaining tab has the selected
     * id, the first tab becomes selected, or null when the list is empty.
     */
    fun removeTab(tab: FilterOption2) {
        tabs.remove(tab)
        if (tabs.isEmpty() || tabs.none { it.getId() == getSelectedTab()?.getId() }) {
            setSelectedTab(tabs.firstOrNull())
        }
    }

    private fun setExpanded(value: Boolean) {
        expanded.value = value
    }

    fun setDropdownVisible(visible: Boolean) {
        dropdownVisible.value = visible
    }

    fun setSelectedTab(tab: FilterOption2?) {
        selectedTab.value = tab
    }

    /**
     * For example, All, A, B with B selected and new tags A, C give All, A, C with All selected.
     * Had A been selected, the old A object would stay selected.
     */
    fun setTabs(context: Context, tagTabs: List<ArtworkTopFilterBarTabTag>) {
        val newTabs = mutableListOf<FilterOption2>()
        newTabs.addAll(createDefaultTabs(context))
        newTabs.addAll(tagTabs)
        tabs.clear()
        tabs.addAll(newTabs)
        getSelectedTab()?.let { selected ->
            if (newTabs.any { it.getId() == selected.getId() }) {
                return
            }
        }
        setSelectedTab(newTabs.firstOrNull())
    }

    fun setTagTabs(context: Context, artworkTags: List<ArtworkTag>?) {
        val newTabList: List<ArtworkTopFilterBarTabTag> = artworkTags
            ?.map { ArtworkTopFilterBarTabTag(tag = it) }
            .orEmpty()
        setTabs(context, newTabList)
    }

}
