/*
 * Adapter for a single list that shows the brush-mode menu items first and the resources after
 * them. Positions below menuItems.size map to menu items, and the rest map into resourceList after
 * subtracting that size. At most one resource is marked selected. It starts as the first resource
 * whose url matches, a click changes it, and clearSelection removes it. Each change redraws the
 * whole list so the old and new backgrounds both update.
 */
package app.editor.instantcamera

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.netease.huajia.physical_editor.mode.RalvoTroResource
import databinding.PhysicalEditorMenuItemBinding as ItemMenuBinding
import editor.ui.binding.PhysicalResourceItemBinding as ItemResourceBinding
import app.imageloader.ImageLoader
import landefen.CleanBrushMode
import util.hide
import ui.util.setOnDebouncedClick as setDebouncedClickListener
import util.showView as show

class MenuResourceAdapter(
    private val menuItems: List<CleanBrushMode>,
    selectResourceUrl: String?,
    private val resourceList: List<RalvoTroResource>,
    private val onMenuItemClick: (CleanBrushMode) -> Unit,
    private val onResourceItemClick: (RalvoTroResource) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null when no resource url equals selectResourceUrl; with duplicate urls the first one wins.
     */
    private var selectedResource: RalvoTroResource? = resourceList.firstOrNull { it.url == selectResourceUrl }

    companion object {
        private const val ITEM_TYPE_MENU = 0
        private const val ITEM_TYPE_RESOURCE = 1
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearSelection() {
        selectedResource = null
        // Redraws every row, since the previously selected position is not tracked.
        notifyDataSetChanged()
    }

    /**
     * Example: 3 menu items and 5 resources give 8 rows, with positions 0 to 2 for menus and 3 to
     * 7 for resources.
     */
    override fun getItemCount() = menuItems.size + resourceList.size

    override fun getItemViewType(position: Int) = if (position < menuItems.size) ITEM_TYPE_MENU else ITEM_TYPE_RESOURCE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        ITEM_TYPE_RESOURCE -> ResourceViewHolder(
            ItemResourceBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
        )

        else -> MenuItemViewHolder(
            ItemMenuBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
        )
    }

    /**
     * The holder's class follows getItemViewType, so with 3 menu items position 4 binds
     * resourceList[1].
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MenuItemViewHolder -> holder.bind(menuItems[position])
            is ResourceViewHolder -> holder.bind(resourceList[position - menuItems.size])
        }
    }

    inner class MenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = ItemMenuBinding.bind(itemView)

        fun bind(menuItem: CleanBrushMode) {
            binding.icon.setImageResource(menuItem.menuIcon)
            binding.label.text = itemView.context.getString(menuItem.menuNameResId)
            itemView.setDebouncedClickListener {
                onMenuItemClick(menuItem)
            }
        }
    }

    inner class ResourceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = ItemResourceBinding.bind(itemView)

        @SuppressLint("NotifyDataSetChanged")
        fun bind(resource: RalvoTroResource) {
            // Compared with equals, so any resource equal to the selected one also shows the
            // background.
            if (selectedResource == resource) {
                binding.background.show()
            } else {
                binding.background.hide()
            }
            ImageLoader.display(resource.icon, binding.resourceImage)
            itemView.setDebouncedClickListener {
                // The selection is stored first, then the caller is told, then all rows redraw so
                // the earlier selection loses its background.
                selectedResource = resource
                onResourceItemClick(resource)
                notifyDataSetChanged()
            }
        }
    }
}
