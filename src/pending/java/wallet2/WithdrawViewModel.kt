/*
 * Holds the Compose state for a withdrawal screen and takes a withdrawal from order selection to
 * submission. loadData fetches the payee account for the current entity type, the withdrawable
 * orders and the app config in parallel, and marks the screen loaded only if all three succeed.
 * performWithdraw checks the selection, agreements and accounts and makes sure WalletRepo has
 * wallet detail, then submits a personal, abroad or company withdrawal. A personal withdrawal with
 * no bank card instead publishes BindBankCardParams, and resumeWithdrawFromBindingBankCard
 * continues it after binding. Errors and refresh requests go out through eventChannel, and
 * withdrawTypeState must be set before loadData or performWithdraw, since both force-unwrap it.
 */
package wallet2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import wallet.WithdrawApi
import com.netease.huajia.core.model.Empty
import com.netease.huajia.wallet.model.OverseaAccountInfo
import com.netease.huajia.wallet.model.PayAccountsPayload
import com.netease.huajia.wallet.model.WithdrawOrder
import app.repository2.ConfigRepository
import kotlinx.coroutines.async
import app.ext2.awaitDefault
import app.ext2.launchOn
import app.coroutine.AppDispatchers
import event.MessageEvent
import event.RefreshEvent
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import app.layout.Tab
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResult
import app.network.FailureResult
import app.network.InfoResponse
import app.network.OkResponse
import network.SuccessResult
import oversea.OverseaAccountCache
import rating.RatingStore
import merchant.onboarding.EntityType
import merchant.onboarding.SubjectType
import walletrepo.WalletRepo

