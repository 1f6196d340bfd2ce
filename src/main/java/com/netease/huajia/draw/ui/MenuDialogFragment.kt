/*
 * Shows a list of titled actions in a dialog and closes the dialog once one is picked. newInstance
 * puts the items in a plain field, initView hands them to MenuAdapter, and each MenuViewHolder
 * runs its item's onClicked and then dismisses the fragment. onResume caps the window width and
 * dismisses the dialog when there are no items. That includes a fragment rebuilt by the system,
 * because the items are not stored in arguments.
 */
package com.netease.huajia.draw.ui

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerContainerBinding
import app.device.dpToPx
import com.netease.huajia.R
import ui.util.setOnDebouncedClick as clickWithDelay
import ui.util.screenWidth
import kotlin.math.min

class MenuDialogFragment : DialogFragment() {
    companion object {
        fun newInstance(items: List<MenuItem>): MenuDialogFragment {
            return MenuDialogFragment().apply {
                setItems(items)
            }
        }
    }

    data class MenuItem(
        val title: String,
        val onClicked: () -> Unit,
    )

    private lateinit var binding: RecyclerContainerBinding
    /**
     * Kept only in memory. It is null until setItems runs and null again after recreation, which
     * onResume treats as nothing to show.
     */
    private var items: List<MenuItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ColorPickerTheme_C)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = RecyclerContainerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.let { window ->
            val maxWidth = min(540.dpToPx(requireContext()), requireContext().screenWidth - 48.dpToPx(requireContext()))
            window.setLayout(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Checked after the layout is set, so an empty or lost list closes the dialog instead of
        // showing an empty box. dismissAllowingStateLoss also works after state has been saved.
        if (items.isNullOrEmpty()) {
            dismissAllowingStateLoss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        binding.recyclerView.apply {
            // A null list becomes an empty adapter, so the view still builds and onResume then
            // closes the dialog.
            adapter = MenuAdapter(items ?: emptyList())
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val position = parent.getChildAdapterPosition(view)
                    // Only rows after the first get a top gap, so the spacing falls between rows.
                    // NO_POSITION (-1) gets no gap either.
                    if (position > 0) {
                        outRect.top = 4.dpToPx(requireContext())
                    }
                }
            })
        }
    }

    private fun setItems(items: List<MenuItem>) {
        this.items = items
    }

    inner class MenuAdapter(
        private val items: List<MenuItem>,
    ) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
            return MenuViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_menu, parent, false),
            )
        }

        override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size

        inner class MenuViewHolder(
            itemView: View,
        ) : RecyclerView.ViewHolder(itemView) {
            /**
             * The non-null assertion fails when the holder is created if item_menu has no
             * menu_item_title view.
             */
            private val titleView: TextView = itemView.findViewById<TextView>(R.id.menu_item_title)!!

            fun bind(item: MenuItem) {
                titleView.text = item.title
                // Each bind sets a new listener, so a recycled holder only fires the item it
                // currently shows.
                itemView.clickWithDelay {
                    item.runClickAction(this@MenuDialogFragment)
                }
            }

            private fun MenuItem.runClickAction(
                dialog: MenuDialogFragment,
            ) {
                // The action runs before the dismiss, while the fragment is still attached.
                onClicked()
                dialog.dismissAllowingStateLoss()
            }
        }
    }
}
