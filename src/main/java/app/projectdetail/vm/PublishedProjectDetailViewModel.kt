/*
 * Backs the page for a project that has already been published. One immutable UI state lives in a
 * Compose state and is replaced by a copy through setUiState on every change. initialize applies a
 * preloaded detail and loads the invitation time-limit options, and applyProjectDetail re-runs on
 * every refresh. When the project is waiting to start, closed or invalid, applyProjectDetail also
 * starts the paging of invited and recommended artists, and the first invitation page can open a
 * pay dialog held by a lazily built BillPayViewModel. Network actions run in viewModelScope, show
 * the processing flag, report messages through projectOrderActions and usually reload the detail
 * on success.
 */
package app.projectdetail.vm

import android.content.Context
import android.os.SystemClock
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.repository2.LoginManager
import billpay.BillPayDialogParam
import app.billpay.BillPayViewModel
import app.billpay.BillForPay
import app.chat.MessagePinApi
import app.orders.review.OrderExpiredImageChecker
import commission.api.CommissionApi
import ui.util.formatPrice
import app.common.formatCurrency
import project.ProjectRepository
import project.model.PayType as StagePayType
import app.deadline.DeadlineApi
import app.layout.Tab
import app.loadable.LoadState
import app.network.AlertResult
import app.network.AlertResult as ErrorResult
import app.network.OkResponse
import app.network.OkResponse as SuccessResult
import app.order.file.OrderDetailTab
import app.order.file.PayType
import app.order.status.PriceType
import app.order.status.ContractStatus as ProjectStatus
import app.order.status.ProjectType
import app.order.status.ValidityStatus
import app.order.status.isArtistPricedInBuyerRange
import app.paging.PagingConfigs.createConfig
import app.pay3.findFirstEnabled
import invite.InviteEligibility
import gartatia.PayMethodFilter
import invitation.InvitationStatus as ProjectInvitationStatus
import app.commission.publish.CommissionPublishApi as LanviNixApi
import app.projectdetail.ui.ProjectMenuDialogMenuData
import commission.CommissionOrderApi as DalsaRenApi
import app.pay3.PayChannel
import app.tracking.EventTracker
import app.util2.AppContext
import com.netease.huajia.core.model.project.ProjectStage
import com.netease.huajia.project_detail.model.InvitedArtistsPayload
import com.netease.huajia.project_detail.model.OrderInfoForProjectDetail
import com.netease.huajia.project_detail.model.ProjectDetailPayload
import com.netease.huajia.project_detail.model.ProjectInvitation
import com.netease.huajia.project_detail.model.ProjectRecommend
import com.netease.huajia.projects.model.ProjectConfigOption
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * View model for the published project detail page.
 * Manages state loading, user interactions, and UI state updates.
 */
class PublishedProjectDetailViewModel : ViewModel() {
    // region Factory methods for lazy-initialized sub-ViewModels
    private fun createProjectOrderActions(): CommonProjectDetailViewModel =
        CommonProjectDetailViewModel()

    private fun createApplyListVm(): ApplyListViewModel = ApplyListViewModel()

    private fun createBillPayVm(): BillPayViewModel = BillPayViewModel()
    // endregion

    private val uiStateHolder = mutableStateOf(PublishedProjectDetailUIState())

    /**
     * Route events for the screen. Because three extra slots are buffered and the oldest is
     * dropped on overflow, emit never suspends. With no replay, an event emitted while nothing
     * collects is lost.
     */
    private val events = MutableSharedFlow<ProjectRoute>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Read-only view of the route events, handed out by getEventFlow.
     */
    private val eventFlow = events.asSharedFlow()

    /**
     * A plain shared flow with no buffer, so emit waits until every active collector has taken the
     * value. Each successful invitation emits true here and on reinviteLoading, and each paid
     * invitation emits true here only.
     */
    private val inviteLoading = MutableSharedFlow<Boolean>()

    private val reinviteLoading = MutableSharedFlow<Boolean>()

    /**
     * Starts with the file, process and reference tabs. applyProjectDetail later rewrites the file
     * tab's badge, and OrderTabsInjector may add a price-history tab to this same state.
     */
    val tabs = mutableStateOf(
        listOf(OrderDetailTab.FILE, OrderDetailTab.ORDER_PROCESS, OrderDetailTab.REFERENCES).map {
            Tab(id = it.id, name = it.tabName)
        }
    )

    /**
     * The initial selection is the file tab, the first entry built above.
     */
    private val currentTab = mutableStateOf(tabs.value.first())

    /**
     * Pinned-message state for the reference tab. refreshProjectDetail refills it only while the
     * tab list still holds the references tab.
     */
    private val orderReferenceState = OrderReferencePageState()

    /**
     * Created on first use. Because setLoadingVisible and showToast both go through this object,
     * the first loading toggle or message also creates it.
     */
    val projectOrderActions by lazy { createProjectOrderActions() }

    /**
     * The Lazy wrapper is kept itself rather than delegated, and getApplyListVm and getBillPayVm
     * read its value. Each sub view model is therefore built on first access and reused
     * afterwards.
     */
    private val applyListVm = lazy { createApplyListVm() }

