/*
 * Backs a two-tab feedback list screen, question and suggestion, with one FeedbackListUIState and
 * one list per tab. initFeedbackList fills a tab and sets its load state, while
 * refreshFeedbackList reloads it in viewModelScope behind the refresh flag. Navigation and toast
 * requests leave as one-shot events on the events flow, and checkCreateFeedback reads the feedback
 * config before a new entry is created.
 */
package feedback.vm

import android.content.Context

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.feedback.FeedbackApi
import feedback.FeedbackApi as FeedbackConfigApi
import app.layout.Tab as HomeTab
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.route.FeedbackNavigator.FeedbackTab

import com.netease.huajia.feedback.model.FeedbackInfo

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class FeedbackListViewModel : ViewModel() {
    val questionState = FeedbackListUIState()
    val suggestionState = FeedbackListUIState()
    /**
     * With no replay and room for three extra events, emit never suspends: when the buffer is full
     * the oldest pending event is dropped, and events emitted while nothing collects are lost.
     */
    val events = MutableSharedFlow<FeedbackListEvent>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val tabs = mutableStateOf(emptyList<HomeTab>())
    val selectedTab = mutableStateOf<HomeTab?>(null)
    /**
     * Set by checkCreateFeedback and separate from the flag of the same name in each
     * FeedbackListUIState.
     */
    val showCannotCreateFeedbackTipDialog = mutableStateOf(false)

    val questionFeedbackList = mutableStateOf(emptyList<FeedbackInfo>())
    val suggestionFeedbackList = mutableStateOf(emptyList<FeedbackInfo>())

    private fun setShowCannotCreateFeedbackTipDialog(shouldShow: Boolean) {
        showCannotCreateFeedbackTipDialog.value = shouldShow
    }

    // Returns whether a new feedback may be created for the tab, or null when the request failed
    suspend fun checkCreateFeedback(tab: FeedbackTab): Boolean? {
        // Raised before the request and cleared in both result branches, so it is true while
        // getFeedbackConfig is suspended.
        setShowCannotCreateFeedbackTipDialog(true)
        return when(val response = FeedbackConfigApi.getFeedbackConfig()) {
            is OkResponse -> {
                setShowCannotCreateFeedbackTipDialog(false)
                when(tab) {
                    FeedbackTab.QUESTION -> {
                        // The config reports a limit, so the answer is its negation:
                        // createNewQuestionLimited = true gives false, meaning no new question may
                        // be created.
                        response.data!!.createNewQuestionLimited.not()
                    }
                    FeedbackTab.SUGGESTION -> {
                        response.data!!.createNewSuggestionLimited.not()
                    }
                }
            }

            is AlertResult -> {
                // Returning null after a toast lets the caller tell a failed request apart from a
                // refusal.
                setShowCannotCreateFeedbackTipDialog(false)
                sendToast(response.message)
                null
            }
        }
    }

    fun initTabs(context: Context, initializedTab: FeedbackTab?) {
        val tabs = listOf(
            FeedbackTab.QUESTION,
            FeedbackTab.SUGGESTION
        ).map {
            HomeTab(
                id = it.id,
                name = context.getString(it.tabNameResId)
            )
        }
        this.tabs.value = tabs
        // Falls back to the first tab, QUESTION, when initializedTab is null or its id matches
        // neither tab.
        selectedTab.value = this.tabs.value.find { it.id == initializedTab?.id } ?: this.tabs.value[0]
    }

    suspend fun initFeedbackList(tab: FeedbackTab) {
        // Only sets the end state, ERROR_CAN_BE_RETRIED or LOADED; LOADING comes from the
        // FeedbackListUIState default and is not set here.
        when(val response = FeedbackApi.getFeedbackList(tab)) {
            is AlertResult -> {
                val targetState = when (tab) {
                    FeedbackTab.QUESTION -> {
                        questionState
                    }
                    FeedbackTab.SUGGESTION -> {
                        suggestionState
                    }
                }
                // On failure the message goes to the tab's state rather than a toast, and the
                // current list is kept.
                targetState.loadableState.value = LoadState.ERROR_CAN_BE_RETRIED
                targetState.loadErrorMsg.value = response.message
            }

            is OkResponse -> {
                when (tab) {
                    FeedbackTab.QUESTION -> {
                        questionFeedbackList.value = response.data!!.feedbackList
                        questionState.loadableState.value = LoadState.LOADED
                    }
                    FeedbackTab.SUGGESTION -> {
                        suggestionFeedbackList.value = response.data!!.feedbackList
                        suggestionState.loadableState.value = LoadState.LOADED
                    }
                }
            }
        }
    }

    fun refreshFeedbackList(tab: FeedbackTab) {
        val targetState = when (tab) {
            FeedbackTab.QUESTION -> {
                questionState
            }
            FeedbackTab.SUGGESTION -> {
                suggestionState
            }
        }
        // Set before launch so the indicator shows at once, and cleared after either result;
        // loadableState is not touched by a refresh.
        targetState.isRefreshList.value = true
        viewModelScope.launch {
            when(val response = FeedbackApi.getFeedbackList(tab)) {
                is OkResponse -> {
                    when (tab) {
                        FeedbackTab.QUESTION -> {
                            questionFeedbackList.value = response.data!!.feedbackList
                        }
                        FeedbackTab.SUGGESTION -> {
                            suggestionFeedbackList.value = response.data!!.feedbackList
                        }
                    }
                }
                is AlertResult -> {
                    // A failed refresh keeps the list already shown and only reports the message.
                    sendToast(response.message)
                }
            }
            targetState.isRefreshList.value = false
        }
    }

    suspend fun sendRouteToCreateFeedbackPage(tab: FeedbackTab) {
        events.emit(FeedbackListEvent.RouteToCreateFeedbackPage(tab))
    }

    suspend fun sendRouteToFeedbackDetailPage(feedbackId: String) {
        events.emit(FeedbackListEvent.RouteToFeedbackDetailPage(feedbackId))
    }

    private suspend fun sendToast(msg: String) {
        events.emit(FeedbackListEvent.SendToast(msg))
    }
}
