package app.projectdetail.vm

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.deadline.DeadlineApi
import app.layout.Tab
import app.order.file.OrderDetailTab
import app.media2.LocalMedia
import app.media2.MediaSelection
import app.media2.UploadScene
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.orders_base.model.UploadFileParams
import media.download.FileUploadUtil
import app.network.AlertResult
import app.network.OkResponse
import com.netease.huajia.project_detail.model.ProjectDetailPayload
import app.orders.OrderEvaluationApi
import com.netease.huajia.orders_base.model.OrderFile
import commission.api.CommissionApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/** View model of the received commission order's detail (the artist's side); members are those its page and dialogs read. */
class ReceivedOrderDetailViewModel : ViewModel() {
    /** The order's actions shared with the published detail (notices, guide, abort, files). */
    val api = CommonProjectDetailViewModel()

    val projectDetail = mutableStateOf<ProjectDetailPayload?>(null)
    val orderInfo = derivedStateOf { projectDetail.value?.order }

    /** The body's tabs (files, process, references; price history when the extras show it), as the published detail's. */
    val tabs = mutableStateOf(listOf(OrderDetailTab.FILE, OrderDetailTab.ORDER_PROCESS, OrderDetailTab.REFERENCES).map { Tab(id = it.id, name = it.tabName) })
    val currentTab = mutableStateOf(tabs.value.first())
    val timeline = ProjectTimeLineState()
    val references = PublishedProjectDetailViewModel.OrderReferencePageState()

    /** The header's references shown in full. */
    val referenceVisible = mutableStateOf(false)
    /** The stages dialog. */
    val cancelAllowed = mutableStateOf(false)
    /** The menu dialog (the bottom bar's link opens it). */
    val urgeEnabled = mutableStateOf(false)
    /** The new-deadline date dialog. */
    val deadlineLoading = mutableStateOf(false)
    /** The upload type dialog. */
    val timeoutTip = mutableStateOf(false)
    /** The abort tip, asked before aborting an order that has files. */
    val timeoutVisible = mutableStateOf(false)
    /** The overtime tip, shown before uploading past the deadline. */
    val refreshEnabled = mutableStateOf(false)

    /** The remark dialog. */
    val remarkEnabled = mutableStateOf(false)
    /** The upload type dialog's picks, each with the files picked so far. */
    val uploadEvents = MutableSharedFlow<MediaEvent>(extraBufferCapacity = 1)
    val orderFileItems = mutableStateListOf<MediaSelection>()
    private val selectedFile = mutableStateOf<OrderFile?>(null)

    /** The delivered file the delete confirmation asks about. */
    fun getSelectedFile() = selectedFile

    /** The artist asks for a new deadline (seconds); the date dialog closes once it is sent. */
    suspend fun createNewDeadlineForOrder(orderId: String, newDeadlineSeconds: Long) = sendThenRefresh {
        DeadlineApi.createDeadline(orderId, newDeadlineSeconds).also { if (it is OkResponse) deadlineLoading.value = false }
    }

    suspend fun deleteOrderFile(fileId: String) = sendThenRefresh { CommissionApi.deleteWork(fileId) }

    fun remarkOrder(orderId: String, remark: String) {
        viewModelScope.launch { sendThenRefresh { OrderEvaluationApi.postCommissionRemark(orderId, remark) } }
    }

    /** The files picked from the upload type dialog, uploaded to the file service and delivered on the order's current stage. */
    fun uploadOrderFiles(files: List<LocalMedia>) {
        val orderId = orderInfo.value?.id ?: return
        if (files.isEmpty()) return
        viewModelScope.launch {
            api.updateProcessingStatus(true)
            // A file that fails is toasted and left out; the others are delivered.
            val uploaded = files.mapNotNull { localMedia ->
                try {
                    val media = FileUploadUtil.uploadFileInternal(localMedia, true, false, UploadScene.UNDEFINED)
                    UploadFileParams(media.url, localMedia.name, media.size ?: 0L, localMedia.dbMimeType ?: "")
                } catch (e: UploadException) {
                    api.emitErrorMessage(e.message)
                    null
                }
            }
            api.updateProcessingStatus(false)
            if (uploaded.isNotEmpty()) sendThenRefresh { CommissionApi.addWork(orderId, uploaded) }
        }
    }

    private suspend fun sendThenRefresh(send: suspend () -> app.network.ApiResult<*>) {
        api.updateProcessingStatus(true)
        val result = send()
        api.updateProcessingStatus(false)
        if (result is AlertResult) api.emitErrorMessage(result.message) else refreshProjectDetail()
    }

    /** The bottom bar's upload: past the deadline the overtime tip comes first, else the upload type dialog. */
    fun checkUploadTimeout() {
        if (orderInfo.value?.artistExceededDeadline == true) refreshEnabled.value = true else timeoutTip.value = true
    }

    fun initialize(detail: ProjectDetailPayload) {
        if (projectDetail.value == null) projectDetail.value = detail
    }

    fun refreshProjectDetail() {
        val id = projectDetail.value?.commission?.id ?: return
        api.updateProcessingStatus(true)
        viewModelScope.launch {
            when (val result = CommissionApi.getCommissionWorkstation(id)) {
                is AlertResult -> api.emitErrorMessage(result.message)
                is OkResponse -> {
                    projectDetail.value = result.data!!
                    api.updateOrderDetailExtras(result.data!!.extras)
                    OrderTabsInjector.addPriceHistoryTab(showDonateTab = result.data!!.extras?.showDonateTab, orderInfoTabs = tabs)
                }
            }
            api.updateProcessingStatus(false)
        }
    }
}
