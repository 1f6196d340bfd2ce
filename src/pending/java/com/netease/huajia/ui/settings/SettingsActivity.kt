/*
 * Builds the settings screen. onCreate registers with EventBus, inflates the layout and creates
 * the view model, then wires the views and loads data; onDestroy unregisters. Each row gets a
 * click handler that wraps this activity, and the artist, real-name and company rows appear only
 * for the matching user type. Data comes from an AccountLoader callback, from an AccountManager
 * listener and from view model LiveData observed with this activity as lifecycle owner. A
 * CommonEvent of type 1, delivered on the main thread, reruns loadAccountDetail.
 */
package com.netease.huajia.ui.settings

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.netease.huajia.R
import com.netease.huajia.data.UserStore
import com.netease.huajia.core.model.user.Account
import com.netease.huajia.ui.account.AccountManager
import app.ui.base.BaseActivity
import app.event.CommonEvent
import com.netease.huajia.util.AccountLoader
import com.netease.huajia.util.AppLogger
import com.netease.huajia.util.onClick
import kotlinx.android.synthetic.main.activity_settings.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import javax.inject.Inject

class SettingsActivity : BaseActivity() {
    @Inject
    lateinit var viewModel: SettingsViewModel

    private var accountDetail: Account? = null

    override fun finish() {
        super.finish()
        afterFinish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        EventBus.getDefault().register(this)

        setContentView(R.layout.activity_settings)

        // initViews and initData run after this assignment, so their handlers and observers use
        // the model created here.
        viewModel = createViewModel(SettingsViewModel::class.java)

        initViews()
        initData()
    }

    override fun onDestroy() {
        // Unregistering before super stops events from reaching an activity that is being torn
        // down. This must stay paired with the register call in onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun initViews() {
        back.onClick(BackClick(this))
        modifyInfo.onClick(ModifyInfoClick(this))
        authArtist.onClick(AuthArtistClick(this))
        authCompany.onClick(AuthCompanyClick(this))
        authRealName.onClick(AuthRealNameClick(this))
        wallet.onClick(WalletClick(this))
        account.onClick(AccountClick(this))
        notify.onClick(NotifyClick(this))
        feedback.onClick(FeedbackClick(this))
        about.onClick(AboutClick(this))
        cache.onClick(CacheClick(this))
        logout.onClick(LogoutClick(this))

        // User type 1 shows the artist entries, user type 2 the company entry
        authArtist.visibility =
            if (UserStore.userType() != 1) View.GONE else View.VISIBLE
        authRealName.visibility =
            if (UserStore.userType() != 1) View.GONE else View.VISIBLE
        // Any other user type hides all three auth rows.
        authCompany.visibility =
            if (UserStore.userType() != 2) View.GONE else View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        AccountLoader.load(this, LoadAccountCallback(this))

        versionName.text = "版本1.5.0"
        AccountManager.addListener(AccountChangeCallback(this))
        this.loadAccountDetail()
    }

    private fun clearCache() {
        viewModel.account(this)
            .observe(this, AccountObserver(this))
    }

    private fun loadAccountDetail() {
        viewModel.cacheSize()
            .observe(this, CacheSizeObserver(this))
    }

    private fun logout() {
        // Each call attaches a new LogoutObserver to the result LiveData, bound to this activity's
        // lifecycle.
        viewModel.logoutResult().observe(this, LogoutObserver(this))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        AppLogger.log("received event : $event")
        // Events of any other type are only logged.
        if (event.type == 1) {
            this.loadAccountDetail()
        }
    }

    companion object {
        fun launch(activity: BaseActivity) {
            val intent = Intent(activity, SettingsActivity::class.java)
            activity.startActivity(intent)
            activity.afterStartActivity()
        }
    }
}
