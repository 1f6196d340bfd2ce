/*
 * Holds the Compose state and one-shot UI events for a project order detail screen. It also
 * decides whether an order file is opened in the image viewer, downloaded straight away, or parked
 * while a save location is picked. The screen reads the state fields directly, while toasts,
 * navigation and viewer openings go out through orderEventFlow. Downloads run
 * checkAndDownloadFile, then downloadFile, then FileDownloadUtil, with progress kept per file id
 * in downloadProgress. Files that can't be previewed wait in pendingDownloadFile until
 * notifyPickedSavePath sends them on _downloadChannel. updateOrderDetailExtras must run before
 * isAbortDeadlinePassed can return true.
 */
package app.projectdetail.vm

import android.net.Uri
import android.os.SystemClock
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ConfigApi
import app.artwork2.ArtworkStage
import app.artwork2.OrderStatusId
import app.common.model.OrderState
import app.enums.ProjectScope
import app.image2.FitMode
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.media3.FileType
import app.network.AlertResult
import app.network.OkResponse
import app.order.file.BaseOrderFile
import common.CommonStrings as CommonStringIds
import app.projectdetail.UiStringIds
import app.reporting.EventReporter
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.text.TimeFormatter
import app.util2.AppContext
import com.netease.huajia.core.model.android_config.ImageViewerConfig
import com.netease.huajia.core.model.help_center.BuyerNotHandleGuideQuestion
import com.netease.huajia.orders_base.model.OrderFile
import com.netease.huajia.project_detail.model.OrderAbortForOrderDetail
import com.netease.huajia.project_detail.model.OrderInfoForProjectDetail
import com.netease.huajia.project_detail.model.ProjectDetailPayload
import kotlinx.coroutines.launch as launchTask
import coreui.CoreActivity
import filesaver.SaveResult
import filesaver.FileSaver
import feedback.FeedbackApi
import app.route.FeedbackNavigator as FeedbackOrder
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import media.download.FileDownloadUtil
import order.check.OrderFileSizeCheck
import order.model.WaitingOrderType
import trade.order.OrderType
import app.config2.UserPermissions

class CommonProjectDetailViewModel: ViewModel() {

    /**
     * Cleared on the exit paths of routeToFeedback that reach a route or the back event; nothing
     * in this class sets it to true.
     */
    var submitting by mutableStateOf(false)

    /**
     * Set by checkAndPreviewOrderFiles when a file can't go to the image viewer but the caller
     * allows original download.
     */
    val previewFile = mutableStateOf<OrderFile?>(null)

    /**
     * Busy flag, switched only through updateProcessingStatus around the network calls in
     * routeToFeedback and getHelpCenterConfigs.
     */
    var processing by mutableStateOf(false)

    /**
     * Write it through updateOrderDetailExtras so the abort deadline stays in step with these
     * extras.
     */
    val orderDetailExtras = mutableStateOf<ProjectDetailPayload.OrderDetailExtras?>(null)

    val priceHistory = ProjectDonatePageState()

    val showOrderNotice = mutableStateOf(false)
    val orderNoticeText = mutableStateOf("")

    /**
     * With five extra slots and DROP_OLDEST, emit never suspends, and a sixth unread event pushes
     * out the oldest. With no collector, emitted events are lost, because a SharedFlow without
     * replay keeps nothing for absent subscribers.
     */
    private val _orderEventChannel = MutableSharedFlow<UiEvent2>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val orderEventFlow = _orderEventChannel.asSharedFlow()

    /**
     * Has no buffer, so the emit in notifyPickedSavePath suspends until every current collector
     * has taken the event, and returns at once if there is none.
     */
    val _downloadChannel = MutableSharedFlow<PickedSavePathEvent>()

    val fileSaver = FileSaver

    val sheetVisible = mutableStateOf(false)

    /**
     * Set together with sheetVisible for audio files on closed orders, in place of a download.
     */
    val savedFile = mutableStateOf<OrderFile?>(null)

    val helpCenterConfigs = mutableStateOf<List<BuyerNotHandleGuideQuestion>?>(null)

