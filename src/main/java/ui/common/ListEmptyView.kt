package ui.common

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.PagingAdapter
import com.netease.huajia.R

/**
 * A paging list's placeholder row (`PagingAdapter`'s type 3): the empty text, shown while the list
 * holds no items; it follows the adapter's changes itself, as the adapters leave its binding empty.
 */
class ListEmptyView private constructor(private val textView: TextView) : RecyclerView.ViewHolder(textView) {

    private fun update(adapter: PagingAdapter<*>) {
        textView.isVisible = adapter.items.isEmpty()
    }

    companion object {
        /** [type] is the caller's kind of list; every list here shows the same empty text. */
        fun create(parent: ViewGroup, @Suppress("UNUSED_PARAMETER") type: Int): ListEmptyView {
            val text = TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                gravity = Gravity.CENTER
                setPadding(0, 120, 0, 120)
                setText(R.string.activities_list_empty)
            }
            val holder = ListEmptyView(text)
            val adapter = (parent as? RecyclerView)?.adapter as? PagingAdapter<*> ?: return holder
            holder.update(adapter)
            val observer = object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() = holder.update(adapter)
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = holder.update(adapter)
                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = holder.update(adapter)
            }
            text.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    holder.update(adapter)
                    adapter.registerAdapterDataObserver(observer)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    adapter.unregisterAdapterDataObserver(observer)
                }
            })
            return holder
        }
    }
}