    private val billPayVm = lazy { createBillPayVm() }

    /**
     * Handed out unchanged by getTracker and not otherwise touched here.
     */
    private val tracker = ProjectTimeLineState()

    /**
     * Its callback reloads the project detail. applyProjectDetail stamps lastCheckTime with
     * SystemClock.elapsedRealtime after each applied detail. That clock does not jump when the
     * wall clock is changed.
     */
    private val refreshThrottle = OrderExpiredImageChecker {
        refreshProjectDetail()
    }
    /**
     * Exposed through getLoadingState. The loading toggles inside this class go to
     * projectOrderActions instead, so this flag is not driven here.
     */
    private val loadingState = VisibleFlag()

    /** The apply list's new-application mark, cleared when the list was viewed and nothing chosen. */
    val applyBadge = VisibleFlag()

    /** The close-project confirm dialog (the dialog block). */
    val closeProjectDialog = VisibleFlag()

    /**
     * Stays null until startInvitationFlows runs, which happens only once a detail whose status is
     * waiting-to-start, closed or invalid has been applied. Readers of getInvitationsFlow must
     * handle null.
     */
    private var invitationsFlow: Flow<PagingData<ProjectInvitation>>? = null

    private var recommendsFlow: Flow<PagingData<ProjectRecommend>>? = null

    /**
     * Filled from page one of the invited list, and only for price-list or targeted projects. For
     * other sources it keeps its earlier value.
     */
    private var selectedInvitation: ProjectInvitation? = null

    /**
     * Makes initialize a one-time call. pagesRequested does the same for building the two pagers.
     */
    private var initialized = false
    private var pagesRequested = false

    /**
     * The state must be stored first, because loadProjectDetailIfReady reads the preloaded payload
     * and applyProjectDetail reads projectId from it. loadConfig only launches a coroutine, so the
     * flag is set before the options arrive.
     */
    fun initialize(pageUIState: PublishedProjectDetailUIState) {
        if (initialized) return
        setUiState(pageUIState)
        loadProjectDetailIfReady()
        loadConfig()
        initialized = true
    }

    fun retryInvitationPay() {
        // Calls payInvitationInfo with false as the flag.
        payInvitationInfo(false)
    }

    /**
     * While the project waits to start, opens the pay dialog for the first invitation
     * that has not been sent yet and is permitted.
     */
    private fun handleInvitations(invitations: List<ProjectInvitation>) {
        // Does nothing without a loaded detail or when the project is not waiting to start.
        val commissionInfo = uiStateHolder.value.projectDetail?.commission ?: return
        if (commissionInfo.status != ProjectStatus.WAIT_TO_START) return

        val invitationPriceType = uiStateHolder.value.projectDetail?.invitationInfo?.invitationPriceType

        // Picks only the first invitation that is not yet invited and whose eligibility resolves
        // to PERMITTED. Eligibility comes from the artist's invite setting and preference, the
        // project source and the invitation price type. Later matches are ignored, and with no
        // match no dialog opens.
        val shouldToPayInvitation = invitations.firstOrNull { invitation: ProjectInvitation ->
            val inviteEligibility = InviteEligibility.resolve(
                invitation.artist.projectInviteSetting,
                invitation.artist.projectInvitePreference,
                commissionInfo.source,
                invitationPriceType
            )
            !invitation.alreadyInvited && inviteEligibility == InviteEligibility.PERMITTED
        }

        // Uses the application context, since no screen context is available from this paging
        // callback path.
        shouldToPayInvitation?.let { invitation: ProjectInvitation ->
            showInvitationPayDialog(AppContext.appContext, invitation, invitationPriceType)
        }
    }

    /**
     * Without a preloaded payload nothing happens here and loadableState keeps whatever the given
     * state held.
     */
    private fun loadProjectDetailIfReady() {
        val payload = uiStateHolder.value.preloadedProjectDetail ?: return
        setLoadError(loadableState = LoadState.LOADED)
        applyProjectDetail(payload)
    }

