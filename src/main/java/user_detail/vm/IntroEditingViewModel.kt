/*
 * Holds the Compose state of a screen that edits a user's intro text together with a set of
 * quick-setting tabs (preference tags, refusal tags, online time) built from a fetched config.
 * initialize must run first, because hasChanges, loadConfig and submit all read the lateinit
 * launchArgs. loadConfig then suspends on the API and adds one tab per configured tab type, seeded
 * from the launch values. hasChanges and submit both read the current tab contents through the
 * find* helpers, and compare or send them respectively. One-shot UI signals (focus clearing,
 * toasts) go out through a shared flow rather than state, so they are delivered once instead of
 * being re-read on recomposition.
 */
package user_detail.vm

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.tag.model.Tag
import com.netease.huajia.user_detail.model.IntroSettingConfigPayload
import detailtab.TabType as QuicklySettingTab
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import resources.UserDetailStrings
import userapi.UserDetailApi

@Stable
class IntroEditingViewModel() : ViewModel() {

    /**
     * One-shot signals for the UI collector; ClearFocus carries no data, Toast wraps the message
     * to show.
     */
    sealed interface Event {
        object ClearFocus : Event
        data class Toast(val msg: UiEvent) : Event
    }


    /**
     * With no replay and three extra buffer slots dropping the oldest, emit never suspends: a
     * fourth pending event evicts the earliest one.
     */
    val messages = MutableSharedFlow<Event>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    var loadState by mutableStateOf(LoadState.LOADING)
    var errorMessage by mutableStateOf("")
    var config by mutableStateOf<IntroSettingConfigPayload?>(null)
        private set
    var intro by mutableStateOf("")
    private var translatedIntro by mutableStateOf<String?>(null)
    val items = mutableStateListOf<BaseTab>()

    var isDirty by mutableStateOf(false)
    var isSubmitting by mutableStateOf(false)
    var isSubmitSucceeded by mutableStateOf(false)

    /**
     * Reading this before initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var launchArgs: UserDetailRouter.IntroEditingArgs

    /**
     * Guarded by the initialized flag so that a second call keeps the user's current edits instead
     * of resetting intro to the launch value.
     */
    fun initialize(launchArgs: UserDetailRouter.IntroEditingArgs) {
        if (initialized) return
        initialized = true

        this.launchArgs = launchArgs
        intro = launchArgs.intro ?: ""
        translatedIntro = launchArgs.profileLink
    }

    /**
     * The intro is compared with the launch value, treating null as "". While config is null, only
     * the intro is checked. Each configured tab compares the helper result (null, empty or the
     * selected tab's contents) with the matching launch list using list equality.
     */
    fun hasChanges(): Boolean {
        if (intro != (launchArgs.intro ?: "")) {
            return true
        }
        config?.quicklySettingTabs?.forEach { tab ->
            when (tab) {
                QuicklySettingTab.PREFERENCE_TAGS -> {
                    val currentPreferenceTags = findPreferenceTags()
                    if (currentPreferenceTags != launchArgs.preferenceTags) {
                        return true
                    }
                }

                QuicklySettingTab.REFUSAL_TAGS -> {
                    val currentRefusalTags = findRefusalTags()
                    if (currentRefusalTags != launchArgs.refuseTags) {
                        return true
                    }
                }

                QuicklySettingTab.ONLINE_TIME -> {
                    val currentOnlineTimePayloads = findOnlineTimePayloads()
                    if (currentOnlineTimePayloads != launchArgs.onlineTimeList) {
                        return true
                    }
                }
            }
        }

        return false
    }

    suspend fun loadConfig() {
        when (val it = UserDetailApi.getIntroSettingConfig()) {
            is OkResponse -> {
                // Throws if an OkResponse carries null data.
                config = it.data!!
                config!!.quicklySettingTabs.forEach { tab ->
                    if (items.any { item -> item.tab == tab }.not()) {
                        when (tab) {
                            QuicklySettingTab.PREFERENCE_TAGS -> {
                                PreferenceTagsTab().apply {
                                    // A tab starts selected only when the launch values hold a
                                    // non-empty list for it; a null list becomes an empty one.
                                    isSelected = !launchArgs.preferenceTags.isNullOrEmpty()
                                    tags = launchArgs.preferenceTags ?: emptyList()
                                }.also { items.add(it) }
                            }

                            QuicklySettingTab.REFUSAL_TAGS -> {
                                RefusalTagsTab().apply {
                                    isSelected = !launchArgs.refuseTags.isNullOrEmpty()
                                    tags = launchArgs.refuseTags ?: emptyList()
                                }.also { items.add(it) }
                            }

                            QuicklySettingTab.ONLINE_TIME -> {
                                OnlineTimeTab().apply {
                                    isSelected = !launchArgs.onlineTimeList.isNullOrEmpty()
                                    slots = launchArgs.onlineTimeList ?: emptyList()
                                }.also { items.add(it) }
                            }
                        }
                    }
                }
                loadState = LoadState.LOADED
            }

            is AlertResult -> {
                errorMessage = it.message
                // Leaves config and items as they were, so a later loadConfig can rebuild what is
                // missing.
                loadState = LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }

    fun clearAllFocus() {
        viewModelScope.launch {
            messages.emit(Event.ClearFocus)
        }
    }

    /**
     * isSubmitting is set before the coroutine starts so the UI sees it at once. Only selected
     * tabs contribute values, and tab types absent from items are sent as null.
     */
    fun submit() {
        isSubmitting = true

        viewModelScope.launch {
            when (val it = UserDetailApi.updateProfile(
                intro = intro,
                onlineTimeList = findOnlineTimePayloads(),
                preferenceTags = findPreferenceTags(),
                refusalTags = findRefusalTags()
            )) {
                is ApiResponse2 -> {
                    showToast(UiEvent.Resource(UserDetailStrings.modifySuccess))
                    isSubmitSucceeded = true
                }
                is FailureResult -> {
                    showToast(UiEvent.Text(it.message))
                }
            }
            // Reached after either branch, so the flag is cleared on success and on failure alike.
            isSubmitting = false
        }
    }

    /**
     * A null event is ignored rather than emitted.
     */
    private fun showToast(it: UiEvent?) {
        if (it == null) return
        viewModelScope.launch {
            messages.emit(Event.Toast(it))
        }
    }

    /**
     * Keeps the original order of items.
     */
    fun filterActiveItems(): List<BaseTab> {
        return items.filter {
            it.isSelected
        }
    }

    // null when the tab is not shown at all
    private fun findOnlineTimePayloads(): List<UserDetailRouter.OnlineTimePayload>? {
        // Three outcomes: null when no tab of this type exists, an empty list when it exists but
        // is deselected, otherwise the first selected tab's slots.
        return if (items.any { it is OnlineTimeTab }.not()) {
            null
        } else {
            filterActiveItems().filterIsInstance<OnlineTimeTab>()
                .firstOrNull()?.slots
                ?: emptyList()
        }
    }

    private fun findPreferenceTags(): List<Tag>? {
        return if (items.any { it is PreferenceTagsTab }.not()) {
            null
        } else {
            filterActiveItems().filterIsInstance<PreferenceTagsTab>()
                .firstOrNull()?.tags
                ?: emptyList()
        }
    }

    private fun findRefusalTags(): List<Tag>? {
        return if (items.any { it is RefusalTagsTab }.not()) {
            null
        } else {
            filterActiveItems().filterIsInstance<RefusalTagsTab>()
                .firstOrNull()?.tags
                ?: emptyList()
        }
    }

    /**
     * Set by the first initialize call and never reset.
     */
    private var initialized = false

    companion object
}
