/*
 * Shows one full-size Compose page per entry in the view model's sortTabs list, each hosted in a
 * HomePresaleViewHolder. The item count and the position passed to bind both index that list.
 */
package ui.home.adapter

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import home_products.viewmodel.HomePresaleProductViewModel

class HomePresaleAdapter(
    private val viewModel: HomePresaleProductViewModel,
) : RecyclerView.Adapter<HomePresaleViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomePresaleViewHolder {
        return HomePresaleViewHolder(
            ComposeView(parent.context).apply {
                // Each page fills the parent in both directions, so exactly one sort tab page
                // fills the list at a time.
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            },
            viewModel,
        )
    }

    override fun getItemCount() = viewModel.sortTabs.size
    override fun onBindViewHolder(holder: HomePresaleViewHolder, position: Int) {
        holder.bind(position)
    }
}
