package app.paging

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

/** Whether a paged list's first load has finished (written from its caller, the applied-artist selector). */
fun isLoadCompleted(loadState: CombinedLoadStates): Boolean = loadState.refresh is LoadState.NotLoading
