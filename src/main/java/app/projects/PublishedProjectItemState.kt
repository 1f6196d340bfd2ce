/*
 * Wraps a PublishedProject for the paged list and keys it by its commission id.
 */
package app.projects

import androidx.compose.runtime.mutableStateOf
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.project_list.model.PublishedProject

/**
 * 视图层的PublishedProject状态对象
 */
data class PublishedProjectItemState(private val project: PublishedProject) : Identifiable {
    private val selectedState = mutableStateOf(false)

    /**
     * 展示的项目对象
     */
    fun getProject(): PublishedProject {
        return project
    }

    /**
     * The item id comes from the nested commission rather than from the project itself.
     */
    override val pagingItemId: String get() {
        return project.commission.id
    }
}
