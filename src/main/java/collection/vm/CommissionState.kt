/*
 * Holds the state of a paged list of followed commissions with tab filtering, sorting and
 * multi-select unfollowing. Each refresh makes a new paging source that reads the current tab and
 * sort, and its first page refreshes both option lists and clears the local filter. The paged flow
 * is combined with collectedIds so unfollowed items drop out without a reload, and cancelCollect
 * adds the selected ids to that filter.
 */
package collection.vm

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.filter
import app.collection.api.CollectionApi
import app.common.showToast
import app.network.AlertResult
import app.network.FailureResult
import app.network.OkResponse
import app.paging.PagingConfigs
import com.netease.huajia.R
import com.netease.huajia.collection.model.CollectedCommissionsPayload
import com.netease.huajia.projects.model.HomeCommission
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import app.collection.api2.CollectionApi as CommissionApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine

class CommissionState(private val scope: CoroutineScope) {

    // 所有发布点子的标签选项
    val options: MutableState<List<CollectedCommissionsPayload.Option>> = mutableStateOf(emptyList())

    // 当前选中的点子实例分类标签
    val selectedOption: MutableState<CollectedCommissionsPayload.Option?> = mutableStateOf(options.value.firstOrNull())

    // 所有已取消收藏的Id，用于本地过滤
    val collectedIds: MutableStateFlow<Set<String>> = MutableStateFlow(emptySet())

    // 取消收藏时的加载中状态
    val loading: MutableState<Boolean> = mutableStateOf(false)

    // 分页加载器
    private val _pager = Pager(PagingConfigs.createConfig(itemsOnScreen = 6)) {
        // The factory runs again for each new paging generation, so every refresh gets a source
        // that reads the selections current at that time.
        commissionPagingSource()
    }
    /**
     * Caching before the combine lets a change to collectedIds refilter the pages already loaded
     * without fetching again. For example, adding id "a" hides that item at once.
     */
    val commissions: Flow<PagingData<HomeCommission>> = _pager.flow
        .cachedIn(scope)
        .combine(collectedIds) { all, collected ->
            all.filter { it.id !in collected }
        }.cachedIn(scope)


    // 选中相关状态，用于点子选中与批量操作
    val selection: SelectionState = SelectionState()

    // 刷选相关状态，用于点子排序，与筛选
    val optionState: OptionState = OptionState()

    /**
     * 实例化业务-分页拉取器
     */
    private fun commissionPagingSource(): PagingSource<Int, HomeCommission> =
        object : PagingKeyPageSource<HomeCommission>() {
            // Both selections are read when a page is fetched, so changing a tab or sort only
            // affects pages loaded after the next refresh.
            override suspend fun fetchPage(page: Int, pageSize: Int): LoadResult<Int, HomeCommission> {
                val order = optionState.selectedOption.value
                val includeTabs = page == 1
                val result = unwrapResult(CollectionApi.getFollowedCommissions(page, pageSize, order, selectedOption.value, includeTabs))

                val data = result.data

                if (page == 1) {
                    // 重置已取消收藏的Id，避免第一次已取消的Id再一次拉取时被过滤
                    collectedIds.value = emptySet()
                    // 刷新生效的排序配置
                    optionState.options.value = data.orderByOptions
                    // A sort already chosen is kept; the first option is the default only when
                    // none is set.
                    if (optionState.selectedOption.value == null) {
                        optionState.selectedOption.value = data.orderByOptions.firstOrNull()
                    }
                    // 刷新生效的点子标签配置
                    options.value = data.commissionTabs
                    if (selectedOption.value == null) {
                        selectedOption.value = data.commissionTabs.firstOrNull()
                    }
                }

                // While select-all is on, the ids of each newly loaded page are added, so the
                // selection follows the list as it grows.
                if (selection.allSelected.value) selection.addIds(data.commissions.map { it.id })
                return pageOf(data.commissions, page, data)
            }
        }

    /**
     * 一键取消收藏选中点子
     */
    suspend fun cancelCollect(context: Context) {
        loading.value = true
        // The ids are copied up front so the same set is sent to the server and added to the local
        // filter.
        val ids = selection.selectedIds.value.toSet()
        when (val result = CommissionApi.unfollowCommissions(ids)) {
            is OkResponse -> {
                // 取消收藏成功后，重新拉取点子标签列表
                when (val response = CollectionApi.getFollowedCommissions(page = 1, pageSize = 1, orderBy = null, commissionCollectionTab = null, returnTabCount = true)) {
                    is AlertResult -> {

                    }
                    is OkResponse -> {
                        val info = response.data
                        // Only the tab list is replaced, which keeps the tab counts current; the
                        // selected tab is left as is.
                        options.value = info.commissionTabs
                    }
                }
                // 记录已取消收藏的点子，用于本地过滤
                collectedIds.value += ids
                context.showToast(context.getString(R.string.cancel_collect_success))
            }
            is AlertResult -> {
                context.showToast(result.message)
            }
        }
        loading.value = false
    }

    class OptionState {
        // 是否展开分类标签与排序
        val showOptions: MutableState<Boolean> = mutableStateOf(false)

        // 所有排序选项
        val options: MutableState<List<CollectedCommissionsPayload.Option>> = mutableStateOf(emptyList())

        // 当前选中排序方式
        val selectedOption: MutableState<CollectedCommissionsPayload.Option?> = mutableStateOf(null)

        fun getFirstOption() = options.value.firstOrNull()

        /**
         * True when no options are loaded yet or the first option is selected. With options [A, B]
         * and B selected, it is false.
         */
        fun isDefaultSelected() =
            if (options.value.isEmpty()) true else selectedOption.value == getFirstOption()
    }

    class SelectionState {
        // 点子多选模式 是否开启
        private val editMode: MutableState<Boolean> = mutableStateOf(false)

        // 多选模式下，选中的点子Id列表
        val selectedIds: MutableState<List<String>> = mutableStateOf(emptyList())

        // 多选模式下，标志本次选下是否将全部点子选中
        val allSelected: MutableState<Boolean> = mutableStateOf(false)

        /**
         * 设置多选模式是否开启
         */
        fun setEditMode(value: Boolean) {
            // Leaving edit mode clears the selection and select-all; entering it keeps whatever
            // was selected.
            if (!value) {
                // 退出选择模式时清空选中内容
                selectedIds.value = emptyList()
                allSelected.value = false
            }
            editMode.value = value
        }

        /**
         * 更新当前选中的点子Id列表
         */
        fun addIds(commissionIds: List<String>) {
            // A linked set keeps the existing order and drops duplicates: [a, b] plus [b, c] gives
            // [a, b, c].
            val ids = linkedSetOf<String>()
            ids += selectedIds.value
            ids += commissionIds
            selectedIds.value = ids.toList()
        }

        fun removeIds(commissionIds: List<String>) {
            selectedIds.value = selectedIds.value.filter { it !in commissionIds }
        }

        /**
         * 根据传入的点子Id是否都已选中，更新全选状态
         */
        fun updateAllSelected(commissionIds: List<String>) {
            // These are the given ids not yet selected. Select-all turns on only when none remain,
            // which also holds for an empty list.
            val onlyShowSelected = commissionIds.filter { it !in selectedIds.value }
            allSelected.value = onlyShowSelected.isEmpty()
        }

        fun isEditMode(): Boolean = editMode.value
    }

}
