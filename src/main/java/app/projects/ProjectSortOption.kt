package app.projects

import app.order.types.OrderSort
import sortorder.SortOrderTypeItem

/**
 * 项目列表排序选项
 *
 * @param sortDialogItem 项目列表排序对话框中的选项
 * @param sortType 项目列表排序类型
 */
data class ProjectSortOption(
    val sortDialogItem: SortOrderTypeItem,
    val sortType: OrderSort,
)