    val isBuyer = mutableStateOf(false)

    val canDownloadOriginal = mutableStateOf(false)

    /** The buyer guide sheet and the wait tips dialog (CommonDetailDialogBlock). */
    val originalDownloadEnabled = mutableStateOf(false)
    val moreActionsVisible = mutableStateOf(false)

    /**
     * Maps a file id to its last reported progress. An entry of exactly 1.0 marks success, any
     * other value counts as a download still running, and the entry is removed on cancel or error.
     */
    val downloadProgress = mutableStateMapOf<String, Double>()

    // File waiting for the user to pick a save location
    private var pendingDownloadFile: OrderFile? = null

    /**
     * Converts the remaining seconds into an absolute deadline on the monotonic clock, so
     * wall-clock changes don't move it. For example, 90 s remaining at elapsedRealtime 1,000,000
     * ms gives a deadline of 1,090,000. Null extras or missing seconds clear the deadline.
     */
    fun updateOrderDetailExtras(extras: ProjectDetailPayload.OrderDetailExtras?) {
        orderDetailExtras.value = extras

        abortDeadlineMillis = extras?.interferedInfo?.canApplyServiceJoinRemainSecs?.let {
            SystemClock.elapsedRealtime() + it * 1000
        }
    }

    /**
     * Emits only when a file is pending, and passes a null Uri through unchanged. The slot is
     * cleared after emit returns, so a repeated call with nothing pending does nothing.
     */
    fun notifyPickedSavePath(saveResult: Uri?) {
        viewModelScope.launch {
            pendingDownloadFile?.let { file ->
                _downloadChannel.emit(PickedSavePathEvent(file, saveResult))
                pendingDownloadFile = null
            }
        }
    }

    /**
     * Checks run in a fixed order. An existing feedback for the order routes to its detail. A
     * limited config only sets routing. Otherwise a create-feedback event is sent, or BackEvent
     * when there is no order. processing is reset on every exit.
     */
    fun routeToFeedback(
        checkConfig: Boolean,
        projectDetail: ProjectDetailPayload,
        defaultCategory: String? = null,
        categoryName: String? = null,
        defaultDesc: String? = null,
    ) {
        viewModelScope.launch {
            updateProcessingStatus(true)
            projectDetail.order?.let { order ->
                when (val reps = FeedbackApi.checkRelatedOrder(order.id, OrderType.NEW_PROJECT_ORDER)) {
                    is OkResponse -> {
                        // An OK response without a feedback id falls through to the config check
                        // and creation.
                        reps.data!!.feedback?.id?.let { feedbackId ->
                            _orderEventChannel.emit(UiEvent2.RouteToFeedbackDetail(feedbackId))
                            submitting = false
                            updateProcessingStatus(false)
                            return@launch
                        }
                    }

                    is AlertResult -> {
                        emitErrorMessage(reps.message)
                        updateProcessingStatus(false)
                        return@launch
                    }
                }
            }

            // Skipped entirely when checkConfig is false, so creation is offered without checking
            // the limit.
            if (checkConfig) {
                when (val reps = FeedbackApi.getFeedbackConfig()) {
                    is OkResponse -> {
                        // When the limit applies, no event is emitted, and submitting is left as
                        // it was.
                        if (reps.data!!.createNewQuestionLimited) {
                            routing = true
                            updateProcessingStatus(false)
                            return@launch
                        }
                    }

                    is AlertResult -> {
                        emitErrorMessage(reps.message)
                        updateProcessingStatus(false)
                        return@launch
                    }
                }
            }

            // The commission deadline is stored in seconds and multiplied by 1000 before
            // formatting, e.g. 1,000 s becomes 1,000,000 ms.
            projectDetail.order?.let { order ->
                val commission = projectDetail.commission
                _orderEventChannel.emit(
                    UiEvent2.RouteToCreateFeedback(
                        FeedbackOrder.NewFeedbackProjectOrder(
                            order.id,
                            commission.id,
                            commission.name,
                            TimeFormatter.formatDate(commission.deadlineTsSecs * 1000),
                        ),
                        defaultCategory,
                        categoryName,
                        defaultDesc,
                    )
                )
            } ?: _orderEventChannel.emit(UiEvent2.BackEvent)

            updateProcessingStatus(false)
            submitting = false
        }
    }

