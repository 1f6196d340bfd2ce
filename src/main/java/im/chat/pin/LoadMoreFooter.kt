/*
 * A footer view holder made of a single centred TextView created in code. updateState rewrites its
 * text from the paging adapter's load state.
 */
package im.chat.pin

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.PagingAdapter
import com.netease.huajia.R

/** A paging list's footer row (`PagingAdapter`'s type 2): says that the next page is loading, or that there is no more. */
class LoadMoreFooter private constructor(private val textView: TextView) : RecyclerView.ViewHolder(textView) {

    fun updateState(state: PagingAdapter.LoadState) {
        // Any other state clears the text, which leaves an empty, padded row.
        textView.text = when (state) {
            PagingAdapter.LoadState.LOADING -> textView.context.getString(R.string.activities_list_loading)
            PagingAdapter.LoadState.NO_MORE -> textView.context.getString(R.string.activities_list_no_more)
            else -> ""
        }
    }

    companion object {
        fun create(parent: ViewGroup): LoadMoreFooter = LoadMoreFooter(
            TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                gravity = Gravity.CENTER
                // The padding is in raw pixels, not dp, so 24 means 24 px on every screen density.
                setPadding(0, 24, 0, 24)
            }
        )
    }
}
