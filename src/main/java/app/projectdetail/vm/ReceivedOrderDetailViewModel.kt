package app.projectdetail.vm

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.AlertResult
import app.network.OkResponse
import com.netease.huajia.project_detail.model.ProjectDetailPayload
import commission.api.CommissionApi
import kotlinx.coroutines.launch

/** View model of the received commission order's detail (the artist's side); members are those its page and dialogs read. */
class ReceivedOrderDetailViewModel : ViewModel() {
    /** The order's actions shared with the published detail (notices, guide, abort, files). */
    val api = CommonProjectDetailViewModel()

    val projectDetail = mutableStateOf<ProjectDetailPayload?>(null)
    val orderInfo = derivedStateOf { projectDetail.value?.order }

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
                }
            }
            api.updateProcessingStatus(false)
        }
    }
}
