package app.media.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContract

/**
 * Asks the system document picker for a folder (starting at the given Uri where the system
 * supports it) and hands the chosen tree Uri, or null when cancelled, to [onActivityResult].
 * Contract and result callback in one, as AppMediaPicker registers it.
 */
abstract class ActionCallback : ActivityResultContract<Uri?, Uri?>(), ActivityResultCallback<Uri?> {

    override fun createIntent(context: Context, input: Uri?): Intent =
        Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && input != null) {
                putExtra(DocumentsContract.EXTRA_INITIAL_URI, input)
            }
        }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
        if (resultCode == Activity.RESULT_OK) intent?.data else null
}
