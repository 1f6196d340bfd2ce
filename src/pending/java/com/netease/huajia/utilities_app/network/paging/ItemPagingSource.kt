package com.netease.huajia.utilities_app.network.paging

import com.netease.gpdd.utilities.network.paging.Identifiable

abstract class ItemPagingSource<K : Any, T : Identifiable> : UniquePagingSource<K, T>() {
    /**
     * Always returns true for every subclass.
     */
    override fun c(): Boolean {
        return true
    }
}