    /**
     * The single path for every received detail, whether preloaded or refreshed. It patches stage
     * names, stores the detail, updates the artist flag, tabs and extras, starts paging where the
     * status calls for it, and stamps the refresh checker.
     */
    private fun applyProjectDetail(projectDetail: ProjectDetailPayload) {
        // Files are labelled with their stage name when the order has more than one stage.
        val patchedFiles = projectDetail.order?.orderFiles?.map { file ->
            file.apply {
                val stages = projectDetail.order?.stages
                // Example: with three stages every file is labelled by looking up its stageId.
                // With exactly one stage the files are left as they are. With an empty stage list
                // every file gets an empty name, because the lookup finds nothing and orEmpty
                // applies.
                if (stages != null && stages.size != 1) {
                    uploadStageName =
                        projectDetail.order?.stagesById?.get(this.stageId)?.name.orEmpty()
                }
            }
        }.orEmpty()

        // Only the order's file list is replaced in the stored copy. With no order, the order
        // stays null and patchedFiles is empty.
        setUiState(
            uiStateHolder.value.copy(
                projectDetail = projectDetail.copy(
                    order = projectDetail.order?.copy(orderFiles = patchedFiles)
                )
            )
        )

        // A null id set counts as empty, so the artist-missing flag shows whenever the order's
        // artist is not among the invited ids, including when there is no order.
        val candidateIds = uiStateHolder.value.invitedArtistIds?.toSet() ?: emptySet()
        val orderArtistId = projectDetail.order?.artist?.uid
        setArtistMissing(!candidateIds.contains(orderArtistId))

        // Passes the extras straight to the order-actions view model, null included.
        projectOrderActions.updateOrderDetailExtras(projectDetail.extras)

        // The file tab shows how many files the order has.
        tabs.value = tabs.value.map { tab ->
            if (tab.id == OrderDetailTab.FILE.id) {
                // The badge is the patched file count, so it is 0 when there is no order or no
                // files.
                tab.copy(badgeCount = patchedFiles.size)
            } else {
                tab
            }
        }

        // The tabs state itself is passed in, so the injector can change the tab list in place.
        // The tab is asked for only when a result price tip is present.
        OrderTabsInjector.addPriceHistoryTab(
            showDonateTab = projectDetail.extras?.resultPriceTip != null,
            orderInfoTabs = tabs
        )

        // Exhaustive over the status, null included. Only waiting-to-start, closed and invalid
        // start paging, and startInvitationFlows builds its pagers at most once per view model.
        when (projectDetail.commission.status) {
            ProjectStatus.WAIT_TO_START,
            ProjectStatus.CLOSED,
            ProjectStatus.INVALID -> startInvitationFlows()

            ProjectStatus.ONGOING,
            ProjectStatus.FINISHED,
            null -> Unit
        }

        refreshThrottle.lastCheckTime = SystemClock.elapsedRealtime()
    }

    private fun startInvitationFlows() {
        // A refresh calls applyProjectDetail again, and this guard keeps the cached flows, and the
        // paging held by collectors, from being replaced.
        if (pagesRequested) return
        pagesRequested = true

        // cachedIn keeps loaded pages in viewModelScope, so a new collector reuses them. The
        // factory runs for each new paging source and reads projectId at that moment.
        invitationsFlow = Pager(
            config = createConfig(itemsOnScreen = 6),
            pagingSourceFactory = {
                createInvitedArtistsFlow(this@PublishedProjectDetailViewModel)
            }
        ).flow.cachedIn(viewModelScope)

        // The apply list needs the commission id and source. projectDetail is already stored when
        // applyProjectDetail gets here.
        uiStateHolder.value.projectDetail?.let { payload ->
            getApplyListVm().initialize(payload.commission.id, payload.commission.source)
        }

        recommendsFlow = Pager(
            config = createConfig(itemsOnScreen = 6),
            pagingSourceFactory = {
                createRecommendFlow(this@PublishedProjectDetailViewModel)
            }
        ).flow.cachedIn(viewModelScope)
    }

    /**
     * Fills the invitation time-limit options and picks a default, tracking its own
     * configLoadableState apart from the page's loadableState. A failure leaves the options
     * untouched and marks the config retriable with the server message.
     */
    fun loadConfig() {
        viewModelScope.launch {
            when (val result = LanviNixApi.getProjectParams()) {
                is OkResponse -> {
                    // A null option list becomes empty, which leads to a null selection below.
                    val options = result.data!!.invitationTimeLimitOptions ?: emptyList()
                    setConfigOptions(options)
                    // Reads the state again after setConfigOptions so it sees the new list. The
                    // option flagged isDefault wins, otherwise the first option. Example: options
                    // A, B(default), C select B; options A, C select A.
                    val selected = uiStateHolder.value.invitationTimeLimitOptions
                        .firstOrNull { it.isDefault == true }
                        ?: uiStateHolder.value.invitationTimeLimitOptions.firstOrNull()
                    setSelectedOption(selected)
                    updateLoadState(loadableState = LoadState.LOADED)
                }

                is AlertResult -> updateLoadState(
                    loadableState = LoadState.ERROR_CAN_BE_RETRIED,
                    errorMessage = result.message
                )
            }
        }
    }

    /**
     * Shows the processing flag before launching and hides it after either branch. On failure the
     * current detail stays and only a toast appears.
     */
    fun refreshProjectDetail() {
        setLoadingVisible(true)
        viewModelScope.launch {
            when (val result = CommissionApi.getCommissionWorkstation(uiStateHolder.value.projectId)) {
                is AlertResult -> showToast(result.message)
                is OkResponse -> {
                    applyProjectDetail(result.data!!)

                    // initPage suspends inside this coroutine, so the flag hides only after the
                    // pinned-message request has finished.
                    if (tabs.value.any { it.id == OrderDetailTab.REFERENCES.id }) {
                        orderReferenceState.initPage(result.data?.order)
                    }
                }
            }
            setLoadingVisible(false)
        }
    }

