/*
 * Holds the state of a feedback editing page, which can either start a new feedback or add a
 * message to an existing one. initFeedback stores the route arguments, loadFeedbackParam fetches
 * the category config and picks a default category, and submitFeedback uploads pending images
 * before sending the text. Compose snapshot states (description, mediaList, selectedParam,
 * paramPayload and uiState) carry data between the screen and these methods. One-off actions such
 * as toasts, dismissing focus and going back travel through the events flow. initFeedback has to
 * run before loadFeedbackParam, because the default category depends on the categoryParam and
 * targetType values it sets.
 */
package feedback.vm

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.channel.ChannelName
import app.crash.SentinelLogger
import android.os.Build
import app.feedback.FeedbackApi
import feedback.res.FeedbackStringIds
import feedback.FeedbackApi as FeedbackParamApi
import app.loadable.LoadState
import app.media2.LocalMedia
import app.media2.MediaManagement as MediaSelection
import app.media2.UploadScene
import app.network.AlertResult
import app.network.OkResponse
import app.reporting.EventReporter
import app.route.FeedbackNavigator.NewFeedbackProjectOrder as FeedbackNewProjectOrder
import app.route.FeedbackNavigator.FeedbackProductOrder
import app.route.FeedbackNavigator.FeedbackProjectOrder
import app.route.FeedbackNavigator.FeedbackTab
import com.netease.huajia.feedback.model.FeedbackSubmitPayload
import com.netease.huajia.feedback_api.model.FeedbackParam
import com.netease.huajia.feedback_api.model.FeedbackParamPayload
import com.netease.huajia.media_manager.network.UploadException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import media.download.FileUploadUtil
import trade.order.OrderType
import trade.order.TradeOrderType


class FeedbackEditViewModel : ViewModel() {
    /**
     * A null id means a new feedback. It decides both isNewFeedback and whether submitFeedback
     * calls createFeedback or sendFeedbackMessage.
     */
    var feedbackId: String? = null
        private set
    var targetType: OrderType? = null
        private set
    /**
     * Set only when the route supplies both a numeric category and its name. When set, it takes
     * precedence over the type-based default in loadFeedbackParam.
     */
    private var categoryParam: FeedbackParam? = null
    var productOrder: FeedbackProductOrder? = null
        private set
    var projectOrder: FeedbackProjectOrder? = null
        private set
    var newProjectOrder: FeedbackNewProjectOrder? = null
        private set
    var feedbackTab: FeedbackTab = FeedbackTab.QUESTION
        private set

    val isNewFeedback: Boolean
        get() = feedbackId == null

    val uiState = FeedbackEditUIState()

    /**
     * With three extra slots and DROP_OLDEST, emit never suspends. If collectors fall behind, the
     * oldest pending routes are discarded instead of blocking the submit coroutine.
     */
    val events = MutableSharedFlow<ProblemRoute>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Launches on viewModelScope so that callers outside a coroutine can still emit the dismiss
     * route.
     */
    fun clearAllUiFocus() {
        viewModelScope.launch {
            events.emit(ProblemRoute.DismissRoute)
        }
    }

    private suspend fun sendMessageEvent(msg: String) {
        events.emit(ProblemRoute.SendToastRoute(msg))
    }

    /**
     * Copies the route arguments into the view model. A null description leaves the current text
     * untouched rather than clearing it.
     */
    fun initFeedback(
        feedbackId: String?,
        feedbackTargetType: OrderType?,
        feedbackCategory: String?,
        feedbackCategoryName: String?,
        feedbackDescription: String?,
        productOrder: FeedbackProductOrder?,
        projectOrder: FeedbackProjectOrder?,
        newProjectOrder: FeedbackNewProjectOrder?,
        feedbackTab: FeedbackTab
    ) {
        this.feedbackId = feedbackId
        this.targetType = feedbackTargetType
        // For example, category "3" with name "Bug" becomes FeedbackParam("Bug", 3), while "abc"
        // or a missing name leaves categoryParam null.
        feedbackCategory?.toIntOrNull()?.let { category ->
            if (feedbackCategoryName == null) {
                return@let
            }
            this.categoryParam = FeedbackParam(feedbackCategoryName, category)
        }
        this.productOrder = productOrder
        this.projectOrder = projectOrder
        this.newProjectOrder = newProjectOrder
        feedbackDescription?.let {
            description.value = it
        }
        this.feedbackTab = feedbackTab
    }

