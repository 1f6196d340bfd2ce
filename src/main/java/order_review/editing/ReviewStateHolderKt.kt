/*
 * Lazily builds one FileDownloader2 for the process, writing into a tmp folder under the review
 * image cache with HTTP logging off; provideSharedState returns that single instance.
 */
package order_review.editing

import app.download2.FileDownloader2
import app.storage2.CacheDirectory
import okhttp3.logging.HttpLoggingInterceptor

private val sharedState: FileDownloader2 by lazy { createDefaultState() }

private fun createDefaultState(): FileDownloader2 {
    return FileDownloader2(
        CacheDirectory.REVIEW_IMAGE_CACHE.ensureDir().resolve("tmp"),
        HttpLoggingInterceptor.Level.NONE
    )
}

fun provideSharedState(): FileDownloader2 = sharedState
