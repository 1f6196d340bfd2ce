/*
 * Requests Android runtime permissions through a headless fragment that is found again by a fixed
 * tag on the activity. checkAndRequest keeps the listener, splits the permissions into already
 * held and pending, and either reports everything granted at once or asks the system for the
 * pending ones. onRequestPermissionsResult merges the held permissions back into the answer and
 * calls onResult or onDenied. clearState then wipes the per-request fields, so only one request is
 * tracked at a time.
 */
package app.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class PermissionFragment : Fragment() {

    private var permissions: Array<String>? = null
    private var alreadyGranted: List<String>? = null
    private var listener: PermissionListener? = null
    private var rationaleNeeded: Boolean = false

    companion object {
        /**
         * A single fixed tag lets repeated requests from the same activity reuse one fragment
         * instance.
         */
        private val FRAGMENT_TAG =
            (PermissionFragment::class.java.canonicalName ?: PermissionFragment::class.java.simpleName) +
                    ".5OKVuWyIzwvB8rdE"

        fun request(
            activity: FragmentActivity,
            permissions: Array<String>,
            listener: PermissionListener
        ): PermissionFragment {
            val result = PermissionFragment()
            val host = activity
            val fm = host.supportFragmentManager
            val existing = fm.findFragmentByTag(FRAGMENT_TAG)
            // If nothing with the tag exists, or it is another type, a new fragment is added under
            // FRAGMENT_TAG before the request is made.
            val fragment = existing as? PermissionFragment ?: run {
                val f = PermissionFragment()
                fm.p().add(f, FRAGMENT_TAG).m()
                f
            }
            fragment.checkAndRequest(permissions, listener)
            return fragment
        }
    }

    private fun clearState() {
        listener = null
        permissions = null
        alreadyGranted = null
        rationaleNeeded = false
    }

    /**
     * Every requested permission is reported as PERMISSION_GRANTED whatever its real state; this
     * runs when nothing is pending or when there is no activity.
     */
    private fun reportAllGranted(permissions: Array<String>, listener: PermissionListener) {
        val map = HashMap<String, Int>()
        permissions.forEach { p -> map[p] = PackageManager.PERMISSION_GRANTED }
        listener.onResult(map)
        clearState()
    }

    private fun shouldShowRationale(activity: Activity, permissions: Array<String>): Boolean {
        return permissions.any { p -> ActivityCompat.shouldShowRequestPermissionRationale(activity, p) }
    }

    private fun allGranted(grantResults: IntArray): Boolean {
        // An empty result array counts as not granted, although all() by itself would return true
        // for it.
        if (grantResults.isEmpty()) return false
        return grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    }

    fun checkAndRequest(permissions: Array<String>, listener: PermissionListener) {
        this.listener = listener
        this.permissions = permissions

        // Without an attached activity nothing can be checked, and the listener is told that
        // everything is granted.
        val activity = getActivity() ?: run {
            reportAllGranted(permissions, listener)
            return
        }

        val pending = ArrayList<String>()
        val already = ArrayList<String>()
        for (p in permissions) {
            // Only a result equal to PERMISSION_DENIED counts as pending. For example, with
            // [CAMERA, AUDIO] and only CAMERA denied, just CAMERA is requested and AUDIO is later
            // added back as granted.
            if (androidx.core.content.c_2.a(activity, p) == PackageManager.PERMISSION_DENIED) {
                pending.add(p)
            } else {
                already.add(p)
            }
        }
        alreadyGranted = already

        if (pending.isEmpty()) {
            reportAllGranted(permissions, listener)
            return
        }

        // The rationale state is recorded before the system prompt so it can be combined with the
        // state read after the answer.
        rationaleNeeded = shouldShowRationale(requireActivity(), pending.toTypedArray())
        requestPermissions(pending.toTypedArray(), 0)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only request code 0, the code checkAndRequest uses, is handled here.
        if (requestCode != 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        }

        // Each asked permission is paired with its result, and zip stops at the shorter of the two
        // arrays.
        val resultMap = permissions.zip(grantResults.toTypedArray()).toMap().toMutableMap()
        alreadyGranted?.forEach { p -> resultMap[p] = PackageManager.PERMISSION_GRANTED }

        // onResult is sent when all were granted, or when a rationale was wanted before or after
        // the prompt. For example, CAMERA denied with no rationale either time goes to onDenied.
        if (allGranted(grantResults) || rationaleNeeded || shouldShowRationale(requireActivity(), permissions)) {
            listener?.onResult(resultMap)
            clearState()
            return
        }

        listener?.onDenied()
        clearState()
    }

    /**
     * onResult receives each permission mapped to its PackageManager result code; onDenied carries
     * no details.
     */
    interface PermissionListener {
        fun onResult(permissionsWithResult: Map<String, Int>)
        fun onDenied()
    }
}
