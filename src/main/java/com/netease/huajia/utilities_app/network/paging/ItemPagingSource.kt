package com.netease.huajia.utilities_app.network.paging

import com.netease.gpdd.utilities.network.paging.Identifiable

/**
 * Always treats a page that holds only already seen items as the end, for every subclass.
 */
abstract class ItemPagingSource<K : Any, T : Identifiable> : UniquePagingSource<K, T>(treatRedundantPageAsEnded = true)