    /**
     * Accepts the current stage's work. If the response carries a payment order for a further
     * stage, it opens the bill-pay dialog for that payment instead of simply reloading.
     */
    fun acceptOrderFile(orderId: String) {
        setLoadingVisible(true)

        viewModelScope.launch {
            // The detail is read once before the request, so the stage data below comes from the
            // state as it was when acceptance started.
            val projectDetail = uiStateHolder.value.projectDetail
            val stage = uiStateHolder.value.projectDetail?.currentStage
            when (val result = CommissionApi.acceptOrder(orderId, stage)) {
                is AlertResult -> showToast(result.message)
                is OkResponse -> {
                    val payload = result.data!!
                    val stagePayOrder = payload.stagePayOrder
                    val orderDetail = projectDetail?.order
                    val allStages = orderDetail?.stages
                    val currentStage = projectDetail?.currentStage

                    // If any piece needed to build the payment dialog is absent, including the
                    // next-stage payment order, acceptance ends with the success toast and a
                    // reload.
                    if (projectDetail == null || orderDetail == null || allStages == null ||
                        currentStage == null || stagePayOrder == null
                    ) {
                        showToast("验收成功")
                        refreshProjectDetail()
                    } else {
                        // The next stage is the one after the current step. Example: steps 1, 2, 3
                        // with current step 2 gives index 1, so next is 2, the third stage. With
                        // current step 3, index 3 is coerced to 2 and stays on the last stage.
                        // With an unmatched step, index -1 gives 0, the first stage.
                        val currentIndex = allStages.indexOfFirst { it.step == currentStage.step }
                        val nextIndex = currentIndex + 1
                        val newStage = allStages[nextIndex.coerceAtMost(allStages.lastIndex)]
                        // filterAllowed is an extension defined in PayMethodFilter, so it is
                        // reached through with.
                        val payMethods = with(PayMethodFilter) { payload.payMethods.filterAllowed() }
                        val payAccount = uiStateHolder.value.projectDetail?.payAccount

                        // The bill is the stage payment order itself, and a successful payment
                        // reloads the detail.
                        getBillPayVm().initialize(
                            stagePayOrder.payCents,
                            payAccount,
                            BillForPay(stagePayOrder.id, null),
                            BillPayDialogParam(
                                BillPayDialogParam.PayInfo(
                                    stagePayOrder.payCents,
                                    stagePayOrder.priceCents,
                                    "新增节点稿酬",
                                    stagePayOrder.payRate,
                                    stagePayOrder.serviceFeeCents.formatCurrency(),
                                    allStages.map {
                                        // Every stage is listed. Only the stage matching newStage
                                        // is marked current, and stages already paid get the paid
                                        // label while others get none.
                                        BillPayDialogParam.Stage(
                                            name = it.name,
                                            isCurrentStage = it.step == newStage.step,
                                            percentValue = it.payPercentValue,
                                            priceCents = it.priceCents,
                                            statusDescription = if (it.payStatus == ProjectStage.PayStatus.PAY_SUCCESS) "已支付" else null
                                        )
                                    },
                                    orderDetail.privilegeCouponName,
                                    orderDetail.serviceFeeType ?: projectDetail.commission.serviceFeeType
                                ),
                                payMethods.findFirstEnabled(),
                                payMethods,
                                null,
                                payAccount,
                                stagePayOrder.expiredTimeTsSeconds * 1000 - System.currentTimeMillis(),
                                "确认节点并支付下一节点稿酬后，画师将开始进行下一阶段的创作",
                                true
                            ),
                            null,
                            onPaySuccessfully = { refreshProjectDetail() }
                        )
                        // Shown only after initialize, so the dialog opens with the parameters
                        // just set.
                        getBillPayVm().setDialogVisible(true)
                    }
                }
            }
            setLoadingVisible(false)
        }
    }

    fun inviteArtists(context: Context, artistIds: List<String>?, isReinvite: Boolean) {
        // A null or empty id list returns before any request or loading change.
        if (artistIds.isNullOrEmpty()) return
        setLoadingVisible(true)
        viewModelScope.launch {
            // Sends the currently selected time-limit option, which is null when no options were
            // loaded.
            when (val result = CommissionApi.inviteArtists(
                uiStateHolder.value.projectId,
                artistIds,
                uiStateHolder.value.selectedInvitationTimeLimitOption
            )) {
                is SuccessResult -> {
                    setInviteDialogVisible(false)
                    showToast("已发出邀请，请等待其应征")
                    // Both emits wait for their collectors before the tracking call and before the
                    // loading flag is hidden.
                    inviteLoading.emit(true)
                    reinviteLoading.emit(true)
                    if (isReinvite) {
                        // Only reinvites are reported to event tracking.
                        EventTracker.reportEvent(context, eventId = "home_project_reartist_invite_click")
                    }
                }

                is ErrorResult -> showToast(result.message)
            }
            setLoadingVisible(false)
        }
    }

    fun rejectNewDeadline() {
        viewModelScope.launch {
            setLoadingVisible(true)
            // Requires a loaded detail with a pending deadline, since both are dereferenced with
            // !!; otherwise the coroutine throws here.
            val deadline = uiStateHolder.value.projectDetail!!.orderDeadline!!
            when (val result = DeadlineApi.rejectDeadline(deadline.deadlineId)) {
                is OkResponse -> {
                    setDeadlineDialogVisible(false)
                    showToast("已拒绝订单延期申请")
                    refreshProjectDetail()
                }

                is AlertResult -> showToast(result.message)
            }
            setLoadingVisible(false)
        }
    }