    /**
     * Set when the feedback config limits new questions; nothing in this class resets it.
     */
    var routing by mutableStateOf(false)

    fun routeToCreateReview(orderId: String) {
        viewModelScope.launch {
            _orderEventChannel.emit(UiEvent2.RouteToCreateReview(orderId))
        }
    }

    // Deadline on the elapsed-realtime clock
    private var abortDeadlineMillis: Long? = null

    /**
     * Returns false when no deadline is set, and true from the deadline millisecond on, inclusive.
     */
    fun isAbortDeadlinePassed(): Boolean {
        return abortDeadlineMillis?.let { SystemClock.elapsedRealtime() >= it } == true
    }

    /**
     * Treats an order as closed when it is finished, terminated or admin-closed, or when it is
     * ongoing with the artwork finished or being received.
     */
    private fun isOrderClosed(orderDetail: OrderInfoForProjectDetail): Boolean {
        return when (orderDetail.status) {
            OrderStatusId.FINISHED, OrderStatusId.TERMINATED, OrderStatusId.ADMIN_CLOSED -> true
            OrderStatusId.ONGOING -> when (orderDetail.finishStatus) {
                ArtworkStage.FINISHED, ArtworkStage.RECEIVING_ARTWORK -> true
                else -> false
            }
            else -> false
        }
    }

    /**
     * Checks run in order, and the first match ends the coroutine: an unfinished download of the
     * same file, then a non-previewable file, then audio on a closed order, then original or image
     * download. Anything else gets the not-allowed toast. For example, a previewable video on an
     * open order with initialDownloadOriginal false ends in that toast.
     */
    fun checkAndDownloadFile(
        activity: CoreActivity,
        orderId: String,
        orderFile: OrderFile,
        orderDetail: OrderInfoForProjectDetail,
        initialDownloadOriginal: Boolean,
    ) {
        viewModelScope.launch {
            // A download of this file is still running
            downloadProgress[orderFile.id]?.takeIf { it != 1.0 }?.let {
                emitErrorMessage(AppContext.instance.appContext.getString(UiStringIds.downloadInProgress))
                return@launch
            }

            // A non-previewable file needs original download allowed. The screen is asked for a
            // save path, which comes back through notifyPickedSavePath.
            if (!orderFile.isPreviewable) {
                if (!initialDownloadOriginal) {
                    emitErrorMessage(activity.getString(UiStringIds.originalDownloadNotAllowed))
                    return@launch
                }
                pendingDownloadFile = orderFile
                _orderEventChannel.emit(UiEvent2.PickingSavePathEvent(orderFile))
                return@launch
            }

            if (isOrderClosed(orderDetail) && FileType.isAudio(orderFile.fileType)) {
                savedFile.value = orderFile
                sheetVisible.value = true
                return@launch
            }

            // Downloads with a null destination, so the file goes wherever FileDownloadUtil puts
            // it when no Uri is given.
            if (initialDownloadOriginal || FileType.isImage(orderFile.fileType)) {
                downloadFile(activity, orderId, orderFile, initialDownloadOriginal, null)
                return@launch
            }

            emitErrorMessage(activity.getString(UiStringIds.downloadNotAllowed))
        }
    }

