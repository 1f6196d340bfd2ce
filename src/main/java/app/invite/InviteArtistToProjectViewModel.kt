/*
 * Drives the screen for inviting one artist to the caller's projects. init stores the launch
 * arguments once and starts loading the artist's invitation preference. The UI then calls
 * initInvitations for a paged list of projects keyed by the artist's uid, and
 * loadInvitationTimeLimitConfig for the time-limit choices. inviteArtistToProject sends the ids
 * held in message with the selected time-limit option. Texts for the user go out through events,
 * while Compose state fields carry loading, alert and load results.
 */
package app.invite

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.category.Category
import app.commission.publish.CommissionPublishApi
import app.invite.api.InvitationApi
import app.invite.ui.InviteMode
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import app.route.InviteArtistRouter
import app.tracking.ContractType
import app.tracking.EventTracker
import com.netease.huajia.core.network.response.ResponseAlert
import com.netease.huajia.project_invite.model.InvitationPreferencePayload
import com.netease.huajia.project_invite.model.InvitationProject
import com.netease.huajia.projects.model.ProjectConfigOption
import com.netease.huajia.route.UserDetailRouter
import invite.FlowEvent
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class InviteArtistToProjectViewModel : ViewModel() {
    /**
     * Set only by the first init call; because it is lateinit, any method that reads it before
     * init throws UninitializedPropertyAccessException.
     */
    lateinit var launchArgs: InviteArtistRouter.InviteArtistToProjectArgs
        private set

    var invitations by mutableStateOf<Flow<PagingData<InvitationProject>>?>(null)

    /**
     * Holds the ids sent as projectIds by inviteArtistToProject; being a snapshot list, Compose
     * readers recompose when entries are added or removed.
     */
    val message = mutableStateListOf<String>()

    var alert: ResponseAlert? by mutableStateOf(null)

    var invitationPreference: InvitationPreferencePayload? by mutableStateOf(null)

    var preferenceLoaded by mutableStateOf(false)

    var inviteSucceeded by mutableStateOf(false)

    var loading by mutableStateOf(false)

    /**
     * emit never suspends: when collectors are slow, up to 5 undelivered events wait and any
     * further ones are dropped; with no collector an emission is simply lost, since there is no
     * replay.
     */
    val events = MutableSharedFlow<FlowEvent>(extraBufferCapacity = 5, onBufferOverflow = BufferOverflow.DROP_LATEST)

    private var initialized = false

    val loadState = mutableStateOf(LoadState.LOADING)

    val errorMessage = mutableStateOf<String?>("")

    val options = mutableStateOf<List<ProjectConfigOption>>(emptyList())

    val selectedOption = mutableStateOf<ProjectConfigOption?>(null)

    val dialogVisible = mutableStateOf(false)

    fun init(launchArgs: InviteArtistRouter.InviteArtistToProjectArgs) {
        // Repeat calls, for example after recomposition, are ignored, so the preference request
        // runs once per ViewModel.
        if (initialized) return
        initialized = true
        this.launchArgs = launchArgs
        loadInvitationConfig()
    }

    fun initInvitations() {
        // Builds the pager once; later calls keep the same cached flow, so collectors share
        // already loaded pages instead of restarting.
        if (invitations != null) return

        // cachedIn keeps loaded pages in viewModelScope, so they outlive recomposition and are
        // released when the ViewModel is cleared; 12 is the value handed to createConfig.
        invitations = Pager(
            config = PagingConfigs.createConfig(12),
            pagingSourceFactory = { InvitationProjectsSource(launchArgs.artist.uid) }
        ).flow.cachedIn(viewModelScope)
    }

    private fun showToast(text: String) {
        viewModelScope.launch {
            events.emit(FlowEvent.Message(text))
        }
    }

    private fun loadInvitationConfig() {
        loading = true
        viewModelScope.launch {
            // loading stays true until a branch finishes: the alert case clears it and returns
            // early, while a plain error shows a toast and falls through to the shared reset at
            // the end.
            when (val response = InvitationApi.getInvitePreference(
                uid = launchArgs.artist.uid,
                handleAlert = true // 不是预热
            )) {
                is OkResponse -> {
                    // A success without a body throws at !!, ending the coroutine before
                    // preferenceLoaded or loading change.
                    invitationPreference = response.data!!
                    preferenceLoaded = true
                }

                is AlertResult -> {
                    if (response.alert != null) {
                        // An alert replaces the toast; the early return skips the reset at the
                        // end, so loading is cleared here instead.
                        alert = response.alert
                        loading = false
                        return@launch
                    }
                    showToast(text = response.message)
                }
            }
            loading = false
        }
    }

    /**
     * Suspends the caller until the request finishes, so the UI runs it in its own scope and can
     * call it again after ERROR_CAN_BE_RETRIED.
     */
    suspend fun loadInvitationTimeLimitConfig() {
        when (val response = CommissionPublishApi.getProjectParams()) {
            is OkResponse -> {
                val payload = response.data!!
                // A missing option list becomes empty, which leaves selectedOption null below.
                options.value = payload.invitationTimeLimitOptions ?: emptyList()
                // Picks the option flagged as default, otherwise the first one; the selection is
                // null when the list is empty.
                selectedOption.value = options.value.firstOrNull { it.isDefault == true } ?: options.value.firstOrNull()
                loadState.value = LoadState.LOADED
            }

            is AlertResult -> {
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                errorMessage.value = response.message
            }
        }
    }

    fun openInviteRoute(
        context: Context,
        method: InviteMode,
        comefrom: Category
    ) {
        // Logs nothing unless the screen was opened from the user home page.
        if (!UserDetailRouter.isFromUserHomePage(comefrom)) return

        // Each InviteMode maps to the ContractType of the same name, e.g. PRICE_LIST is logged as
        // PRICE_LIST; the exhaustive when fails to compile if a mode is added without a mapping.
        val type = when (method) {
            InviteMode.TARGETED -> ContractType.TARGETED
            InviteMode.PRICE_LIST -> ContractType.PRICE_LIST
            InviteMode.EXIST_PROJECT -> ContractType.EXIST_PROJECT
        }
        EventTracker.logPersonalInviteClick(context, type, comefrom)
    }

    /**
     * Sends one request covering every id in message; the outcome reaches the UI only as a toast
     * through events, and loading spans the whole call.
     */
    suspend fun inviteArtistToProject() {
        loading = true
        when (val response = InvitationApi.createInvitations(
            artistId = launchArgs.artist.uid,
            projectIds = message,
            inviteTimeLimitOption = selectedOption.value
        )) {
            is AlertResult -> {
                showToast(response.message)
            }

            is OkResponse -> {
                showToast("邀请成功")
                inviteSucceeded = false
            }
        }
        loading = false
    }
}
