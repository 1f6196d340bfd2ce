/*
 * Builds the filter state once from launch arguments and holds it in a ViewModel.
 */
package app.projects

import androidx.lifecycle.ViewModel
import com.netease.huajia.project_list.ui.ProjectsFilterActivity

/**
 * 项目筛选器的ViewModel
 */
class ProjectsFilterViewModel : ViewModel() {
    /**
     * 项目筛选器的状态
     */
    lateinit var filterState: ProjectsFilterState
    private var initialized = false

    /**
     * 初始化项目筛选器的状态
     *
     * @param launchArgs 项目筛选页面的导航参数
     */
    fun initFromArgs(launchArgs: ProjectsFilterActivity.FilterArgs) {
        // Repeat calls are ignored, which keeps the current selection instead of resetting it to
        // the launch arguments.
        if (initialized) return
        initialized = true
        filterState = ProjectsFilterState(
            filterConfig = launchArgs.getFilterConfig(),
            initSelectedData = launchArgs.getSelectedData(),
        )
    }
}
