/*
 * Holds every field of the publish form as Compose state and turns it into either a saved draft or
 * a created commission. init must run first: launchArgs is lateinit and canSubmit reads it.
 * loadConfig then fills the option lists and preselects their defaults, and fillFromDraft and
 * fillFromCommission only match values against those lists. Each step validator toasts its first
 * failure and returns false, and submitProject chains them before uploading album images and
 * calling the API. Screens hear back through eventChannel (toasts, routes, the image viewer) and
 * through the show flags.
 */
package app.publish.invitation

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.commission.publish.CommissionPublishApi
import app.loadable.LoadState
import app.media2.MediaManagement
import app.media2.MediaSelection
import app.media2.UploadScene
import media.download.FileUploadUtil
import app.network.AlertResult
import app.network.OkResponse
import app.order.status.ProjectType
import app.order.status.isArtistPricedInBuyerRange
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.artist_level_base.MiriLinDetail
import com.netease.huajia.artist_level_base.MiriLinOption
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.core.model.delivery.DeliveryStageConfigForEditing
import com.netease.huajia.media_manager.model.UploadImageInfo
import com.netease.huajia.project_publish.model.CommissionPublishDraft
import com.netease.huajia.project_publish.model.ProjectArtworkConfigOption
import com.netease.huajia.project_publish.model.ProjectArtworkPurposeOption
import com.netease.huajia.project_publish.model.ProjectParamsConfigPayload
import com.netease.huajia.project_publish.model.ProjectTargetedPublishTips
import com.netease.huajia.project_publish.model.ProjectTypeOption
import com.netease.huajia.project_publish.model.UserEvaluation
import com.netease.huajia.projects.model.CommissionDetail
import com.netease.huajia.projects.model.InvitedArtist
import com.netease.huajia.route.LanviNixRouter
import com.netease.huajia.route.PriceListRouter
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import workflow.model.AgreementWrapper

/**
 * The commission publish flow (LanviNixActivity): three steps (basic requirements, description, confirm), the
 * options from the publish params and the commission sent through [CommissionPublishApi.createCommission].
 */
class LanviNixViewModel : ViewModel() {
    /**
     * Reading this before init throws UninitializedPropertyAccessException, and canSubmit reads
     * it.
     */
    lateinit var launchArgs: LanviNixRouter.ProjectListingArgs
    /**
     * A plain var, so a change does not by itself recompose anything. It scopes saveDraft and
     * clearDraft, sets isTargeted, and picks what a successful create does.
     */
    var publishSource: ProjectType = ProjectType.NORMAL
    val invitedArtistFlow = MutableStateFlow<InvitedArtist?>(null)
    val priceListItemFlow = mutableStateOf<PriceListRouter.PriceListItem?>(null)
    /**
     * The lambdas are read at call time, so budgetState sees the current publishSource and artist
     * after any switch, not the values at construction.
     */
    val budgetState = PricingFormState({ publishSource.isInvitation() }, { invitedArtistFlow.value })
    /**
     * toast uses trySend, which never suspends: while the buffer is full its message is not
     * delivered. showPage and showImagePreview use send, which waits for room.
     */
    val eventChannel = Channel<PublishEvent>(Channel.BUFFERED)
    val currentStep = mutableStateOf(PublishStep.STEP_BASIC_INFO)

    // Page loading (params) and the preview's loading (the demander's evaluation).
    val loadState = mutableStateOf(LoadState.LOADING)
    /**
     * Written only when loadConfig gets an AlertResult, alongside ERROR_CAN_BE_RETRIED.
     */
    var loadErrorMessage: String? = null
    /**
     * loadUserEvaluation does not write this field; it returns its LoadState instead.
     */
    val loadStatus = mutableStateOf(LoadState.LOADING)
    var evaluationErrorMessage: String? = null
    val userEvaluation = mutableStateOf<UserEvaluation?>(null)

