/*
 * Paging RecyclerView adapter whose row order is an optional header at position 0, then one
 * placeholder row that is always present, then the items, then an optional footer in the last
 * position. Binding an item near the end asks for the next page through onLoadMore, and loadState
 * holds further requests until appendItems or setItems reports the result. A result shorter than
 * pageSize marks the list as finished.
 */
package app.ui.base

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import su.a_2

typealias OnLoadMore = () -> Unit

@a_2
abstract class PagingAdapter<T>(
        private val pageSize: Int,
        private var showHeader: Boolean,
        private var showFooter: Boolean,
        private val onLoadMore: OnLoadMore
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = arrayListOf<T>()

    private var loadState: LoadState = LoadState.DEFAULT

    /**
     * True only in DEFAULT and SUCCESS, which stops repeated requests while a page is loading and
     * after the last page.
     */
    private val canLoadMore: Boolean
        get() = loadState != LoadState.LOADING && loadState != LoadState.NO_MORE

    private fun setLoadState(state: LoadState) {
        loadState = state
        onLoadStateChanged(state)
    }

    abstract fun onLoadStateChanged(state: LoadState)

    private fun updateLoadState(result: List<T>) {
        // With pageSize 20, a result of 12 items, or an empty one, gives NO_MORE, while 20 items
        // gives SUCCESS.
        setLoadState(if (result.size < pageSize) LoadState.NO_MORE else LoadState.SUCCESS)
    }

    /**
     * Example with the header shown: there are 5 old items and 3 are appended, so the list holds 8
     * and the insert starts at 8 - 3 + 1 + 1 = 7, which is the row right after old items 2 to 6.
     */
    fun appendItems(data: List<T>) {
        items.addAll(data)
        // Inserted range starts at the old list size, shifted past the header and placeholder
        // rows.
        notifyItemRangeInserted(items.size - data.size + (if (showHeader) 1 else 0) + 1, data.size)
        updateLoadState(data)
    }

    open fun setItems(data: List<T>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
        updateLoadState(data)
    }

    override fun getItemCount(): Int {
        // With header and footer shown and 10 items, the count is 10 + 1 + 1 + 1 = 13.
        var itemCount = items.size + (if (showHeader) 1 else 0) + (if (showFooter) 1 else 0)
        // one extra slot for the placeholder row
        itemCount++
        return itemCount
    }

    /**
     * View types are 0 for the header, 1 for an item, 2 for the footer and 3 for the placeholder.
     * The footer is checked first, so it wins when it is the only other row.
     */
    override fun getItemViewType(position: Int) : Int {
        return when {
            showFooter && position == itemCount - 1 -> 2
            showHeader && position == 0 -> 0
            else -> when {
                (showHeader && position == 1) || (!showHeader && position == 0) -> 3
                else -> 1
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> createItemViewHolder(parent, viewType)
            2 -> createFooterViewHolder(parent, viewType)
            // Type 0 only arises when showHeader is true, and the nullable result is asserted
            // non-null here.
            0 -> createHeaderViewHolder(parent, viewType)!!
            3 -> createPlaceholderViewHolder(parent, viewType)
            else -> createItemViewHolder(parent, viewType)
        }
    }

    abstract fun createItemViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder
    abstract fun createHeaderViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder?
    abstract fun createFooterViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder
    abstract fun createPlaceholderViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder
    abstract fun bindItem(holder: RecyclerView.ViewHolder, item: T)
    abstract fun bindHeader(holder: RecyclerView.ViewHolder)
    abstract fun bindFooter(holder: RecyclerView.ViewHolder)
    abstract fun bindPlaceholder(holder: RecyclerView.ViewHolder)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            1 -> {
                // Example with the header shown: position 2 becomes 1 after removing the header,
                // then 0 after skipping the placeholder, so it binds items[0].
                var pos = if (showHeader) position - 1 else position
                // skip the placeholder row
                pos--
                bindItem(holder, items[pos])

                // request the next page once the last half page is reached
                if (canLoadMore && position <= itemCount && position >= itemCount - pageSize / 2) {
                    // The state is set to LOADING before the callback so that rows bound while the
                    // page loads do not request it again.
                    setLoadState(LoadState.LOADING)
                    onLoadMore()
                }
            }
            2 -> bindFooter(holder)
            0 -> bindHeader(holder)
            3 -> bindPlaceholder(holder)
        }
    }

    /**
     * DEFAULT is the initial state, and SUCCESS means the last result filled a whole page.
     */
    enum class LoadState {
        DEFAULT,
        LOADING,
        NO_MORE,
        SUCCESS
    }

    companion object
}
