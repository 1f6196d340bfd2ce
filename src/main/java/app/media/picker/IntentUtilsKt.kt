/*
 * Collects the distinct URIs an intent carries, clip data items first in order and then the data
 * URI, skipping nulls and duplicates.
 */
package app.media.picker

import android.content.Intent
import android.net.Uri

internal fun Intent.getUris(): List<Uri> {
  val uris = mutableListOf<Uri>()
  clipData?.let {
    for (i in 0 until it.itemCount) {
      val uri = it.getItemAt(i).uri
      if (uri != null && !uris.contains(uri)) {
        uri.also { uris.add(it) }
      }
    }
  }
  data?.let {
    if (!uris.contains(it)) uris.add(it)
  }
  return uris
}