    fun agreeNewDeadline() {
        viewModelScope.launch {
            setLoadingVisible(true)
            // Same precondition and flow as rejectNewDeadline, but agrees to the deadline change.
            val deadline = uiStateHolder.value.projectDetail!!.orderDeadline!!
            when (val result = DeadlineApi.agreeDeadline(deadline.deadlineId)) {
                is OkResponse -> {
                    setDeadlineDialogVisible(false)
                    showToast("订单截稿时间已延期")
                    refreshProjectDetail()
                }

                is AlertResult -> showToast(result.message)
            }
            setLoadingVisible(false)
        }
    }

    fun payInvitationInfo(skipRecommendCheck: Boolean) {
        // Returns without a request when the detail has no invitation info.
        val commissionId = uiStateHolder.value.projectDetail?.invitationInfo?.id ?: return
        setLoadingVisible(true)
        viewModelScope.launch {
            openRecruitment(commissionId, skipRecommendCheck)
        }
    }

    /**
     * Changes the public recruiting status of the commission. The loading flag is hidden whether
     * the call succeeds or fails.
     */
    fun openRecruitment(commissionId: String, openPublicRecruit: Boolean) {
        setLoadingVisible(true)
        viewModelScope.launch {
            when (val result = CommissionApi.updatePublicStatus(commissionId, openPublicRecruit)) {
                is OkResponse -> setLoadingVisible(false)
                is AlertResult -> showToast(result.message)
            }
            setLoadingVisible(false)
        }
    }

    fun onInvitationPayClicked() {
        val commissionId = uiStateHolder.value.projectDetail?.invitationInfo?.id ?: return
        setLoadingVisible(true)
        viewModelScope.launch {
            // Only success matters here; the response data is not read, and the detail is
            // reloaded.
            when (val result = CommissionApi.getOrderWorkstation(commissionId)) {
                is OkResponse -> refreshProjectDetail()
                is AlertResult -> showToast(result.message)
            }
            setLoadingVisible(false)
        }
    }

    fun closeProject(projectId: String) {
        setLoadingVisible(true)
        viewModelScope.launch {
            // On success the reload brings in the closed status, and applyProjectDetail then
            // starts paging if it has not started yet.
            when (val result = CommissionApi.closeCommission(projectId)) {
                is OkResponse -> refreshProjectDetail()
                is AlertResult -> showToast(result.message)
            }
            setLoadingVisible(false)
        }
    }

    /** The invitation list's scheduled-delivery switch, confirmed: opens or closes it on the invitation, then reloads the detail. */
    fun updateScheduledDelivery(toOpen: Boolean) {
        // Returns without a request when the detail has no invitation info.
        val inviteId = uiStateHolder.value.projectDetail?.invitationInfo?.id ?: return
        setLoadingVisible(true)
        viewModelScope.launch {
            when (val result = ProjectRepository.updateScheduledDeliveryStatus(inviteId, toOpen)) {
                is OkResponse -> refreshProjectDetail()
                is AlertResult -> showToast(result.message)
            }
            setLoadingVisible(false)
        }
    }

    /**
     * Keeps the loading flag up around showBillPayDialogForInvitation. That call either opens the
     * dialog at once or launches its own preview request with its own loading toggles.
     */
    fun showInvitationPayDialog(
        context: Context,
        projectInvitation: ProjectInvitation,
        invitationPriceType: PriceType?
    ) {
        setLoadingVisible(true)
        viewModelScope.launch {
            showBillPayDialogForInvitation(projectInvitation)
            setLoadingVisible(false)
        }
    }

    /**
     * Never actually suspends, because the events flow drops its oldest buffered event instead of
     * waiting.
     */
    suspend fun handleEvent(event: ProjectRoute) {
        events.emit(event)
    }

    fun setLoadingVisible(shouldShow: Boolean) {
        projectOrderActions.updateProcessingStatus(shouldShow)
    }

    /**
     * Both success and error texts go through the order-actions error message channel.
     */
    private suspend fun showToast(msg: String) {
        projectOrderActions.emitErrorMessage(msg)
    }

    /**
     * The vm argument is this same instance, passed in from the pager factory.
     */
    private fun createInvitedArtistsFlow(vm: PublishedProjectDetailViewModel): InvitedArtistsSource {
        return InvitedArtistsSource(
            projectId = uiStateHolder.value.projectId,
            onPageLoaded = { page, payload ->
                onInvitedArtistsUpdate(vm, page, payload)
            }
        )
    }

