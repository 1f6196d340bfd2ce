/*
 * Tracks a multi-select session over artworks for one management action (delete, watermark or add
 * tag), holding everything as Compose state. It keeps the selected work ids, plus a per-tab "all
 * selected" flag keyed by the id of the tab currently chosen in tabStore. It also holds dialog,
 * permission and top-bar values. Every change replaces the whole set or map rather than editing
 * it, so observers see a new value. Passing null to setManagementMode clears both the selection
 * and the per-tab flags before leaving the mode.
 */
package lanvatro

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import app.artworks.upload.WorksFilterState
import app.common.showToast
import app.res.theme.ThemeResIds
import com.netease.huajia.core.model.artwork.Artwork

class ArtworkSelectionViewModel(
    val loadingDialogShown: MutableState<Boolean> = mutableStateOf(false),
    private val _managementMode: MutableState<ManagementMode?> = mutableStateOf<ManagementMode?>(null),
    private val tabToIfSelectedAllMap: MutableState<Map<String, Boolean>> = mutableStateOf(mapOf()),
    val selectedWorkIds: MutableState<Set<String>> = mutableStateOf(setOf()),
    val deleteConfirmDialogShown: MutableState<Boolean> = mutableStateOf(false),
    val addWatermarkConfirmDialogShown: MutableState<Boolean> = mutableStateOf(false),
    val showManagementDialog: MutableState<Boolean> = mutableStateOf(false),
    val batchAddTagArtworkCountMax: MutableState<Int> = mutableIntStateOf(100),
    val hasEditTagPermission: MutableState<Boolean> = mutableStateOf(false),
    val tipInTopBar: MutableState<String?> = mutableStateOf(null),
) {
    companion object {}

    enum class ManagementMode {
        DELETE,
        WATERMARK,
        ADD_TAG
    }

    /**
     * 画抬Tab的状态相关信息
     */
    val tabStore = WorksFilterState()

    /**
     * Merges the ids into a copy of the selection. In ADD_TAG mode with the check requested, an
     * oversized result shows a toast and keeps the old selection. For example, 98 selected plus 5
     * new gives 103, which is over the default 100, so none of the 5 are added. Ids that are
     * already selected are not counted twice.
     */
    fun addSelectedWorks(
        context: Context,
        workIds: List<String>,
        shouldCheckIfOverMaxCount: Boolean,
    ) {
        val newSet = selectedWorkIds.value.toMutableSet().apply {
            addAll(workIds)
        }
        if (getManagementMode() == ManagementMode.ADD_TAG && shouldCheckIfOverMaxCount) {
            if (newSet.size > batchAddTagArtworkCountMax.value) {
                context.showToast(
                    msg = context.getString(ThemeResIds.batchAddTagOverMax, batchAddTagArtworkCountMax.value),
                )
                return
            }
        }
        selectedWorkIds.value = newSet

    }

    /**
     * Ids that are not selected are ignored, and the per-tab flag is not recomputed here.
     */
    fun removeSelectedWorks(workIds: List<String>) {
        selectedWorkIds.value = selectedWorkIds.value.toMutableSet().apply {
            removeAll(workIds.toSet())
        }
    }

    /**
     * Only the current tab's entry is rewritten: it is true when every given work is selected. An
     * empty list leaves the map untouched.
     */
    fun updateSelectAllState(works: List<Artwork>) {
        if (works.isEmpty()) return
        val newMap = mutableMapOf<String, Boolean>().apply {
            putAll(tabToIfSelectedAllMap.value)
            val tabId = tabStore.getSelectedTab()?.getId()
            if (tabId != null) {
                val isAllWorksSelected = works.all {
                    selectedWorkIds.value.contains(it.id)
                }
                put(tabId, isAllWorksSelected)
            }
        }
        tabToIfSelectedAllMap.value = newMap
    }

    fun isSelectAllOfCurrentTab(): Boolean {
        // Returns false when no tab is selected or the tab has no entry yet.
        val tabId = tabStore.getSelectedTab()?.getId() ?: return false
        return tabToIfSelectedAllMap.value[tabId] ?: false
    }

    fun setSelectAllOfCurrentTab(value: Boolean) {
        val tabId = tabStore.getSelectedTab()?.getId() ?: return
        // Overrides any earlier entry for this tab without touching selectedWorkIds.
        tabToIfSelectedAllMap.value = tabToIfSelectedAllMap.value + (tabId to value)
    }

    fun isWorkSelected(workId: String): Boolean {
        return selectedWorkIds.value.contains(workId)
    }

    fun clearSelection() {
        selectedWorkIds.value = setOf()
        tabToIfSelectedAllMap.value = mapOf()
    }

    fun setManagementMode(value: ManagementMode?) {
        // Switching between non-null modes keeps the current selection.
        if (value == null) {
            clearSelection()
        }
        _managementMode.value = value
    }

    fun getManagementMode(): ManagementMode? = _managementMode.value

    fun isInManagementMode(): Boolean = getManagementMode() != null
}
