/*
 * Backs a screen that edits an already published commission. getCommissionDetail fills the shared
 * state first with configuration and then with the commission's saved values; the image methods
 * edit the description images, and editProject validates the form, uploads local images and sends
 * the edit request. Every method works on the same state object and pricing helper, and the
 * helper's closures read the invitation status and selected artist back from that state. projectId
 * is lateinit, so it must be assigned before getCommissionDetail or editProject runs. Results
 * reach the screen through state values or as one-off events.
 */
package app.projectedit

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.commission.edit.CommissionEditRequest
import app.commission.publish.CommissionPublishApi
import app.common.formatCurrencyValue
import app.ext2.awaitDefault
import app.ext2.launchOnIo
import app.loadable.LoadState
import app.media2.MediaManagement as MediaSelection
import app.media2.UploadScene
import app.network.AlertResult
import app.network.OkResponse
import app.order.status.isArtistPricedInBuyerRange
import project.ProjectRepository
import app.publish.invitation.PricingFormState
import app.util2.AppContext
import com.netease.huajia.media_manager.model.UploadImageInfo
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.route.PriceListRouter
import invitation.InvitationStatus
import java.util.Collections
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import media.download.FileUploadUtil
import upload.UploadParams

class ProjectEditViewModel : ViewModel() {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var projectId: String
    val state = LanviNixState()

    // Pricing form delegate; isPreInvited + selectedArtist close over this viewmodel's own state.
    val priceHelper = PricingFormState(
        { state.invitedStatus.value?.status == InvitationStatus.PRE_INVITED },
        { state.selectedInvitedArtist.value },
    )

    // When true, editProject skips local validation and the multi-stage price check,
    // and sends no budget range, delivery stages or pricing options.
    var validationSkipped = false

    // One-off UI events collected by the screen.
    val events: MutableSharedFlow<ProjectEditEvent> = MutableSharedFlow(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )


    /**
     * Edits a copy and assigns it back, so the held list is replaced rather than mutated; an index
     * outside 0 until size throws IndexOutOfBoundsException.
     */
    fun removeImage(index: Int) {
        val currentImages = state.descriptionImages.value.toMutableList()
        currentImages.removeAt(index)
        state.descriptionImages.value = currentImages
    }

    /**
     * Either index out of range throws; equal indices leave the order unchanged.
     */
    fun swapImages(beforeIndex: Int, afterIndex: Int) {
        val currentImages = state.descriptionImages.value.toMutableList()
        Collections.swap(currentImages, beforeIndex, afterIndex)
        state.descriptionImages.value = currentImages
    }

    /**
     * Appends in the given order after the existing images; an empty list stores an equal copy.
     */
    fun addImages(images: List<MediaSelection>) {
        val currentImages = state.descriptionImages.value.toMutableList()
        currentImages.addAll(images)
        state.descriptionImages.value = currentImages
    }

    // ---------------------------------------------------------------------------
    // Form validation + event emission.
    // ---------------------------------------------------------------------------

    fun validateForm(context: Context): Boolean {
        // Returns true with no toast, so editProject goes straight to submission.
        if (validationSkipped) return true
        var isValid = true
        var errorMsg: String? = null
        when {
            // Artists priced in the buyer range are checked on one amount parsed from the budget
            // text. For example, with bounds 1000..5000 an amount of 800 fails the minimum and the
            // toast shows the formatted 1000.
            priceHelper.resolveArtistType().isArtistPricedInBuyerRange -> {
                val amount = priceHelper.parseBudgetText()
                val min = state.budgetConfig.value?.minBudgetCents
                val max = state.budgetConfig.value?.maxBudgetCents
                errorMsg = when {
                    // Unparseable or empty text counts as missing and is reported before any bound
                    // check.
                    amount == null -> {
                        isValid = false; context.getString(StringResources.budgetRequired)
                    }

                    // A null bound in the config skips that side's check.
                    min != null && amount < min -> {
                        isValid = false
                        context.getString(
                            StringResources.budgetBelowMin,
                            formatCurrencyValue(min)
                        )
                    }

                    max != null && amount > max -> {
                        isValid = false
                        context.getString(
                            StringResources.budgetAboveMax,
                            formatCurrencyValue(max)
                        )
                    }

                    else -> null
                }
            }

            else -> {
                // Otherwise the expected budget range must lie within the configured bounds.
                val min = state.budgetConfig.value?.minBudgetCents
                val max = state.budgetConfig.value?.maxBudgetCents
                // A missing range reads as 0..0, so it fails whenever a minimum above zero is
                // configured. Only the low end is compared with the minimum and only the high end
                // with the maximum: 500..3000 against bounds 1000..5000 fails on the low end.
                val low = priceHelper.budgetRangeState.value?.first ?: 0L
                val high = priceHelper.budgetRangeState.value?.second ?: 0L
                errorMsg = when {
                    min != null && low < min -> {
                        isValid = false
                        context.getString(
                            StringResources.budgetBelowMin,
                            formatCurrencyValue(min)
                        )
                    }

                    max != null && high > max -> {
                        isValid = false
                        context.getString(
                            StringResources.budgetAboveMax,
                            formatCurrencyValue(max)
                        )
                    }

                    else -> null
                }
            }
        }
        // At most one message is shown, from the first failing case in order.
        errorMsg?.let { showToast(it) }
        return isValid
    }

