/*
 * Backs the invite-artist screen with a paged browsing history, a lazily created artist search
 * controller, selection state and whitelist intro dialog data. initialize() configures the
 * controller and seeds the selection and the already-invited and already-applied ids. The history
 * source reports first-page extras back through handleExtras, which toggles the controller's
 * filter and stores the dialog data. Each selection change publishes a new InviteArtistUIState
 * copy, so Compose sees the update.
 */
package invite

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.cachedIn
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.artists.model.CommissionInvitedWhitelistIntroDialogData
import com.netease.huajia.browsing_history.model.ArtistBrowsingHistoriesPayload
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import app.api.ArtistHistoryApi
import kotlinx.coroutines.CoroutineScope
import app.paging.PagingConfigs.createConfig
import search.vm.ArtistsSearchViewModel

class InviteArtistViewModel : ViewModel() {

    /**
     * Built during construction, but the Pager flow is cold, so nothing loads until a collector
     * subscribes.
     */
    val browsingHistory = ArtistBrowsingHistory(viewModelScope) { extras ->
        handleExtras(extras)
    }

    /**
     * Created on first access, which can come from initialize() or from handleExtras when the
     * first history page arrives.
     */
    val controller by lazy { createController() }

    private val uiStateHolder = mutableStateOf(InviteArtistUIState())
    val uiState by uiStateHolder

    private val whitelistIntroDataHolder = mutableStateOf<CommissionInvitedWhitelistIntroDialogData?>(null)
    val whitelistIntroData by whitelistIntroDataHolder

    fun initialize(
        initSelectedArtist: List<Artist>,
        alreadyInvitedArtistIds: List<String>,
        alreadyAppliedArtistIds: List<String>,
        isTargetedOrPriceListInvitation: Boolean
    ) {
        // Search history and filter config are turned off here, and the invitation preference is
        // requested only for targeted or price-list invitations.
        controller.configure(
            enableSearchHistory = false,
            shouldLoadFilterConfig = false,
            returnSupportedPayMethods = true,
            returnProjectInviteSetting = true,
            returnProjectInvitationPreference = isTargetedOrPriceListInvitation
        )
        setUiState(uiState.copy(initSelectedArtist, alreadyInvitedArtistIds, alreadyAppliedArtistIds))
    }

    /**
     * Follows the same rules as the search screen's toggle. For example, [A] with (false, B, …)
     * stays [A], because remove finds no equal entry.
     */
    fun toggleArtistSelection(toSelect: Boolean, artist: Artist?, isSingleSelection: Boolean) {
        artist ?: return
        val newSelectedArtists = uiState.selectedArtists.toMutableList()
        if (!toSelect) {
            newSelectedArtists.remove(artist)
        } else if (isSingleSelection) {
            newSelectedArtists.clear()
            newSelectedArtists.add(artist)
        } else {
            if (!newSelectedArtists.contains(artist)) {
                newSelectedArtists.add(artist)
            }
        }
        setUiState(uiState.copy(selectedArtists = newSelectedArtists))
    }

    fun setWhitelistIntroData(data: CommissionInvitedWhitelistIntroDialogData?) {
        whitelistIntroDataHolder.value = data
    }

    private fun setUiState(value: InviteArtistUIState) {
        uiStateHolder.value = value
    }

    private fun handleExtras(extras: ArtistBrowsingHistoriesPayload.Extras) {
        val canSaveDraft: Boolean? = extras.canSaveDraft
        // When canSaveDraft is null, neither the filter nor the whitelist data is touched, so any
        // earlier dialog data stays.
        if (null != canSaveDraft) {
            controller.setFilterEnabled(canSaveDraft)
            setWhitelistIntroData(extras.commissionInvitedWhitelistIntroDialogData)
        }
    }

    private fun createController(): ArtistsSearchViewModel {
        return ArtistsSearchViewModel()
    }

    class ArtistBrowsingHistory(
        viewModelScope: CoroutineScope,
        onExtrasUpdated: (ArtistBrowsingHistoriesPayload.Extras) -> Unit
    ) {
        val artists = Pager(
            config = createConfig(6),
            pagingSourceFactory = { ArtistBrowsingHistorySource(onExtrasUpdated) }
        ).flow.cachedIn(viewModelScope)

        /**
         * A new instance is made per factory call, and each one holds the callback that feeds
         * extras back to the ViewModel.
         */
        private class ArtistBrowsingHistorySource(
            private val onExtrasUpdated: (ArtistBrowsingHistoriesPayload.Extras) -> Unit
        ) : PagingKeyPageSource<Artist>() {
            override suspend fun fetchPage(
                page: Int,
                pageSize: Int
            ): LoadResult<Int, Artist> {
                val result = ArtistHistoryApi.loadArtists(page, pageSize)
                // The !! throws a NullPointerException out of fetchPage if the unwrapped result
                // has no data.
                val payload = UniquePagingSource.unwrapResult<ArtistBrowsingHistoriesPayload>(result).data!!
                // Extras are only reported along with the first page
                if (page == 1) {
                    payload.extras?.let(onExtrasUpdated)
                }
                return pageOf(payload.artists, page, payload)
            }

        }
    }
}
