/*
 * Holds the state of a screen where an artist edits an application to a project: expected salary,
 * day count, note, attached artworks and agreement entries. initFromLaunchArgs stores the
 * navigation arguments and builds the agreement list from app config. initData then either loads a
 * saved application or fetches only service-fee figures, and sets the load state either way. Every
 * change goes through updateState, which swaps the whole UI state for a modified copy.
 * submitAppliedInfo sends the current state and shows a loading dialog while the request runs.
 */
package app.editing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.checkstation.ExpectedSalaryInputBlockState
import app.common.formatCurrency
import app.common.toCentsOrNull
import app.license.AccountType
import app.loadable.LoadState
import app.nav.ProjectAppliedEditingArgs
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import app.repository2.ConfigRepository
import brirono.BriroNoApi
import com.netease.huajia.core.model.artwork.Artwork
import kotlinx.coroutines.launch
import project.artistfee.ArtistActualSalaryApi

class ProjectAppliedEditingViewModel : ViewModel() {

    /**
     * Compose-observed holder of one immutable state object; each setter below reads the current
     * value, copies it with one field changed and writes it back.
     */
    private val uiState = androidx.compose.runtime.mutableStateOf(ProjectAppliedEditingUIState())

    /**
     * Makes initFromLaunchArgs run once per ViewModel; a second call would otherwise reset args
     * and rebuild the agreement list.
     */
    private var initialized = false

    /**
     * Builds the label/value pairs for the agreement section, in the order private, company,
     * service type, VIP; an entry is added only when its condition holds and both its label and
     * value from config are non-null.
     */
    private fun populateInfoItems(
        projectType: AccountType?,
        businessPublishType: workflow.model.AccountType?,
        isProjectPrivate: Boolean,
    ) {
        val agreementData = mutableListOf<Pair<String, String>>()

        val agreement = ConfigRepository.getAppConfig().config.agreement
        val privateLabel = agreement.privateTagLabel
        val privateValue = agreement.privateTagValue
        val companyLabel = agreement.companyLabel
        val companyValue = agreement.companyValue
        val vipLabel = agreement.vipLabel
        val vipValue = agreement.vipValue

        // A BUSINESS project gets the service-type pair only when businessPublishType is PERSONAL;
        // with any other or a null publish type it gets none. A PERSONAL project gets the personal
        // pair, and a null or other project type gets none.
        val (artistServiceTypeLabel, artistServiceTypeValue) = when (projectType) {
            AccountType.BUSINESS -> {
                when (businessPublishType) {
                    workflow.model.AccountType.PERSONAL -> Pair(agreement.serviceTypeLabel, agreement.serviceTypeValue)

                    else -> Pair(null, null)
                }
            }

            AccountType.PERSONAL -> {
                Pair(agreement.personalLabel, agreement.personalValue)
            }

            else -> Pair(null, null)
        }


        agreementData.clear()
        if (isProjectPrivate && privateLabel != null && privateValue != null) {
            agreementData.add(Pair(privateLabel, privateValue))
        }

        if (businessPublishType?.isEnterprise == true && companyLabel != null && companyValue != null) {
            agreementData.add(Pair(companyLabel, companyValue))
        }

        if (artistServiceTypeLabel != null && artistServiceTypeValue != null) {
            agreementData.add(Pair(artistServiceTypeLabel, artistServiceTypeValue))
        }

        if (businessPublishType?.isEnterprise == true && vipLabel != null && vipValue != null) {
            agreementData.add(Pair(vipLabel, vipValue))
        }
        // Replaces the whole agreement list; on submit only the value half of each pair is sent.
        updateState(getState().copy(agreementData = agreementData))
    }

    private fun updateState(uIState: ProjectAppliedEditingUIState) {
        uiState.value = uIState
    }

    private fun setShouldShow(shouldShow: Boolean) {
        updateState(getState().copy(showLoadingDialog = shouldShow))
    }

    fun getState(): ProjectAppliedEditingUIState {
        return uiState.value
    }

    /**
     * Asks the server what the artist would receive for the typed amount. toCentsOrNull converts
     * the text; a null actualSalaryCents leaves actualSalaryText null. Fee rate, maximum rate and
     * tip are refreshed from the same response.
     */
    suspend fun calculatingActualReceivedAmount() {
        val projectId = getState().args.projectId
        val expectedSalaryCnyText = getState().expectedSalaryInputBlockState.expectedSalaryCnyText
        val response =
            ArtistActualSalaryApi.fetchActualSalary(projectId, expectedSalaryCnyText.toCentsOrNull())
        when (response) {
            is OkResponse -> {
                val data = response.data!!
                setSalaryInputBlockState(
                    getState().expectedSalaryInputBlockState.copy(
                        actualSalaryText = data.actualSalaryCents?.let { it.formatCurrency() },
                        serviceFeeRate = data.serviceFeeRate,
                        maxServiceFeeRate = data.maxServiceFeeRate,
                        serviceFeeTip = data.serviceFeeTip,
                    )
                )
            }

            is AlertResult -> {
                // An alert shows its message as a snackbar and leaves the salary block unchanged.
                showMessage(response.message)
            }
        }
    }

