/*
 * Gives activities a shared base with a lazily built loading dialog, back-press routing that lets
 * fragments consume the event first, EventBus registration tied to onCreate and onDestroy,
 * fragment replacement helpers and status bar colouring. A back press walks the fragment list from
 * the last entry to the first, and the default activity handling runs only if none of them
 * consumes it. Subclasses opt into EventBus by overriding isEventBusEnabled, and that value must
 * stay the same between onCreate and onDestroy so that registration and unregistration match.
 */
package app.ui.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.Fragment
import app.alert.AlertActivity
import app.anim.AnimRes
import common.CommonStrings
import app.res.ViewIds
import backpress.BackPressedHandler
import composable.dialog.MessageDialog
import org.greenrobot.eventbus.EventBus
import su.a_2

@SuppressLint("Registered")
open class BaseActivity : AlertActivity() {

    /**
     * Created on first access, so calling dismissLoading before any show also builds the dialog.
     */
    protected val loadingDialog by lazy { MessageDialog(this) }

    /**
     * Call this function to dismiss the loading dialog when the task is completed or on error
     */
    fun dismissLoading() = loadingDialog.dismiss()

    /**
     * Override entrance animation with 2 activities
     */
    @a_2
    fun overrideOpenAnimation() {
        overridePendingTransition(AnimRes.openEnter, AnimRes.openExit)
    }

    /**
     * Override exit animation with 2 activities
     */
    @a_2
    fun overrideCloseAnimation() {
        overridePendingTransition(AnimRes.closeEnter, AnimRes.closeExit)
    }

    override fun onBackPressed() {
        var handled = false

        // give priority to fragment to handle back pressed event
        for (i in supportFragmentManager.fragments.size - 1 downTo 0) {
            val fragment = supportFragmentManager.fragments[i]
            handled = if (fragment is BaseFragment) {
                // For BaseFragment this also recurses into its child fragments before answering.
                fragment.handleBackPressed()
            } else if (fragment is BackPressedHandler) {
                fragment.handleBackPressed()
            } else {
                false
            }
            if (handled) break
        }

        if (handled) return

        // An exception thrown by the default back handling is printed and not propagated.
        try {
            super.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected open val isEventBusEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered check avoids a second register call, which EventBus rejects with an
        // exception.
        if (isEventBusEnabled && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isEventBusEnabled) EventBus.getDefault().unregister(this)
    }

    /**
     * Replaces the container's content without a back stack entry, so back does not restore the
     * previous fragment.
     */
    fun addFragment(fragment: Fragment, containerId: Int) {
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commit()
    }

    fun startFragment(
            fragment: Fragment,
            backStackName: String,
            containerId: Int = ViewIds.fragmentContainer
    ) {
        // Uses the enter, exit, pop-enter and pop-exit animations in that order, and the back
        // stack entry lets a back press pop this fragment with the close animations.
        supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                        AnimRes.openEnter,
                        AnimRes.openExit,
                        AnimRes.closeEnter,
                        AnimRes.closeExit
                )
                .replace(containerId, fragment)
                .addToBackStack(backStackName)
                .commit()
    }

    /**
     * The default message is read from resources at call time.
     */
    fun showLoadingBlocked(msg: String = getString(CommonStrings.loading)) {
        loadingDialog.showMessage(msg)
    }

    fun applyStatusBarColor(color: Int) {
        window.run {
            // The status bar colour takes effect only when the window draws system bar
            // backgrounds.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = color
        }
    }
}
