/*
 * Shows the payment screen for a project deposit. The screen takes a project type, project id and
 * artist id from the launch intent, copies them into the view model, and loads pay info. refreshUI
 * fills in the fee and balance views and rebuilds the tax tip popup each time it gets data.
 * showPayDialog asks for a pay password, and orderPay submits the payment with it. An EventBus
 * subscription reloads pay info when the event type is 18; the activity registers in onCreate and
 * unregisters in onDestroy.
 */
package com.netease.huajia.ui.station.employer.detail.pay

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.netease.huajia.R
import com.netease.huajia.model.OrderPayInfoResp
import app.ui.base.BaseActivity
import app.event.CommonEvent
import com.netease.huajia.ui.dialog.PayPasswordDialog
import com.netease.huajia.util.AppLogger
import com.netease.huajia.util.onSingleClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EmployerStationPayActivity : BaseActivity() {

    companion object {

        const val EXTRA_PROJECT_TYPE = "project_type"
        const val EXTRA_KEY_PROJECT_ID = "project_id"
        const val EXTRA_KEY_ARTIST_ID = "artist_id"

        /**
         * When projectId is null nothing is launched at all. artistId is non-null here but is read
         * back as a nullable string extra.
         */
        fun start(activity: BaseActivity, projectType: Int, projectId: String?, artistId: String) {
            if (projectId != null) {
                activity.startActivity(Intent(activity, EmployerStationPayActivity::class.java).apply {
                    putExtra(EXTRA_PROJECT_TYPE, projectType)
                    putExtra(EXTRA_KEY_PROJECT_ID, projectId)
                    putExtra(EXTRA_KEY_ARTIST_ID, artistId)
                })
                // afterStartActivity is called only when a launch happened, and pairs with the
                // afterFinish call in finish.
                activity.afterStartActivity()
            }
        }
    }

    private lateinit var taxFeePop: PopupWindow
    private lateinit var viewModel: EmployerStationPayViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_employer_station_pay)
        // Registering here and unregistering in onDestroy limits event delivery to the activity's
        // lifetime.
        EventBus.getDefault().register(this)
        viewModel = getViewModel(EmployerStationPayViewModel::class.java)
        // A missing type extra defaults to 2, which refreshUI treats as the type that hides the
        // tax and service fee rows.
        viewModel.projectType = intent.getIntExtra(EXTRA_PROJECT_TYPE, 2)
        // The ids are assigned before initViews and the first refresh, so the view model holds
        // them when loading starts.
        viewModel.projectId = intent.getStringExtra(EXTRA_KEY_PROJECT_ID)
        viewModel.artistId = intent.getStringExtra(EXTRA_KEY_ARTIST_ID)
        AppLogger.log("projectId: ${viewModel.projectId} and artist id : ${viewModel.artistId}")
        initViews()
        // This is the first load; later reloads come only from onReceiveEvent.
        viewModel.payInfoLoader.refresh()
    }

    private fun initViews() {
        findViewById<RelativeLayout>(R.id.back).onSingleClick(action = BackClickListener(this))
        findViewById<TextView>(R.id.confirm).onSingleClick(action = ConfirmClickListener(this))
        viewModel.payInfo.observe(this, PayInfoObserver(this))
    }

    private fun showPayDialog() {
        // The amount shown is the total fee from the latest loaded pay info; if nothing has loaded
        // yet an empty string is passed.
        PayPasswordDialog(
            this,
            getString(R.string.plz_input_pay_pwd),
            getString(R.string.pay_for_project),
            viewModel.payInfo.value?.data?.depositInfo?.totalFee?.toString() ?: "",
            PayPasswordCallback(this)
        ).show()
    }

    private fun orderPay(password: String) {
        // Each call adds a fresh observer, tied to this activity's lifecycle, on the LiveData that
        // orderPay returns.
        viewModel.orderPay(password).observe(this, OrderPayObserver(this))
    }

    override fun finish() {
        super.finish()
        afterFinish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @SuppressLint("SetTextI18n")
    private fun refreshUI(data: OrderPayInfoResp?) {
        // Null data leaves every view as it was, including the previous popup and click handlers.
        if (data == null) {
            return
        }
        // Amounts are shown raw with a yuan suffix; for example a projectFee of 100 displays as
        // "100 元".
        findViewById<TextView>(R.id.projectFee).text = "${data.depositInfo.projectFee} 元"
        findViewById<TextView>(R.id.serviceFee).text = "${data.depositInfo.serviceFee} 元"
        findViewById<TextView>(R.id.taxFee).text = "${data.depositInfo.taxFee} 元"
        findViewById<TextView>(R.id.totalFee).text = "${data.depositInfo.totalFee} 元"
        findViewById<TextView>(R.id.balance).text = "${data.account.balance} 元"
        // The popup is rebuilt and replaces taxFeePop on every refresh, so its tip text always
        // follows the newest data.
        val taxPopView = LayoutInflater.from(this).inflate(R.layout.view_pay_tax_pop, null)
        taxPopView.findViewById<TextView>(R.id.taxPopText).text = data.depositInfo.taxTip
        taxPopView.onSingleClick(action = TaxFeeViewClick(this))
        taxFeePop = PopupWindow(
            taxPopView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).also {
            // With focus, outside touch and a background drawable set, the popup dismisses on an
            // outside tap.
            it.isFocusable = true
            it.isOutsideTouchable = true
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        findViewById<ImageView>(R.id.taxFeeInfo).onSingleClick(action = TaxFeeInfoClick(this))
        // PayClick captures this data snapshot, and it is bound again on each refresh.
        findViewById<TextView>(R.id.pay).onSingleClick(action = PayClick(this, data))
        // project type 2 shows neither tax fee nor service fee
        if (viewModel.projectType == 2) {
            findViewById<RelativeLayout>(R.id.taxFeeBoard).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.serviceFeeBoard).visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        // Only event type 18 reloads pay info, delivered on the main thread; other CommonEvents
        // are ignored.
        if (event.type == 18) {
            viewModel.payInfoLoader.refresh()
        }
    }
}
