package order_review.editing

import app.download2.FileDownloader2

/**
 * Created lazily on first use, then the same instance is returned by every later call.
 */
private val sharedState: FileDownloader2 by lazy { createDefaultState() }

private fun createDefaultState(): FileDownloader2 {
    return FileDownloader2(
        ReviewDownloadConfig.create(),
        Pw.a_2.b_2.NONE
    )
}

fun provideSharedState(): FileDownloader2 = sharedState