    private fun onInvitedArtistsUpdate(
        vm: PublishedProjectDetailViewModel,
        page: Int,
        invitedArtistsPayload: InvitedArtistsPayload
    ) {
        // Only the first page carries the invitation summary.
        if (page != 1) return

        // Replaces the id lists with the totals; null totals become empty lists.
        vm.setUiState(
            state = vm.uiStateHolder.value.copy(
                invitedArtistIds = invitedArtistsPayload.totalInvitedArtistIds.orEmpty(),
                appliedArtistIds = invitedArtistsPayload.totalAppliedArtistIds.orEmpty(),
                remainingInviteCount = invitedArtistsPayload.remainingInviteCount
            )
        )

        // Only the first matching branch runs. Each flag is cleared before acting, so a refresh
        // that reloads page one does not open the dialog or send invitations again.
        when {
            vm.uiStateHolder.value.showBillPayDialogAfterInvitedListLoaded -> {
                vm.setUiState(
                    state = vm.uiStateHolder.value.copy(showBillPayDialogAfterInvitedListLoaded = false)
                )
                val invitationInfo = vm.uiStateHolder.value.projectDetail?.invitationInfo
                // Opens payment for the first invitation that is waiting to pay, is
                // priced-schedule pending payment, or is pre-invited when the price type is
                // artist-priced within the buyer range and scheduled delivery is not enabled. With
                // no match, null is passed and the call returns at once.
                vm.showBillPayDialogForInvitation(
                    invitedArtistsPayload.projectInvitations.firstOrNull { invitation ->
                        invitation.status == ProjectInvitationStatus.WAIT_TO_PAY ||
                            invitation.status == ProjectInvitationStatus.PRICED_SCHEDULE_PENDING_PAY ||
                            (
                                invitation.status == ProjectInvitationStatus.PRE_INVITED &&
                                    invitationInfo?.invitationPriceType.isArtistPricedInBuyerRange &&
                                    invitationInfo?.scheduledDeliveryStatus ==
                                    ValidityStatus.NOT_ENABLED
                                )
                    }
                )
            }

            vm.uiStateHolder.value.autoSendInvitationAfterInvitedListLoaded -> {
                vm.setUiState(
                    vm.uiStateHolder.value.copy(autoSendInvitationAfterInvitedListLoaded = false)
                )
                // Eligible invitations are handled by handleInvitations, which still requires the
                // waiting-to-start status.
                vm.handleInvitations(invitedArtistsPayload.projectInvitations)
            }
        }

        when {
            // For price-list and targeted projects, the first invitation on page one becomes the
            // selected one. An empty page sets it to null.
            vm.uiStateHolder.value.projectDetail?.commission?.source == ProjectType.PRICE_LIST ||
                vm.uiStateHolder.value.projectDetail?.commission?.source == ProjectType.TARGETED -> {
                vm.selectedInvitation = invitedArtistsPayload.projectInvitations.getOrNull(0)
            }
        }
    }

    /**
     * The recommend source reports a count, which is stored as the total number of
     * recommendations.
     */
    private fun createRecommendFlow(vm: PublishedProjectDetailViewModel): RecommendArtistsSource {
        return RecommendArtistsSource(
            projectId = uiStateHolder.value.projectId,
            onPageLoaded = { count ->
                onRecommendPageChanged(vm, count)
            }
        )
    }

    private fun onRecommendPageChanged(vm: PublishedProjectDetailViewModel, count: Int) {
        vm.setUiState(
            state = vm.uiStateHolder.value.copy(totalRecommendCounts = count)
        )
    }

