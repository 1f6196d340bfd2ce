/*
 * Decides where a feedback request leads before any editor opens. When related-feedback query
 * arguments are present, the server is first asked whether feedback already exists for that
 * target, and a hit routes to its detail page. Otherwise the feedback config decides between
 * showing a limit dialog and launching the editor. Loading and dialog flags are held in Compose
 * state for the UI to observe.
 */
package feedback.vm

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.showToast
import app.network.AlertResult
import app.network.OkResponse
import app.route.FeedbackNavigator
import com.netease.huajia.feedback.ui.FeedbackEditActivity
import feedback.FeedbackApi
import kotlinx.coroutines.launch

class FeedbackPreCheckViewModel : ViewModel() {
    /**
     * Compose-observable flags, so any composition reading them recomposes when the coroutine
     * changes them.
     */
    class PreCheckState {
        var showDialog by mutableStateOf(false)
        var loading by mutableStateOf(false)
    }

    val state = PreCheckState()
    /**
     * Launches in viewModelScope, so the work is cancelled with the ViewModel; loading is set at
     * the start and cleared on each return path.
     */
    fun checkAndRouterToFeedback(context: Context, launchArgs: FeedbackNavigator.FeedbackPreCheckArgs) {
        viewModelScope.launch {
            state.loading = true
            val queryParams = launchArgs.relatedFeedbackQueryParams
            if (queryParams != null) {
                when (val relatedResponse = FeedbackApi.checkRelatedOrder(
                    targetId = queryParams.targetId,
                    targetType = queryParams.targetType,
                )) {
                    is OkResponse -> {
                        // An existing related feedback opens its detail page instead of a new one
                        val feedbackId = relatedResponse.data.feedback?.id
                        // A response with no feedback or no id falls through to the config check
                        // below.
                        if (feedbackId != null) {
                            FeedbackNavigator.openDetail(
                                context = context,
                                feedbackId = feedbackId,
                            )
                            state.loading = false
                            return@launch
                        }
                    }

                    is AlertResult -> {
                        // A server alert ends the flow here, so neither the detail page nor the
                        // editor opens.
                        context.showToast(msg = relatedResponse.message)
                        state.loading = false
                        return@launch
                    }
                }
            }
            when (val response = FeedbackApi.getFeedbackConfig()) {
                is OkResponse -> {
                    // When new questions are limited, the dialog is shown instead of the editor.
                    if (response.data.createNewQuestionLimited) {
                        state.showDialog = true
                        state.loading = false
                    } else {
                        state.loading = false
                        FeedbackEditActivity.launch(context, launchArgs.feedbackEditArgs)
                    }
                }

                is AlertResult -> {
                    context.showToast(msg = response.message)
                    state.loading = false
                }
            }
        }
    }
}
