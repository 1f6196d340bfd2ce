/*
 * Feeds a RecyclerView with two kinds of rows in one list: first every menu entry from menuItems,
 * then every background from backgroundList. The view type comes from the position alone, and
 * onBindViewHolder subtracts the menu count to index the backgrounds. Menu rows pass clicks to
 * onMenuItemClick. A tapped background is stored in selectedBackground and reported through
 * onBackgroundItemClick, then the whole list is rebound so only that entry is drawn enlarged with
 * its background view shown. clearSelectedBackground removes that highlight from outside.
 */
package editor.acrylic

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.netease.huajia.physical_editor.mode.RalvoTroResource
import editor.ui.binding.OutlineMenuItemBinding
import editor.ui.binding.ShapeImagesBinding
import app.device.dpToPx
import app.imageloader.ImageLoader
import landefen.CleanCustomMode
import util.hide
import com.netease.huajia.utils.onClick
import util.showView as show

class BackgroundMenuAdapter(
    private val menuItems: List<CleanCustomMode>,
    private val backgroundList: List<RalvoTroResource>,
    private val onMenuItemClick: (CleanCustomMode) -> Unit,
    private val onBackgroundItemClick: (RalvoTroResource) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Background currently highlighted, or null for none; each bound item is compared with ==, so
     * the item's equals decides which row counts as selected.
     */
    private var selectedBackground: RalvoTroResource? = null

    @SuppressLint("NotifyDataSetChanged")
    fun clearSelectedBackground() {
        selectedBackground = null
        // A full rebind is needed because the position of the previously highlighted row is not
        // tracked.
        notifyDataSetChanged()
    }

    /**
     * Menu rows and background rows share one index space; for example, 3 menu items and 4
     * backgrounds give 7 rows.
     */
    override fun getItemCount(): Int = menuItems.size + backgroundList.size

    override fun getItemViewType(position: Int): Int {
        // Positions 0 to menuItems.size - 1 are menu rows, and every later position is a
        // background row.
        return if (position < menuItems.size) {
            VIEW_TYPE_MENU_ITEM
        } else {
            VIEW_TYPE_BACKGROUND_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_MENU_ITEM -> {
                val binding = OutlineMenuItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                MenuItemViewHolder(binding.root)
            }
            VIEW_TYPE_BACKGROUND_ITEM -> {
                val binding = ShapeImagesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                BackgroundViewHolder(binding.root)
            }
            else -> {
                // Unknown view types fall back to the menu row layout.
                val binding = OutlineMenuItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                MenuItemViewHolder(binding.root)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MenuItemViewHolder -> {
                holder.bind(menuItems[position])
            }
            is BackgroundViewHolder -> {
                // Offset back into backgroundList: with 3 menu items, position 5 binds
                // backgroundList[2].
                holder.bind(backgroundList[position - menuItems.size])
            }
        }
    }

    inner class MenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = OutlineMenuItemBinding.bind(itemView)

        fun bind(menuItem: CleanCustomMode) {
            binding.icon.setImageResource(menuItem.menuIcon)
            binding.label.text = itemView.context.getString(menuItem.menuNameResId)
            itemView.onClick {
                onMenuItemClick(menuItem)
            }
        }
    }

    inner class BackgroundViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ShapeImagesBinding.bind(itemView)

        @SuppressLint("NotifyDataSetChanged")
        fun bind(background: RalvoTroResource) {
            // The selected row shows the background view and draws the icon at 28 dp, while other
            // rows hide it and use 24 dp. Both branches set the size because recycled holders keep
            // the size from their last item.
            if (selectedBackground == background) {
                binding.background.show()
                binding.drawableImage.apply {
                    layoutParams = layoutParams.apply {
                        width = 28.dpToPx(itemView.context)
                        height = 28.dpToPx(itemView.context)
                    }
                }
            } else {
                binding.background.hide()
                binding.drawableImage.apply {
                    layoutParams = layoutParams.apply {
                        width = 24.dpToPx(itemView.context)
                        height = 24.dpToPx(itemView.context)
                    }
                }
            }
            ImageLoader.display(background.icon, binding.drawableImage)
            itemView.onClick {
                // The selection is stored before notifyDataSetChanged, so the rebind draws the new
                // row enlarged and returns the old one to 24 dp.
                selectedBackground = background
                onBackgroundItemClick(background)
                notifyDataSetChanged()
            }
        }
    }

    companion object {
        private const val VIEW_TYPE_MENU_ITEM = 0
        private const val VIEW_TYPE_BACKGROUND_ITEM = 1
    }
}