    // ---------------------------------------------------------------------------
    // Form submission — loading flag + success/error events.
    // ---------------------------------------------------------------------------

    fun editProject(context: Context) {
        // -- field checks --------------------------------------------------------
        val title = state.title.value
        // Checks run in order and stop at the first failure, each showing one toast and sending
        // nothing.
        if(title.isNullOrEmpty()) {
            showToast(AppContext.appContext.getString(StringResources.titleRequired))
            return
        }
        val description = state.description.value
        if(description.isNullOrEmpty()) {
            showToast(AppContext.appContext.getString(StringResources.descriptionRequired))
            return
        }
        // 建议10字起
        if (description.length < 10) {
            // format(10) fills the string's argument with the same 10-character minimum used in
            // the check.
            showToast(
                AppContext.appContext.getString(StringResources.descriptionMinLength)
                    .format(10)
            )
            return
        }

        // With more than one delivery stage, the price must meet the stage config's minimum.
        val stageConfig = state.deliveryStageConfig.value
        // Runs only with a stage config and two or more stages. The price compared is the parsed
        // budget for buyer-range pricing, otherwise the low end of the range.
        if (!validationSkipped && stageConfig != null && state.deliveryStages.value.size > 1) {
            val price: Long? = when {
                priceHelper.resolveArtistType().isArtistPricedInBuyerRange -> priceHelper.parseBudgetText()
                else -> priceHelper.budgetRangeState.value?.first
            }
            // A failed stage check shows no toast; it sets isSubmitted and returns before any
            // upload or request.
            if (!stageConfig.meetsMinPrice(price)) {
                state.isSubmitted.value = true
                return
            }
        }

        // 预算合理范围检测（上下限）
        if (!validateForm(context)) return
        // The loading flag is set before uploading and cleared on upload failure or after the
        // request returns.
        viewModelScope.launch {
            setLoading(true)
            try {
                // Images upload one at a time. Each one that succeeds gets its localMedia cleared
                // and media set before the next begins, so if a later upload fails, a retry
                // re-sends only images that are still local.
                awaitDefault {
                    // -- upload images that are still local --
                    state.descriptionImages.value.forEach { image ->
                        val localMedia = image.localMedia
                        if (localMedia != null) {
                            val uploadedMedia = FileUploadUtil.uploadFile(
                                localMedia = localMedia,
                                uploadParams = UploadParams(
                                    isPrivate = false,
                                    isImage = true,
                                    scene = UploadScene.UNDEFINED
                                )
                            )
                            image.localMedia = null
                            image.media = uploadedMedia
                        }
                    }
                }
            } catch (e: UploadException) {
                // Only UploadException is caught here; the loading flag is cleared and no edit
                // request is sent.
                e.printStackTrace()
                showToast(e.message)
                setLoading(false)
                return@launch
            }
            // -- fire request ----------------------------------------------------
            val validationSkipped = this@ProjectEditViewModel.validationSkipped
            // first and last give the two ends of the helper's range; both are null when
            // validation is skipped or no range exists.
            val minBudgetCents = if (validationSkipped) null else priceHelper.budgetRange?.first
            val maxBudgetCents = if (validationSkipped) null else priceHelper.budgetRange?.last
            // This flag decides whether the invite price type, time limit and invitation id are
            // sent; each is null when it is false.
            val priceOptionEnabled = !validationSkipped && priceHelper.priceOptionEnabled()
            // The deadline in seconds is sent unchanged as deadlineTimeSeconds.
            val currentTimeMs = state.deadlineTsSecs.value
            // Map uploaded images to UploadImageInfo
            val imageInfoList = state.descriptionImages.value.mapNotNull { selectedImage ->
                selectedImage.media?.let { uploadedMedia ->
                    UploadImageInfo.fromMedia(uploadedMedia, null)
                }
            }
            // The state's own character card list is passed, not a copy made here.
            val rescyclingTimeLimitCharacterCards = state.characterCards
            val stages = if (validationSkipped) emptyList() else state.deliveryStages.value
            val invitePriceType = if (priceOptionEnabled) priceHelper.resolveArtistType() else null
            val inviteTimeLimitOption = if (priceOptionEnabled) priceHelper.selectedTimeLimitOption else null
            val invitationId = if (priceOptionEnabled) state.invitedStatus.value?.id else null
            // The net income value is sent whether or not validation was skipped.
            val budgetValue = priceHelper.budgetValueState.value
            val artistPrivilegeId = priceHelper.artistPrivilege?.id
            // Only the two result types are handled; the loading flag is cleared after either.
            when (
                val editProject = CommissionEditRequest.editCommission(
                    id = projectId,
                    name = state.title.value,
                    description = state.description.value,
                    descriptionImages = imageInfoList,
                    minBudgetCents = minBudgetCents,
                    maxBudgetCents = maxBudgetCents,
                    deadlineTimeSeconds = currentTimeMs,
                    characterCards = rescyclingTimeLimitCharacterCards,
                    deliveryStages = stages,
                    invitationPriceType = invitePriceType,
                    invitationTimeLimit = inviteTimeLimitOption,
                    invitedId = invitationId,
                    artistNetIncomeCents = budgetValue,
                    privilegeId = artistPrivilegeId,
                )
            ) {
                is OkResponse -> {
                    // Tell the page whether the selected price type differs from the invitation's.
                    val changedPrice =
                        priceHelper.resolveArtistType() != state.invitedStatus.value?.invitationPriceType
                    // changedPrice is also true when there is no invitation, because a resolved
                    // type never equals null.
                    events.emit(
                        ProjectEditEvent.ProjectEditSuccess(
                            isChangedInvitePriceType = changedPrice
                        )
                    )
                }

                is AlertResult -> {
                    // The server's message is shown, and the screen stays open for another
                    // attempt.
                    showToast(editProject.message)
                }
            }
            setLoading(false)
        }
    }

