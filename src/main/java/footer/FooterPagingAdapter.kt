/*
 * Wraps a Paging 3 list adapter with an optional header row and a footer row that reflects load
 * state. Load-state changes arrive through listeners and are mapped to a FooterState. That state
 * is stored and decides whether an extra footer slot exists. Item count, view types and
 * view-holder creation all follow from that flag plus hasHeader(). Subclasses supply the header
 * and item holders, while the footer holder is built here. Item holders receive adapter positions,
 * which include the header slot.
 */
package footer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.CombinedLoadStates
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListItemBinding
import app.util.exhaustive
import app.paging2.FooterState
import app.paging2.PageState
import app.paging2.PagingStateMapper

abstract class FooterPagingAdapter<T : Any, VH : FooterPagingAdapter.BaseItemViewHolder>(
    diffCallback: DiffUtil.ItemCallback<T>,
) : PagingDataAdapter<T, RecyclerView.ViewHolder>(diffCallback) {

    companion object

    /**
     * True when the footer occupies the last adapter position; only updateFooterState changes it.
     */
    private var showFooter = false

    /**
     * Last mapped state, kept so that a footer holder bound later can show it; null until the
     * first mapping arrives.
     */
    private var footerState: FooterState? = null

    init {
        // Registered at construction so footer tracking follows every load-state change without
        // any setup call.
        addLoadStateListener(::bindLoadStates)
    }

    fun applyFooterState(footerState: FooterState) {
        updateFooterState(footerState)
    }

    private fun bindLoadStates(loadStates: CombinedLoadStates) {
        PagingStateMapper.mapFooterState(loadStates, ::applyFooterState)
    }

    private fun observePageStates(
        onPageStateResult: (PageState) -> Unit,
        loadStates: CombinedLoadStates,
    ) {
        PagingStateMapper.mapPageState(loadStates) { listPageState ->
            dispatchPageState(onPageStateResult, listPageState)
        }
    }

    private fun dispatchPageState(
        onPageStateResult: (PageState) -> Unit,
        listPageState: PageState,
    ) {
        onPageStateResult(listPageState)
    }

    /**
     * Hiển thị loading trên footer
     */
    private fun updateFooterState(footerState: FooterState) {
        this.footerState = footerState

        showFooter = when (footerState) {
            FooterState.LOADING, FooterState.ERROR -> true
            FooterState.LOADED -> {
                false
            }
            // Example: LOADED_END with zero data items gives no footer slot, so an empty list
            // shows no end-of-list hint.
            FooterState.LOADED_END -> {
                // Hide loading when list item empty
                !isEmpty()
            }
        }.exhaustive

        // A full refresh is used because the item count itself can change by one when the footer
        // appears or disappears.
        notifyDataSetChanged()
    }

    fun setOnPageStateResult(onPageStateResult: (PageState) -> Unit) {
        // Each call adds another listener; earlier callbacks stay registered and all of them keep
        // receiving page states.
        addLoadStateListener { loadStates ->
            observePageStates(onPageStateResult, loadStates)
        }
    }

    /**
     * Kiểm tra index hợp lệ hay không trước khi query, trả về null nếu không hợp lệ.
     */
    fun getItemOrNull(position: Int): T? {
        // The bound is the data count, not getItemCount(), so positions from that count upward
        // give null; e.g. with 5 items, position 5 returns null.
        if (position >= super.getItemCount()) return null
        return getItem(position)
    }

    fun isEmpty() = super.getItemCount() == 0

    abstract fun hasHeader(): Boolean

    abstract fun createHeaderViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    suspend fun submitPagingData(pagingData: PagingData<T>) {
        submitData(pagingData)
    }

    override fun getItemCount(): Int {
        return when {
            // Example: 3 data items with header and footer give 5 rows, with the header at 0 and
            // the footer at 4.
            hasHeader() && showFooter -> super.getItemCount() + 2
            hasHeader() -> super.getItemCount() + 1
            showFooter -> super.getItemCount() + 1
            else -> super.getItemCount()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // 1: footer, 2: header, 0: item
        return when {
            // The footer is tested before the header, so it wins when a single position matches
            // both.
            showFooter && position == itemCount - 1 -> 1
            hasHeader() && position == 0 -> 2
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type, such as a header holder outside these two classes, get no
        // bind call here.
        when (holder) {
            is BaseItemViewHolder -> {
                holder.bind(holder, position)
            }
            is FooterViewHolder -> holder.bindFooterState(footerState)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                createItemViewHolder(parent, viewType)
            }

            1 -> {
                FooterViewHolder(ListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
            2 -> createHeaderViewHolder(parent, viewType)
            else -> {
                // Unknown view types fall back to a footer holder instead of failing.
                FooterViewHolder(ListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
        }
    }

    abstract class BaseItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(holder: RecyclerView.ViewHolder, position: Int)
    }
}
