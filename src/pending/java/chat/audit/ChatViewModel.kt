/*
 * Offers suspend helpers that forward a single id to the negotiation, price negotiation, product
 * and project deadline, pay status and project user type APIs, and return their ApiResult.
 * HasMessagesCallback turns an SDK history-pull callback into a Resource telling whether any
 * messages came back. exportDrawDraftsTask packs each draw draft into a randomly named cache file
 * and reports it through a callback, and loadingState is set to false only after every draft has
 * been tried.
 */
package chat.audit

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import coroutine.awaitIo
import order.deadline.DeadlineApi as ProjectDeadlineApi
import app.negotiation.NegotiationPriceApi
import app.negotiation2.NegotiationApi
import app.network.ApiResult
import app.orders.PayOrderApi
import com.netease.huajia.draw_base.model.DrawDraft
import com.netease.huajia.im_chat_detail.model.ProjectUserTypeResp
import com.netease.huajia.negotiation_base.model.NegotiationPayloads
import com.netease.huajia.orders_base.model.StatusResponse
import com.netease.huajia.product_deadline_api.model.DeadlinePayload
import com.netease.huajia.project_deadline_api.model.ProjectDeadlinePayload
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.model.IMMessage
import draft2.DraftArchive
import draft2.DraftStorage
import random.RandomStrings
import resource.Resource
import java.io.File
import java.io.IOException
import order.deadline.DeadlineApi
import project.usertype.ProjectUserTypeRepository

class ChatViewModel : ViewModel() {

    /**
     * Starts with no value; exportDrawDraftsTask sets it to false after the last draft.
     */
    val loadingState = MutableLiveData<Boolean>()

    /**
     * Success reports whether the pulled list held any message. A failure code becomes its decimal
     * string, and a null exception or message becomes the text "null" through toString.
     */
    class HasMessagesCallback(
        private val result: MutableLiveData<Resource<Boolean>>
    ) : RequestCallback<List<IMMessage>> {
        override fun onSuccess(param: List<IMMessage>?) {
            result.q(
                Resource.Companion.success(!(param.isNullOrEmpty()))
            )
        }

        override fun onFailed(code: Int) {
            result.q(
                Resource.Companion.error(code.toString())
            )
        }

        override fun onException(exception: Throwable?) {
            result.q(
                Resource.Companion.error(exception?.message.toString())
            )
        }
    }

    /**
     * Each of these reject helpers forwards its id unchanged to a single reject call and returns
     * that call's ApiResult.
     */
    private suspend fun rejectNegotiationTask(negotiationId: String): ApiResult<NegotiationPayloads> {
        return NegotiationApi.rejectNegotiation(negotiationId)
    }

    private suspend fun rejectNewDeadlineTask(deadlineId: String): ApiResult<DeadlinePayload> {
        return DeadlineApi.rejectDeadline(deadlineId)
    }

    private suspend fun rejectNewProjectDeadlineTask(deadlineId: String): ApiResult<ProjectDeadlinePayload> {
        return ProjectDeadlineApi.rejectDeadline(deadlineId)
    }

    private suspend fun rejectFenroRaTask(negotiationId: String): ApiResult<NegotiationPayloads> {
        return NegotiationPriceApi.reject(negotiationId)
    }


    /**
     * The agree helpers mirror the reject ones, one API call each.
     */
    private suspend fun agreeNegotiationTask(negotiationId: String): ApiResult<NegotiationPayloads> {
        return NegotiationApi.agreeNegotiation(negotiationId)
    }

    private suspend fun agreeNewDeadlineTask(deadlineId: String): ApiResult<DeadlinePayload> {
        return DeadlineApi.agreeDeadline(deadlineId)
    }

    private suspend fun agreeNewProjectDeadlineTask(deadlineId: String): ApiResult<ProjectDeadlinePayload> {
        return ProjectDeadlineApi.agreeDeadline(deadlineId)
    }

    private suspend fun agreeFenroRaTask(negotiationId: String): ApiResult<NegotiationPayloads> {
        return NegotiationPriceApi.agree(negotiationId)
    }

    private suspend fun checkPayStatusTask(orderId: String): ApiResult<StatusResponse> {
        return PayOrderApi.fetchPayStatus(orderId)
    }

    /**
     * Forwards accountId as the only argument of fetchProjectUserType.
     */
    private suspend fun getUserIdentityTask(accountId: String): ApiResult<ProjectUserTypeResp> {
        return ProjectUserTypeRepository.fetchProjectUserType(accountId)
    }

    // Packs each draft into a randomly named archive in the cache directory and hands it to the callback
    private suspend fun exportDrawDraftsTask(
        drafts: List<DrawDraft>,
        context: Context,
        exportCallback: (
            zippedFile: File,
            coverFile: File?,
            fileName: String,
            draftDir: String?
        ) -> Unit
    ) {
        // An IOException for one draft is logged and the remaining drafts still run. The cover
        // path is handed on even when the draft has no cover, in which case nothing is copied to
        // it.
        drafts.forEach {
            try {
                val fileHelper = DraftStorage(context, it.id)
                val fileName = RandomStrings.randomHexString(16)
                val sep = File.separator
                val file = File("${context.cacheDir.absolutePath}$sep$fileName.huajia")
                val coverFile = File("${context.cacheDir.absolutePath}$sep${fileName}_cover")
                fileHelper.coverFile?.let { coverExistingFile ->
                    coverExistingFile.copyTo(coverFile)
                }
                DraftArchive.exportDraft(
                    context,
                    it.id,
                    file
                )
                awaitIo {
                    exportCallback.invoke(
                        file,
                        coverFile,
                        it.name + ".huajia",
                        fileHelper.draftDir?.absolutePath
                    )
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Runs after all drafts, whether or not any of them failed.
        loadingState.value = false

    }
}