    /**
     * Returns LOADED once the config is stored. Any other response records its message for the
     * loadable UI and returns ERROR_CAN_BE_RETRIED.
     */
    suspend fun loadFeedbackParam(): LoadState {
        when (val result = FeedbackParamApi.getFeedbackConfig()) {
            is OkResponse<FeedbackParamPayload> -> {
                paramPayload.value = result.data!!
                // A preselected category from the route wins. Otherwise every non-null target type
                // picks the config entry whose value equals TradeOrderType.TRADE.id, and find
                // yields null if no such entry exists.
                categoryParam?.let {
                    selectedParam.value = it
                } ?: run {
                    when (targetType) {
                        null -> {
                            // With no target type, selectedParam keeps whatever value it already
                            // had.
                            return@run
                        }
                        OrderType.PROJECT_ORDER -> {
                            selectedParam.value = result.data!!.problemCategoryList.find {
                                it.value == TradeOrderType.TRADE.id
                            }
                        }
                        OrderType.PRODUCT_ORDER -> {
                            selectedParam.value = result.data!!.problemCategoryList.find {
                                it.value == TradeOrderType.TRADE.id
                            }
                        }
                        OrderType.OVS_PRODUCT_ORDER -> {
                            selectedParam.value = result.data!!.problemCategoryList.find {
                                it.value == TradeOrderType.TRADE.id
                            }
                        }
                        OrderType.NEW_PROJECT_ORDER -> {
                            selectedParam.value = result.data!!.problemCategoryList.find {
                                it.value == TradeOrderType.TRADE.id
                            }
                        }
                    }
                }
                return LoadState.LOADED
            }

            else -> {
                uiState.loadableErrMsg.value = result.message
                return LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }


    val description = mutableStateOf("")

    /**
     * Each entry starts with a localMedia to upload. submitFeedback replaces it with the uploaded
     * media, and the submitted URLs keep this list's order.
     */
    val mediaList: SnapshotStateList<MediaSelection> = mutableStateListOf()

    val selectedParam = mutableStateOf<FeedbackParam?>(null)

    val paramPayload = mutableStateOf<FeedbackParamPayload?>(null)

    /** The problem category row shows once the config holds categories to choose from. */
    val showParam: Boolean
        get() = paramPayload.value?.problemCategoryList?.isNotEmpty() == true

    /**
     * Shows the submitting dialog immediately, then uploads images one by one before sending.
     * Every exit path shown here hides the dialog again: upload failure, alert result and success.
     */
    fun submitFeedback(context: Context, problemContent: String) {
        uiState.showSubmittingDialog.value = true
        viewModelScope.launch {
            // Tracks the item currently uploading so that the failure log describes the file that
            // failed.
            var currentLocalMedia: LocalMedia? = null
            try {
                mediaList.forEach { mediaSelection ->
                    mediaSelection.localMedia?.let { localMedia ->
                        currentLocalMedia = localMedia
                        val uploadedMedia = FileUploadUtil.uploadFileInternal(
                            localMedia,
                            isPrivate = false,
                            isImage = true,
                            scene = UploadScene.UNDEFINED
                        )
                        // Clearing localMedia marks the entry as uploaded. If a later upload
                        // throws, a retried submit skips the entries that already succeeded,
                        // because their let block no longer runs.
                        mediaSelection.localMedia = null
                        mediaSelection.media = uploadedMedia
                    }
                }
            } catch (e: UploadException) {
                e.printStackTrace()
                SentinelLogger.logFeedbackImageUploadFailure(
                    mimeType = currentLocalMedia?.fileType?.mimeType,
                    fileSize = currentLocalMedia?.size,
                    fileName = currentLocalMedia?.name,
                    path = currentLocalMedia?.filePath,
                    cause = e,
                    fpErrorInfo = e.fpErrorInfo
                )
                // The upload error message becomes a toast, and nothing is sent to the server.
                sendMessageEvent(e.message)
                uiState.showSubmittingDialog.value = false
                return@launch
            }
            // Reads media from every entry, so each entry must have gone through a successful
            // upload above.
            val urls = mediaList.map { mediaSelection -> mediaSelection.media!!.url }
            when (
                val result = if (isNewFeedback) {
                    FeedbackApi.createFeedback(
                        problemContent = problemContent,
                        problemContentImages = urls,
                        tab = feedbackTab,
                        feedbackTargetType = targetType,
                        feedbackTargetId = when (targetType) {
                            null -> {
                                null
                            }

                            OrderType.PROJECT_ORDER -> {
                                projectOrder?.projectId
                            }

                            OrderType.PRODUCT_ORDER -> {
                                productOrder?.orderId
                            }

                            OrderType.OVS_PRODUCT_ORDER -> {
                                productOrder?.orderId
                            }

                            OrderType.NEW_PROJECT_ORDER -> {
                                newProjectOrder?.orderId
                            }
                        },
                        problemCategory = selectedParam.value?.value,
                        manufacturer = Build.MANUFACTURER,
                        model = Build.MODEL,
                        channel = ChannelName.channel,
                        resolution = null,
                        screenSize = null,
                        romVersion = Build.VERSION.RELEASE
                    )
                } else {
                    FeedbackApi.sendFeedbackMessage(
                        feedbackId = feedbackId!!,
                        content = problemContent,
                        images = urls
                    )
                }
            ) {
                is OkResponse -> {
                    // The success toast goes out before the back route, which closes the page with
                    // its result.
                    events.emit(
                        ProblemRoute.SendToastRoute(context.getString(FeedbackStringIds.feedback_submit_success))
                    )
                    events.emit(ProblemRoute.BackRoute)
                    // Snapshots the flag once, so the id choice and both reports below agree.
                    val isNewFeedback = isNewFeedback
                    // A new feedback takes its id from the creation payload, while a follow-up
                    // reuses the id given to initFeedback.
                    val fId = if (isNewFeedback) {
                        (result.data as FeedbackSubmitPayload).feedbackId
                    } else {
                        feedbackId!!
                    }
                    val selectedParamValue = selectedParam.value?.value
                    val selectedParamTitle = selectedParam.value?.title
                    // Reports the submission with the category chosen at send time, which is null
                    // when no category was selected.
                    EventReporter.reportFeedbackSubmit(
                        newlyCreated = isNewFeedback,
                        feedbackId = fId,
                        problemContent = problemContent,
                        problemCategoryName = selectedParamTitle,
                        problemCategory = selectedParamValue,
                        feedbackType = feedbackTab.id
                    )
                    // Logs the same submission to the crash logger, with the category value
                    // converted to a string.
                    SentinelLogger.logFeedbackSent(
                        newlyCreated = isNewFeedback,
                        feedbackId = fId,
                        feedbackType = feedbackTab.id,
                        content = problemContent,
                        category = selectedParam.value?.title,
                        categoryValue = selectedParam.value?.value?.toString()
                    )
                    uiState.showSubmittingDialog.value = false
                }

                is AlertResult -> {
                    // Server alerts are shown as toasts, and the page stays open so the user can
                    // edit and resubmit.
                    events.emit(ProblemRoute.SendToastRoute(result.message))
                    uiState.showSubmittingDialog.value = false
                    return@launch
                }
            }
        }
    }
}
