/*
 * Feeds a RecyclerView one list of clean-eraser menu entries followed by resource entries, and
 * tracks which resource is highlighted. Positions below menuItems.size map to menu items, and the
 * rest map to resources by subtracting that size, so getItemCount, getItemViewType and
 * onBindViewHolder must agree on this split. Clicks go to the two callbacks, a resource click also
 * moves the highlight, and clearSelection removes it.
 */
package landefen.menu

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.imageloader.ImageLoader
import com.netease.huajia.physical_editor.mode.RalvoTroResource
import editor.ui.binding.ItemMenuBinding
import editor.ui.binding.ItemResourceBinding
import landefen.CleanEraserMode
import ui.util.click
import util.hide
import ui.util.show

class MenuResourceAdapter(
    private val menuItems: List<CleanEraserMode>,
    selectResourceUrl: String?,
    private val resourceList: List<RalvoTroResource>,
    private val onMenuItemClick: (CleanEraserMode) -> Unit,
    private val onResourceItemClick: (RalvoTroResource) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_MENU = 0
        private const val VIEW_TYPE_RESOURCE = 1
    }

    /**
     * Starts on the resource whose url equals selectResourceUrl; a null url or no match leaves
     * nothing selected.
     */
    private var selectedResource: RalvoTroResource? =
        resourceList.firstOrNull { it.url == selectResourceUrl }

    inner class MenuItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemMenuBinding.bind(itemView)

        /**
         * A menu click only invokes the callback and leaves the resource highlight unchanged.
         */
        fun bind(menuItem: CleanEraserMode) {
            binding.icon.setImageResource(menuItem.iconRes)
            binding.title.text = itemView.context.getString(menuItem.nameResId)
            itemView.click {
                onMenuItemClick.invoke(menuItem)
            }
        }
    }

    inner class ResourceItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemResourceBinding.bind(itemView)

        @SuppressLint("NotifyDataSetChanged")
        fun bind(resource: RalvoTroResource) {
            // Selection is compared with ==, so any resource equal to the selected one shows the
            // highlight background.
            if (selectedResource == resource) {
                binding.background.show()
            } else {
                binding.background.hide()
            }
            ImageLoader.displayDefaults(resource.icon, binding.resourceImage)
            itemView.click {
                selectedResource = resource
                onResourceItemClick.invoke(resource)
                // A full rebind is needed because the row that was highlighted before, wherever it
                // sits, must hide its background.
                notifyDataSetChanged()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearSelection() {
        selectedResource = null
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = menuItems.size + resourceList.size

    override fun getItemViewType(position: Int): Int {
        // With 3 menu items and 5 resources the count is 8: positions 0 to 2 are menus, and
        // position 4 is resource index 1.
        return if (position < menuItems.size) VIEW_TYPE_MENU else VIEW_TYPE_RESOURCE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_MENU -> {
                val binding =
                    ItemMenuBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                MenuItemHolder(binding.root)
            }

            VIEW_TYPE_RESOURCE -> {
                val binding =
                    ItemResourceBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                ResourceItemHolder(binding.root)
            }

            else -> {
                // Unknown view types fall back to a menu holder, though getItemViewType only
                // returns the two known types.
                val binding =
                    ItemMenuBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                MenuItemHolder(binding.root)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MenuItemHolder -> {
                holder.bind(menuItems[position])
            }

            is ResourceItemHolder -> {
                holder.bind(resourceList[position - menuItems.size])
            }
        }
    }
}
