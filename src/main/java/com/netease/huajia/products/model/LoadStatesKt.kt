package com.netease.huajia.products.model

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

/** True once a paged list's load is over: the refresh done and no page left to append. */
fun CombinedLoadStates.isFinished(): Boolean =
    refresh is LoadState.NotLoading && append.endOfPaginationReached
