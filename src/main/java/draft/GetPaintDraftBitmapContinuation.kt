/*
 * Wraps an already started bitmap job as a suspend function of a scope, so callers can await it.
 */
package draft

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

class GetPaintDraftBitmapContinuation(private val deferred: Deferred<Bitmap>) : suspend (CoroutineScope) -> Bitmap {
    override suspend fun invoke(scope: CoroutineScope): Bitmap {
        return deferred.await()
    }
}
