/*
 * Holds the Compose state for the order-abort screen and changes it by copying the immutable state
 * one field at a time. initialize must run first to set ids, role and salary limit; for an artist
 * the screen stays loading until initArtistServiceFeeInfo fetches fee data. The reason options
 * load lazily when the dialog first opens. submitAbortInfo checks the amount, uploads local
 * images, then files the abort with the endpoint for the role.
 */
package app.checkstation

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.formatCurrency
import app.common.toCents
import app.loadable.LoadableState
import app.media2.MediaSelection
import app.media2.UploadScene
import app.order.abort.DalvoViaUIState
import app.network.AlertResult
import app.network.OkResponse
import app.res.StringRes
import app.util2.AppContext
import com.netease.huajia.api.ApiException
import com.netease.huajia.api.ArtistApiHolder
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.model.OrderAbortReason
import kotlinx.coroutines.launch
import media.download.FileUploadUtil
import project.artistfee.ArtistActualSalaryApi

class DalvoViaViewModel : ViewModel() {
    /**
     * Every setter copies the current value, so successive setters in one call chain build on each
     * other's changes.
     */
    private val state = mutableStateOf(DalvoViaUIState())
    val composeState: DalvoViaUIState
        get() = state.value

    private fun setState(newState: DalvoViaUIState) {
        state.value = newState
    }

    /**
     * Fetches both reason lists but keeps only the one for the current role. onLoaded runs only
     * when data came back, and the loading dialog is hidden after success or a caught ApiException
     * alike.
     */
    private fun loadReasonOptions(onLoaded: () -> Unit) {
        setLoadingVisible(true)
        viewModelScope.launch {
            val data = try {
                ArtistApiHolder.api.getOrderAbortReasons().await().data
            } catch (e: ApiException) {
                setErrorMessage(e.message ?: "")
                null
            }

            // apply returns data itself, so the trailing run is skipped only when data is null, as
            // after a caught ApiException.
            data?.apply {
                setState(
                    composeState.copy(
                        reasonOptions = if (composeState.isEmployer) employerReasons
                        else artistReasons
                    )
                )
            }?.run { onLoaded() }
            setLoadingVisible(false)
        }
    }

    private fun setLoadingVisible(shouldShow: Boolean) {
        setState(composeState.copy(showLoadingDialog = shouldShow))
    }

    private fun showReasonSelector() {
        setState(composeState.copy(showReasonSelectDialog = true))
    }

    /**
     * Sends the entered salary to the fee API and fills the actual-received text and the fee
     * fields; an alert result only shows its message and leaves the block as it was.
     */
    suspend fun calculatingActualReceivedAmount() {
        when (val res = ArtistActualSalaryApi.fetchActualSalary(
            composeState.projectId,
            composeState.expectedSalary
        )
        ) {
            is OkResponse -> {
                val payload = res.data!!
                setExpectedSalaryInput(
                    composeState.expectedSalaryInputBlockState.copy(
                        actualSalaryText = payload.actualSalaryCents?.formatCurrency(),
                        serviceFeeRate = payload.serviceFeeRate,
                        maxServiceFeeRate = payload.maxServiceFeeRate,
                        serviceFeeTip = payload.serviceFeeTip,
                    )
                )
            }

            is AlertResult -> setErrorMessage(res.message)
        }
    }

    fun initialize(
        projectId: String,
        artistId: String,
        projectOriginalSalaryCny: Double,
        isEmployer: Boolean,
        isCompanyProject: Boolean,
    ) {
        // Employers need no fee data, so their screen is loaded at once, while artists stay
        // LOADING until initArtistServiceFeeInfo finishes. The service info bar shows only for an
        // artist on a company project, and the hint text differs by role.
        setState(
            composeState.copy(
                loadableState = if (isEmployer) LoadableState.LOADED
                else LoadableState.LOADING,
                projectId = projectId,
                artistId = artistId,
                isEmployer = isEmployer,
                projectOriginalSalaryCny = projectOriginalSalaryCny,
                expectedSalaryInputBlockState = composeState.expectedSalaryInputBlockState.copy(
                    shouldShowServiceInfoBar = !isEmployer && isCompanyProject,
                    expectedSalaryTitle = "给画师的稿酬",
                    expectedSalaryHint = if (isEmployer) "终止约稿需要支付的金额"
                    else  "终止约稿能获得的稿酬金额",
                )
            )
        )
    }

