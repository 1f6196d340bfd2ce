/*
 * Backs the form an artist fills in to apply to a commission project, or to edit an existing
 * application, by keeping every field in Compose state for the UI to read and write. initialize
 * seeds the fields once from the navigation args. When no commission object is passed, it leaves
 * the screen LOADING so that loadCommission can fetch the detail and apply it. The two price
 * fields are linked: editing one cancels any pending work, waits a second, then asks
 * calculateServiceFee for the other figure and caches the answer per input amount. submitToProject
 * validates the fields in a fixed order, then creates or edits the application, and toasts,
 * routing and closing reach the UI through the events flow.
 */
package project.submission

import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.solvenor.model.ArtworkFileForSubmit
import app.commission.apply.CommissionApplyApi
import app.common.formatCurrencyValue
import app.common.toCentsOrNull
import app.repository2.ConfigRepository
import app.ext2.launchOnIo
import app.license.CopyrightUsage
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import app.order.file.PayType
import app.order.status.ProjectType
import app.order.status.isArtistPricedInBuyerRange
import project.ProjectRepository
import app.route.SubmissionNavigator
import app.route.SubmissionNavigator.CommissionForSubmissionEditing
import app.route.SubmissionNavigator.ProjectSubmission
import app.route.SubmissionNavigator.ProjectSubmissionArgs
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Most form fields are public state that the UI writes directly, while the budget, pricing and
 * privilege values stay private behind getters and setters.
 */
class ProjectSubmissionViewModel : ViewModel() {
    val loading = mutableStateOf(false)
    val submitting = mutableStateOf(false)

    val expectSalaryEditable = mutableStateOf(false)
    /**
     * Set to true only after createSubmission succeeds.
     */
    val actualSalaryEditable = mutableStateOf(false)


    /**
     * Taken from args.projectId; it is used both to fetch the commission detail and as the project
     * id when creating an application.
     */
    private var commissionId: String = ""
    /**
     * The application being edited; a non-null value at the first read of editModeLazy switches
     * the whole screen into edit mode.
     */
    private var commissionInfo: ProjectSubmission? = null
    private var commission: CommissionForSubmissionEditing? = null

    /**
     * Filled from args.walletBindTip in initialize.
     */
    val commissionTitle = mutableStateOf<String?>("")

    /** 是否接受创作协议 */
    val agreementAccepted = mutableStateOf(false)

    /** 用于在协议签约处展示协议，#1 是标题，#2 是协议内容 */
    val agreementPair = mutableStateOf<Pair<String, String>?>(null)

    /** 是否签了创作协议 */
    val agreementSigned = mutableStateOf(false)

    /** 签订创作协议填写协议的 dialog 是否展示 */
    val agreementDialogVisible = mutableStateOf(false)

    /**
     * Set from commission.serviceFeeType in applyCommission; while it is null, both price
     * calculations return without sending a request.
     */
    private val payType = mutableStateOf<PayType?>(null)
    /**
     * minBudget and maxBudget hold anonymousTimes and anonymousTimesLimitMax from args or the
     * server; maxBudget decides canNegotiate.
     */
    private val minBudget = mutableStateOf<Int?>(null)
    private val maxBudget = mutableStateOf<Int?>(null)
    private val descriptionCounter/* 输入讯息编辑框 容许输入的字数 */ = mutableIntStateOf(500)
    private val privilegeId = mutableStateOf<String?>(null)
    private val privilegeCouponName = mutableStateOf<String?>(null)
    /**
     * Seeded from args.actualSalaryCents. A positive value prefills expectSalaryText, and a null
     * or zero value makes loadCommission trigger a fresh calculation.
     */
    private val salaryCents = mutableStateOf<Long?>(null)


    val loadState = mutableStateOf(LoadState.LOADED)
    val loadError = mutableStateOf("")
    val actualSalaryText = mutableStateOf("") // 前端用的应征报价 CNY
    val actualSalaryCalculating = mutableStateOf(false)

    val expectSalaryText = mutableStateOf("") // 前端用的期望稿酬 CNY
    val expectSalaryCalculating = mutableStateOf(false)

    val startDate = mutableStateOf<Date?>(null)
    val estimatedDays = mutableStateOf<String?>(null)
    val applyMessage = mutableStateOf<String?>(null) // 应征留言
    val artworks = mutableStateOf<List<Artwork>>(emptyList())

