/*
 * Base fragment that gives its view a main-thread coroutine scope. It forwards back presses to
 * child fragments. It shows or hides a loading dialog only when the host activity is a
 * LoadingBaseActivity. The scope is cancelled in onDestroyView and replaced in onViewCreated once
 * it is no longer active.
 */
package ui.base

import android.os.Bundle
import android.view.View
import coreui.CoreFragment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import common.CommonStrings
import su.a_2
import uibase.LoadingBaseActivity

@a_2
open class BaseFragment : CoreFragment() {

    /**
     * Serves only as the initial value of scope; later replacements leave it untouched.
     */
    private val defaultScope = MainScope()
    private var scope = defaultScope

    protected fun getScope() = scope

    /** The fragment's view scope under the name the fragments use. */
    protected val uiScope get() = scope

    @a_2
    open fun handleBackPressed(): Boolean {
        // Returns before touching childFragmentManager, which throws when the fragment is not
        // attached.
        if (!isAdded) return false
        childFragmentManager.fragments.forEach {
            // Stops at the first child that consumes the press; children that are not BaseFragment
            // are skipped.
            if (it is BaseFragment && it.handleBackPressed()) {
                return true
            }
        }
        return false
    }

    @a_2
    fun showLoading(msg: String = getString(CommonStrings.loading)) {
        (coreActivity as? LoadingBaseActivity)?.showLoading(msg)
    }

    @a_2
    fun hideLoading() {
        (coreActivity as? LoadingBaseActivity)?.dismissLoading()
    }

    override fun onDestroyView() {
        // Cancels every coroutine launched in the scope as the view goes away.
        scope.cancel()
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // 作用域在 onDestroyView 中被取消，视图重建时需要重新创建
        if (!scope.isActive) {
            scope = MainScope()
        }
        super.onViewCreated(view, savedInstanceState)
    }
}
