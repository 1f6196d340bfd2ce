/*
 * Keeps a choice between two sort options, default and deadline, as Compose state, exposing the
 * chosen option and its sort type. The inherited visibility check holds only while the default
 * option is chosen.
 */
package app.projects

import androidx.compose.runtime.mutableStateOf
import app.order.types.OrderSort
import sortorder.SortOrderTypeItem

class ProjectSelectionState : DualFlagState() {
    val items: List<ProjectSortOption> = listOf(
        OrderSort.DEFAULT,
        OrderSort.DEADLINE,
    ).map { order ->
        ProjectSortOption(
            sortDialogItem = SortOrderTypeItem(order.id.toString(), order.showName),
            sortType = order
        )
    }
    /**
     * Starts on the default option, and Compose readers of selected recompose after setSelected.
     */
    private val selectedState = mutableStateOf(findDefaultItem())

    fun findDefaultItem(): ProjectSortOption? {
        return items.find { it.sortType == OrderSort.DEFAULT }
    }

    override fun computeVisible(): Boolean {
        // A cleared selection (null) counts as not visible.
        return selected != null && selected == findDefaultItem()
    }

    val selected: ProjectSortOption?
        get() = selectedState.value

    val selectedStage: OrderSort?
        get() = selected?.sortType

    fun setSelected(item: ProjectSortOption?) {
        selectedState.value = item
    }
}
