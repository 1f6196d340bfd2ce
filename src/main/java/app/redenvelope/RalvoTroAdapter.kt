/*
 * Shows menu entries and selectable resources in one RecyclerView list, with all menu rows placed
 * before the resource rows. The adapter keeps a single selected resource, which starts as the
 * first resource whose URL matches the given URL. Clicking a resource row makes it the selection,
 * passes it to the callback and redraws every row so the highlight moves. Clicking a menu row only
 * calls its callback, and clearSelection removes the highlight.
 */
package app.redenvelope

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.imageloader.ImageLoader
import com.netease.huajia.physical_editor.mode.RalvoTroResource
import databinding.PhysicalEditorMenuItemBinding as PhysicalMenuItemBinding
import editor.ui.binding.PhysicalResourceItemBinding
import landefen.CleanRepairMode
import util.hide
import ui.util.setOnDebouncedClick as setDebouncedClickListener
import util.showView as show

class RalvoTroAdapter(
    private val menuItems: List<CleanRepairMode>,
    selectResourceUrl: String?,
    private val resourceList: List<RalvoTroResource>,
    private val onMenuItemClick: (CleanRepairMode) -> Unit,
    private val onResourceItemClick: (RalvoTroResource) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object

    /**
     * Compared with == when each resource row is bound, so every resource equal to this value
     * shows its background.
     */
    private var selectedResource: RalvoTroResource? = null

    @SuppressLint("NotifyDataSetChanged")
    fun clearSelection() {
        selectedResource = null
        notifyDataSetChanged()
    }

    init {
        // The first resource whose URL matches wins. If none matches, nothing starts selected.
        selectedResource = resourceList.firstOrNull { it.url == selectResourceUrl }
    }

    /**
     * For example, 3 menu items and 5 resources give 8 rows.
     */
    override fun getItemCount(): Int = menuItems.size + resourceList.size

    // Menu entries come first, followed by the resources
    override fun getItemViewType(position: Int): Int = if (position < menuItems.size) 0 else 1

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // Resource rows subtract the menu count. With 3 menu items, position 4 reads
        // resourceList[1].
        when (holder) {
            is MenuViewHolder -> holder.bindMenuItem(menuItems[position])
            is ResourceViewHolder -> holder.bindResource(resourceList[position - menuItems.size])
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        // View type 1 comes from getItemViewType for resource rows. Any other type inflates the
        // menu layout.
        if (viewType == 1) {
            val binding =
                PhysicalResourceItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
            // The holder binds again to this root in its constructor to reach its views.
            return ResourceViewHolder(binding.root)
        }
        val binding =
            PhysicalMenuItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
        return MenuViewHolder(binding.root)
    }

    inner class MenuViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        private val binding = PhysicalMenuItemBinding.bind(itemView)

        fun bindMenuItem(item: CleanRepairMode) {
            binding.icon.setImageResource(item.menuIcon)
            binding.label.setText(itemView.context.getString(item.menuNameResId))
            // Each bind replaces the listener, so a recycled row always reports the item it
            // currently shows.
            itemView.setDebouncedClickListener {
                onMenuItemClick(item)
            }
        }
    }

    inner class ResourceViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        private val binding = PhysicalResourceItemBinding.bind(itemView)

        @SuppressLint("NotifyDataSetChanged")
        fun bindResource(resource: RalvoTroResource) {
            // Both branches are needed because a recycled view may still have the background
            // visible from an earlier resource.
            if (selectedResource == resource) {
                binding.background.show()
            } else {
                binding.background.hide()
            }
            ImageLoader.display(resource.icon, binding.resourceImage)
            itemView.setDebouncedClickListener {
                // The selection is updated before the redraw, so the new row gains the highlight
                // and the old one loses it in the same pass.
                selectedResource = resource
                onResourceItemClick(resource)
                notifyDataSetChanged()
            }
        }
    }
}