    // The form.
    val titleFlow = mutableStateOf<String?>(null)
    val descriptionFlow = mutableStateOf<String?>(null)
    val descriptionImages = mutableStateListOf<MediaManagement>()
    val deadline = mutableStateOf<Date?>(null)
    /**
     * loadConfig stores deadlineConfig.maxDays here.
     */
    val deadlineTimestamp = mutableStateOf<Long?>(null)
    val projectTypeOptions = mutableStateOf<List<ProjectTypeOption>>(emptyList())
    /**
     * setSelectedProjectType is the only writer, and selectedProjectType exposes a read-only view.
     */
    private val selectedProjectTypeState = mutableStateOf<ProjectTypeOption?>(null)
    val selectedProjectType: ProjectTypeOption? get() = selectedProjectTypeState.value
    /**
     * The type picker shows only when the params gave at least one tag.
     */
    val isProjectTypeVisible: Boolean get() = projectTypeOptions.value.isNotEmpty()
    val artworkPurposeFlow = mutableStateOf<List<ProjectArtworkPurposeOption>>(emptyList())
    val selectedArtworkPurpose = mutableStateOf<ProjectArtworkPurposeOption?>(null)
    /**
     * Each list is fed from a params field of another name. artworkSecrecyOptions holds
     * authorityScopeOptions and its choice is selectedSecrecy. artworkAuthorityFlow holds
     * secrecyOptions and its choice is selectedAuthorityScope. authorityScopeOptions holds
     * payMethodsPreference. loadConfig, fillFromDraft, saveDraft and submitProject all keep this
     * same pairing, so a change must touch all four.
     */
    val artworkSecrecyOptions = mutableStateOf<List<ProjectArtworkConfigOption>>(emptyList())
    val selectedSecrecy = mutableStateOf<ProjectArtworkConfigOption?>(null)
    val artworkAuthorityFlow = mutableStateOf<List<ProjectArtworkConfigOption>>(emptyList())
    val selectedAuthorityScope = mutableStateOf<ProjectArtworkConfigOption?>(null)
    val authorityScopeOptions = mutableStateOf<List<ProjectArtworkConfigOption>>(emptyList())
    val selectedPayMethods = mutableStateOf<List<ProjectArtworkConfigOption>>(emptyList())
    val miriLinOptionsFlow = mutableStateOf<List<MiriLinOption>>(emptyList())
    val miriLinSelection = mutableStateListOf<MiriLinOption>()
    val miriLinDetailFlow = mutableStateOf<MiriLinDetail?>(null)
    val achievementBadgeFlow = mutableStateOf<List<AchievementBadgeDetail>>(emptyList())
    val achievementBadgeSelection = mutableStateListOf<AchievementBadgeDetail>()
    val achievementBadgeDetail = mutableStateOf<AchievementBadgeDetail?>(null)
    /**
     * The artist requirement section shows when either limit list is non-empty.
     */
    val isArtistRequirementEnabled: Boolean get() = miriLinOptionsFlow.value.isNotEmpty() || achievementBadgeFlow.value.isNotEmpty()
    val characterCards = mutableStateListOf<CharacterCard>()
    val characterCardConfig = mutableStateOf<ProjectParamsConfigPayload.CharacterCardConfig?>(null)
    val deliveryStages = mutableStateOf<List<DeliveryStage>>(emptyList())
    val deliveryStageConfig = mutableStateOf<DeliveryStageConfigForEditing?>(null)
    val acceptanceStageDescription = mutableStateOf<String?>(null)
    /**
     * loadConfig stores guideUrl here.
     */
    val lanviNixTitle = mutableStateOf<String?>(null)
    /**
     * submitProject sends these wrappers' urls as agreementUrls. While this list is non-empty and
     * showDraftError is false, submitProject stops with a toast.
     */
    val imageUploadStatus = mutableStateOf<List<AgreementWrapper>>(emptyList())
    val targetedPublishTips = mutableStateOf<ProjectTargetedPublishTips?>(null)
    val showInvitedArtist = mutableStateOf(false)

    // Dialog and sheet flags, named as the step files name them.
    val hasSubmitted = mutableStateOf(false)
    val showRequiredHint = mutableStateOf(false)
    val showAchievementHint = mutableStateOf(false)
    val showMiriLinDialog = mutableStateOf(false)
    val showArtistError = mutableStateOf(false)
    val showCharacterError = mutableStateOf(false)
    val showCharacterHint = mutableStateOf(false)
    val showClearDraft = mutableStateOf(false)
    val showDeadlineError = mutableStateOf(false)
    val showPriceError = mutableStateOf(false)
    val showCardError = mutableStateOf(false)
    val showStepError = mutableStateOf(false)
    val showDraftError = mutableStateOf(false)
    val showInvitationError = mutableStateOf(false)
    val showUnsavedDialog = mutableStateOf(false)
    val showSubmitSuccess = mutableStateOf(false)
    val showAgreement = mutableStateOf(false)
    /**
     * The only flag that starts as true.
     */
    val showBudgetError = mutableStateOf(true)

