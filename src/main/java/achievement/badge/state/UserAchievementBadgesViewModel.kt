/*
 * Holds the screen state for one user's achievement badges and drives all of its network calls.
 * initUserAchievementBadges loads the whole page, builds the category tabs and decides whether to
 * pop a newly earned badge. The change methods update a badge's visibility or wear state, then
 * call reloadBadges to refresh the list. The loading dialog flag and the toast events flow are
 * shared by all paths, and uid must be set before any fetch runs.
 */
package achievement.badge.state

import achievement.badge.AchievementBadgeStore
import achievement.badge.ui.BadgeStringRes
import achievement.badge2.AchievementBadgeApi
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.artwork.visibility.ArtworkVisibility
import app.layout.Tab
import app.loadable.LoadState
import app.network.AlertResult
import app.network.FailureResult
import app.network.OkResponse
import app.network.ApiResponse2 as ResponseData
import app.repository2.LoginManager
import badge.data.BadgeActionRepository
import badgestate.Event as BaseMessageData
import com.netease.huajia.achievement_badge.model.AchievementBadgeCategory
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class UserAchievementBadgesViewModel : ViewModel() {
    companion object {}

    /**
     * Must be assigned before any fetch method runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uid: String

    /**
     * Set only on the path where no award time was stored yet, and only when the newest badge was
     * earned within the last 30 days.
     */
    var latestBadge: AchievementBadgeDetail? = null

    /**
     * Set only when a badge is strictly newer than the stored award time.
     */
    var highlightedBadge: AchievementBadgeDetail? = null

    internal val state: UserAchievementBadgesUIState =
        UserAchievementBadgesUIState()

    /**
     * With no replay, a toast emitted while nobody collects is lost. When the three extra buffer
     * slots are full, DROP_LATEST discards the new toast, so emit never suspends.
     */
    val events = MutableSharedFlow<BaseMessageData>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )

    var firstLoad = true

    private fun getSelectedCategory(): AchievementBadgeCategory? {
        // Maps the MyBadge tab, or no selection at all, to a null category; any other tab id
        // becomes a category value.
        val id = state.selectedBadgeTab.value?.id
        return if (id != null && id != AchievementBadgeCategory.MyBadge.id) {
            AchievementBadgeCategory.Value(id)
        } else {
            null
        }
    }

    private fun setLoading(isLoading: Boolean) {
        state.showLoadingDialog.value =
            isLoading
    }

    private fun toast(message: String) {
        viewModelScope.launch {
            events.emit(
                BaseMessageData.Toast(message)
            )
        }
    }

    fun changeBadgeVisible(
        context: Context,
        badgeId: String,
        toVisibility: ArtworkVisibility?
    ) {
        setLoading(true)
        // The loading flag stays on through reloadBadges, which turns it off when the refreshed
        // list arrives.
        viewModelScope.launch {
            when (val result = BadgeActionRepository.updateBadgeVisibility(
                badgeId,
                toVisibility
            )) {
                is FailureResult<*> -> {
                    toast(result.message)
                    setLoading(false)
                    // On failure the launch returns here, so the list is not reloaded.
                    return@launch
                }

                is ResponseData -> {
                    when (toVisibility) {
                        ArtworkVisibility.PUBLISH -> {
                            toast(
                                context.getString(
                                    BadgeStringRes.badgePublishedToast
                                )
                            )
                        }
                        ArtworkVisibility.PRIVATE -> {
                            toast(
                                context.getString(
                                    BadgeStringRes.badgePrivateToast
                                )
                            )
                        }
                        // With a null visibility no toast is shown, but the list still reloads.
                        null -> {}
                    }
                }
            }
            reloadBadges()
        }
    }

    fun changeBadgeWearingStatus(
        badgeId: String,
        toWear: Boolean
    ) {
        setLoading(true)
        // On failure the flag is cleared here. On success reloadBadges clears it later.
        viewModelScope.launch {
            when (val result =
                BadgeActionRepository.updateBadgeWearState(
                    badgeId,
                    toWear
                )) {
                is FailureResult<*> -> {
                    toast(result.message)
                    setLoading(false)
                }

                is ResponseData -> {
                    toast(
                        "" + (if (toWear) "" else "") + ""
                    )
                    reloadBadges()
                }
            }
        }
    }

    /**
     * Runs in the caller's coroutine. The loading flag is cleared after either result, and on
     * success the dialog state carries both the badge and its progress payload.
     */
    suspend fun getUnattainedProgress(detail: AchievementBadgeDetail) {
        setLoading(true)
        when (val result = AchievementBadgeApi.fetchBadgeProgress(detail.id)) {
            is OkResponse -> {
                val payload = result.data!!
                state.showUnattainedDialogState.value =
                    ShowUnattainedDialogState(true, detail, payload)
            }

            is AlertResult -> {
                toast(result.message)
            }
        }
        setLoading(false)
    }

    fun initUserAchievementBadges() {
        viewModelScope.launch {
            // Always requests a null category, so the tabs are built from the unfiltered response.
            when (val result = AchievementBadgeApi.fetchBadgeList(uid,null)) {
                is OkResponse -> {
                    state.pageFrontDataInitialLoadable.value =
                        LoadState.LOADED
                    val r = result.data!!

                    // Only when firstLoad is true are the tabs rebuilt: MyBadge first, then one
                    // tab per server category. The selection is then reset to that first tab,
                    // which getSelectedCategory maps back to a null category.
                    if (firstLoad) {
                        state.pageTabs.clear()
                        state.pageTabs +=
                            Tab(
                                id = AchievementBadgeCategory.MyBadge.id,
                                name = ""
                            )
                        r.badgeTabs?.let { tabs ->
                            state.pageTabs += tabs.map { Tab(id = it.category.id, name = it.name) }
                        }
                        state.selectedBadgeTab.value = state.pageTabs[0]
                    }
                    state.userAchievementBadgePayload.value = r
                    state.badgeSubPageLoadable.value =
                        LoadState.LOADED
                    state.user.value = r.user
                    state.attainedBadgesCount.value = r.attainedBadges.size
                    state.faqUrl.value = r.faqUrl

                    // The new-badge dialog logic runs only when uid belongs to the logged-in
                    // account.
                    if (LoginManager.matchesAccount(uid = uid)) {
                        val latestBadgeAchievementTime = AchievementBadgeStore.latestBadgeAchievementTime
                        if (latestBadgeAchievementTime == null) {
                            // A badge with no award time counts as 0 seconds, so it is picked only
                            // if every award time is missing.
                            val newAttainedBadge = r.attainedBadges.maxByOrNull { it.awardTimeSeconds?: 0L }
                            if (newAttainedBadge != null) {
                                // If the chosen badge has no award time, this stores null,
                                // latestTime stays null and no dialog is shown.
                                AchievementBadgeStore.latestBadgeAchievementTime = newAttainedBadge.awardTimeSeconds
                                val latestTime = AchievementBadgeStore.latestBadgeAchievementTime
                                latestTime?.let { time ->
                                    // only display the badge if it was achieved within the last 30 days
                                    if (System.currentTimeMillis() - time * 1_000 < 30L * 24 * 60 * 60 * 1_000) {
                                        latestBadge = newAttainedBadge
                                        state.showAchievementBadgeDetailDialog.value =
                                            true
                                    }
                                }
                            }
                        } else {
                            // The comparison is strictly greater, so a badge whose award time
                            // equals the stored time does not pop up again. The newest remaining
                            // badge wins and becomes the new stored time.
                            val newAttainedBadge = r.attainedBadges
                                .filter { it.awardTimeSeconds?: 0L > latestBadgeAchievementTime }
                                .maxByOrNull { it.awardTimeSeconds?: 0L }
                            if (newAttainedBadge != null) {
                                AchievementBadgeStore.latestBadgeAchievementTime = newAttainedBadge.awardTimeSeconds
                                highlightedBadge = newAttainedBadge
                                state.showAchievementBadgeDetailDialog.value =
                                    true
                            }
                        }
                    }
                }

                is AlertResult -> {
                    state.pageFrontDataInitialLoadable.value =
                        LoadState.ERROR_CAN_BE_RETRIED
                    state.pageFrontDataInitialErrMsg.value = result.message
                }
            }
        }
    }

    suspend fun refreshUserAchievementBadgesWithLoadable() {
        // Shows progress through the sub-page loadable instead of the blocking loading dialog, and
        // keeps the retry error message separate from the page-level one.
        state.badgeSubPageLoadable.value = LoadState.LOADING
        val category = getSelectedCategory()
        // Uses the currently selected tab's category, so MyBadge fetches with null just like the
        // first load.
        when (val result = AchievementBadgeApi.fetchBadgeList(uid,category)) {
            is OkResponse -> {
                state.badgeSubPageLoadable.value = LoadState.LOADED
                state.userAchievementBadgePayload.value = result.data!!
            }

            is AlertResult -> {
                state.badgeSubPageLoadable.value =
                    LoadState.ERROR_CAN_BE_RETRIED
                state.badgeSubPageErrMsg.value = result.message
            }
        }
    }

    fun reloadBadges() {
        // The category is read before launching, so switching tabs while the request is in flight
        // does not change what is fetched.
        val category = getSelectedCategory()
        setLoading(true)
        viewModelScope.launch {
            when (val result = AchievementBadgeApi.fetchBadgeList(uid,category)) {
                is OkResponse -> {
                    // Only the payload is replaced. The tabs, user, counts and FAQ link set by
                    // initUserAchievementBadges stay as they were.
                    state.userAchievementBadgePayload.value = result.data!!
                }

                is AlertResult -> {
                    toast(result.message)
                }
            }
            setLoading(false)
        }
    }
}
