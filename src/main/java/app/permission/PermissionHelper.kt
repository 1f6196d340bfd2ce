/*
 * Starts a permission request only when something is still missing, then sorts the result into
 * exactly one callback. The launcher is registered on the activity's result registry under a fresh
 * key and removes itself when the result arrives. requestPermissions only adapts the download
 * callback's names onto request.
 */
package app.permission

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/**
 * Asks for runtime permissions and reports the outcome once: all granted, refused, some denied, or refused
 * for good ("don't ask again"), where the rationale is shown with a way to the app's system settings.
 */
object PermissionHelper {
    /**
     * Only onGranted must be implemented; the other outcomes default to doing nothing.
     */
    abstract class Callback {
        abstract fun onGranted()
        open fun onRejected() {}
        open fun onNeverAsk() {}
        open fun onDenied(denied: ArrayList<String>) {}
    }

    fun request(
        activity: FragmentActivity,
        permissions: Array<String>,
        callback: Callback,
        rationale: String,
        title: String,
        settingsText: String,
    ) {
        // When every permission is already held, nothing is registered and onGranted runs at once.
        // An empty array also counts as all granted.
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            callback.onGranted()
            return
        }
        // A new key for each call keeps two requests in flight from replacing each other's
        // registration in the registry.
        val key = "permission_helper_" + System.nanoTime()
        // It is lateinit so the result callback can unregister its own launcher. A registration
        // made without a lifecycle owner has to be removed by hand like this.
        lateinit var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.RequestMultiplePermissions()) { result ->
            launcher.unregister()
            // A permission missing from the result map counts as denied, the same as an explicit
            // false.
            val denied = ArrayList(permissions.filter { result[it] != true })
            when {
                denied.isEmpty() -> callback.onGranted()
                // This check comes before the partial case. If any denied permission can no longer
                // show a rationale, the outcome is onNeverAsk, even when other permissions were
                // only denied this once.
                denied.any { !activity.shouldShowRequestPermissionRationale(it) } -> {
                    AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(rationale)
                        .setPositiveButton(settingsText) { _, _ ->
                            activity.startActivity(
                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                            )
                        }
                        .show()
                    // The settings dialog is already showing when onNeverAsk runs; its button
                    // opens this app's details page in system settings.
                    callback.onNeverAsk()
                }
                // For example, 2 of 3 denied reports those 2 through onDenied, while all 3 denied
                // falls through to onRejected.
                denied.size < permissions.size -> callback.onDenied(denied)
                else -> callback.onRejected()
            }
        }
        launcher.launch(permissions)
    }

    /** The callback under the names the downloads use. */
    abstract class PermissionCallback {
        abstract fun onPermissionGranted()
        open fun onPermissionDenied(denied: ArrayList<String>) {}
        open fun onPermissionRejected() {}
        open fun onPermissionNeverAsk() {}
    }

    /**
     * Passes onDeniedAttension as the rationale and onDenyAndNeverClick as the settings button
     * text, with a blank dialog title.
     */
    fun requestPermissions(
        activity: FragmentActivity,
        permissions: Array<String>,
        callback: PermissionCallback,
        onDeniedAttension: String,
        onDenyAndNeverClick: String,
        onNeverAndDenyClick: String,
    ) = request(activity, permissions, object : Callback() {
        override fun onGranted() = callback.onPermissionGranted()
        override fun onRejected() = callback.onPermissionRejected()
        override fun onNeverAsk() = callback.onPermissionNeverAsk()
        override fun onDenied(denied: ArrayList<String>) = callback.onPermissionDenied(denied)
    }, onDeniedAttension, "", onDenyAndNeverClick)
}
