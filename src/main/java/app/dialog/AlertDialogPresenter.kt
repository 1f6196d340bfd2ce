package app.dialog

import android.app.Activity
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import app.nav.getAppLinkHelper
import com.netease.huajia.core.network.response.ResponseAlert

/**
 * Shows an announcement the server attached to a response: its title and text, with the cancel
 * and confirm buttons it names. A button's action, when present, is opened as an app link.
 */
object AlertDialogPresenter {
    fun show(alert: ResponseAlert, activity: Activity, fragmentManager: FragmentManager, onDismissed: (() -> Unit)? = null) {
        if (activity.isFinishing || fragmentManager.isStateSaved) return
        val builder = AlertDialog.Builder(activity)
            .setTitle(alert.title)
            .setMessage(alert.desc)
        alert.confirmButtonText?.takeIf { it.isNotBlank() }?.let { text ->
            builder.setPositiveButton(text) { _, _ -> openAction(activity, alert.confirmAction) }
        }
        alert.cancelButtonText?.takeIf { it.isNotBlank() }?.let { text ->
            builder.setNegativeButton(text) { _, _ -> openAction(activity, alert.cancelAction) }
        }
        onDismissed?.let { builder.setOnDismissListener { it() } }
        builder.show()
    }

    private fun openAction(activity: Activity, action: String?) {
        if (action.isNullOrBlank()) return
        getAppLinkHelper().openAppLink(activity, Uri.parse(action), false)
    }
}
