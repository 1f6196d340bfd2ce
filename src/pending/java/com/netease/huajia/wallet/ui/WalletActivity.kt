/*
 * Shows the user's wallet: balances, recharge and withdraw entry points, a real-name-auth check
 * that gates withdrawal, and a trade list filtered by trade type. In onCreate the views, adapter
 * and observers are wired up, and then the detail request is started. A successful detail renders
 * the balances and, if no trade type is chosen yet, sets the one with id 0. Setting that type
 * fires the tradeType observer, which loads the list from the start; the adapter's loadMore
 * callback then appends further pages. EventBus events can reload the detail or reset the trades.
 */
package com.netease.huajia.wallet.ui

import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.BaseActivity
import bd.addFragment
import bn.TradeDetailRoute
import bn.TradeListAdapter
import bn.TradeTypePicker
import cm.clickThrottled
import util.hide
import cm.setVisible
import cm.show
import com.netease.huajia.wallet.network.response.WalletDetailPayload
import resource.ResourceStatus
import wallet2.WalletViewModel
import ti.AuthNavigator
import ti.WithdrawNavigator
import vd.AuthStatus
import wallet2.WalletEvent
import an.RechargeMethodsDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sm.TransitionStyle
import tm.ActivityWalletBinding

class WalletActivity : BaseActivity() {

    private lateinit var binding: ActivityWalletBinding
    private val viewModel: WalletViewModel by viewModels()
    /**
     * Assigned in onCreate before any observer that uses it is registered, since this lateinit
     * field would throw if read earlier.
     */
    private lateinit var mTradeListAdapter: TradeListAdapter

    override val isStatusBarTransparent: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWalletBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.back.clickThrottled { onBackPressed() }
        binding.walletSetting.clickThrottled {
            WithdrawNavigator.openSettings(this@WalletActivity)
        }
        // A clicked item opens a detail fragment built from its id under the tag "trade_detail".
        // The loadMore callback appends the next records through loadTradeRecords.
        mTradeListAdapter = TradeListAdapter(20,
            onItemClicked = { id ->
                addFragment(TradeDetailRoute.create(id), "trade_detail", TransitionStyle.T, true)
            },
            loadMore = { loadTradeRecords() }
        )
        binding.tradeList.adapter = mTradeListAdapter
        binding.tradeList.layoutManager = LinearLayoutManager(this)
        // Fires on every type change, including the default set in renderWalletDetail, and updates
        // the label and reloads the list.
        viewModel.tradeType.observe(this) {
            binding.tradeType.text = it.label
            loadBillingBasics()
        }
        // On error the server message is shown, or the numeric code when the message is null.
        viewModel.walletDetail.observe(this) {
            when(it.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    renderWalletDetail(it.data)
                }
                ResourceStatus.ERROR -> {
                    hideLoading()
                    showToast(it.message ?: it.code.toString())
                }
            }
        }
        // Starts the detail load; onReceiveEvent repeats this same call.
        viewModel.detailRequest.refresh()
        viewModel.rechargeEnabled.observe(this) {
            // A null value is treated as false, so the recharge button is hidden.
            binding.recharge.setVisible(it ?: false)
        }
    }

    /**
     * Runs on each successful detail load, so the click listeners are bound again on every
     * refresh. Null data leaves the screen unchanged.
     */
    private fun renderWalletDetail(data: WalletDetailPayload?) {
        if (data == null) {
            return
        }
        binding.balance.text = data.balance
        binding.frozen.text = data.frozenAmount
        binding.available.text = data.availableAmount
        binding.recharge.clickThrottled {
            RechargeMethodsDialog().show(supportFragmentManager, "rechargeMethodsDialog")
        }
        binding.withDraw.clickThrottled {
            WithdrawNavigator.start(
                WithdrawNavigator.Request(currentActivity, supportFragmentManager, uiScope)
            )
        }
        binding.tradeType.clickThrottled {
            val type = viewModel.tradeType.value
            // The picker preselects the current type's id, or 0 when no type is chosen.
            TradeTypePicker.show(supportFragmentManager, type?.id ?: 0)
        }
        // Only runs while no type is chosen, so later refreshes keep the user's selection.
        if (viewModel.tradeType.value == null) {
            // default to the trade type with id 0
            viewModel.tradeType.value =
                data.tradeTypes.firstOrNull { it.id == 0 }
        }
        // Withdraw stays enabled only when authStatus equals the SUCCEEDED id. Any other value
        // disables it, shows the tips banner, and points its button at real-name authentication.
        if (data.authStatus != AuthStatus.SUCCEEDED.id) {
            binding.withDraw.isEnabled = false
            binding.rejectTips.show()
            binding.rejectBtn.clickThrottled {
                AuthNavigator.open(this, AuthNavigator.Target.REAL_NAME_AUTH)
            }
            // The status is matched by id. An id with no matching status goes to the else branch,
            // which leaves the earlier text and button state in place.
            when(AuthStatus.values().firstOrNull { it.id == data.authStatus }) {
                AuthStatus.UNAUTHENTICATED -> {
                    binding.rejectText.text = "您还未进行实名认证，暂无法进行提现。"
                    binding.rejectBtn.text = "去认证"
                    binding.rejectBtn.show()
                }
                AuthStatus.SUBMITTED -> {
                    binding.rejectText.text = "您的实名认证正在核实，暂无法提现。"
                    binding.rejectBtn.hide()
                }
                AuthStatus.FAILED -> {
                    binding.rejectText.text = "您的实名认证未通过，暂无法进行提现。"
                    binding.rejectBtn.text = "查看详情"
                    binding.rejectBtn.show()
                }
                else -> {
                }
            }
        } else {
            binding.withDraw.isEnabled = true
            binding.rejectTips.hide()
        }
    }

    /**
     * Delivered on the main thread, so the view model and view work here runs on the UI thread.
     * Codes 1 and 18 reload the detail, and 24 resets the trades.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: WalletEvent) {
        when (event.code) {
            1, 18 -> {
                viewModel.detailRequest.refresh()
            }
            24 -> {
                viewModel.resetTrades()
            }
        }
    }

    /**
     * Passes true, unlike loadTradeRecords, and replaces the list instead of appending to it. Null
     * or empty data shows the empty state.
     */
    private fun loadBillingBasics() {
        val result = viewModel.fetchBillingBasics(true)
        result.observe(this) {
            when (it.status) {
                ResourceStatus.SUCCESS -> {
                    mTradeListAdapter.setItems(it.data?.map {
                        TradeListAdapter.Item(it)
                    } ?: emptyList())
                    mTradeListAdapter.setEmptyState(it.data.isNullOrEmpty())
                }
                ResourceStatus.ERROR -> {
                    showToast(it.message ?: it.code.toString())
                }
                else -> {
                }
            }
        }
    }

    /**
     * Appends each successful page; failures and loading states are ignored here.
     */
    private fun loadTradeRecords() {
        val result = viewModel.fetchBillingBasics()
        result.observe(this) {
            when (it.status) {
                ResourceStatus.SUCCESS -> {
                    mTradeListAdapter.appendItems(it.data?.map {
                        TradeListAdapter.Item(it)
                    } ?: emptyList())
                }
                else -> {
                }
            }
        }
    }
}
