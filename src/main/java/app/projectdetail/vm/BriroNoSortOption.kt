/*
 * Pairs one sort choice's dialog entry with its sort type and default flag.
 */
package app.projectdetail.vm

import project.model.ProjectSortOption
import sortorder.SortOrderTypeItem

data class BriroNoSortOption(
    val sortDialogItem: SortOrderTypeItem,
    val sortType: ProjectSortOption,
    val isDefault: Boolean,
)