    /**
     * Has two paths. An invitation with a pay order opens the dialog immediately. Otherwise a
     * deposit preview is fetched and the order is created when the user pays. Nothing happens for
     * a null invitation or before a detail is loaded.
     */
    fun showBillPayDialogForInvitation(invitation: ProjectInvitation?) {
        if (invitation == null) return
        val projectDetail = uiStateHolder.value.projectDetail ?: return
        val payOrderInfo = invitation.payOrderInfo

        if (payOrderInfo != null) {
            val order = invitation.order
            // Reuses a bill the pay view model already holds; otherwise it uses the invitation's
            // pay order id.
            val payOrder = getBillPayVm().bill ?: BillForPay(payOrderInfo.id, null)
            // A stage list appears only for stage payment, with the first stage marked current.
            // Total payment or an unknown option shows no stages.
            val stages = when (order?.stagePayOption) {
                StagePayType.STAGE_PAY -> order?.stages?.mapIndexed { index, stage ->
                    BillPayDialogParam.Stage(
                        name = stage.name,
                        isCurrentStage = index == 0,
                        percentValue = stage.payPercentValue,
                        priceCents = stage.priceCents,
                        statusDescription = null
                    )
                }

                StagePayType.TOTAL_PAY -> null
                null -> null
            }
            val billInfo = BillPayDialogParam.PayInfo(
                payOrderInfo.payAmountCents,
                payOrderInfo.priceCents,
                "订单金额",
                payOrderInfo.serviceFeePercents,
                payOrderInfo.serviceFeeCents.formatCurrency(),
                stages,
                invitation.order?.privilegeCouponName,
                projectDetail.order?.serviceFeeType ?: projectDetail.commission.serviceFeeType
            )
            val payMethods = invitation.getPayMethods()

            getBillPayVm().initialize(
                payOrderInfo.payAmountCents,
                projectDetail.payAccount,
                payOrder,
                BillPayDialogParam(
                    billInfo,
                    payMethods?.findFirstEnabled(),
                    payMethods,
                    null,
                    projectDetail.payAccount,
                    payOrderInfo.remainingMillis.takeIf { it > 0L },
                    null,
                    true
                ),
                null,
                onPaySuccessfully = {
                    viewModelScope.launch {
                        inviteLoading.emit(true)
                        refreshProjectDetail()
                    }
                }
            )
            getBillPayVm().setDialogVisible(true)
            // Returns so the preview request below does not also run.
            return
        }

        // Without a pay order yet, the pay options come from the order preview.
        viewModelScope.launch {
            setLoadingVisible(true)
            when (val result = DalsaRenApi.getDepositPreview(null, invitation.inviteID)) {
                is OkResponse -> {
                    val previewInfo = result.data!!
                    // Each stage pay option becomes a dialog option with its own price breakdown.
                    // Total payment shows no stages, while the others list the project's stages
                    // with the first one current. Only the first option starts selected, because
                    // of index == 0.
                    val payOptions = previewInfo.stagePayOptions?.mapIndexed { index, option ->
                        BillPayDialogParam.StagePayOption(
                            option.value.toString(),
                            option.title,
                            option.desc,
                            BillPayDialogParam.PayInfo(
                                payAmountCents = option.payPriceCents,
                                amountCentsWithoutServiceFee = option.priceCents,
                                serviceFeePercents = option.payRate,
                                serviceFeeValue = option.serviceFeeCents.formatCurrency(),
                                stages = if (option.value == StagePayType.TOTAL_PAY.id) {
                                    null
                                } else {
                                    previewInfo.project.stages.mapIndexed { stageIndex, stage ->
                                        BillPayDialogParam.Stage(
                                            name = stage.name,
                                            isCurrentStage = stageIndex == 0,
                                            percentValue = stage.payPercentage,
                                            priceCents = stage.priceCents,
                                            statusDescription = null
                                        )
                                    }
                                },
                                couponName = previewInfo.privilegeCoupon?.name,
                                serviceFeeType = previewInfo.project.serviceFeeType
                            ),
                            index == 0
                        )
                    }
                    // With no options, or an empty list, no dialog opens and only the loading flag
                    // is hidden.
                    val selectedOption = payOptions?.firstOrNull { it.isSelected }
                    val payAccount = previewInfo.payAccount
                    if (selectedOption != null) {
                        val payInfo = selectedOption.payInfo
                        val payMethods = invitation.getPayMethods()
                        // No bill is passed here. The lambda below creates the order at pay time
                        // from the chosen channel and option, the invitation id and the coupon.
                        getBillPayVm().initialize(
                            payInfo.payAmountCents,
                            payAccount,
                            null,
                            BillPayDialogParam(
                                payInfo,
                                payMethods?.findFirstEnabled(),
                                payMethods,
                                payOptions,
                                payAccount,
                                previewInfo.stagePayOptions?.firstOrNull()?.let { it.expiredTimeTsSeconds * 1000 - System.currentTimeMillis() },
                                null,
                                true
                            ),
                            { param ->
                                DalsaRenApi.createOrder(
                                    PayChannel.entries.firstOrNull { it.id == param.payMethod?.type },
                                    param.stagePayOption?.id,
                                    null,
                                    invitation.inviteID,
                                    previewInfo.privilegeCoupon?.id,
                                )
                            },
                            onPaySuccessfully = {
                                viewModelScope.launch {
                                    inviteLoading.emit(true)
                                    refreshProjectDetail()
                                }
                            },
                            paySuccessfullyTip = "支付成功"
                        )
                        getBillPayVm().setDialogVisible(true)
                    }
                }

                is AlertResult -> showToast(result.message)
            }
            setLoadingVisible(false)
        }
    }

    fun setArtistMissing(shouldShow: Boolean) {
        setUiState(uiStateHolder.value.copy(showArtistMissing = shouldShow))
    }

    fun setInvitationBannerVisible(shouldShow: Boolean) {
        setUiState(uiStateHolder.value.copy(showInvitationBanner = shouldShow))
    }

    fun setDeadlineDialogVisible(shouldShow: Boolean) {
        setUiState(uiStateHolder.value.copy(showDeadlineEditorConfirmDialog = shouldShow))
    }

    fun setRejectDialogVisible(shouldShow: Boolean) {
        setUiState(uiStateHolder.value.copy(showCloseScheduledDeliveryDialog = shouldShow))
    }

    fun setAlertVisible(shouldShow: Boolean) {
        setUiState(uiStateHolder.value.copy(showTip = shouldShow))
    }

    fun setOrderDialogVisible(shouldShow: Boolean) {
        setUiState(uiStateHolder.value.copy(showOpenScheduledDeliveryDialog = shouldShow))
    }

    fun setInviteDialogVisible(shouldShow: Boolean) {
        setUiState(uiStateHolder.value.copy(showInviteArtistDialog = shouldShow))
    }

    fun setProjectMenuDialogVisible(shouldShow: Boolean) {
        setUiState(uiStateHolder.value.copy(showProjectMenuDialog = shouldShow))
    }