    fun initFromLaunchArgs(launchArgs: ProjectAppliedEditingArgs) {
        if (initialized) return
        // The service info bar is shown only when the publish type reports isEnterprise; a null
        // publish type gives false.
        updateState(
            getState().copy(
                args = launchArgs,
                expectedSalaryInputBlockState = getState().expectedSalaryInputBlockState.copy(
                    shouldShowServiceInfoBar = launchArgs.businessPublishType?.isEnterprise ?: false
                )
            )
        )
        populateInfoItems(
            launchArgs.projectType,
            launchArgs.businessPublishType,
            launchArgs.isProjectPrivate
        )
        initialized = true
    }

    /**
     * Branches on hasAppliedInfo. A saved application fills salary, days, note and artworks from
     * the server. Otherwise only fee figures are fetched. Either branch moves the load state to
     * LOADED on success or to a retryable error carrying the alert message.
     */
    suspend fun initData() {
        val projectId = getState().args.projectId
        if (getState().args.hasAppliedInfo) {
            val response = BriroNoApi.getBriroNoInfo(projectId)
            when (response) {
                is OkResponse -> {
                    setLoadState(LoadState.LOADED)
                    val data = response.data!!
                    setSalaryInputBlockState(
                        getState().expectedSalaryInputBlockState.copy(
                            expectedSalaryCnyText = data.expectPriceCny
                        )
                    )
                    setDayNum(data.expectedDayNum)
                    // A missing note becomes an empty string, so the note field never holds null.
                    setNote(data.note ?: "")
                    setArtworks(data.artworks.map {
                        Artwork(
                            id = it.workId,
                            fileUrl = it.fileUrl
                        )
                    })
                }

                is AlertResult -> {
                    setLoadState(
                        state = LoadState.ERROR_CAN_BE_RETRIED,
                        errorMsg = response.message
                    )
                }
            }
        } else {
            val response =
                ArtistActualSalaryApi.fetchActualSalary(projectId, expectedSalaryCnyText = null)
            when (response) {
                is OkResponse -> {
                    val data = response.data!!
                    setSalaryInputBlockState(
                        getState().expectedSalaryInputBlockState.copy(
                            serviceFeeRate = data.serviceFeeRate,
                            maxServiceFeeRate = data.maxServiceFeeRate,
                            serviceFeeTip = data.serviceFeeTip,
                        )
                    )
                    setLoadState(LoadState.LOADED)
                }

                is AlertResult -> {
                    setLoadState(LoadState.ERROR_CAN_BE_RETRIED, response.message)
                }
            }
        }
    }

    fun showMessage(message: String) {
        updateState(getState().copy(snackMsg = message))
    }

    /**
     * The loading dialog is turned on before the coroutine starts and off after either result
     * branch, so it stays visible for the whole request.
     */
    fun submitAppliedInfo() {
        setShouldShow(true)
        viewModelScope.launch {
            // State is read when the coroutine runs, so edits made before that point are included.
            // Artworks are sent as their ids and agreements as their values.
            val proposal = getState().let {
                BriroNoApi.submitBriroNo(
                    projectId = it.args.projectId,
                    expectPriceCny = it.expectedSalaryInputBlockState.expectedSalaryCnyText,
                    expectedDayNum = it.expectedDayNum,
                    note = it.note,
                    attachments = it.artworks.map { i -> i.id },
                    agreements = it.agreementData.map { i -> i.second }
                )
            }
            when (proposal) {
                is ApiResponse2 -> {
                    // submitSuccess is only ever set to true here; nothing in this class sets it
                    // back.
                    updateState(getState().copy(submitSuccess = true))
                }

                is FailureResult -> {
                    showMessage(proposal.message)
                }
            }
            setShouldShow(false)
        }
    }

    fun setArtworks(artworks: List<Artwork>) {
        updateState(getState().copy(artworks = artworks))
    }

    /**
     * The day count is stored as entered text and is not parsed here.
     */
    fun setDayNum(dayNum: String){
        updateState(getState().copy(expectedDayNum = dayNum))
    }

    fun setSalaryInputBlockState(expectedSalaryInputBlockState: ExpectedSalaryInputBlockState) {
        updateState(getState().copy(expectedSalaryInputBlockState = expectedSalaryInputBlockState))
    }

    fun setNote(note: String) {
        updateState(getState().copy(note = note))
    }

    /**
     * errorMsg defaults to empty, so setting LOADED also clears an earlier error message.
     */
    fun setLoadState(state: LoadState, errorMsg: String = "") {
        updateState(getState().copy(loadableState = state, loadableErrMsg = errorMsg))
    }

    companion object
}
