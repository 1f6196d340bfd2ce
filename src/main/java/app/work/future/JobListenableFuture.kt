/*
 * Exposes a coroutine Job as a ListenableFuture by delegating to a SettableFuture, which setResult
 * fills and the job's completion handler cancels or fails.
 */
package app.work.future

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

class JobListenableFuture<R>(
    private val job: Job,
    private val underlying: SettableFuture<R> = SettableFuture.create()
) : ListenableFuture<R> by underlying {

    init {
        job.invokeOnCompletion { throwable ->
            when {
                // A job that ends normally must have called setResult first, or require throws.
                throwable == null -> require(underlying.isDone)
                throwable is CancellationException -> underlying.cancel(true)
                else -> underlying.setException(throwable.cause ?: throwable)
            }
        }
    }

    fun setResult(result: R) {
        underlying.set(result)
    }
}