    // ---------------------------------------------------------------------------
    // Init — fetch project params + details; errors go into the page load state.
    // ---------------------------------------------------------------------------

    suspend fun getCommissionDetail() {
        // Project params are loaded first because the detail step reads characterCardConfig and
        // priceOptionEnabled, and those depend on state set here and on loadPayload.
        when (val response = CommissionPublishApi.getProjectParams()) {
            is OkResponse -> {
                // The !! throws NullPointerException if an OK response carries no data.
                val data = response.data!!
                state.expectedBudgetQuicklyTags.value = data.budgetQuicklyTags
                state.budgetConfig.value = data.budgetConfig
                state.selectableMaxDays.value = data.deadlineConfig.maxDays
                state.characterCardConfig.value = data.characterCardConfig
                state.deliveryStageConfig.value = data.deliveryStageConfig
                // Stages start as the selectable ones; when the detail call succeeds they are
                // replaced by the commission's saved stages.
                state.deliveryStages.value =
                    data.deliveryStageConfig.selectableStages.toMutableList()
                priceHelper.loadPayload(data)
            }

            is AlertResult -> {
                // A failure here returns early, so the commission detail is not fetched and the
                // page shows a retryable error.
                state.pageFrontDataInitialLoadable.value = LoadState.ERROR_CAN_BE_RETRIED
                state.pageFrontDataInitialErrMsg.value = response.message
                return
            }
        }

        when (val response = ProjectRepository.getCommissionDetail(projectId, false)) {
            is OkResponse -> {
                val data = response.data!!
                state.title.value = data.commission.name
                state.description.value = data.commission.description
                state.descriptionImages.value =
                    data.commission.descriptionImages.map { MediaSelection(media = it) }
                state.createAtTsSecs.value =
                    data.commission.createAtTsSecs
                state.deadlineTsSecs.value =
                    data.commission.deadlineTsSecs
                // 人物属性卡: 有配置或已选过才显示该区块
                state.characterCards.clear()
                // Clearing first keeps repeated loads from duplicating cards, and null saved cards
                // count as none.
                state.characterCards.addAll(data.commission.characterCards ?: emptyList())
                // The block shows when a card config exists or cards were already chosen.
                state.shouldShowCharacterCardBlock.value =
                    state.characterCardConfig.value != null || state.characterCards.isNotEmpty()
                // 多阶段交付 (回显已发布的阶段列表)
                state.deliveryStages.value = data.commission.deliveryStages
                // The artist and invitation status are written before the pricing helper is
                // queried, because its closures read both.
                state.selectedInvitedArtist.value = data.invitedStatus?.artist
                state.invitedStatus.value =
                    data.invitedStatus
                // Seed the pricing block from the invitation only when the price option is enabled.
                val priceOptionEnabled = priceHelper.priceOptionEnabled()
                // priceOptionEnabled is evaluated only after the invitation status is stored; when
                // false, both seeded values stay null.
                val seededInvitePriceType =
                    if (priceOptionEnabled) data.invitedStatus?.invitationPriceType?.id else null
                val seededTimeLimitOption =
                    if (priceOptionEnabled) data.invitedStatus?.inviteTimeLimitValue else null
                // The commission's saved budget bounds are applied whether or not the price option
                // is enabled.
                priceHelper.applySelection(
                    invitationPriceValue = seededInvitePriceType,
                    inviteTimeLimitValue = seededTimeLimitOption,
                    minBudgetCents = data.commission.minBudgetCents,
                    maxBudgetCents = data.commission.maxBudgetCents,
                )
                // A price list item is built only from the invitation's item, keeping its price
                // bounds and title with the other fields empty or null; with no invitation or item
                // it is null.
                state.priceListItem.value =
                    data.invitedStatus?.priceListItem?.let {
                        PriceListRouter.PriceListItem(
                            null,
                            it.minPriceCents,
                            it.maxPriceCents,
                            it.title,
                            null,
                            emptyList(),
                            null,
                            null
                        )
                    }
                state.publishSource.value = data.commission.publishSource
                // LOADED is set only after both calls succeed.
                state.pageFrontDataInitialLoadable.value = LoadState.LOADED
            }

            is AlertResult -> {
                state.pageFrontDataInitialLoadable.value = LoadState.ERROR_CAN_BE_RETRIED
                state.pageFrontDataInitialErrMsg.value = response.message
            }
        }
    }

    // ---------------------------------------------------------------------------
    // Event helpers.
    // ---------------------------------------------------------------------------

    fun showToast(message: String) {
        // With extra buffer capacity and DROP_OLDEST, emit never suspends. When no collector is
        // subscribed the event is lost, and a burst beyond the buffer drops the oldest.
        viewModelScope.launchOnIo {
            events.emit(
                ProjectEditEvent.ShowToast(
                    message
                )
            )
        }
    }

    fun routeImageViewerPage(clickIndex: Int) {
        viewModelScope.launchOnIo { events.emit(ProjectEditEvent.RouteImageViewerPage(clickIndex)) }
    }

    fun routePickImagePage() {
        // Emits DismissEvent; no image picking route event is emitted here.
        viewModelScope.launchOnIo { events.emit(ProjectEditEvent.DismissEvent) }
    }

    /**
     * Drives the loading dialog; editProject sets it and clears it on each path.
     */
    private fun setLoading(shouldShow: Boolean) {
        state.showLoadingDialog.value = shouldShow
    }
}