    fun showRecommendInvite(shouldShow: Boolean, invitedFromRecommend: Boolean) {
        setUiState(
            uiStateHolder.value.copy(
                invitationTimeLimitDialogState = InvitationTimeLimitDialogState(
                    shouldShow,
                    invitedFromRecommend
                )
            )
        )
    }

    fun setConfigOptions(options: List<ProjectConfigOption>) {
        setUiState(uiStateHolder.value.copy(invitationTimeLimitOptions = options))
    }

    /**
     * Every setter ends here. Because the whole state object is replaced, Compose readers of
     * uiState recompose. Callers copy the current value first, so any field they do not name keeps
     * its value.
     */
    fun setUiState(state: PublishedProjectDetailUIState) {
        uiStateHolder.value = state
    }

    fun setSelectedOption(option: ProjectConfigOption?) {
        setUiState(uiStateHolder.value.copy(selectedInvitationTimeLimitOption = option))
    }

    fun setMenus(menus: List<ProjectMenuDialogMenuData>) {
        setUiState(uiStateHolder.value.copy(menusForProjectMenuDialog = menus))
    }

    fun setSelectedIds(ids: List<String>) {
        setUiState(uiStateHolder.value.copy(selectedArtistIds = ids))
    }

    /**
     * Each non-null argument is written in its own update, and a null argument leaves its field as
     * it was.
     */
    fun updateLoadState(
        loadableState: LoadState? = null,
        errorMessage: String? = null
    ) {
        if (loadableState != null) {
            setUiState(uiStateHolder.value.copy(configLoadableState = loadableState))
        }
        if (errorMessage != null) {
            setUiState(uiStateHolder.value.copy(configErrorMessage = errorMessage))
        }
    }

    /**
     * The message defaults to empty, so a call without one clears any earlier error text.
     */
    fun setLoadError(loadableState: LoadState, errMsg: String = "") {
        setUiState(
            uiStateHolder.value.copy(
                loadableState = loadableState,
                loadableErrMsg = errMsg
            )
        )
    }

    /**
     * Reading this inside composition subscribes the reader to every later setUiState.
     */
    val uiState: PublishedProjectDetailUIState get() = uiStateHolder.value

    fun getInvitationsFlow(): Flow<PagingData<ProjectInvitation>>? = invitationsFlow

    fun getOrderReferenceState(): OrderReferencePageState = orderReferenceState

    fun getRecommendsFlow(): Flow<PagingData<ProjectRecommend>>? = recommendsFlow

    /**
     * The mutable flow itself is returned, so callers can both collect from it and emit into it.
     */
    fun getInviteLoading(): MutableSharedFlow<Boolean> = inviteLoading

    fun getReinviteLoading(): MutableSharedFlow<Boolean> = reinviteLoading

    fun getCurrentTab(): MutableState<Tab> = currentTab

    fun getSelectedInvitation(): ProjectInvitation? = selectedInvitation

    fun getApplyListVm(): ApplyListViewModel = applyListVm.value

    fun getBillPayVm(): BillPayViewModel = billPayVm.value

    fun getTracker(): ProjectTimeLineState = tracker

    fun getEventFlow(): SharedFlow<ProjectRoute> = eventFlow

    fun getLoadingState(): VisibleFlag = loadingState

    fun getRefreshThrottle(): OrderExpiredImageChecker = refreshThrottle

    class VisibleFlag {
        /**
         * Starts hidden.
         */
        val visible: MutableState<Boolean> = mutableStateOf(false)
    }

    /**
     * Starts in LOADING, and stays there until initPage gets a non-null order.
     */
    class OrderReferencePageState {
        val loadableState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING)

        val errMsg: MutableState<String> = mutableStateOf("")

        var hasPinnedMessages by mutableStateOf(false)
            private set

        var chatId by mutableStateOf("")
            private set

        /**
         * A null order returns early and leaves the state as LOADING.
         */
        suspend fun initPage(orderDetail: OrderInfoForProjectDetail?) {
            if (orderDetail == null) return
            // Pinned messages belong to the chat with the other party of the order.
            val chatId = (
                if (LoginManager.matchesAccount(uid = orderDetail.demander.uid)) {
                    orderDetail.artist.nimAccountId
                } else {
                    orderDetail.demander.nimAccountId
                }
                ) ?: run {
                    loadableState.value = LoadState.LOADED
                    return
                }

            when (val result = MessagePinApi.getPinnedMessages(chatId, 1, 10)) {
                is OkResponse -> {
                    loadableState.value = LoadState.LOADED
                    // Only whether the pin list is non-empty is kept; a missing list counts as
                    // none.
                    hasPinnedMessages = result.data?.pinList?.isNotEmpty() ?: false
                    this.chatId = chatId
                }

                is AlertResult -> {
                    // A failure keeps the earlier chatId and pinned flag, and only shows the
                    // retriable error with its message.
                    loadableState.value = LoadState.ERROR_CAN_BE_RETRIED
                    errMsg.value = result.message
                }
            }
        }
    }
}
