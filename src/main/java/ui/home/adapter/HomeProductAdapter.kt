/*
 * Pages through the home product tabs, taking the item count from a list kept by AsyncListDiffer.
 * Callers push a new Tab list through submitList, and the differ works out inserts, removes and
 * moves by tab id, notifies this adapter and then runs the caller's callback. Holders receive the
 * shared homeProductsState and both click callbacks when created.
 */
package ui.home.adapter

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.netease.huajia.core.model.banner.Banner
import home_products.viewmodel.HomeProductsState
import app.layout.Tab

class HomeProductAdapter(
    private val homeProductsState: HomeProductsState,
    private val onFilterClicked: (String) -> Unit,
    private val onBannerClicked: (Banner) -> Unit,
) : RecyclerView.Adapter<HomeProductViewHolder>() {
    private val diffCallback = ProductDiffCallback()
    private val differ = AsyncListDiffer(this, diffCallback)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeProductViewHolder {
        return HomeProductViewHolder(
            ComposeView(parent.context).apply {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            },
            homeProductsState,
            onFilterClicked,
            onBannerClicked,
        )
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onBindViewHolder(holder: HomeProductViewHolder, position: Int) {
        // The holder reads homeProductsState.secondaryTabList at this position, not the differ's
        // list, so both lists are indexed with the same number.
        holder.bind(position)
    }

    fun submitList(dataResponse: List<Tab>,  onSubmitFinish: () -> Unit) {
        // The callback runs after the new list has been committed and the change notifications
        // have been sent.
        differ.submitList(dataResponse) {
            onSubmitFinish.invoke()
        }
    }

    class ProductDiffCallback : DiffUtil.ItemCallback<Tab>() {
        override fun areItemsTheSame(oldItem: Tab, newItem: Tab): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Tab, newItem: Tab): Boolean {
            // Contents count as equal whenever ids match, so a tab that keeps its id is never
            // rebound because its other fields changed.
            return oldItem.id == newItem.id
        }
    }
}