    /**
     * Observable state that only this class writes, through loadConfig's draft fetch or setDraft.
     */
    var draftSnapshot: CommissionPublishDraft? by mutableStateOf(null)
        private set
    /**
     * Each submitProject call replaces this with its new job; an earlier job keeps running.
     */
    var submitJob: Job? = null
    private val prefilling = mutableStateOf(false)
    private val prefillingLocked = mutableStateOf(false)
    private val submitting = mutableStateOf(false)
    /**
     * switchToPriceList does nothing while this is null.
     */
    private var pickPriceListData: DataToPickPriceList? = null

    /** The artist picked for a price-list commission, kept while the price list is picked. */
    data class DataToPickPriceList(val artist: InvitedArtist, val prefilling: Boolean)

    /**
     * A targeted launch wins over a price list: with isTargeted true and priceListData set, the
     * source is TARGETED. The artist and item are copied as given whatever the source.
     */
    fun init(args: LanviNixRouter.ProjectListingArgs) {
        launchArgs = args
        publishSource = when {
            args.isTargeted -> ProjectType.TARGETED
            args.priceListData != null -> ProjectType.PRICE_LIST
            else -> ProjectType.NORMAL
        }
        invitedArtistFlow.value = args.artistExclusive
        priceListItemFlow.value = args.priceListData
        prefilling.value = args.prefilling
        showInvitedArtist.value = publishSource != ProjectType.NORMAL
    }

