/*
 * Hosts a PasswordFragment and closes itself when a PasswordEvent with code 18 arrives on the
 * event bus; registerEventBus being true is what lets this subscriber receive events.
 */
package com.netease.huajia.wallet.ui.password

import android.content.Intent
import androidx.fragment.app.Fragment
import app.ui.base.BaseActivity
import app.util2.ActivityHost
import events.PasswordEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import paypassword.PasswordFragment

class UpdatePayPasswordActivity: BaseActivity() {
    companion object {
        fun launch(launcher: ActivityHost) {
            launcher.launchActivity(Intent(launcher.context, UpdatePayPasswordActivity::class.java))
        }
    }

    override val registerEventBus: Boolean = true

    override fun createFragment(): Fragment {
        return PasswordFragment.newInstance()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: PasswordEvent) {
        // Events with any other code are ignored, so the screen stays open.
        if (event.code == 18) {
            finish()
        }
    }

}
