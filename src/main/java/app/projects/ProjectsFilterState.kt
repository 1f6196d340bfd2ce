/*
 * Keeps a fixed filter config alongside a Compose-observable selection that starts from the given
 * initial data; readers always see the latest value passed to updateSelectedData, which replaces
 * the whole selection object.
 */
package app.projects

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.project_list.model.ProjectsFilterConfig

class ProjectsFilterState(
    private val filterConfig: ProjectsFilterConfig,
    private val initSelectedData: ProjectsFilterSelectedData,
) {
    /**
     * Backed by mutableStateOf, so composables reading getSelectedData recompose when the
     * selection is replaced.
     */
    private val selectedDataState: MutableState<ProjectsFilterSelectedData> = mutableStateOf(initSelectedData)

    /**
     * 获取项目筛选器的配置
     */
    fun getFilterConfig(): ProjectsFilterConfig {
        return filterConfig
    }

    /**
     * 获取项目筛选器的项目选中列表
     */
    fun getSelectedData(): ProjectsFilterSelectedData {
        return selectedDataState.value
    }

    /**
     * 项目筛选器的项目选中列表是否不为空，即是否有选中项
     */
    fun hasSelectedFilters(): Boolean {
        // Only view ranges count, so a selection with an empty viewRanges list reports no active
        // filters.
        return getSelectedData().viewRanges.isNotEmpty()
    }

    /**
     * 设置项目筛选器的项目选中列表
     */
    private fun setSelectedDataState(
        value: ProjectsFilterSelectedData,
    ) {
        selectedDataState.value = value
    }

    /**
     * 更新项目筛选器的项目选中列表
     *
     * @param selectedData 项目筛选器的项目选中列表
     */
    fun updateSelectedData(selectedData: ProjectsFilterSelectedData) {
        setSelectedDataState(selectedData)
    }
}
