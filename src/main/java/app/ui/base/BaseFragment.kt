/*
 * Fragment base that forwards loading-dialog and navigation calls to its host activity, choosing
 * by type between BaseActivity and LoadingBaseActivity, so any other host ignores them. It owns a
 * main-dispatcher coroutine scope that is cancelled in onDestroy and can register with EventBus in
 * the same way as BaseActivity. handleBackPressed recurses through child fragments, and subclasses
 * override it to consume the event themselves.
 */
package app.ui.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import common.CommonStrings
import coreui.CoreFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus
import su.a_2
import uibase.LoadingBaseActivity
import uibase.replaceFragment

@a_2
abstract class BaseFragment : CoreFragment() {

    private var job = Job()
    /**
     * Subclasses may launch into this scope but cannot replace it. Once onDestroy cancels the job,
     * anything launched in it is cancelled at once.
     */
    protected var scope = CoroutineScope(Dispatchers.Main + job)
        private set

    open fun handleBackPressed(): Boolean {
        // A fragment that is not attached reports false, so the activity falls back to its own
        // handling.
        if (!isAdded) return false
        // Children are asked in list order, from first to last, which is the reverse of the order
        // the activity uses, and the first child that returns true ends the search.
        childFragmentManager.fragments.forEach {
            if (it is BaseFragment && it.handleBackPressed()) return true
        }
        return false
    }

    fun showLoadingBlocked(msg: String = getString(CommonStrings.loading)) {
        coreActivity.let {
            if (it is BaseActivity) {
                it.showLoadingBlocked(msg)
            } else if (it is LoadingBaseActivity) {
                it.showLoading(msg)
            }
        }
    }

    /**
     * Call this function to dismiss the loading dialog when the task is completed or on error
     */
    fun dismissLoading() {
        coreActivity.let {
            if (it is BaseActivity) {
                it.dismissLoading()
            } else if (it is LoadingBaseActivity) {
                it.dismissLoading()
            }
        }
    }

    fun startFragment(fragment: Fragment, backStackName: String, containerId: Int) {
        coreActivity.let {
            if (it is BaseActivity) {
                it.startFragment(fragment, backStackName, containerId)
            } else if (it is LoadingBaseActivity) {
                it.replaceFragment(fragment, backStackName, containerId, true)
            }
        }
    }

    /**
     * Read in both onCreate and onDestroy, so an override must return the same value at both
     * points.
     */
    open val isEventBusEnabled: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (isEventBusEnabled && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
        if (isEventBusEnabled) EventBus.getDefault().unregister(this)
    }

}
