package ui.home.adapter

import androidx.recyclerview.widget.RecyclerView
import home_products.viewmodel.ZenteRiaProductViewModel

/**
 * The caller gets only the base adapter type, so nothing outside this file relies on
 * ZenteRiaAdapter directly.
 */
fun createAuctionAdapter(
    viewModel: ZenteRiaProductViewModel
): RecyclerView.Adapter<*> {
    return ZenteRiaAdapter(viewModel)
}
