/*
 * Holds the follow state of one target user for a follow-setting screen and runs the matching
 * follow, unfollow or special-follow request. `initialize` copies the launch arguments once and
 * then either waits (dialog mode or pending unfollow confirmation) or starts a request at once.
 * `followUser` and `changeSpecialFollowStatus` each set `isLoading`, call `UserRepository` in
 * `viewModelScope`, update `followStatus` on an `ApiResponse`, and push the server message into
 * `errorMessages`. A successful special follow that carries a user and a tip is published through
 * `followPayload` instead of a message.
 */
package follow.setting.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.category.Category
import app.network.ApiResponse2 as ApiResponse
import app.network.FailureResult
import app.network.InfoResponse
import app.network.OkResponse
import app.repository2.UserRepository
import app.route.PelnoVelLauncher
import app.status2.FollowStatus
import app.tracking.EventTracker
import app.util2.AppContext
import com.netease.huajia.core.model.user.ChangeFollowStatusPayload
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class PelnoVelViewModel : ViewModel() {

    var isFromHome by mutableStateOf(false)
    private var followStatus: FollowStatus? = null
    var isPendingConfirm by mutableStateOf(false)
    var followPayload by mutableStateOf<ChangeFollowStatusPayload?>(null)

    /**
     * Placeholder analytics source until `initialize` copies `pageReferer`; events sent before
     * that report this default's id.
     */
    private var analyticsSource: Category = Category.find(null)
    var isLoading by mutableStateOf(false)
    private var userId = ""

    /**
     * Carries server messages for successful calls too, not only errors. With no replay or buffer,
     * a message emitted while nothing collects is dropped.
     */
    var errorMessages: MutableSharedFlow<String> = MutableSharedFlow()
        private set

    private var hasInitialized = false

    fun getUserId(): String = userId

    fun getFollowStatus(): FollowStatus? = followStatus

    fun initialize(launchArgs: PelnoVelLauncher.PelnoVelArgs) {
        // Guards against repeated calls, for example from recomposition; arguments passed on a
        // second call are ignored.
        if (hasInitialized) return
        hasInitialized = true

        userId = launchArgs.targetUserId
        followStatus = launchArgs.currentFollowStatus
        isFromHome = launchArgs.showPelnoVelDialog
        analyticsSource = launchArgs.pageReferer

        // In dialog mode only the fields are stored and no request starts; the UI drives later
        // calls.
        if (launchArgs.showPelnoVelDialog) return

        val targetStatus = launchArgs.targetFollowStatusToUpdate ?: return
        when (targetStatus) {
            FollowStatus.UNFOLLOWED -> {
                if (launchArgs.showUnFollowConfirmDialog) {
                    // Only marks the confirmation as pending; the UI must call `followUser(false)`
                    // once the user confirms.
                    isPendingConfirm = true
                } else {
                    followUser(isFollow = false)
                }
            }

            FollowStatus.SPECIAL_FOLLOWED -> {
                changeSpecialFollowStatus(targetStatus)
            }

            FollowStatus.FOLLOWED -> {
                // A FOLLOWED target downgrades a special follow through the special endpoint, or
                // follows an unfollowed user plainly. An already-followed or null current status
                // does nothing.
                when (followStatus) {
                    FollowStatus.SPECIAL_FOLLOWED -> changeSpecialFollowStatus(targetStatus)
                    FollowStatus.UNFOLLOWED -> followUser(isFollow = true)
                    else -> Unit
                }
            }
        }
    }

    fun changeSpecialFollowStatus(targetFollowStatus: FollowStatus) {
        isLoading = true
        // Only the upgrade to special follow is tracked; downgrades send no event.
        if (targetFollowStatus == FollowStatus.SPECIAL_FOLLOWED) {
            EventTracker.reportEvent(
                context = AppContext.getAppContext(),
                eventId = "home_person_subscribe_click",
                params = mapOf(
                    "comefrom" to analyticsSource.id,
                ),
            )
        }
        viewModelScope.launch {
            when (val result = UserRepository.changeSpecialFollowStatus(userId, targetFollowStatus)) {
                is ApiResponse -> {
                    // Set for both `OkResponse` and `InfoResponse`, so an info reply still counts
                    // as applied.
                    followStatus = targetFollowStatus
                    when (result) {
                        is OkResponse -> {
                            val payload = result.data!!
                            // The payload is shown only if it has a user and a non-blank
                            // `specialFollowTip`; otherwise the server message is emitted.
                            if (payload.user == null || payload.extra?.specialFollowTip.isNullOrBlank()) {
                                sendErrorMessage(result.message)
                            } else {
                                followPayload = payload
                            }
                        }
                        is InfoResponse -> sendErrorMessage(result.message)
                    }
                }
                is FailureResult -> sendErrorMessage(result.message)
            }

            // Runs only after `sendErrorMessage` returns, which waits until any active collectors
            // receive the message.
            isLoading = false
        }
    }

    fun followUser(isFollow: Boolean) {
        isLoading = true
        viewModelScope.launch {
            val result = UserRepository.followUser(userId, isFollow)
            when (result) {
                is ApiResponse -> {
                    // Tracking fires only on an `ApiResponse` for a follow, never for unfollows or
                    // failures.
                    if (isFollow) {
                        EventTracker.logConcernClick(
                            context = AppContext.getAppContext(),
                            comeFrom = analyticsSource,
                        )
                        followStatus = FollowStatus.FOLLOWED
                    } else {
                        followStatus = FollowStatus.UNFOLLOWED
                    }
                }
                is FailureResult -> Unit
            }
            // The server message is shown for both success and failure.
            sendErrorMessage(result.message)
            isLoading = false
        }
    }

    /**
     * `emit` suspends until every current subscriber has taken the value.
     */
    private suspend fun sendErrorMessage(errorMessage: String) {
        errorMessages.emit(errorMessage)
    }
}
