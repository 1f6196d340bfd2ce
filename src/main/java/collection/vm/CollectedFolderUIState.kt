/*
 * Holds the state of the collected-folder screen: the sort tabs (created and followed), the
 * selected tab, and flags for the create and cancel-follow dialogs. updateSortTabNames writes
 * server counts into each tab's value, replacing the whole tab list.
 */
package collection.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.layout.Tab
import com.netease.huajia.collection.model.CollectedFolderListInfo

data class CollectedFolderUIState(
    val creatorDialogShown: MutableState<Boolean> = mutableStateOf(false),
    val sortTabs: MutableState<List<Tab>> = mutableStateOf(
        listOf(
            Tab(
                id = CollectedFolderTab.MY_CREATED.id,
                name = CollectedFolderTab.MY_CREATED.displayName
            ),
            Tab(
                id = CollectedFolderTab.MY_FOLLOWED.id,
                name = CollectedFolderTab.MY_FOLLOWED.displayName
            )
        )
    ),
    val selectedSortTab: MutableState<Tab> = mutableStateOf(sortTabs.value[0]),
    val showFollowedCancelCollectedFolderConfirmDialog: MutableState<Boolean> = mutableStateOf(false),
    val cancelFolderId: MutableState<String?> = mutableStateOf(null),
    val isCreatePublicCollectedFolder: MutableState<Boolean> = mutableStateOf(false)
) {
    /**
     * A null info leaves the tabs unchanged. Each tab is matched by id to a CollectedFolderTab,
     * and the !! throws if any tab id has no match. With createdFolderCount 5 and
     * followedFolderCount 3, the created tab gets value 5 and the followed tab 3. Only value
     * changes, not name, and a new list is assigned to sortTabs.
     */
    fun updateSortTabNames(collectedFolderListInfo: CollectedFolderListInfo?) {
        if (collectedFolderListInfo == null) {
            return
        }
        sortTabs.value = sortTabs.value.map {
            val value = when (CollectedFolderTab.values().find { ft ->
                ft.id == it.id
            }!!) {
                CollectedFolderTab.MY_FOLLOWED -> collectedFolderListInfo.followedFolderCount
                CollectedFolderTab.MY_CREATED -> collectedFolderListInfo.createdFolderCount
            }
            it.copy(
                value = value
            )
        }
    }

}