    /**
     * The URL comes from getFileUrl: the original URL when original download is allowed, otherwise
     * a 672 by 672 thumbnail. The listener keeps downloadProgress and the toasts in step with the
     * transfer.
     */
    fun downloadFile(
        activity: CoreActivity,
        orderId: String,
        orderFile: OrderFile,
        initialDownloadOriginal: Boolean,
        destinationDirectory: Uri?,
    ) {
        viewModelScope.launch {
            val fullUrl = getFileUrl(orderFile, initialDownloadOriginal)
            val listener = object : FileDownloadUtil.DefaultDownloadListener() {
                override suspend fun onProgress(
                    downloadedBytes: Long,
                    totalBytes: Long,
                    percent: Float,
                ) {
                    downloadProgress[orderFile.id] = percent.toDouble()
                }

                // onSuccess is not a suspend function, so the toast is sent from a new coroutine.
                // The thumbnail message is chosen only when there is no destination and no
                // original download, e.g. an image tapped on an open order.
                override fun onSuccess(result: SaveResult) {
                    downloadProgress[orderFile.id] = 1.0
                    viewModelScope.launchTask {
                        if (destinationDirectory == null && !initialDownloadOriginal) {
                            emitErrorMessage(AppContext.instance.appContext.getString(UiStringIds.thumbnailSaved))
                        } else {
                            emitErrorMessage(AppContext.instance.appContext.getString(UiStringIds.fileSaved))
                        }
                    }
                    // Reporting is controlled by the image viewer config and gets the save result
                    // as text.
                    if (ImageViewerConfig.isReportDownloadSuccessEnabled(ConfigRepository.androidConfig?.imageViewer)) {
                        EventReporter.reportFileDownload(
                            ProjectScope.PROJECT,
                            initialDownloadOriginal,
                            fullUrl,
                            orderId,
                            orderFile.fileType,
                            orderFile.fileSize,
                            orderFile.fileName,
                            result.toString(),
                            null
                        )
                    }
                }

                override fun onCancelled() {
                    downloadProgress.remove(orderFile.id)
                }

                // Removing the entry lets the same file be retried without hitting the in-progress
                // check.
                override fun onError(throwable: Throwable) {
                    downloadProgress.remove(orderFile.id)
                    if (ImageViewerConfig.isReportDownloadFailureEnabled(ConfigRepository.androidConfig?.imageViewer)
                    ) {
                        EventReporter.reportFileDownload(
                            ProjectScope.PROJECT,
                            initialDownloadOriginal,
                            fullUrl,
                            orderId,
                            orderFile.fileType,
                            orderFile.fileSize,
                            orderFile.fileName,
                            null,
                            throwable
                        )
                    }
                    viewModelScope.launchTask {
                        emitErrorMessage(AppContext.instance.appContext.getString(CommonStringIds.downloadFailed))
                    }
                }
            }

            FileDownloadUtil.download(
                activity = activity,
                url = fullUrl,
                saveUri = destinationDirectory,
                fileNameToSave = orderFile.fileName,
                mimeTypeHint = orderFile.fileType,
                downloadListener = listener,
            )
        }
    }

    /**
     * The viewer gets the URLs of all files in orderFiles, with startIndex as an index into that
     * list. Only the tapped file is checked for preview and size. When the file can't be shown and
     * canDownloadOriginal is false, nothing happens.
     */
    fun checkAndPreviewOrderFiles(
        orderDetail: OrderInfoForProjectDetail?,
        canDownloadOriginal: Boolean,
        orderFile: OrderFile,
        orderFiles: List<OrderFile>,
        startIndex: Int
    ) {
        val visibleFlag = orderFile.isPreviewable && canAccessFile(orderDetail, orderFile)
        if (visibleFlag) {
            viewModelScope.launch {
                _orderEventChannel.emit(
                    UiEvent2.ImageViewerEvent(
                        imageUrls = orderFiles.map { it.fileUrl },
                        initialIndex = startIndex
                    )
                )
            }
        } else if (canDownloadOriginal) {
            previewFile.value = orderFile
        }
    }

    fun previewOrderFiles(
        orderDetail: OrderInfoForProjectDetail?,
        orderFile: OrderFile,
        orderFiles: List<OrderFile>,
        index: Int
    ) {
        // Passing false means a file that fails the check never sets previewFile.
        checkAndPreviewOrderFiles(orderDetail, false, orderFile, orderFiles, index)
    }

    fun canAccessFile(
        orderDetail: OrderInfoForProjectDetail?,
        orderFile: BaseOrderFile?
    ): Boolean {
        // Returns false when either argument is null; otherwise the result depends on the size
        // limit for the order status and finish stage.
        return if (orderDetail == null || orderFile == null) false else {
            OrderFileSizeCheck.isSizeWithinLimit(
                orderDetail.status,
                orderDetail.finishStatus,
                orderFile.fileSize
            )
        }
    }