public class WithdrawViewModel : ViewModel() {
  // 加载和操作状态
  val queryText: MutableState<String> = mutableStateOf("")
  /**
   * Starts at LOADING; loadData moves it to LOADED when all three fetches succeed, otherwise to
   * ERROR_CAN_BE_RETRIED.
   */
  val loadState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING)
  var errorMessage: MutableState<String> = mutableStateOf("")
    private set
  /**
   * performWithdraw sets WITHDRAWING, a successful submission sets SUCCEEDED, and
   * selectOrdersByType sets PICKER; resetActionState and dismissWithdraw set IDLE again.
   */
  val actionState: MutableState<WithdrawActionState> = mutableStateOf(WithdrawActionState.IDLE)
  val pickerItems: MutableState<List<Tab>> = mutableStateOf(emptyList())
  /**
   * Null until the caller sets it; loadData, performWithdrawLocked and withdrawByType force-unwrap
   * it, so a null here throws.
   */
  val withdrawTypeState: MutableState<EntityType?> = mutableStateOf(null)

  // 账户状态
  val bankCardHolder: BankCardState = BankCardState()
  val companyAccountHolder: CompanyAccountState = CompanyAccountState()
  val overseaAccountHolder: OverseaAccountState = OverseaAccountState()

  // 订单状态
  private val orders: MutableState<List<WithdrawOrder>> = mutableStateOf(emptyList())
  /**
   * Read-only view of orders, which only fetchOrdersTask writes.
   */
  val ordersFlow: State<List<WithdrawOrder>> = orders
  /**
   * selectedOrders is what performWithdrawLocked submits; selectedOrderIds is rebuilt from it by
   * selectOrdersByType and keeps only the ids of one subject type.
   */
  val selectedOrders: SnapshotStateList<WithdrawOrder> = mutableStateListOf()
  val selectedOrderIds: SnapshotStateList<String> = mutableStateListOf()

  var withdrawOrderType: SubjectType = SubjectType.Project
    private set
  /**
   * lazy reads the config on first access and keeps that value; secondaryTag is sent with personal
   * and abroad submissions, with "UNKNOWN" when it is null.
   */
  public val primaryTag: String? by lazy { fetchPrimaryTag() }
  public val secondaryTag: String? by lazy { fetchSecondaryTag() }

  // 协议状态
  val agreementAccepted: MutableState<Boolean> = mutableStateOf(false)
  public val contactPhoneOne: String? by lazy { fetchContactPhoneOne() }
  public val contactPhoneTwo: String? by lazy { fetchContactPhoneTwo() }
  val overseaAgreementAccepted: MutableState<Boolean> = mutableStateOf(false)

  // 分页和事件
  val pageIndex: MutableState<Int> = mutableStateOf(0)
  /**
   * With no replay, an event emitted while nobody collects is lost; with collectors, emit never
   * suspends, and once three events are buffered the oldest is dropped.
   */
  val eventChannel: MutableSharedFlow<Any> = MutableSharedFlow(
    replay = 0,
    extraBufferCapacity = 3,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
  )

  // 提现结果状态
  val withdrawResult: MutableState<WalletUiState?> = mutableStateOf(null)

  private fun fetchPrimaryTag(): String? = ConfigRepository.getAppConfig().settings.withdraw.primaryTag

  private fun fetchSecondaryTag(): String? = ConfigRepository.getAppConfig().settings.withdraw.secondaryTag

  private fun fetchContactPhoneOne(): String?  = ConfigRepository.getAppConfig().settings.withdraw.contactPhoneOne

  private fun fetchContactPhoneTwo(): String?  = ConfigRepository.getAppConfig().settings.withdraw.contactPhoneTwo

  /**
   * OkResponse marks success and adds 50 rating points; AlertResult shows its message and closes
   * the withdrawal. Any other result leaves actionState as it was.
   */
  private suspend fun handleWithdrawResult(result: ApiResult<Empty>) {
    when (result) {
      is OkResponse -> {
        actionState.value = WithdrawActionState.SUCCEEDED
        RatingStore.addScore(50)
      }

      is AlertResult -> {
        emitErrorMessage(result.message)
        dismissWithdraw()
      }
    }
  }

  /**
   * 校验订单的情况下去提现
   * */
  suspend fun performWithdrawLocked(): Boolean {
    // 验证选中订单
    val orders = this.selectedOrders.toList()
    if (orders.isEmpty()) {
      emitErrorMessage("请先选择提现的订单")
      return false
    }

    // Checks each entity type before any network call. PERSONAL does not check the card here,
    // because a missing card leads to binding further down rather than to an error.
    when (withdrawTypeState.value!!) {
      EntityType.PERSONAL -> {
        if (!agreementAccepted.value) {
          emitErrorMessage("请先同意相关协议")
          return false
        }
      }
      EntityType.ABROAD -> {
        val accountState = overseaAccountHolder.accountState.value
        if (accountState == null || !accountState.isComplete()) {
          emitErrorMessage("请添加收款账户")
          return false
        }
        if (!overseaAgreementAccepted.value) {
          emitErrorMessage("请先同意相关协议")
          return false
        }
      }
      EntityType.COMPANY -> {
        val companyAccount = companyAccountHolder.companyAccount.value
        if (companyAccount == null) {
          emitErrorMessage("未绑定对公打款信息，请联系客服处理")
          return false
        }
      }
    }

    // 检查钱包详情
    if (WalletRepo.walletDetail.value == null) {
      // Only fetched when no detail is cached; only a FailureResult stops the withdrawal.
      val walletDetailResult = awaitDefault { WalletRepo.fetchWalletDetail() }
      if (walletDetailResult is FailureResult) {
        emitErrorMessage(walletDetailResult.message)
        return false
      }
    }

    // 根据提现类型处理不同逻辑
    when (withdrawTypeState.value!!) {
      EntityType.PERSONAL -> {
        // 个人提现需要银行卡信息
        val bankCardId = bankCardHolder.bankCard.value?.id
        if (bankCardId == null) {
          // The params carry this order snapshot. Returning true keeps performWithdraw from
          // dismissing, so withdrawResult stays set for the binding step.
          val nextPageData =  BankCardState.BindBankCardParams(orders)
          withdrawResult.value = nextPageData
          return true
        }
      }
      EntityType.ABROAD -> {
        // 境外提现 - 已经验证过账户信息
      }
      EntityType.COMPANY -> {
        // 对公提现 - 已经验证过对公账户
      }
    }

    // 执行提现
    withdrawByType(
      orders,
      withdrawTypeState.value!!
    )
    // true only means a submission was attempted; its outcome reaches the UI through
    // handleWithdrawResult.
    return true
  }

  /**
   * The force-unwraps depend on performWithdrawLocked or resumeWithdrawFromBindingBankCard having
   * seen a non-null account for this type.
   */
  private suspend fun withdrawByType(
    orders: List<WithdrawOrder>,
    withdrawType: EntityType,
  ) {
    when (withdrawType) {
      EntityType.PERSONAL -> {
        // 个人提现
        val bankCardId = bankCardHolder.bankCard.value!!.id
        personalWithdraw(
          bankCardId = bankCardId!!,
          orders = orders,
        )
      }

      EntityType.ABROAD -> {
        // 境外提现
        val paymentsAccount = overseaAccountHolder.accountState.value!!
        abroadWithdraw(
          orders = orders,
          paymentsAccount = paymentsAccount,
        )
      }

      EntityType.COMPANY -> {
        // 对公提现
        val paymentsAccountId = companyAccountHolder.companyAccount.value?.id
        companyWithdraw(
          companyPaymentsId = paymentsAccountId!!,
          orders = orders,
        )
      }
    }
  }

  /**
   * 选择订单
   * */
  fun selectOrdersByType(withdrawOrderType: SubjectType) {
    this.withdrawOrderType = withdrawOrderType
    // Example: with two Project orders and one Store order selected, choosing Store leaves
    // selectedOrderIds with that one Store id; toSet drops duplicate ids.
    val ids = selectedOrders.filter { it.orderType == withdrawOrderType }.map { it.id }.toSet()
    selectedOrderIds.clear()
    selectedOrderIds += ids

    actionState.value = WithdrawActionState.PICKER
  }

  fun resetActionState() {
    actionState.value = WithdrawActionState.IDLE
  }

  /**
   * Unlike resetActionState, this also clears withdrawResult.
   */
  fun dismissWithdraw() {
    actionState.value = WithdrawActionState.IDLE
    withdrawResult.value = null
  }

  /**
   * 加载数据
   */
  suspend fun loadData() {
    loadState.value = LoadState.LOADING

    // 获取钱包详情
    launchOn(AppDispatchers.background) {
      if (WalletRepo.walletDetail.value == null) {
        WalletRepo.fetchWalletDetail()
      }
    }

    // coroutineScope waits for all three tasks; an exception thrown by one, as opposed to a failed
    // Result, cancels the others and leaves loadData.
    val (accounts, orders, appConfig) = coroutineScope{
      val accounts = async { fetchAccountsTask() }
      val withdrawOrders = async { fetchOrdersTask() }
      val appConfig = async { fetchConfigTask() }

      Triple(accounts.await(), withdrawOrders.await(), appConfig.await())
    }

    if (accounts.isSuccess && orders.isSuccess && appConfig.isSuccess) {
      // The selection is cleared only when everything loads.
      selectedOrders.clear()
      loadState.value = LoadState.LOADED
      actionState.value = WithdrawActionState.IDLE
    }else {
      // Errors are chosen in the order orders, accounts, config. Example: if the accounts and
      // config fetches both fail, the accounts message is shown.
      val error = if (orders.isFailure) {
        orders.exceptionOrNull()
      } else if (accounts.isFailure) {
        accounts.exceptionOrNull()
      } else appConfig.exceptionOrNull()
      errorMessage.value = error!!.message!!
      loadState.value = LoadState.ERROR_CAN_BE_RETRIED
    }
  }

  /**
   * PERSONAL uses the cached WalletRepo.bankCards when present and fetches otherwise; COMPANY
   * always fetches; ABROAD reads only the local cache and succeeds even when nothing is saved.
   */
  private suspend fun fetchAccountsTask(): Result<Any?> {
    when (withdrawTypeState.value!!) {
      EntityType.PERSONAL -> {
        val bankCard = WalletRepo.bankCards.value
        if (bankCard != null) {
          bankCardHolder.bankCard.value = bankCard
          return Result.success(bankCard)
        }
        return WalletRepo.fetchAccounts().bankCardResult()
      }

      EntityType.COMPANY -> {
        return WalletRepo.fetchAccounts().companyResult()
      }

      EntityType.ABROAD -> {
        val account = OverseaAccountCache.load()
        overseaAccountHolder.accountState.value = account
        return Result.success(account)
      }
    }
  }

  private fun ApiResult<PayAccountsPayload>.bankCardResult(): Result<Any?> {
    when (this) {
      is SuccessResult -> {
        val response = data
        // Only the first card is used. Null data or an empty list still gives success with null,
        // so the screen loads and a later withdrawal leads to binding.
        val bankCard = response?.bankCards?.firstOrNull()
        bankCardHolder.bankCard.value = bankCard
        return Result.success(bankCard)
      }

      is FailureResult -> {
        return Result.failure(Exception(message))
      }
    }
  }

  private fun ApiResult<PayAccountsPayload>.companyResult(): Result<Any?> {
    when (this) {
      is SuccessResult -> {
        val response = data
        val companyAccount = response?.companyPaymentAccount
        companyAccountHolder.companyAccount.value = companyAccount
        return Result.success(companyAccount)
      }

      is FailureResult -> {
        // On failure, a cached company account from WalletRepo still counts as success.
        val companyAccount = WalletRepo.companyAccounts.value
        if (companyAccount != null) {
          companyAccountHolder.companyAccount.value = companyAccount
          return Result.success(companyAccount)
        } else {
          return Result.failure(Exception(message))
        }
      }
    }
  }

  private suspend fun fetchOrdersTask(): Result<List<WithdrawOrder>> {
    val result = WithdrawApi.getWithdrawOrders(accountVerified = true)
    return when (result) {
      is SuccessResult -> {
        val payload = result.data

        // Only projectOrders are kept, and each copy is tagged Project whatever type it had.
        val orders = buildList {
          payload?.projectOrders?.forEach { order ->
            add(order.copy(orderType = SubjectType.Project))
          }
        }
        this@WithdrawViewModel.orders.value = orders
        Result.success(orders)
      }

      is FailureResult -> {
        Result.failure(Exception(result.message))
      }
    }
  }

  private suspend fun fetchConfigTask(): Result<Any> {
    val result = ConfigRepository.fetchConfig()
    return when (result) {
      is SuccessResult -> {
        // A success with null data throws here instead of returning a failure.
        Result.success(result.data!!)
      }

      is FailureResult -> {
        Result.failure(Exception(result.message))
      }
    }
  }

  /**
   * 执行提现
   */
  suspend fun performWithdraw() {
    // WITHDRAWING is set before validation, and any failed check resets the state through
    // dismissWithdraw.
    actionState.value = WithdrawActionState.WITHDRAWING
    if (!performWithdrawLocked()) {
      dismissWithdraw()
    }
  }

  /**
   * Accounts are fetched again instead of read from cache, and the orders saved in state are
   * submitted, not the current selection.
   */
  public suspend fun resumeWithdrawFromBindingBankCard(
    state: BankCardState.BindBankCardParams,
  ) {
    // 绑卡完成后，直接重新执行一次提现
    val accounts = WalletRepo.fetchAccounts()
    when (accounts) {
      is SuccessResult -> {
        val bankCard = accounts.data?.bankCards?.firstOrNull()
        bankCardHolder.bankCard.value = bankCard
        // If no card with an id came back, the withdrawal closes without a message.
        if (bankCard?.id != null) {
          withdrawByType(
            orders = state.orders,
            withdrawType = EntityType.PERSONAL
          )
        }else {
          dismissWithdraw()
        }
      }
      is FailureResult -> {
        // 加载失败，提示错误并关闭提现
        emitErrorMessage(accounts.message)
        dismissWithdraw()
      }
    }
  }


  suspend fun requestRefresh() {
    eventChannel.emit(RefreshEvent)
  }

  private suspend fun personalWithdraw(bankCardId: Long, orders: List<WithdrawOrder>) {
    // Orders are split by orderType. Example: a (Project) and b (Store) give projectOrderIds [a]
    // and storeOrderIds [b].
    val result = WalletRepo.withdrawApi.submitWithdraw(
      bankCardId = bankCardId,
      projectOrderIds = orders.filter { it.orderType == SubjectType.Project }.map { it.id },
      storeOrderIds = orders.filter { it.orderType == SubjectType.Store }.map { it.id },
      secondaryTagValues = listOf(secondaryTag ?: "UNKNOWN"),
    )
    handleWithdrawResult(result)
  }

  private suspend fun abroadWithdraw(
    orders: List<WithdrawOrder>,
    paymentsAccount: OverseaAccountInfo,
  ) {
    val result = WalletRepo.withdrawApi.submitOverseaWithdraw(
      orderIds = orders.map { it.id },
      secondaryTagValues = listOf(secondaryTag ?: "UNKNOWN"),
      bankCard = paymentsAccount.bankCardNum,
      bankName = paymentsAccount.bankName,
      beneficiaryName = paymentsAccount.beneficiaryName,
      bankAddress = paymentsAccount.bankAddress,
      swiftCode = paymentsAccount.swiftCode,
      beneficiaryAddress = paymentsAccount.beneficiaryAddress,
      bankCurrency = paymentsAccount.currency.code
    )
    // The account is saved only on InfoResponse or SuccessResult, so the next ABROAD load fills it
    // in from the cache.
    if (result is InfoResponse || result is SuccessResult) {
      OverseaAccountCache.save(paymentsAccount)
    }
    handleWithdrawResult(result)
  }

  private suspend fun companyWithdraw(companyPaymentsId: Long, orders: List<WithdrawOrder>) {
    // Unlike the other two submissions, this one sends no tag values.
    val result = WalletRepo.withdrawApi.submitToBWithdraw(
      companyPaymentsId = companyPaymentsId,
      orderIds = orders.map { it.id },
    )
    handleWithdrawResult(result)
  }

  private suspend fun emitErrorMessage(message: String) {
    eventChannel.emit(MessageEvent(message))
  }

  /**
   * IDLE, WITHDRAWING, PICKER and SUCCEEDED drive what the screen shows; see actionState for the
   * transitions.
   */
  enum class WithdrawActionState {
    IDLE,
    WITHDRAWING,
    PICKER,
    SUCCEEDED,
  }
}
