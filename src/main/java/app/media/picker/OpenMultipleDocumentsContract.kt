/*
 * Builds an open-document request from a list of MIME types and turns the activity result into the
 * picked URIs. A result that is not RESULT_OK, or has no intent, gives an empty list.
 */
package app.media.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import app.callback.ActivityCallbacks

abstract class OpenMultipleDocumentsContract : ActivityResultContract<List<String>, List<Uri>?>(), ActivityCallbacks<List<Uri>> {
  override fun createIntent(context: Context, input: List<String>): Intent {
    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
    intent.addCategory(Intent.CATEGORY_OPENABLE)
    intent.type = if (input.size == 1) input[0] else "*/*"
    // An empty list adds no extra, so any openable document can be picked.
    if (input.isNotEmpty()) {
      intent.putExtra(Intent.EXTRA_MIME_TYPES, input.toTypedArray())
    }
    return intent
  }

  override fun parseResult(resultCode: Int, intent: Intent?): List<Uri> {
    return intent.takeIf { resultCode == Activity.RESULT_OK }?.getUris() ?: emptyList()
  }
}