    /**
     * Returns false for the demander's own account. Closed orders allow only additional files. NEW
     * or ONGOING orders allow files only at the INIT stage when the abort request is absent,
     * recalled or rejected. For example, ONGOING, INIT and a null abort give true, while a pending
     * abort gives false.
     */
    fun canDalvoVia(
        orderDetail: OrderInfoForProjectDetail,
        orderAbort: OrderAbortForOrderDetail?,
        orderFile: OrderFile
    ): Boolean {
        if (LoginManager.matchesAccount(uid = orderDetail.demander.uid)) {
            // not available to the demander
            return false
        }
        return when (orderDetail.status) {
            OrderStatusId.FINISHED, OrderStatusId.TERMINATED, OrderStatusId.ADMIN_CLOSED -> {
                orderFile.isAdditional
            }

            OrderStatusId.NEW, OrderStatusId.ONGOING -> when (orderDetail.finishStatus) {
                ArtworkStage.INIT -> {
                    when (orderAbort?.status) {
                        OrderState.RECALLED,
                        OrderState.SYSTEM_REJECTED,
                        OrderState.OPPOSITE_REJECTED,
                        null -> {
                            true
                        }

                        else -> {
                            false
                        }
                    }
                }

                else -> {
                    false
                }
            }

            else -> {
                false
            }
        }
    }

    fun canDownloadOriginal(
        orderDetail: OrderInfoForProjectDetail,
        orderFile: OrderFile,
    ): Boolean {
        // Separate from the canDownloadOriginal state field; nothing here writes that field.
        return LoginManager.matchesAccount(uid = orderDetail.demander.uid) &&
                orderFile.isPreviewable &&
                UserPermissions.imageAnnotate
    }

    /**
     * Runs in the caller's scope. The fetch happens only while no list is cached, so after an
     * error the list stays null and the next call fetches again.
     */
    suspend fun getHelpCenterConfigs() {
        if (helpCenterConfigs.value != null) return

        updateProcessingStatus(true)

        when (val reps = ConfigApi.fetchHelpCenterConfig(WaitingOrderType.PRODUCT)) {
            is OkResponse -> {
                helpCenterConfigs.value = reps.data!!.questions
            }

            is AlertResult -> {
                emitErrorMessage(reps.message)
            }
        }
        updateProcessingStatus(false)
    }

    /**
     * Only emits CloseEvent; the screen collecting orderEventFlow decides what that does.
     */
    fun routerToDalvoViaPage() {
        viewModelScope.launch {
            _orderEventChannel.emit(UiEvent2.CloseEvent)
        }
    }

    fun updateOrderNotice(shouldShow: Boolean, description: String) {
        showOrderNotice.value = shouldShow
        orderNoticeText.value = description
    }

    /** The detail's quick action menu (the dialog block). */
    val menuVisible = mutableStateOf(false)

    fun setMenuVisible(shouldShow: Boolean) {
        menuVisible.value = shouldShow
    }

    fun updateProcessingStatus(processing: Boolean) {
        // The parameter shadows the property, so this qualifier is needed to write the state.
        this.processing = processing
    }

    suspend fun emitErrorMessage(msg: String) {
        _orderEventChannel.emit(UiEvent2.SendToast(msg))
    }

    /**
     * The original URL is returned unchanged. Otherwise a 672 by 672 FIT thumbnail is built for
     * the project download scene.
     */
    fun getFileUrl(orderFile: OrderFile, canDownloadOriginal: Boolean): String {
        if (canDownloadOriginal) {
            return orderFile.fileUrl
        }
        return ImageUrlBuilder.buildThumbnailUrl(
            orderFile.fileUrl,
            672,
            672,
            loadingScene = LoadingScene.PROJECT_DOWNLOAD_THUMBNAIL,
            transformMode = FitMode.FIT
        )
    }

    companion object
}
