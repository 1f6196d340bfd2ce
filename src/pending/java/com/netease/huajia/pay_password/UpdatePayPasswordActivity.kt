/*
 * Hosts the pay password update screen. The activity reads a PayPasswordArgs parcelable from its
 * launch intent under "_arg" and passes its payload to the fragment it creates. It also has an
 * EventBus subscriber that runs on the main thread and closes the activity when a message arrives
 * with code 18.
 */
package com.netease.huajia.pay_password

import org.greenrobot.eventbus.Subscribe
import app.ui.base.BaseActivity
import Ue.EventMessage

import android.content.Intent
import android.os.Parcelable

import androidx.fragment.app.Fragment

import org.greenrobot.eventbus.ThreadMode

import pf.PayPasswordArgs

class UpdatePayPasswordActivity : BaseActivity() {
    override val isEnableBack = true

    override fun createFragment(): Fragment = UpdatePayPasswordFragment.newInstance(args.payload)

    /**
     * Read lazily on first access, normally from createFragment. A missing intent or extra, or a
     * parcelable of another type, throws at that point.
     */
    private val args by lazy {
        readArgs()
    }

    companion object {
        // Reads the arguments passed in the launching intent under "_arg".
        private fun UpdatePayPasswordActivity.readArgs(): PayPasswordArgs {
            val launchIntent: Intent = this.intent!!
            val parcelableExtra: Parcelable = launchIntent.getParcelableExtra("_arg")!!
            return parcelableExtra as PayPasswordArgs
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: EventMessage) {
        // Every other code is ignored.
        when (event.code) {
            18 -> {
                finish()
            }
        }
    }
}
