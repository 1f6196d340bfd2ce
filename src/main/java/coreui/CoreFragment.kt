/*
 * Base fragment that forwards toasts to its hosting CoreActivity and implements ActivityHost
 * through the fragment's own start methods. Its onResume skips the first resume, so
 * onReturnedToForegroundFragment runs only on later ones.
 */
package coreui

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.util2.ActivityHost

@Deprecated("")
open class CoreFragment : Fragment(), ActivityHost {

    private var firstResume = true

    /**
     * The cast throws if the fragment is not attached or its activity is not a CoreActivity.
     */
    protected open val coreActivity: CoreActivity
        get() = requireActivity() as CoreActivity

    open fun onReturnedToForegroundFragment() {

    }

    /**
     * 显示Toast提示
     */
    @Deprecated("")
    fun toast(msg: String?, duration: Int = Toast.LENGTH_SHORT) {
        coreActivity.toast(msg, duration)
    }

    /**
     * Here showLong defaults to false, so the toast is short, unlike the default on CoreActivity.
     */
    fun toast(msg: String, showLong: Boolean = false) {
        coreActivity.toast(msg, showLong)
    }

    override fun startActivityForResult2(intent: Intent, requestCode: Int?) {
        if (requestCode == null) {
            startActivity(intent)
        } else {
            // When started through the fragment, the result is delivered to this fragment's
            // onActivityResult.
            startActivityForResult(intent, requestCode)
        }
    }

    override fun getContext2(): Context {
        return requireContext()
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
        } else {
            onReturnedToForegroundFragment()
        }
    }
}
