/*
 * Shows a wallet screen with a balance, a row of bill-type tabs, a paged bill history and a
 * real-name verification notice. onCreate registers with EventBus, gets WalletViewModel, wires
 * views and adapters in initView, then initData observes walletDetail and starts the balance
 * request, so each emitted detail is drawn by refreshUI. EventBus events reload the bill and
 * balance requests on the main thread. The EventBus registration made in onCreate is removed in
 * onDestroy.
 */
package com.netease.huajia.ui.settings.wallet

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.netease.huajia.R
import com.netease.huajia.account.AccountManager
import com.netease.huajia.model.WalletDetailResp
import app.event.CommonEvent
import app.ui.base.BaseActivity
import com.netease.huajia.util.click
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WalletActivity : BaseActivity() {
    /**
     * Assigned in onCreate before initView, because the history page adapter is built with this
     * view model.
     */
    private lateinit var mViewModel: WalletViewModel
    private lateinit var mBillTypeAdapter: WalletBillTypeAdapter
    private lateinit var mWalletHistoryPageAdapter: WalletHistoryPageAdapter

    companion object {
        // Real-name verification states of the wallet owner
        const val STATUS_UNVERIFIED = 0
        const val STATUS_REVIEWING = 1
        const val STATUS_REJECTED = 2
        const val STATUS_VERIFIED = 3

        /**
         * Launches the screen, then calls afterStartActivity on the launching activity.
         */
        fun start(activity: BaseActivity) {
            activity.startActivity(Intent(activity, WalletActivity::class.java))
            activity.afterStartActivity()
        }
    }

    private fun initData() {
        // The observer is attached before load is called.
        mViewModel.walletDetail.observe(this) {
            refreshUI(it)
        }
        mViewModel.balanceRequest.load()
    }

    private fun initView() {
        findViewById<RelativeLayout>(R.id.back).click(onClick = BackClickListener(this))
        // Account type 1 can withdraw, every other account can only charge
        if (AccountManager.accountType.get() == 1) {
            findViewById<TextView>(R.id.walletBtn).text = getString(R.string.with_draw)
            findViewById<TextView>(R.id.walletBtn).click(onClick = WithdrawClickListener(this))
        } else {
            findViewById<TextView>(R.id.walletBtn).text = getString(R.string.charge)
            findViewById<TextView>(R.id.walletBtn).click(onClick = ChargeClickListener(this))
        }

        // Wallet settings are hidden for account type 2
        if (AccountManager.accountType.get() == 2) {
            findViewById<FrameLayout>(R.id.walletSetting).visibility = View.GONE
        }
        findViewById<FrameLayout>(R.id.walletSetting).click(onClick = SettingClickListener(this))
        // Tab selections go to BillTypeSelectListener, and page swipes go to PageChangeListener.
        mBillTypeAdapter = WalletBillTypeAdapter(0, BillTypeSelectListener(this))
        findViewById<RecyclerView>(R.id.billTypeList).adapter = mBillTypeAdapter
        findViewById<RecyclerView>(R.id.billTypeList).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The history adapter shares this activity's view model, so its pages can use the bill
        // types set in refreshUI.
        mWalletHistoryPageAdapter = WalletHistoryPageAdapter(this, mViewModel)
        findViewById<ViewPager>(R.id.walletPager).adapter = mWalletHistoryPageAdapter
        findViewById<ViewPager>(R.id.walletPager).addOnPageChangeListener(PageChangeListener(this))
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish, so releasing happens only once the activity is already
        // finishing.
        releaseResources()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        EventBus.getDefault().register(this)
        // Must stay ahead of initView, which passes mViewModel to WalletHistoryPageAdapter.
        mViewModel = this.getViewModel(WalletViewModel::class.java)
        initView()
        initData()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun refreshUI(data: WalletDetailResp?) {
        // A null detail leaves the screen unchanged.
        data ?: return
        findViewById<TextView>(R.id.walletBalance).text = data.balance
        // Splits the list width evenly across the types with integer division, so a 1000 px list
        // with 3 types gives 333 px per tab.
        val itemWidth = findViewById<RecyclerView>(R.id.billTypeList).width / data.billingTypes.size
        mBillTypeAdapter.setItemWidth(itemWidth)
        mBillTypeAdapter.setData(data.billingTypes)
        // Setting the limit to the type count keeps every history page alive, not only the
        // neighbours of the current one.
        findViewById<ViewPager>(R.id.walletPager).offscreenPageLimit = data.billingTypes.size
        // The type codes are passed in the same order as the tabs and pages.
        mViewModel.setBillTypes(data.billingTypes.map { it.type })
        mWalletHistoryPageAdapter.setData(data.billingTypes)
        // The notice appears only for account type 1 while the status is not STATUS_VERIFIED.
        // Every other case hides the notice and both placeholder views.
        if (AccountManager.accountType.get() != 1 ||
            data.verifyStatus == STATUS_VERIFIED) {
            findViewById<RelativeLayout>(R.id.rejectTips).visibility = View.GONE
            findViewById<View>(R.id.placeBalance).visibility = View.GONE
            findViewById<View>(R.id.placeBillTypeList).visibility = View.GONE
        } else {
            // In this branch the wallet button is disabled and the notice, its button and the
            // placeholders are shown.
            findViewById<TextView>(R.id.walletBtn).isEnabled = false
            findViewById<RelativeLayout>(R.id.rejectTips).visibility = View.VISIBLE
            findViewById<TextView>(R.id.rejectBtn).visibility = View.VISIBLE
            findViewById<View>(R.id.placeBalance).visibility = View.VISIBLE
            findViewById<View>(R.id.placeBillTypeList).visibility = View.VISIBLE
            // Unverified and rejected set their own notice text and button label. Reviewing sets a
            // notice and hides the button shown just above. Any other status keeps the current
            // text.
            when(data.verifyStatus) {
                STATUS_UNVERIFIED -> {
                    findViewById<TextView>(R.id.rejectTipsContent).text = "您还未进行实名认证，暂无法进行提现。"
                    findViewById<TextView>(R.id.rejectBtn).text = "去认证"
                }
                STATUS_REJECTED -> {
                    findViewById<TextView>(R.id.rejectTipsContent).text = "您的实名认证未通过，暂无法进行提现。"
                    findViewById<TextView>(R.id.rejectBtn).text = "查看详情"
                }
                STATUS_REVIEWING -> {
                    findViewById<TextView>(R.id.rejectTipsContent).text = "您的实名认证正在核实，暂无法提现。"
                    findViewById<TextView>(R.id.rejectBtn).visibility = View.GONE
                }
                else -> {
                }
            }
            // The listener is attached again on every refresh that reaches this branch.
            findViewById<TextView>(R.id.rejectBtn).click(onClick = RejectClickListener(this))
        }
    }

    // Reloads the balance and/or the bill history depending on the wallet event
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        // Type 18 reloads both requests, type 24 reloads only bills, type 1 reloads only the
        // balance, and any other type is ignored.
        when(event.type) {
            24 -> {
                mViewModel.billRequest.load()
            }
            18 -> {
                mViewModel.billRequest.load()
                mViewModel.balanceRequest.load()
            }
            1 -> {
                mViewModel.balanceRequest.load()
            }
        }
    }
}
