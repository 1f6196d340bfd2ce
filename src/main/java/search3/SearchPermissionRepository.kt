/*
 * Keeps the user's search-suggestion permission as an observable flag. One permission request
 * refreshes this flag together with the picture-search and advanced-search settings. Until
 * loadCombinedSearchPermission succeeds, the flag holds the last value saved in
 * SearchHistorySettings.
 */
package search3

import api.UserPermissionApi
import app.network.AlertResult
import app.network.OkResponse
import search.picture.SearchPictureSettings
import app.search4.SearchHistorySettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import workflow.model.FeatureKey

object SearchPermissionRepository {
    private val permissionState: MutableStateFlow<Boolean> by lazy {
        MutableStateFlow(SearchHistorySettings.homeSearchSuggestionEnabled)
    }
    val combinedPermission: StateFlow<Boolean> by lazy { permissionState.asStateFlow() }

    suspend fun loadCombinedSearchPermission() {
        when (
            val response = UserPermissionApi.fetchUserPermissions(
                sceneList = listOf(
                    FeatureKey.SEARCH_SUGGESTION,
                    FeatureKey.SEARCH_PICTURE,
                    FeatureKey.ADVANCED_SEARCH,
                ),
            )
        ) {
            is OkResponse -> {
                // The response must carry data and a search-suggestion entry. If either is
                // missing, the !! throws before any setting changes.
                val permissions = response.data!!.permissions
                SearchHistorySettings.homeSearchSuggestionEnabled = permissions.searchSuggestion!!.passCheck
                permissionState.value = permissions.searchSuggestion!!.passCheck
                SearchPictureSettings.searchPictureEnabled.set(permissions.searchPicture?.passCheck)
                // A missing advanced-search entry counts as disabled.
                SearchHistorySettings.advancedSearchEnabled
                    .setValue(permissions.advancedSearch?.passCheck == true)
            }
            is AlertResult -> {
                // On an alert, the stored settings and the flag keep their previous values.
                return
            }
        }
    }
}