    /**
     * Passes no salary, so only the fee rates and tip are filled; an alert moves the screen to a
     * retryable error state carrying its message.
     */
    suspend fun initArtistServiceFeeInfo() {
        when (val res = ArtistActualSalaryApi.fetchActualSalary(composeState.projectId,
            null
        )) {
            is OkResponse -> {
                val payload = res.data!!
                setExpectedSalaryInput(
                    composeState.expectedSalaryInputBlockState.copy(
                        serviceFeeRate = payload.serviceFeeRate,
                        maxServiceFeeRate = payload.maxServiceFeeRate,
                        serviceFeeTip = payload.serviceFeeTip,
                    )
                )
                setLoadableState(LoadableState.LOADED)
            }

            is AlertResult -> setLoadableState(
                LoadableState.ERROR_CAN_BE_RETRIED,
                res.message
            )
        }
    }

    /**
     * Hiding takes effect at once. Showing reuses cached options when there are any and otherwise
     * loads them first, opening the dialog only after a successful load.
     */
    fun toggleAbortDialog(shouldShow: Boolean) {
        if (!shouldShow) setState(composeState.copy(showReasonSelectDialog = false))
        else if (!composeState.reasonOptions.isNullOrEmpty())
            setState(composeState.copy(showReasonSelectDialog = true))
        else loadReasonOptions {
            showReasonSelector()
        }
    }

    fun setErrorMessage(message: String) {
        setState(composeState.copy(snackMsg = message))
    }

    fun submitAbortInfo() {
        // With no amount entered, submitting does nothing.
        val amount = composeState.expectedSalary ?: return

        // The amount is in cents, so the yuan salary goes through toCents before the comparison;
        // an amount above it shows a tip for the role and nothing is sent.
        if (amount > composeState.projectOriginalSalaryCny.toCents()) {
            val appContext = AppContext.appContext
            setErrorMessage(
                appContext.getString(
                    if (composeState.isEmployer) StringRes.abortTipEmployer
                    else StringRes.abortTipArtist
                )
            )
        } else {
            setLoadingVisible(true)
            viewModelScope.launch {
                try {
                    // Each selection is changed in place: once uploaded it holds media and loses
                    // localMedia, so if a later upload or the API call fails, a retry uploads only
                    // what is still local.
                    composeState.reasonImages.forEach {
                        it.localMedia?.run {
                            it.media = FileUploadUtil.uploadFileInternal(
                                this,
                                isVideo = false,
                                supportWebp = true,
                                scene = UploadScene.DEPRECATED_PROJECT_ABORT
                            )
                            it.localMedia = null
                        }
                    }

                    // Employers create the abort against a named artist, while artists add one
                    // with no artist id. Both send the cent amount divided by 100 as yuan, along
                    // with the uploaded image URLs.
                    if (composeState.isEmployer) {
                        ArtistApiHolder.api.createOrderAbort(
                            projectId = composeState.projectId,
                            artistId = composeState.artistId,
                            type = composeState.reason!!.type,
                            compensationCny = (amount / 100),
                            description = composeState.detailReason,
                            images = composeState.reasonImages.map { it.media!!.url },
                        ).await().data
                    } else {
                        ArtistApiHolder.api.addOrderAbort(
                            projectId = composeState.projectId,
                            type = composeState.reason!!.type,
                            compensationCny = (amount / 100),
                            description = composeState.detailReason,
                            images = composeState.reasonImages.map { it.media!!.url },
                        ).await().data
                    }
                    setState(composeState.copy(submitSuccess = true))

                } catch (e: UploadException) {
                    setErrorMessage(e.message ?: "")
                } catch (e: ApiException) {
                    setErrorMessage(e.message ?: "")
                }
                // Runs after success and after either caught failure, so the loading dialog always
                // clears while any error stays in snackMsg.
                setLoadingVisible(false)
            }
        }
    }

    fun setAbortReason(reason: String) {
        setState(composeState.copy(detailReason = reason))
    }

    fun setExpectedSalaryInput(expectedSalaryInputBlockState: ExpectedSalaryInputBlockState) {
        setState(composeState.copy(expectedSalaryInputBlockState = expectedSalaryInputBlockState))
    }

    /**
     * errMsg defaults to empty, so moving to a state without an error also clears any earlier
     * error text.
     */
    fun setLoadableState(loadableState: LoadableState, errMsg: String = "") {
        setState(
            composeState.copy(
                loadableState = loadableState, loadableErrMsg = errMsg
            )
        )
    }

    fun setSelectedReason(reason: OrderAbortReason) {
        setState(composeState.copy(reason = reason))
    }

    fun setReasonImages(reasonImages: List<MediaSelection>) {
        setState(composeState.copy(reasonImages = reasonImages))
    }
}