    private val negotiable = mutableStateOf(false) // 是否开启匿名投稿
    /**
     * Lazy, so edit mode is fixed by whether commissionInfo was set when first read.
     * initialize sets commissionInfo from submissionToModify before applyCommission first reads
     * it.
     */
    private val editModeLazy = lazy {
        commissionInfo != null
    }

    /**
     * A plain field rather than Compose state, so changing it never recomposes the UI; callers
     * poll it.
     */
    val pendingRefresh: Boolean
        get() = _pendingRefresh
    private var _pendingRefresh = false
    fun setPendingRefresh(h: Boolean) {
        _pendingRefresh = h
    }

    fun getDescriptionCount() = descriptionCounter.intValue
    fun getPrivilegeCouponName() = privilegeCouponName.value
    fun getPrivilegeId() = privilegeId.value
    fun getPayType() = payType.value
    fun getMinBudget() = minBudget.value
    fun getMaxBudget() = maxBudget.value
    fun getCommissionId() = commissionId
    fun getCommission() = commission
    fun getSalaryCents() = salaryCents.value
    fun getNegotiable() = negotiable.value
    fun isEditMode() = editModeLazy.value

    /**
     * Because the buffer drops the oldest event, emit never suspends; with replay 0, events
     * emitted while nothing collects are lost.
     */
    val events: MutableSharedFlow<SubmissionEvent> =
        MutableSharedFlow(extraBufferCapacity = 5, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    fun setSalaryCents(l: Long?) {
        this.salaryCents.value = l
    }

    fun setNegotiable(negotiable: Boolean) {
        this.negotiable.value = negotiable
    }

    fun setMinBudget(integer: Int?) {
        minBudget.value = integer
    }

    fun setMaxBudget(integer: Int?) {
        maxBudget.value = integer
    }


    /**
     * Only NORMAL projects, or a missing commission, let the artist set the price; the same check
     * decides whether at least three artworks are required.
     */
    fun isPriceEditable(): Boolean {
        return when (getCommission()?.publishSource) {
            ProjectType.NORMAL, null -> true
            ProjectType.TARGETED, ProjectType.PRICE_LIST -> false
        }
    }

    /**
     * Anonymous submission needs a NORMAL (or unknown) project, a max of anonymous uses that is
     * null or non-zero, and create mode. For example, max 0 gives false, max 3 gives true, and any
     * edit gives false.
     */
    fun canNegotiate(): Boolean {
        return when (getCommission()?.publishSource) {
            ProjectType.NORMAL, null -> {
                val max = getMaxBudget()
                max == null || max != 0
            }

            ProjectType.TARGETED, ProjectType.PRICE_LIST -> false
        } && !isEditMode()
    }

    /**
     * With no invitation price type the fee always applies; otherwise it applies unless the artist
     * priced inside the buyer's range.
     */
    fun needsServiceFee(): Boolean {
        return getCommission()?.invitation?.invitationPriceType?.let {
            !it.isArtistPricedInBuyerRange
        } ?: true
    }


    /**
     * Driven by the cents of the quote field (actualSalaryText); it fills expectSalaryText with
     * the artist's post-fee pay, and only does so when the seller pays the fee.
     */
    fun onExpectSalaryInputChanged(i: Long?) {
        // Both price handlers share inputJob, so a change in either field cancels a pending
        // calculation for the other field too.
        inputJob?.cancel()
        inputJob = viewModelScope.launch {
            if (this@ProjectSubmissionViewModel.getPayType() != PayType.SELLER_PAY) {
                return@launch
            }
            // Clearing the quote clears the derived figure and any privilege coupon, since that
            // coupon was chosen for the old amount.
            if (actualSalaryText.value.isBlank() || i == null) {
                expectSalaryText.value = ""
                expectSalaryCalculating.value = false
                setPrivilegeId(null)
                setPrivilegeCouponName(null)
                return@launch
            }
            // A cache hit restores the price together with the privilege id and coupon name that
            // came with it, with no network call.
            val cache = expectPriceCache[i]
            if (cache != null) {
                expectSalaryText.value = cache.priceCny
                expectSalaryCalculating.value = false
                setPrivilegeId(cache.privilegeId)
                setPrivilegeCouponName(cache.privilegeCouponName)
                return@launch
            }
            expectSalaryCalculating.value = true
            // This delay debounces typing: a new keystroke cancels the job here, before any
            // request is made.
            delay(1000L)
            calculatingActualSalary(i)
        }
    }

    /**
     * The reverse direction: the cents of expectSalaryText are turned into what the buyer pays,
     * which is written to actualSalaryText. There is no pay-type filter here beyond a non-null pay
     * type.
     */
    fun onActualSalaryInputChanged(i: Long?) {
        inputJob?.cancel()
        inputJob = viewModelScope.launch {
            if (expectSalaryText.value.isBlank() || i == null) {
                actualSalaryText.value = ""
                actualSalaryCalculating.value = false
                setPrivilegeId(null)
                setPrivilegeCouponName(null)
                return@launch
            }
            val cache = actualPriceCache[i]
            if (cache != null) {
                actualSalaryText.value = cache.priceCny
                actualSalaryCalculating.value = false
                setPrivilegeId(cache.privilegeId)
                setPrivilegeCouponName(cache.privilegeCouponName)
                return@launch
            }
            actualSalaryCalculating.value = true
            delay(1000L)
            calculatingExpectSalary(i)
        }
    }

    fun setPayType(payType: PayType?) {
        this.payType.value = payType
    }

    fun stopSubmitting() {
        submitting.value = false
    }

    private fun startSubmitting() {
        submitting.value = true
    }

    /**
     * Runs only once per ViewModel instance, so recreating the screen does not overwrite what the
     * user has typed.
     */
    fun initialize(args: ProjectSubmissionArgs) {
        if (!initialized) {
            initialized = true
            commissionId = args.projectId
            this.commissionInfo = args.submissionToModify

            // commissionInfo is set before applyCommission reads isEditMode, which fixes edit mode
            // for the life of the ViewModel. With no commission in args, LOADING tells the UI to
            // call loadCommission.
            args.commission?.let { applyCommission(it) } ?: run {
                loadState.value = LoadState.LOADING
            }

            setMinBudget(args.anonymousTimes)
            setMaxBudget(args.anonymousTimesLimitMax)
            args.submissionDescInputMax?.let { setDescriptionCount(it) }
            args.submissionToModify?.let { info ->
                this.commissionInfo = info
                this.actualSalaryText.value = formatCurrencyValue(info.expectedBudgetCents)
                this.estimatedDays.value = info.finishDaysNum
                this.applyMessage.value = info.description
                // The server time is in seconds and Date wants milliseconds, so 1,000 s becomes
                // 1,000,000 ms.
                this.startDate.value = Date(info.expectedStartTsSecs * 1000)
                this.artworks.value = info.artworks
                setNegotiable(info.isAnonymous)
            }

            commissionTitle.value = args.walletBindTip
            setPrivilegeCouponName(args.privilegeCouponName)
            setSalaryCents(args.actualSalaryCents)
            setPrivilegeId(args.privilegeId)
            // Only a positive amount is shown; null or 0 leaves the field for loadCommission to
            // calculate.
            if (getSalaryCents()?.let { it > 0L } == true) {
                expectSalaryText.value =
                    getSalaryCents()?.let { formatCurrencyValue(it) } ?: ""
            }
        }
    }

    private var inputJob: Job? = null

    /**
     * On success, the server values replace those taken from args. A missing extra resets both
     * budgets to null, but it keeps the current description limit.
     */
    suspend fun loadCommission() {
        when (val resp = ProjectRepository.getCommissionDetail(commissionId, false)) {
            is OkResponse -> {
                val extra = resp.data.extra
                val commission = SubmissionNavigator.createCommissionForSubmissionEditing(
                    commission = resp.data.commission,
                    invitation = resp.data.invitedStatus,
                    applyPriceText = extra?.applyPriceText
                )
                applyCommission(commission)
                setMinBudget(extra?.anonymousTimes)
                setMaxBudget(extra?.anonymousTimesLimitMax)
                extra?.maxSubmissionDescInputLength?.let { setDescriptionCount(it) }

                // With no precomputed salary, the derived figure is rebuilt from whatever the
                // quote field holds, for example a prefilled edit price. This runs after
                // applyCommission has set the pay type that the handler checks.
                if (getSalaryCents() == null || getSalaryCents() == 0L) {
                    onExpectSalaryInputChanged(actualSalaryText.value.toCentsOrNull())
                }
                loadState.value = LoadState.LOADED
            }

            is AlertResult -> {
                // Leaves the screen in a retryable error state with the server's message.
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                loadError.value = resp.message
            }
        }
    }

    fun setPrivilegeCouponName(s: String?) {
        this.privilegeCouponName.value = s
    }

    fun setPrivilegeId(s: String?) {
        this.privilegeId.value = s
    }

    private var initialized = false

    fun setDescriptionCount(i: Int) {
        descriptionCounter.intValue = i
    }


    /**
     * One calculation result: the formatted price plus the privilege chosen for that input.
     */
    private class PriceCache(
        val priceCny: String,
        val privilegeId: String?,
        val privilegeCouponName: String?
    )

    /**
     * Keyed by the input amount in cents; one map for each direction, so a quote of 10000 and an
     * expected pay of 10000 never share an entry.
     */
    private val expectPriceCache = ConcurrentHashMap<Long, PriceCache>()
    private val actualPriceCache = ConcurrentHashMap<Long, PriceCache>()

    /**
     * Sends the quote as the expected budget, with the current privilege id, and shows the
     * artist's salary after negotiation.
     */
    private suspend fun calculatingActualSalary(expectedBudget: Long) {
        /**
         * With no pay type known, no request is sent.
         */
        val payType = getPayType() ?: return
        when (
            val response =
                ProjectRepository.calculateServiceFee(
                    null,
                    expectedBudget,
                    null,
                    getPrivilegeId(),
                    payType
                )
        ) {
            is OkResponse -> {
                expectSalaryCalculating.value = false
                val priceCny = formatCurrencyValue(response.data.artistActualSalaryCentsAfterNegotiation)
                expectSalaryText.value = priceCny
                expectPriceCache[expectedBudget] = PriceCache(
                    priceCny = priceCny,
                    privilegeId = response.data.privilegeId,
                    privilegeCouponName = response.data.privilegeCouponName
                )
                // The server may pick or drop a privilege, so its answer replaces the one that was
                // sent.
                setPrivilegeId(response.data.privilegeId)
                setPrivilegeCouponName(response.data.privilegeCouponName)
            }


            is AlertResult -> {
                expectSalaryCalculating.value = false
                showToast(response.message)
            }
        }
    }

    /**
     * Sends the amount as the actual salary and shows what the buyer pays after negotiation.
     */
    private suspend fun calculatingExpectSalary(actualSalaryCents: Long) {
        val payType = getPayType() ?: return
        when (
            val response = ProjectRepository.calculateServiceFee(
                null,
                null,
                actualSalaryCents,
                getPrivilegeId(),
                payType
            )
        ) {
            is OkResponse -> {
                actualSalaryCalculating.value = false
                val priceCny =
                    formatCurrencyValue(response.data.demanderPayAmountCentsAfterNegotiation)
                actualSalaryText.value = priceCny
                actualPriceCache[actualSalaryCents] = PriceCache(
                    priceCny = priceCny,
                    privilegeId = response.data.privilegeId,
                    privilegeCouponName = response.data.privilegeCouponName
                )
                setPrivilegeId(response.data.privilegeId)
                setPrivilegeCouponName(response.data.privilegeCouponName)
            }


            is AlertResult -> {
                actualSalaryCalculating.value = false
                showToast(response.message)
            }
        }
    }

    /**
     * Lets non-suspending callers emit a toast by launching the emit inside viewModelScope.
     */
    fun showToast(message: String) {
        launchOnIo(viewModelScope) {
            events.emit(SubmissionEvent.ShowToast(message))
        }
    }

    private fun applyCommission(commission: CommissionForSubmissionEditing) {
        this.commission = commission
        setPayType(commission.serviceFeeType)

        val scope = commission.artworkScope
        // This is usually the first read of isEditMode, so it pins edit mode. In edit mode
        // agreementPair stays null, and the agreement step in submitToProject is skipped.
        if (!isEditMode() && scope != null) {
            val agreement = ConfigRepository.appConfig.config.agreement
            val pair = when (scope) {
                CopyrightUsage.NOT_BUSINESS_USE -> {
                    agreement.notBusinessUseName to agreement.notBusinessUseUri
                }

                CopyrightUsage.ALL_COPYRIGHT -> {
                    agreement.allCopyrightName to agreement.allCopyrightUri
                }

                CopyrightUsage.PARTIES_NEGOTIATION -> {
                    agreement.partiesNegotiationName to agreement.partiesNegotiationUri
                }
            }
            // An agreement is offered only when the config has both a name and a URI for the
            // scope.
            agreementPair.value = if (pair.first != null && pair.second != null) {
                Pair(pair.first!!, pair.second!!)
            } else {
                null
            }
        }

    }

    /** 校验填写的内容，通过后创建或修改投稿 */
    suspend fun submitToProject(context: Context) {
        // 1. 检查价格
        val actualSalaryCents = actualSalaryText.value.toCentsOrNull()
        val expectSalaryCents = expectSalaryText.value.toCentsOrNull()
        // The quote is required whenever a service fee applies. With ALL_PAY or no pay type, a
        // missing quote stops submission silently.
        if (needsServiceFee()) {
            if (actualSalaryCents == null) {
                when (getPayType()) {
                    PayType.SELLER_PAY -> showToast("请填写应征报价")
                    PayType.BUYER_PAY -> showToast("请填写期望稿酬")
                    PayType.ALL_PAY, null -> {
                        // do nothing
                    }
                }
                return
            }
            // The second figure is required only when the seller pays the fee.
            if (expectSalaryCents == null && getPayType() == PayType.SELLER_PAY) {
                showToast(context.getString(com.netease.huajia.R.string.submission_expected_budget_required))
                return
            }
        }

        // 2. 预计开工时间
        if (startDate.value == null) {
            showToast("请填写预计开工时间")
            return
        }

        // 3. 预计耗时天数
        if (estimatedDays.value.isNullOrBlank()) {
            showToast("请填写预计耗时天数")
            return
        }

        // 4. 应征留言
        if (applyMessage.value.isNullOrBlank()) {
            showToast("请填写应征留言")
            return
        }

        // 5. 应征作品数
        if (isPriceEditable()) {
            // Targeted and price-list projects skip the minimum of three artworks.
            if (artworks.value.size < 3) {
                showToast("请至少上传3个应征作品")
                return
            }
        }

        // 6. 是否填写签订协议
        if (agreementPair.value != null && !agreementSigned.value) {
            // An unsigned agreement opens the signing dialog instead of submitting.
            agreementDialogVisible.value = true
            return
        }

        // 7. 如果一切OK进行提交
        startSubmitting()
        // These !! reads hold because every value was checked non-null above, with no suspension
        // in between.
        val startDate = startDate.value!!.time / 1000
        val applyMessage = applyMessage.value!!
        val estimatedDays = estimatedDays.value!!
        val pictureList = artworks.value.map { artwork ->
            ArtworkFileForSubmit(artwork.fileUrl)
        }
        // The agreement URI, not its title, is what gets sent; the list is empty when no agreement
        // applies.
        val agreementToBeSigned = listOfNotNull(agreementPair.value?.second)
        // A stored anonymous choice is dropped when the project no longer allows it.
        val isAnonymous = canNegotiate() && getNegotiable()

        // Create sends the quote field's cents as expectedSalaryCents and the other field's cents
        // as actualSalaryCents, plus agreements and anonymity. Edit sends the same prices but
        // neither of the extras.
        if (!isEditMode()) {
            when (
                val response =
                    CommissionApplyApi.createSubmission(
                        projectId = getCommissionId(),
                        expectedSalaryCents = actualSalaryCents,
                        finishDaysNum = estimatedDays,
                        description = applyMessage,
                        artworks = pictureList,
                        expectedStartTsSecs = startDate,
                        agreementUrls = agreementToBeSigned,
                        isAnonymous = isAnonymous,
                        actualSalaryCents = expectSalaryCents,
                        privilegeId = getPrivilegeId()
                    )
            ) {
                is OkResponse -> {
                    // A successful create does not close the screen; it only unlocks this flag.
                    this.actualSalaryEditable.value = true
                }


                is AlertResult -> showToast(response.message)
            }
        } else {
            // commissionInfo is non-null here because edit mode is true only when it was set, and
            // nothing resets it afterward.
            when (
                val response =
                    CommissionApplyApi.editSubmission(
                        submissionId = commissionInfo!!.id,
                        expectedSalaryCents = actualSalaryCents,
                        finishDaysNum = estimatedDays,
                        description = applyMessage,
                        artworks = pictureList,
                        expectedStartTsSecs = startDate,
                        actualSalaryCents = expectSalaryCents,
                        privilegeId = getPrivilegeId()
                    )
            ) {
                is OkResponse -> {
                    showToast("修改成功")
                    // Closes the screen after a successful edit.
                    events.emit(SubmissionEvent.CloseEvent)
                }


                is AlertResult -> showToast(response.message)
            }
        }
        // Reached after either branch returns a response, so the submitting spinner is cleared on
        // success and on failure alike.
        stopSubmitting()
    }

    /**
     * Suspends only until the event is buffered, which never blocks given the DROP_OLDEST overflow
     * policy.
     */
    suspend fun navigateToPage(pageName: String) {
        events.emit(SubmissionEvent.RoutePageEvent(pageName))
    }

    companion object
}
