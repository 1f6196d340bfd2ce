/*
 * An Android screen that shows the user's single AliPayAccount and lets them add or delete it
 * after a pay-password check. onCreate reads the close-fast flag, binds the click actions and
 * observes WalletViewModel's account and delete results, then triggers the wallet and account
 * loads. EventBus events reload that data while the activity sits between register in onCreate and
 * unregister in onDestroy. The observer, callback and click-action objects each receive this
 * activity so they can call back into it.
 */
package com.netease.huajia.ui.settings.wallet.account

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.netease.huajia.R
import com.netease.huajia.model.AliPayAccount
import app.ui.base.BaseActivity
import app.event.CommonEvent
import com.netease.huajia.ui.dialog.VerifyPayPasswordDialog
import wallet2.WalletViewModel
import com.netease.huajia.utils.setClickListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WalletAccountActivity : BaseActivity() {

    companion object {

        const val CLOSE_FAST_EXTRA="close_fast"

        /**
         * Callers pass closeFast = true when this screen should close by itself once event type 24
         * arrives; animateTransition runs after startActivity on the calling activity.
         */
        fun start(activity: BaseActivity, closeFast: Boolean = false) {
            val intent = Intent(activity, WalletAccountActivity::class.java)
            intent.putExtra(CLOSE_FAST_EXTRA, closeFast)
            activity.startActivity(intent)
            activity.animateTransition()
        }

    }

    private lateinit var mViewModel: WalletViewModel

    /**
     * Set only in onCreate from CLOSE_FAST_EXTRA, which is false when the extra is absent.
     */
    private var mIsCloseFast=false

    override fun finish() {
        super.finish()
        // releaseResources runs after super.finish, so it happens whenever finish is called rather
        // than waiting for onDestroy.
        releaseResources()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_account)
        // Registration here is paired with unregister in onDestroy; without that pairing the bus
        // would keep a reference to a destroyed activity.
        EventBus.getDefault().register(this)
        mIsCloseFast=intent.getBooleanExtra(CLOSE_FAST_EXTRA, false)
        mViewModel = provideViewModel(WalletViewModel::class.java)
        initView()
        initData()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun initData() {

        // Both observers are tied to this activity's lifecycle, so they stop receiving results
        // once it is destroyed.
        mViewModel.payAccount.observe(this, AccountObserver(this))

        mViewModel.deleteResult.observe(this, DeleteResultObserver(this))

        mViewModel.walletLoader.load()

        mViewModel.accountLoader.load()

    }

    private fun initView() {
        setClickListener(findViewById<RelativeLayout>(R.id.back), listener = BackClickAction(this))
        setClickListener(findViewById<LinearLayout>(R.id.addAccountLayout),
                        listener = AddAccountClickAction(this))
        setClickListener(findViewById<Button>(R.id.deleteAccount), listener = DeleteAccountClickAction(this))
    }

    /**
     * A null account hides the detail card and delete button and shows the add row; a non-null one
     * does the reverse and fills in name and accountId. The outer card is made visible in both
     * cases.
     */
    private fun refreshUI(data: AliPayAccount?) {
        if (data==null){
            findViewById<ConstraintLayout>(R.id.accoutDetailLayout).visibility=View.GONE
            findViewById<Button>(R.id.deleteAccount).visibility=View.GONE
            findViewById<LinearLayout>(R.id.addAccountLayout).visibility= View.VISIBLE
        }else{
            findViewById<Button>(R.id.deleteAccount).visibility=View.VISIBLE
            findViewById<ConstraintLayout>(R.id.accoutDetailLayout).visibility= View.VISIBLE
            findViewById<LinearLayout>(R.id.addAccountLayout).visibility= View.GONE
            findViewById<TextView>(R.id.accountName).text=data.name
            findViewById<TextView>(R.id.accountId).text=data.accountId
        }
        findViewById<RelativeLayout>(R.id.accountCardLayout).visibility= View.VISIBLE
    }

    /**
     * MAIN delivery means the reloads and onBackPressed below always run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {

        // Types 1 and 18 both only reload the account; any other type is ignored.
        when (event.type) {

            1 -> {
                mViewModel.accountLoader.load()
            }

            18 -> {
                mViewModel.accountLoader.load()
            }

            24 -> {
                mViewModel.walletLoader.load()
                if (mIsCloseFast){
                    onBackPressed()
                }
            }
        }

    }

    private fun showDeleteDialog() {
        // This dialog and the one in showVerifyDialog share the same prompt text and differ only
        // in title and callback.
        VerifyPayPasswordDialog(
            this,
            getString(R.string.delete_account),
            "请输入支付密码，以验证身份",
            null,
            DeleteVerifyCallback(this)
        ).show()
    }

    private fun showVerifyDialog() {
        VerifyPayPasswordDialog(
            this,
            getString(R.string.add_account),
            "请输入支付密码，以验证身份",
            null,
            AddVerifyCallback(this)
        ).show()
    }

    private fun verifyPayPassword(pwd: String) {
        // Each call observes a fresh LiveData from the view model, so repeated verifications add
        // one observer per attempt.
        mViewModel.verifyPayPassword(pwd).observe(this, VerifyResultObserver(this))
    }

    private fun deletePayAccount(pwd: String) {
        mViewModel.deletePayAccount(pwd).observe(this, DeletePayAccountObserver(this))
    }

}
