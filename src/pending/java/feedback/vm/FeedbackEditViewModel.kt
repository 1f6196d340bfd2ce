package feedback.vm

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.channel.ChannelName
import app.crash.SentinelLogger
import app.device.AppInfo
import app.feedback.FeedbackApi
import app.feedback.res.FeedbackStringIds
import app.feedbackparam.FeedbackParamApi
import app.loadable.LoadState
import app.media2.LocalMedia
import app.media2.MediaSelection
import app.media2.UploadScene
import app.network.AlertResult
import app.network.OkResponse
import app.reporting.EventReporter
import app.route.FeedbackNavigator.FeedbackNewProjectOrder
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
    var feedbackId: String? = null
        private set
    var targetType: OrderType? = null
        private set
    private var categoryParam: FeedbackParam? = null
    var productOrder: FeedbackProductOrder? = null
        private set
    var projectOrder: FeedbackProjectOrder? = null
        private set
    var newProjectOrder: FeedbackNewProjectOrder? = null
        private set
    var feedbackTab: FeedbackTab = FeedbackTab.QUESTION
        private set

    /**
     * No id at init means a new feedback is created; otherwise the content is sent as a message on
     * the existing one.
     */
    val isNewFeedback: Boolean
        get() = feedbackId == null

    val uiState = FeedbackEditUIState()

    /**
     * Holds up to three routes for slow collectors. When the buffer is full the oldest is dropped
     * instead of suspending the emitter, so emit here never blocks.
     */
    val events = MutableSharedFlow<ProblemRoute>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    fun clearAllUIFocus() {
        viewModelScope.launch {
            events.emit(ProblemRoute.BackRoute)
        }
    }

    private suspend fun sendMessageEvent(msg: String?) {
        events.emit(ProblemRoute.SendToastRoute(msg))
    }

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
        // A preset category is kept only when its id parses as an Int and a name is given.
        // Otherwise categoryParam stays null and loadFeedbackParam falls back to the order type.
        feedbackCategory?.toIntOrNull()?.let { category ->
            if (feedbackCategoryName == null) {
                return@let
            }
            this.categoryParam = FeedbackParam(feedbackCategoryName, category)
        }
        this.productOrder = productOrder
        this.projectOrder = projectOrder
        this.newProjectOrder = newProjectOrder
        // A null description leaves any text already typed in place.
        feedbackDescription?.let {
            description.value = it
        }
        this.feedbackTab = feedbackTab
    }

    suspend fun loadFeedbackParam(): LoadState {
        when (val result = FeedbackParamApi.getFeedbackConfig()) {
            is OkResponse<FeedbackParamPayload> -> {
                // Assumes a successful response always carries data; a null body would throw here.
                paramPayload.value = result.data!!
                // A category passed in at init wins over the server list. Without one, any order
                // type picks the entry whose value equals the trade id, and the result is null if
                // the list has no such entry. With no target type, the selection is left as it is.
                categoryParam?.let {
                    selectedParam.value = it
                } ?: run {
                    when (targetType) {
                        null -> {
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
                // The error message is kept for the retry screen. The caller can call this again.
                uiState.loadableErrMsg.value = result.message
                return LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }


    val description = mutableStateOf("")

    val mediaList: SnapshotStateList<MediaSelection> = mutableStateListOf()

    val selectedParam = mutableStateOf<FeedbackParam?>(null)

    val paramPayload = mutableStateOf<FeedbackParamPayload?>(null)

    fun submitFeedback(context: Context, problemContent: String) {
        // Shown before the coroutine starts and hidden on every exit path below: upload failure,
        // success, or alert.
        uiState.showSubmittingDialog.value = true
        viewModelScope.launch {
            // Records the file being uploaded so the failure log can name the one that threw. It
            // stays null if the exception comes before any local file is reached.
            var currentLocalMedia: LocalMedia? = null
            try {
                // Uploads run one at a time in list order, and each selection is switched from
                // local file to uploaded media as soon as its upload succeeds. If a later upload
                // fails, the earlier ones are already converted, so a retry uploads only what is
                // still local.
                mediaList.forEach { mediaSelection ->
                    mediaSelection.localMedia?.let { localMedia ->
                        currentLocalMedia = localMedia
                        val uploadedMedia = FileUploadUtil.uploadFileInternal(
                            localMedia,
                            showParsingDialog = true,
                            showUploadingDialog = true,
                            uploadScene = UploadScene.UNDEFINED
                        )
                        mediaSelection.localMedia = null
                        mediaSelection.media = uploadedMedia
                    }
                }
            } catch (e: UploadException) {
                e.printStackTrace()
                SentinelLogger.logFeedbackImageUploadFailure(
                    localMedia = currentLocalMedia?.fileType?.typeName,
                    fileSize = currentLocalMedia?.size,
                    fileName = currentLocalMedia?.name,
                    filePath = currentLocalMedia?.filePath,
                    throwable = e,
                    extraData = e.fpErrorInfo
                )
                sendMessageEvent(e.message)
                uiState.showSubmittingDialog.value = false
                // Stops the submit on the first failed upload. The server is never called with a
                // partial attachment list.
                return@launch
            }
            // Every selection must hold an uploaded media by now: the loop above replaces each
            // local file with its upload, so a selection with neither a local file nor a media
            // would throw here.
            val urls = mediaList.map { mediaSelection -> mediaSelection.media!!.url }
            when (
                val result = if (isNewFeedback) {
                    FeedbackApi.createFeedback(
                        description = problemContent,
                        attachmentUrlList = urls,
                        feedbackTab = feedbackTab,
                        targetType = targetType,
                        targetId = when (targetType) {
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
                                newProjectOrder?.commissionName
                            }
                        },
                        category = selectedParam.value?.value,
                        platformAppName = AppInfo.appName,
                        platformVersionName = AppInfo.appVersionName,
                        channelName = ChannelName.instance.channel,
                        deviceName = AppInfo.deviceName,
                        osType = AppInfo.osType,
                        osVersion = AppInfo.osVersion
                    )
                } else {
                    FeedbackApi.sendFeedbackMessage(
                        feedbackId = feedbackId!!,
                        message = problemContent,
                        urls = urls
                    )
                }
            ) {
                is OkResponse -> {
                    // Dismiss goes out before the success toast, so collectors see them in that
                    // order.
                    events.emit(ProblemRoute.DismissRoute)
                    events.emit(
                        ProblemRoute.SendToastRoute(context.getString(FeedbackStringIds.feedback_submit_success))
                    )
                    // Snapshots the flag so the id lookup and both reports see the same value as
                    // the request that was just made.
                    val isNewFeedback = isNewFeedback
                    val fId = if (isNewFeedback) {
                        (result.data as FeedbackSubmitPayload).feedbackId
                    } else {
                        feedbackId!!
                    }
                    val selectedParamValue = selectedParam.value?.value
                    val selectedParamTitle = selectedParam.value?.title
                    EventReporter.reportFeedback(
                        isNew = isNewFeedback,
                        feedbackId = fId,
                        content = problemContent,
                        category = selectedParamTitle,
                        categoryValue = selectedParamValue,
                        feedbackTabId = feedbackTab.id
                    )
                    SentinelLogger.logFeedbackSent(
                        isNew = isNewFeedback,
                        feedbackId = fId,
                        feedbackTabId = feedbackTab.id,
                        feedbackContent = problemContent,
                        feedbackCategoryName = selectedParam.value?.title,
                        feedbackCategoryValue = selectedParam.value?.value?.toString()
                    )
                    uiState.showSubmittingDialog.value = false
                }

                is AlertResult -> {
                    events.emit(ProblemRoute.SendToastRoute(result.message))
                    uiState.showSubmittingDialog.value = false
                    return@launch
                }
            }
        }
    }
}
