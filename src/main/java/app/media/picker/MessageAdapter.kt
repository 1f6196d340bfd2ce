package app.media.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContract

/**
 * Asks the system document picker where to create a new document ([SaveRequest]: suggested file
 * name and MIME type) and hands the chosen Uri, or null when cancelled, to [onActivityResult].
 * Contract and result callback in one, as AppMediaPicker registers it.
 */
abstract class MessageAdapter : ActivityResultContract<MessageAdapter.SaveRequest, Uri?>(), ActivityResultCallback<Uri?> {

    data class SaveRequest(val fileName: String, val mimeType: String)

    override fun createIntent(context: Context, input: SaveRequest): Intent =
        Intent(Intent.ACTION_CREATE_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(input.mimeType)
            .putExtra(Intent.EXTRA_TITLE, input.fileName)

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
        if (resultCode == Activity.RESULT_OK) intent?.data else null
}
