/*
 * Shows a bottom-anchored list of text rows, each matched by index to a click action, plus a
 * button that only dismisses. onCreate inflates the layout and stretches the window to full width
 * with its height wrapping the content. It then fills a RecyclerView through an anonymous adapter
 * that reads itemTextList for both the row count and the labels. A debounced tap on a row runs the
 * action at the same position in onItemClickListener and then dismisses the dialog.
 */
package app.share

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.huajia.R
import app.res.StyleRes
import app.ui.binding.ButtonListBinding
import app.ui.binding.TextRowBinding
import ui.util.setOnDebouncedClick

open class ItemListDialog(context: Context, val itemTextList: List<String>, val onItemClickListener: List<() -> Unit>): AppCompatDialog(context, StyleRes.BottomDialog) {
    private lateinit var binding: ButtonListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ButtonListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val window = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }

        binding.button.setOnDebouncedClick { dismissOnCancel() }

        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)

        binding.recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_text_row, parent, false)
                // An empty ViewHolder subclass is enough because each row's views are looked up
                // again with TextRowBinding.bind whenever it is bound.
                return object : RecyclerView.ViewHolder(view) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val binding = TextRowBinding.bind(holder.itemView)
                binding.text.text = itemTextList[position]
                holder.itemView.setOnDebouncedClick {
                    // The row count comes from itemTextList, so onItemClickListener needs at least
                    // as many entries. If it is shorter, tapping a row past its end throws
                    // IndexOutOfBoundsException.
                    onItemClickListener[position].invoke()
                    dismiss()
                }
            }

            override fun getItemCount(): Int {
                return itemTextList.size
            }
        }
    }

    private fun dismissOnCancel() {
        dismiss()
    }

    companion object
}
