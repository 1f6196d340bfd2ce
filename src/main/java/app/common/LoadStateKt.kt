/*
 * True once refresh has finished without error and the source is idle.
 */
package app.common

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

fun CombinedLoadStates.isLoaded(): Boolean =
    refresh is LoadState.NotLoading && source.isIdle
