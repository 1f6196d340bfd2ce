/*
 * Backs a community search screen. At construction it fetches the search-picture permission for
 * logged-in users and writes it to a shared setting; getRecommendGroups loads group selectors into
 * Compose state the UI observes. Both calls run in viewModelScope and leave state unchanged on an
 * AlertResult.
 */
package search_topic

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.UserPermissionApi
import app.feed2.FeedType
import app.network.AlertResult
import app.network.OkResponse
import app.repository2.LoginManager
import com.netease.huajia.core.model.userpermission.UserPermissionCheckingPayload
import com.netease.huajia.feed_base.model.AlteVanSelectorPayload
import com.netease.huajia.route.FeedEditorRouter
import community.ThemeListApi
import kotlinx.coroutines.launch
import search.picture.SearchPictureSettings
import workflow.model.FeatureKey

class CommunitySearchViewModel : ViewModel() {

    /**
     * Replaced wholesale on each successful load.
     */
    val feedGroups: MutableState<List<FeedEditorRouter.AlteVan>> = mutableStateOf(listOf())

    init {
        viewModelScope.launch {
            // Logged-out users skip the permission request entirely.
            if (!LoginManager.isLoggedOut) {
                loadPermissions()
            }
        }
    }

    private suspend fun loadPermissions() {
        val result = UserPermissionApi.fetchUserPermissions(
            listOf(FeatureKey.SEARCH_PICTURE)
        )

        when (result) {
            is OkResponse -> {
                val payload = result.data
                // If the search-picture entry is missing, null reaches the setting.
                SearchPictureSettings.searchPictureEnabled.setValue(payload.permissions.searchPicture?.passCheck)
            }

            is AlertResult -> {
                // do nothing
            }
        }
    }

    fun getRecommendGroups() {
        viewModelScope.launch {
            val result = ThemeListApi.fetchGroupSelector(
                scene = FeedType.SEARCH)

            when(result) {
                is OkResponse -> {
                    // A null payload yields an empty list, clearing previously shown groups.
                    val payload = result.data as AlteVanSelectorPayload?
                    val groups = payload?.groups ?: listOf()

                    feedGroups.value = groups
                }
                is AlertResult -> {
                    // do nothing
                }
            }
        }
    }
}
