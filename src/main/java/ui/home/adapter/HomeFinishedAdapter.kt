/*
 * Shows one full-size Compose page per entry in the view model's tabs list, each hosted in a
 * HomeFinishedViewHolder. Both the item count and the position passed to bind come from that same
 * list.
 */
package ui.home.adapter

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import home_products.viewmodel.HomeFinishedProductViewModel

class HomeFinishedAdapter(
    private val viewModel: HomeFinishedProductViewModel,
) : RecyclerView.Adapter<HomeFinishedViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeFinishedViewHolder {
        return HomeFinishedViewHolder(
            ComposeView(parent.context).apply {
                // Each page fills the parent in both directions, so exactly one tab page fills the
                // list at a time.
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            },
            viewModel,
        )
    }

    override fun getItemCount() = viewModel.tabs.size
    override fun onBindViewHolder(holder: HomeFinishedViewHolder, position: Int) {
        holder.bind(position)
    }
}
