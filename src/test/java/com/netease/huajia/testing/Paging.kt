/*
 * Gives tests a Paging flow's first loaded items without a list view: an AsyncPagingDataDiffer
 * consumes the flow on the main looper that Screen.idleUntil drives.
 */
package com.netease.huajia.testing

import androidx.paging.AsyncPagingDataDiffer
import androidx.paging.PagingData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** Reads a paged list the way a list screen does: collects [pages] and returns the items of its first load. */
object Paging {
    fun <T : Any> firstPage(pages: Flow<PagingData<T>>): List<T> {
        // Items compare by equality and list updates are ignored, since only the snapshot is read;
        // both dispatchers are Main, so the differ's work runs as idleUntil advances frames.
        val differ = AsyncPagingDataDiffer(
            diffCallback = object : DiffUtil.ItemCallback<T>() {
                override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem == newItem
                override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
            },
            updateCallback = object : ListUpdateCallback {
                override fun onInserted(position: Int, count: Int) {}
                override fun onRemoved(position: Int, count: Int) {}
                override fun onMoved(fromPosition: Int, toPosition: Int) {}
                override fun onChanged(position: Int, count: Int, payload: Any?) {}
            },
            mainDispatcher = Dispatchers.Main,
            workerDispatcher = Dispatchers.Main,
        )
        val scope = MainScope()
        scope.launch { pages.collectLatest { differ.submitData(it) } }
        // Waits up to idleUntil's default 10 s for a non-empty snapshot; if nothing loads, the
        // empty list is returned.
        Screen.idleUntil { differ.snapshot().items.isNotEmpty() }
        // Collection stops before the snapshot is read, so no later page can change what is
        // returned.
        scope.cancel()
        return differ.snapshot().items
    }
}
