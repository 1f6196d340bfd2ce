/*
 * Handles a permission-request event by checking which requested permissions are not yet granted,
 * and shows a custom dialog before letting the event go on. The outcome goes through the
 * EventCallback: onProcessEventSuccess lets the event proceed, and onInterceptEvent stops it. With
 * no context, or with every permission already granted, the event proceeds at once. Otherwise the
 * dialog's allow button lets it proceed and its deny button intercepts it. The allow button
 * requests nothing itself; it only tells the callback to go on.
 */
package app.chat2

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.qiyukf.unicorn.api.event.EventCallback
import com.qiyukf.unicorn.api.event.UnicornEventBase
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry
import databinding.PermissionDialogBinding
import resources.R
import theme.Styles

class PermissionRequestHandler : UnicornEventBase<RequestPermissionEventEntry> {

    /**
     * Maps permission names to label resources; a permission outside this map gets no label in the
     * message.
     */
    private val permissionLabels = mapOf(
        Manifest.permission.RECORD_AUDIO to R.string.permission_record_audio,
        Manifest.permission.CAMERA to R.string.permission_camera,
    )

    override fun onDenyEvent(context: Context?, requestPermissionEventEntry: RequestPermissionEventEntry): Boolean {
        return false
    }

    override fun onEvent(
        entry: RequestPermissionEventEntry,
        context: Context?,
        callback: EventCallback<RequestPermissionEventEntry>
    ) {
        // A null permission list is treated as empty, which leaves nothing denied, so the event
        // proceeds.
        val permissions = entry.permissionList ?: emptyList()

        // Without a context neither the permission check nor the dialog can run, so the event
        // proceeds unchanged.
        if (context == null) {
            continueEvent(callback, entry)
            return
        }

        val deniedPermissions = permissions.filter { permission ->
            ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
        }

        if (deniedPermissions.isEmpty()) {
            continueEvent(callback, entry)
            return
        }

        showPermissionDialog(context, message = buildMessage(context, deniedPermissions), onAllow = {
            continueEvent(callback, entry)
        }, onDeny = {
            interruptEvent(callback)
        })
    }

    private fun buildMessage(context: Context, deniedPermissions: List<String>): String {
        // Unlabelled permissions are dropped and duplicate resource ids are removed before the
        // strings are resolved. For example, CAMERA twice plus an unknown name gives one label,
        // which is returned bare, while RECORD_AUDIO plus CAMERA gives two bulleted lines.
        val labels = deniedPermissions.mapNotNull { permissionLabels[it] }.distinct().map(context::getString)
        // This is reached when no denied permission appears in permissionLabels.
        if (labels.isEmpty()) return context.getString(R.string.permission_default_message)
        if (labels.size == 1) return labels.first()
        return labels.joinToString("\n") { "• $it" }
    }

    private fun continueEvent(
        callback: EventCallback<RequestPermissionEventEntry>, entry: RequestPermissionEventEntry
    ) {
        callback.onProcessEventSuccess(entry)
    }

    private fun interruptEvent(
        callback: EventCallback<RequestPermissionEventEntry>
    ) {
        callback.onInterceptEvent()
    }

    private fun showPermissionDialog(
        context: Context, message: String, onAllow: () -> Unit, onDeny: () -> Unit
    ) {
        val binding = PermissionDialogBinding.inflate(LayoutInflater.from(context))
        // Each button dismisses the dialog before running its action, so the dialog is closed by
        // the time the callback is told the result.
        Dialog(context, Styles.permissionDialog).apply {
            setContentView(binding.root)
            // The title is hidden, so only the built message is shown.
            binding.titleView.visibility = View.GONE
            binding.messageView.text = message
            binding.allowButton.text = context.getString(R.string.permission_allow)
            binding.denyButton.text = context.getString(R.string.permission_deny)
            binding.allowButton.setOnClickListener {
                this.dismiss()
                onAllow()
            }
            binding.denyButton.setOnClickListener {
                this.dismiss()
                onDeny()
            }
        }.show()
    }

}
