/*
 * Declares how callers obtain a draft's cover bitmap by context and draft id, possibly none.
 */
package draft2

import android.content.Context
import android.graphics.Bitmap

interface CoverBitmapProvider {
    fun getPaintDraftCoverBitmap(context: Context, draftId: String): Bitmap?
}