    /** Reads the publish params into the options, each with its default chosen. */
    suspend fun loadConfig() {
        // ParamConfigTask is constructed with this view model and invoked. Only OkResponse and
        // AlertResult are handled.
        when (val result = ParamConfigTask(this)()) {
            is OkResponse -> {
                // An OkResponse with null data throws here.
                val data = result.data!!
                projectTypeOptions.value = data.projectTypeConfig.projectTypeTags
                artworkPurposeFlow.value = data.artworkPurposes
                // firstOrNull means no default leaves nothing chosen, and several defaults choose
                // the first.
                selectedArtworkPurpose.value = data.artworkPurposes.firstOrNull { it.isDefault == true }
                artworkSecrecyOptions.value = data.authorityScopeOptions
                selectedSecrecy.value = data.authorityScopeOptions.firstOrNull { it.isDefault == true }
                artworkAuthorityFlow.value = data.secrecyOptions
                selectedAuthorityScope.value = data.secrecyOptions.firstOrNull { it.isDefault == true }
                authorityScopeOptions.value = data.payMethodsPreference
                // Every pay method starts chosen.
                selectedPayMethods.value = data.payMethodsPreference
                miriLinOptionsFlow.value = data.miriLinLimitOptions
                achievementBadgeFlow.value = data.artistBadgeLimitOptions
                characterCardConfig.value = data.characterCardConfig
                deliveryStageConfig.value = data.deliveryStageConfig
                deliveryStages.value = data.deliveryStageConfig.selectableStages
                deadlineTimestamp.value = data.deadlineConfig.maxDays
                acceptanceStageDescription.value = data.acceptanceStageDescription
                lanviNixTitle.value = data.guideUrl
                targetedPublishTips.value = data.projectTargetedPublishTips
                // historyEnabled is declared further down, but it is initialised at construction,
                // so it exists before this runs.
                historyEnabled.value = data.historyPublishedCommissionConfig?.enabled == true
                budgetState.loadPayload(data)
                draftListEnabled = data.commissionPublishDraftConfig?.enabled == true
                // Only when drafts are enabled. A failed fetch or a missing detail leaves
                // draftSnapshot as it was, and loadState turns LOADED only after this fetch ends.
                if (draftListEnabled) {
                    (DraftDetailTask(this)() as? OkResponse)?.data?.draftDetail?.let { draftSnapshot = it }
                }
                loadState.value = LoadState.LOADED
            }

            is AlertResult -> {
                loadErrorMessage = result.message
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }

    /**
     * An OkResponse with null data still gives LOADED, with a null evaluation.
     */
    suspend fun loadUserEvaluation(): LoadState =
        when (val result = CommissionPublishApi.getUserEvaluation()) {
            is OkResponse -> {
                userEvaluation.value = result.data?.userEvaluation
                LoadState.LOADED
            }

            is AlertResult -> {
                evaluationErrorMessage = result.message
                LoadState.ERROR_CAN_BE_RETRIED
            }
        }

    fun setSelectedProjectType(option: ProjectTypeOption) {
        selectedProjectTypeState.value = option
    }

    /**
     * Replaces the contents in place, so readers of this same state list see the new selection.
     */
    fun setMiriLinSelection(list: List<MiriLinOption>) {
        miriLinSelection.clear()
        miriLinSelection.addAll(list)
    }

    fun setAchievementBadgeSelection(list: List<AchievementBadgeDetail>) {
        achievementBadgeSelection.clear()
        achievementBadgeSelection.addAll(list)
    }

    fun setPrefilling(value: Boolean) {
        prefilling.value = value
    }

    fun isPrefilling(): Boolean = prefilling.value

    fun isPrefillingLocked(): Boolean = prefillingLocked.value

    fun setPrefillingLocked(value: Boolean) {
        prefillingLocked.value = value
    }

    fun isSubmitting(): Boolean = submitting.value

    fun setSubmitting(value: Boolean) {
        submitting.value = value
    }

    fun setDraft(draft: CommissionPublishDraft?) {
        draftSnapshot = draft
    }

    fun setPickPriceListData(data: DataToPickPriceList) {
        pickPriceListData = data
    }

    /**
     * Written only by loadConfig and read only by canSubmit.
     */
    private val historyEnabled = mutableStateOf(false)

    /** Whether the params enable drafts: the history picker then lists them too. */
    var draftListEnabled = false
        /**
         * Only loadConfig sets this.
         */
        private set

    /** The history entrance shows on the plain publish only, and only while the params enable it. */
    fun canSubmit(): Boolean = launchArgs.showUsingHistoryEntrance && historyEnabled.value

    /** Back to a plain commission; with [dropArtist] the chosen artist and price list go too. */
    fun resetToNormal(dropArtist: Boolean) {
        // With dropArtist false, the artist and item stay while the source is NORMAL, so
        // budgetState's invitation lambda reports false.
        publishSource = ProjectType.NORMAL
        if (dropArtist) {
            invitedArtistFlow.value = null
            priceListItemFlow.value = null
        }
    }

    /** The item picked from the price list of the artist kept by [setPickPriceListData]: a price-list commission to them. */
    fun switchToPriceList(item: PriceListRouter.PriceListItem) {
        // Returns with nothing changed when no artist was kept.
        val data = pickPriceListData ?: return
        publishSource = ProjectType.PRICE_LIST
        invitedArtistFlow.value = data.artist
        priceListItemFlow.value = item
        setPrefilling(data.prefilling)
        // Also closes the unsaved dialog.
        showUnsavedDialog.value = false
    }

    fun switchToTargeted(artist: InvitedArtist, changed: Boolean) {
        publishSource = ProjectType.TARGETED
        // With changed false, the current artist stays; the price-list item is cleared either way.
        if (changed) invitedArtistFlow.value = artist
        priceListItemFlow.value = null
    }

    /** A draft's fields into the form, each kept value onto the params' option that holds it (as [saveDraft] keeps them). */
    fun fillFromDraft(context: Context, draft: CommissionPublishDraft) {
        // Null draft fields leave the form's value untouched. The lists are matched as loaded, so
        // loadConfig must have run.
        draft.name?.let { titleFlow.value = it }
        draft.description?.let { descriptionFlow.value = it }
        draft.descriptionImages?.let { images ->
            descriptionImages.clear()
            descriptionImages.addAll(images.map { MediaManagement(media = it) })
        }
        // Seconds to milliseconds for Date.
        draft.deadlineTsSecs?.let { deadline.value = Date(it * 1000) }
        draft.artist?.let { invitedArtistFlow.value = it }
        draft.priceListItem?.let { priceListItemFlow.value = it }
        // The invitation's price type and time limit with the budget, as the commission editor restores them.
        budgetState.applySelection(draft.invitationPriceValue, draft.inviteTimeLimitValue, draft.minBudgetCents, draft.maxBudgetCents)
        // The project type changes only on a match; a missing id keeps the previous choice.
        draft.projectType?.let { type -> projectTypeOptions.value.firstOrNull { it.id == type.id }?.let { setSelectedProjectType(it) } }
        // Unlike the project type, a value found in no option sets the choice to null. A purpose
        // absent from artworkPurposeFlow clears selectedArtworkPurpose.
        draft.artworkPurpose?.let { value -> selectedArtworkPurpose.value = artworkPurposeFlow.value.firstOrNull { it.value == value } }
        // The same cross pairing as saveDraft: artworkSecrecyValue is matched in
        // artworkAuthorityFlow into selectedAuthorityScope.
        draft.artworkSecrecyValue?.let { value -> selectedAuthorityScope.value = artworkAuthorityFlow.value.firstOrNull { it.value == value } }
        draft.artworkAuthorityScopeValue?.let { value -> selectedSecrecy.value = artworkSecrecyOptions.value.firstOrNull { it.value == value } }
        // filter keeps the params' option order, not the draft's.
        draft.payMethodLimitValues?.let { values -> selectedPayMethods.value = authorityScopeOptions.value.filter { it.value in values } }
        draft.miriLinLimitValues?.let { values -> setMiriLinSelection(miriLinOptionsFlow.value.filter { it.value in values }) }
        draft.artistBadgeLimitIds?.let { ids -> setAchievementBadgeSelection(achievementBadgeFlow.value.filter { it.id in ids }) }
        (draft.characterCards ?: listOfNotNull(draft.firstCharacterCard)).takeIf { it.isNotEmpty() }?.let { cards ->
            characterCards.clear()
            // Runs only when the card list, or else the single firstCharacterCard, is non-empty;
            // otherwise the current cards stay.
            characterCards.addAll(cards)
        }
        draft.deliveryStages?.let { deliveryStages.value = it }
    }

    /**
     * A published commission picked from the history into the form, through [fillFromDraft]: its fields in the draft's
     * shape; its deadline (passed with it) and its artist are not carried to the new one.
     */
    fun fillFromCommission(context: Context, commission: CommissionDetail) = fillFromDraft(
        context,
        CommissionPublishDraft(
            uniqueId = null, editTsSecs = null, publishSource = null, name = commission.name, description = commission.description,
            projectType = commission.typeTag?.let { CommissionPublishDraft.ProjectType(it.id) },
            minBudgetCents = commission.minBudgetCents, maxBudgetCents = commission.maxBudgetCents, deadlineTsSecs = null,
            descriptionImages = commission.descriptionImages, deliveryStages = commission.deliveryStages, firstCharacterCard = null,
            characterCards = commission.characterCards, artist = null, priceListItem = null,
            artworkSecrecyValue = commission.artworkSecrecyValue, artworkAuthorityScopeValue = commission.artworkAuthorityScope?.id?.toString(),
            artworkPurpose = commission.artworkPurpose, payMethodLimitValues = commission.payMethodLimitValues,
            miriLinLimitValues = commission.miriLinLimitValues, artistBadgeLimitIds = commission.artistBadgeLimitIds,
            invitationPriceValue = null, inviteTimeLimitValue = null,
        ),
    )

    fun clearDraft() {
        viewModelScope.launch {
            // Launched and not awaited; the result is not checked.
            CommissionPublishApi.clearDrafts(publishSource, invitedArtistFlow.value?.uid ?: "")
        }
    }

    /** Uploads the description images picked from the album; a failure is toasted and gives false. */
    private suspend fun uploadPickedImages(): Boolean {
        try {
            // Only images with no uploaded media and a local file are sent.
            descriptionImages.filter { it.media == null }.forEach { image ->
                val local = image.localMedia ?: return@forEach
                image.media = FileUploadUtil.uploadFileInternal(localMedia = local, isPrivate = false, isImage = true, scene = UploadScene.UNDEFINED)
                // media is set and localMedia dropped per image, so a retry after a mid-list
                // failure skips the images already uploaded.
                image.localMedia = null
            }
        } catch (e: Exception) {
            // Cancellation is rethrown, so a cancelled scope does not turn into a toast.
            if (e is kotlinx.coroutines.CancellationException) throw e
            toast(e.message.orEmpty())
            return false
        }
        return true
    }

    fun saveDraft() {
        viewModelScope.launch {
            // Images picked from the album are uploaded first, so the draft keeps them.
            if (!uploadPickedImages()) return@launch
            // Both budget ends come from budgetState's range pair, and the deadline goes from
            // milliseconds to seconds.
            val result = CommissionPublishApi.saveDraft(
                publishSource = publishSource,
                name = titleFlow.value,
                description = descriptionFlow.value,
                descriptionImages = uploadedImages(),
                minBudgetCents = budgetState.budgetRangeState.value?.first,
                maxBudgetCents = budgetState.budgetRangeState.value?.second,
                deadlineTsSecs = deadline.value?.time?.div(1000),
                characterCards = characterCards.toList(),
                deliveryStages = deliveryStages.value,
                invitedArtistUid = invitedArtistFlow.value?.uid,
                invitedPriceListItemId = priceListItemFlow.value?.id,
                projectType = selectedProjectType?.id,
                artworkPurposeValue = selectedArtworkPurpose.value?.value,
                artworkSecrecyValue = selectedAuthorityScope.value?.value,
                artworkAuthorityScopeValue = selectedSecrecy.value?.value,
                payMethodLimitValues = selectedPayMethods.value.map { it.value },
                miriLinLimitValues = miriLinSelection.map { it.value },
                artistBadgeLimitIds = achievementBadgeSelection.map { it.id },
                inviteTimeLimitOption = budgetState.selectedTimeLimitOption,
                invitationPriceOption = budgetState.selectedPriceOption,
                serviceFeeOption = null,
            )
            // A failed save toasts and skips the finish page.
            if (result is AlertResult) {
                toast(result.message)
                return@launch
            }
            showPage("finish_page")
        }
    }

    fun trackSaveDraftClick(saved: Boolean) {}

    suspend fun showPage(page: String) {
        eventChannel.send(PublishEvent.RoutePageEvent(page))
    }

    suspend fun showImagePreview(images: List<MediaManagement>, index: Int) {
        // Each image becomes a selection carrying both its uploaded and its local media.
        eventChannel.send(PublishEvent.ImageViewerEvent(images.map { MediaSelection(it.media, it.localMedia) }, index))
    }

    /**
     * Always returns false, so a validator can fail with a single return toast(...).
     */
    private fun toast(msg: String): Boolean {
        eventChannel.trySend(PublishEvent.ShowToast(msg))
        return false
    }

    /** Step one: a purpose, a deadline and a budget (a range, or the artist's price) must be chosen. */
    fun validateBudget(): Boolean {
        // A purpose is required only when the params gave purposes.
        if (artworkPurposeFlow.value.isNotEmpty() && selectedArtworkPurpose.value == null) return toast("请选择创作用途")
        if (deadline.value == null) return toast("请选择截稿日期")
        // An artist-priced type needs the typed price to parse. Otherwise both range ends are
        // needed: a range of (10000, null) fails with the budget toast.
        if (isArtistPricedInBuyerRange(budgetState.resolveArtistType())) {
            if (budgetState.parseBudgetText() == null) return toast("请填写报价")
        } else if (budgetState.budgetRangeState.value?.let { it.first != null && it.second != null } != true) {
            return toast("请选择预算")
        }
        return true
    }

    /** Step two: a title, and a description of at least 10 characters. */
    fun validateBasicInfo(): Boolean {
        // Set before any check, so it is true even when the title check fails.
        hasSubmitted.value = true
        if (titleFlow.value.isNullOrBlank()) return toast("请填写需求标题")
        val description = descriptionFlow.value.orEmpty()
        if (description.isBlank()) return toast("请填写需求描述")
        // length counts UTF-16 chars and includes spaces: nine chars fail and ten pass.
        if (description.length < 10) return toast("需求描述至少10个字")
        // Cards are required only when the params carry a card config.
        if (characterCardConfig.value != null && characterCards.isEmpty()) return toast("请添加角色设定")
        return true
    }

    /** More than one delivery stage asks for the budget the stage config sets as its least. */
    fun validateDeliveryStages(): Boolean {
        val config = deliveryStageConfig.value ?: return true
        // Zero or one stage passes whatever the price is.
        if (deliveryStages.value.size <= 1) return true
        // The same price source as validateBudget, either the parsed text or the range's lower
        // end. It may be null when it reaches meetsMinPrice.
        val price = if (isArtistPricedInBuyerRange(budgetState.resolveArtistType())) budgetState.parseBudgetText()
        else budgetState.budgetRangeState.value?.first
        if (config.meetsMinPrice(price)) return true
        // Unlike the other checks, this shows the step error flag instead of toasting.
        showStepError.value = true
        return false
    }

    fun hideLoading() {
        // submitProject uses showSubmitSuccess as its in-progress flag, so this clears it.
        showSubmitSuccess.value = false
    }

    /**
     * Images with no uploaded media are left out.
     */
    private fun uploadedImages(): List<UploadImageInfo> =
        descriptionImages.mapNotNull { image -> image.media?.let { UploadImageInfo.fromMedia(it, null) } }

    /** Sends the commission; the agreement (when there is one) must be ticked first. */
    fun submitProject(context: Context) {
        if (imageUploadStatus.value.isNotEmpty() && !showDraftError.value) {
            toast("请先阅读并同意协议")
            return
        }
        // The steps run in order and stop at the first failure, so only one toast shows.
        if (!validateBudget() || !validateBasicInfo() || !validateDeliveryStages()) return
        // When the params had no purposes, validateBudget passes, and this line then ends the
        // submit with no toast.
        val purpose = selectedArtworkPurpose.value ?: return
        // .let { } turns toast's Boolean into Unit so it can be returned from this Unit function.
        val scope = selectedSecrecy.value ?: return toast("请选择使用权限").let { }
        val secrecy = selectedAuthorityScope.value ?: return toast("请选择保密程度").let { }
        submitJob = viewModelScope.launch {
            // Stays true from here until the upload fails or the create call returns.
            showSubmitSuccess.value = true
            // Images picked from the album are uploaded first; a failed upload stops the publish.
            if (!uploadPickedImages()) {
                showSubmitSuccess.value = false
                return@launch
            }
            // A null range sends 0 for both ends.
            val range = budgetState.budgetRange
            val artist = invitedArtistFlow.value
            val result = CommissionPublishApi.createCommission(
                name = titleFlow.value,
                description = descriptionFlow.value,
                descriptionImages = uploadedImages(),
                minBudgetCents = range?.first ?: 0L,
                maxBudgetCents = range?.last ?: 0L,
                deadlineTimeSeconds = deadline.value!!.time / 1000,
                artworkSecrecy = secrecy,
                artworkAuthorityScope = scope,
                payMethodsPreference = selectedPayMethods.value,
                miriLinLimit = miriLinSelection.toList(),
                artistBadgeLimit = achievementBadgeSelection.toList(),
                projectType = selectedProjectType?.id,
                invitedArtistUidList = artist?.let { listOf(it.uid) },
                invitedPriceListItemId = priceListItemFlow.value?.id,
                agreementUrls = imageUploadStatus.value.map { it.url },
                artworkPurpose = purpose,
                isTargeted = publishSource == ProjectType.TARGETED,
                characterCards = characterCards.toList(),
                deliveryStages = deliveryStages.value,
                inviteTimeLimitOption = budgetState.selectedTimeLimitOption,
                invitationPriceOption = budgetState.selectedPriceOption,
                serviceFeeOption = null,
                isScheduledDeliveryInvite = budgetState.scheduledDeliveryEnabled.value.takeIf { budgetState.showTimeLimitState.value },
                artistNetIncomeCents = budgetState.budgetValueState.value,
                privilegeId = budgetState.artistPrivilege?.id,
            )
            // Cleared before the result is handled, on success and failure alike.
            showSubmitSuccess.value = false
            // A NORMAL success only sets submitting. An invitation success routes to the new
            // commission's detail using result.data's project id.
            when (result) {
                is OkResponse -> if (publishSource == ProjectType.NORMAL) setSubmitting(true)
                else eventChannel.send(PublishEvent.RouteToProjectDetail(result.data!!.project.id, false))

                is AlertResult -> toast(result.message)
            }
        }
    }
}

/** Invitations (a targeted or price-list commission) end on the invitation step. */
fun ProjectType.isInvitation(): Boolean = this != ProjectType.NORMAL
