/*
 * Converts a paging LoadState to and from a Bundle so Compose state saving can keep it. save
 * writes a one-letter type tag, the end-of-pagination flag and, for errors only, the Throwable.
 * restore switches on the tag to rebuild the matching state.
 */
package app.layout

import android.os.Bundle
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope
import androidx.paging.LoadState

/**
 * The Saver implementation of [LoadState], storing it in a [Bundle].
 */
object LoadStateBundleSaver : Saver<LoadState, Bundle> {

    override fun SaverScope.save(value: LoadState): Bundle {
        return Bundle().apply {
            // The end-of-pagination flag is written for every state, but restore reads it back
            // only for NotLoading.
            putBoolean(BUNDLE_KEY_IS_LOADING, value.endOfPaginationReached)

            when (value) {
                LoadState.Loading -> {
                    putString(BUNDLE_KEY_N, BUNDLE_TYPE_LOADING)
                    putSerializable(BUNDLE_KEY_T, null)
                }
                is LoadState.Error -> {
                    putString(BUNDLE_KEY_N, BUNDLE_TYPE_ERROR)
                    // The Throwable is put in as a Serializable so restore can cast it back for
                    // the Error state.
                    putSerializable(BUNDLE_KEY_T, value.error)
                }
                is LoadState.NotLoading -> {
                    putString(BUNDLE_KEY_N, BUNDLE_TYPE_NOT_LOADING)
                    putSerializable(BUNDLE_KEY_T, null)
                }
            }.apply { /* require exhaustive check */ }
        }
    }

    override fun restore(value: Bundle): LoadState {
        // A missing or unrecognised tag falls to the else branch and throws, so only Bundles
        // written by save restore.
        return when (value.getString(BUNDLE_KEY_N)) {
            BUNDLE_TYPE_LOADING -> LoadState.Loading
            BUNDLE_TYPE_ERROR -> LoadState.Error(
                error = value.getSerializable(BUNDLE_KEY_T) as Throwable
            )
            BUNDLE_TYPE_NOT_LOADING ->
                LoadState.NotLoading(
                    endOfPaginationReached = value.getBoolean(BUNDLE_KEY_IS_LOADING)
                )
            else -> throw IllegalArgumentException("unknown LoadState type: ${value.getString(BUNDLE_KEY_N)}")
        }
    }

    private const val BUNDLE_KEY_N = "n"
    private const val BUNDLE_KEY_IS_LOADING = "e"
    private const val BUNDLE_KEY_T = "t"

    private const val BUNDLE_TYPE_LOADING = "L"
    private const val BUNDLE_TYPE_ERROR = "E"
    private const val BUNDLE_TYPE_NOT_LOADING = "N"
}
