/*
 * Backs a RecyclerView of picked images in which a trailing placeholder cell acts as the add
 * button while fewer than maxCount images are held. The images list is the only state: addImage,
 * removeImage and setImages rewrite it, then call onListChanged and redraw every row. Each bound
 * row shows either a loaded image with delete and preview clicks, or the add frame that calls
 * onAddImage. getImagePaths reports only real paths.
 */
package app.imagepicker

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.imageloader.ImageLoader
import app.ui.binding.FramedImageBinding
import util.hide as hideView
import ui.util.setOnDebouncedClick as onDebouncedClick
import util.showView

@SuppressLint("NotifyDataSetChanged")
class ImagePickerAdapter(
    private val maxCount: Int,
    val onAddImage: () -> Unit,
    val onImageClick: (Int) -> Unit,
    private val onListChanged: () -> Unit,
    private val onDelImage: ((Int, String) -> Unit)? = null,
    private val onImageDeleted: (() -> Unit)? = null,
) : RecyclerView.Adapter<ImagePickerAdapter.ImageViewHolder>() {

    /**
     * Holds the image paths in order, usually followed by one entry with a null path that is the
     * add cell.
     */
    private val images = ArrayList<ImageInfo>()

    /**
     * A null filePath marks the add cell rather than an image.
     */
    data class ImageInfo(
        val filePath: String? = null,  // 文件路径
    )

    override fun getItemCount(): Int {
        return images.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ImageViewHolder {
        val binding = FramedImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ImageViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ImageViewHolder,
        position: Int
    ) {
        // The position captured here feeds the click lambdas; each list change redraws all rows,
        // so captured positions are refreshed.
        holder.bind(images[position], position)
    }

    inner class ImageViewHolder(private val binding: FramedImageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(imageInfo: ImageInfo, position: Int) {
            if (imageInfo.filePath != null) {
                // 有图片状态
                ImageLoader.display(imageInfo.filePath, binding.avatarImage)
                binding.avatarImage.showView()
                binding.imageView.showView()
                binding.frameLayout.hideView()
                // A recycled holder may have served as the add cell, so its whole-card click is
                // cleared to keep image taps from calling onAddImage.
                itemView.setOnClickListener(null)

                // 设置删除按钮
                binding.imageView.onDebouncedClick { removeImage(position, imageInfo.filePath!!) }

                // 图片点击事件（预览大图）
                binding.avatarImage.onDebouncedClick { onImageClick(position) }

            } else {
                // 无图片状态（添加按钮）
                binding.avatarImage.hideView()
                binding.imageView.hideView()   // 隐藏删除按钮
                binding.frameLayout.showView() // 显示添加按钮

                // 整个卡片点击事件（添加图片）
                itemView.onDebouncedClick { onAddImage() }
            }
        }
    }

    fun addImage(path: String) {
        // Expects the last entry to be the add cell and drops it unconditionally; on an empty list
        // removeAt(-1) throws.
        images.removeAt(images.size - 1) // 移除+号
        images.add(ImageInfo(filePath = path))
        // Example: maxCount 3 with two images plus the add cell gives three images, and since 3 <
        // 3 is false no add cell returns.
        if (images.size < maxCount) {
            images.add(ImageInfo())   // 添加+号
        }
        onListChanged.invoke()
        notifyDataSetChanged()
    }

    fun removeImage(position: Int, fileUrl: String) {
        // The callback receives the position and path before the entry is removed.
        onDelImage?.invoke(position, fileUrl)
        images.removeAt(position)
        // Adds an add cell only when none remains, for example after deleting from a full list of
        // three at maxCount 3; if the add cell is already last, no duplicate is made.
        if (images.isEmpty() || images[images.size - 1].filePath != null) {
            images.add(ImageInfo())   // 添加+号
        }
        onListChanged.invoke()
        notifyDataSetChanged()
        onImageDeleted?.invoke()
    }

    //获取所有图片路径
    fun getImagePaths(): List<String> {
       // mapNotNull drops the add cell's null path.
       return  images.mapNotNull { it.filePath }
    }

    fun clear() {
        // Leaves only the add cell; no listener or redraw is triggered here.
        images.clear()
        images.add(ImageInfo())   // 添加+号
    }

    //用于初始化数据
    fun setImages(list: List<String>?) {
        // A null list keeps the current entries and fires no callbacks.
        if (list == null) {
            return
        }
        images.clear()
        images.addAll(list.map { path ->
            ImageInfo(
                filePath = path,
            )
        })
        // A list of maxCount or more paths is kept whole with no add cell.
        if (images.size < maxCount) {
            images.add(ImageInfo())   // 添加+号
        }
        onListChanged.invoke()
        notifyDataSetChanged()
    }

}
