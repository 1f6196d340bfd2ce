/*
 * Shows the settings screen for a chat partner: their avatar and nickname, a link to their
 * profile, and a switch for the black state. onCreate binds the listeners first. Then
 * loadUserProfile reads the account extra, fills the header from the cached or fetched profile,
 * and starts observing the black state from ChatMoreViewModel. Toggling the switch attaches an
 * observer to the block or unblock result in the view model. Each success posts a BlackStatusEvent
 * on the default EventBus.
 */
package com.netease.huajia.ui.chat.more

import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import ext.setThrottledClickListener
import com.netease.huajia.R
import com.netease.huajia.ui.info.detail.UserDetailActivity
import de.hdodenhof.circleimageview.CircleImageView
import resource.Resource
import resource.ResourceStatus
import model.UserProfile
import viewmodel.ChatMoreViewModel
import org.greenrobot.eventbus.EventBus
import core.NetworkUtil
import core.UserProfileRepository
import app.ui.base.BaseActivity
import base.BlackStatusEvent

class ChatMoreActivity : BaseActivity() {

    /**
     * Set once the first black-state load succeeds and never reset. Until then every switch change
     * is ignored.
     */
    private var blackLoaded = false

    private lateinit var mViewModel: ChatMoreViewModel

    companion object {
        /**
         * Passes the user type and the account as extras. loadUserProfile reads the account back
         * under the same "account" key, so the two key strings must match.
         */
        fun start(activity: BaseActivity, type: Int, account: String) {
            val intent = Intent(activity, ChatMoreActivity::class.java)
            intent.putExtra("user_type", type)
            intent.putExtra("account", account)
            activity.startActivity(intent)
            activity.afterStartActivity()
        }
    }

    override fun finish() {
        super.finish()
        afterFinish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = obtainViewModel(ChatMoreViewModel::class.java)
        setContentView(R.layout.activity_chat_more)
        // Listeners are bound before loading starts, so the switch listener already exists when
        // the loaded state is written to the switch.
        bindListeners()
        loadUserProfile()
    }

    private fun loadUserProfile() {
        // A missing extra gives an empty account, which is still used for both the profile lookup
        // and the black-state check.
        mViewModel.account = intent.getStringExtra("account") ?: ""
        // With no network, nothing is loaded and observeBlackState is never called. blackLoaded
        // then stays false and the switch does nothing for the life of this activity.
        if (!NetworkUtil.isNetworkAvailable()) {
            return
        }
        val bindProfile: (UserProfile) -> Unit = { userProfile ->
            getImageLoader().load(
                userProfile.avatar,
                findViewById<CircleImageView>(R.id.userAvatar),
                R.drawable.composable_app__ic_user_avatar_default_44
            )
            findViewById<TextView>(R.id.name).text = userProfile.nickname
        }
        // Use the cached profile if there is one, otherwise fetch it
        val cache = UserProfileRepository.getCached(mViewModel.account)
        if (cache != null) {
            bindProfile(cache)
        } else {
            UserProfileRepository.fetch(mViewModel.account, bindProfile)
        }
        observeBlackState(mViewModel.account)
    }

    private fun bindListeners() {
        val back = findViewById<RelativeLayout>(R.id.back)
        back.setThrottledClickListener {
            onBackPressed()
        }
        val userDetail = findViewById<RelativeLayout>(R.id.userDetail)
        userDetail.setThrottledClickListener {
            UserDetailActivity.launch(this, mViewModel.account)
        }
        val blackSwitcher = findViewById<Switch>(R.id.blackSwitcher)
        blackSwitcher.setOnCheckedChangeListener { buttonView, isChecked ->
            onSwitchChanged(buttonView, isChecked)
        }
    }

    private fun onSwitchChanged(buttonView: CompoundButton?, isChecked: Boolean)  {
        // Ignore changes until the current black state has been loaded
        if (!blackLoaded) {
            return
        }
        if (isChecked) {
            blockUser()
        } else {
            unblockUser()
        }
    }

    /**
     * Posts only on SUCCESS. Loading and error results are dropped and give the user no feedback.
     */
    private fun postBlockEvent(result: Resource<*>) {
        when(result.status) {
            ResourceStatus.SUCCESS -> EventBus.getDefault().post(
                BlackStatusEvent(
                    2
                )
            )
            else -> {}
        }
    }

    private fun postUnblockEvent(result: Resource<*>) {
        when(result.status) {
            ResourceStatus.SUCCESS -> EventBus.getDefault().post(
                BlackStatusEvent(
                    2
                )
            )
            else -> {}
        }
    }

    private fun observeBlackState(account: String) {
        mViewModel.checkBlackState(account)
            .observe(this) { result ->
                onBlackStatusChanged(result)
            }
    }

    private fun onBlackStatusChanged(result: Resource<Boolean>) {
        when(result.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()
                // Null data shows as off. isChecked is set before blackLoaded, so on the first
                // load the listener ignores this change made by the code.
                val checkBox = findViewById<Switch>(R.id.blackSwitcher)
                checkBox.isChecked = result.data ?: false
                blackLoaded = true
            }
            ResourceStatus.ERROR -> {
                hideLoading()
                showToast(result.message)
            } else -> {}
        }
    }

    private fun blockUser() {
        // Each toggle replaces this activity's observer on the same LiveData, tied to this
        // activity's lifecycle.
        mViewModel.blockResult.removeObservers(this)
        mViewModel.blockResult.observe(this) { r ->
            postBlockEvent(r)
        }
    }

    private fun unblockUser() {
        mViewModel.unblockResult.removeObservers(this)
        mViewModel.unblockResult.observe(this) { r ->
            postUnblockEvent(r)
        }
    }
}
