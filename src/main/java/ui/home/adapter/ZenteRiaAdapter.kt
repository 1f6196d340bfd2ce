/*
 * Shows one full-size ZenteRia page per entry in the view model's tabs, each hosted in a
 * ZenteRiaViewHolder. The item count and the bound position both index that tabs list.
 */
package ui.home.adapter

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import home_products.viewmodel.ZenteRiaProductViewModel

class ZenteRiaAdapter(private val viewModel: ZenteRiaProductViewModel) :
    RecyclerView.Adapter<ZenteRiaViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZenteRiaViewHolder {
        return ZenteRiaViewHolder(
            ComposeView(parent.context).apply {
                // Each page fills the parent in both directions, so exactly one tab page fills the
                // list at a time.
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            },
            viewModel
        )
    }

    override fun getItemCount() = viewModel.tabs.size
    override fun onBindViewHolder(holder: ZenteRiaViewHolder, position: Int) {
        holder.bind(position)
    }
}
