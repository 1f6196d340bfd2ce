/*
 * Hosts the login screen. On a fresh start it puts a LoginFragment into the container and adds
 * that step to the back stack under "login". It registers a LoginCallback with AccountManager and
 * makes the status bar transparent. When the activity is destroyed it turns the Tracker off.
 */
package com.netease.huajia.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.netease.huajia.R
import com.netease.huajia.app.Tracker
import com.netease.huajia.ui.account.AccountManager
import app.ui.base.BaseActivity
import com.netease.huajia.util.StatusBarUtil

class LoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window pans instead of resizing when the soft keyboard opens, so the layout keeps
        // its size.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        setContentView(R.layout.activity_login)

        // After recreation the fragment manager restores the fragment itself, so replacing it here
        // again would add a second copy.
        if (savedInstanceState == null) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.container, LoginFragment.newInstance())
            fragmentTransaction.addToBackStack("login")
            fragmentTransaction.commit()
        }

        AccountManager.addListener(LoginCallback(this))

        StatusBarUtil.setTransparent(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Tracker.setEnabled(false)
    }

    companion object {
        fun launch(activity: BaseActivity) {
            val intent = Intent(activity, LoginActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
