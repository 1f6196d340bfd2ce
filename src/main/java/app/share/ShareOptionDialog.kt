/*
 * Builds a bottom sheet with two four-column grids of option cells: a share row and an action row,
 * each filled from flags that show() packs into the fragment arguments. Tapping any cell closes
 * the sheet and reports its OptionType through the callback that show() puts directly on the
 * instance. The arguments survive recreation but that field does not, so the sheet only works when
 * created through show().
 */
package app.share

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.share.ShareOptionIcons as Icons
import app.res2.DrawableRes
import app.share.ShareOptionIcons.ColorRes
import app.ui.base.BaseBottomSheet
import app.ui.binding.AvatarTextBinding
import app.ui.binding.RecyclerListBinding
import ui.util.setOnDebouncedClick
import util.showView as visible

class ShareOptionDialog : BaseBottomSheet() {

    private lateinit var binding: RecyclerListBinding

    /**
     * This stays null unless set through show(). A dialog built any other way (the fragment
     * manager recreating it after a rotation or a process restore) closes itself at once.
     */
    private var callback: ShareLauncher.OptionCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = RecyclerListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (callback == null) return dismissAllowingStateLoss()
        // Reads the flags show() wrote under the same key; if they are absent, neither grid is
        // filled.
        val config = arguments?.getParcelable<DialogConfigArg>("dialog_config")
        if (config != null && config.canShare) {
            binding.list.visible()
            // WeChat and Weibo carry no tint and keep their icons' own colors. The other cells get
            // optionTint, which is null when the fragment has no context, and then no tint is
            // applied.
            val shareOptions = mutableListOf(
                Option(Icons.shareWechat, "微信好友", ShareLauncher.OptionType.WECHAT),
                Option(Icons.shareWeibo, "微博", ShareLauncher.OptionType.SINA),
                Option(Icons.copyLink, "复制链接", ShareLauncher.OptionType.LINK, context?.getColor(ColorRes.optionTint)),
            )
            // Save image goes in at index 0, so with it the share row reads save, WeChat, Weibo,
            // link: four cells, exactly one row of the grid.
            if (config.canDownloadBase64Image) shareOptions.add(
                0,
                Option(Icons.saveImage, "保存图片", ShareLauncher.OptionType.DOWNLOAD_IMAGE_BASE64, context?.getColor(ColorRes.optionTint))
            )
            binding.list.adapter = OptionAdapter(shareOptions) { onShareOptionClicked(it) }
            binding.list.layoutManager = GridLayoutManager(context, 4)
        }
        // Action cells are appended in a fixed order (top, watermark, edit, delete, report). With
        // all five flags on, the grid wraps and report sits alone on a second row; with none on,
        // the action grid stays hidden.
        val actionOptions = mutableListOf<Option>()
        if (config != null && config.canTop) {
            actionOptions.add(Option(Icons.moveToTop, "排到最前", ShareLauncher.OptionType.TOP, context?.getColor(ColorRes.optionTint)))
        }
        if (config != null && config.canAddWatermark) {
            actionOptions.add(
                Option(
                    Icons.addWatermark,
                    "添加水印",
                    ShareLauncher.OptionType.WATERMARK,
                    context?.getColor(ColorRes.optionTint)
                )
            )
        }
        if (config != null && config.canEdit) {
            actionOptions.add(
                Option(
                    DrawableRes.edit,
                    "编辑",
                    ShareLauncher.OptionType.EDIT,
                    context?.getColor(ColorRes.optionTint)
                )
            )
        }
        if (config != null && config.canDelete) {
            actionOptions.add(
                Option(
                    DrawableRes.delete,
                    "删除",
                    ShareLauncher.OptionType.DELETE,
                    context?.getColor(ColorRes.optionTint)
                )
            )
        }
        if (config != null && config.canReport) {
            actionOptions.add(Option(Icons.report, "举报", ShareLauncher.OptionType.REPORT, context?.getColor(ColorRes.optionTint)))
        }
        if (actionOptions.isNotEmpty()) {
            binding.userList.visible()
            binding.userList.adapter = OptionAdapter(actionOptions) { onActionOptionClicked(it) }
            binding.userList.layoutManager = GridLayoutManager(context, 4)
        }
    }

    /**
     * dismissAllowingStateLoss lets the dismissal go through even after the host has saved its
     * state; the callback runs only after the close is requested.
     */
    private fun onShareOptionClicked(option: Option) {
        dismissAllowingStateLoss()
        callback?.onOptionSelected(option.optionType)
    }

    private fun onActionOptionClicked(option: Option) {
        dismissAllowingStateLoss()
        callback?.onOptionSelected(option.optionType)
    }

    /**
     * Private, but reachable from the companion's show(), which is the only place that sets the
     * callback.
     */
    private fun setCallback(callback: ShareLauncher.OptionCallback) {
        this.callback = callback
    }

    companion object ShareLauncher {

        interface OptionCallback {

            fun onOptionSelected(option: OptionType)
        }

        enum class OptionType {
            WECHAT, SINA, TOP, EDIT, DELETE, LINK, REPORT, WATERMARK, DOWNLOAD_IMAGE_BASE64
        }

        /**
         * All flags default to false, so a call that sets none opens a sheet with both grids left
         * unfilled.
         */
        fun show(
            fragmentManager: FragmentManager,
            optionCallback: OptionCallback,
            canTop: Boolean = false,
            canEdit: Boolean = false,
            canDelete: Boolean = false,
            canReport: Boolean = false,
            canShare: Boolean = false,
            canAddWatermark: Boolean = false,
            canDownloadBase64Image: Boolean = false,
        ) {
            val argument = Bundle()
            val config = DialogConfigArg(
                canTop = canTop,
                canEdit = canEdit,
                canDelete = canDelete,
                canReport = canReport,
                canShare = canShare,
                canAddWatermark = canAddWatermark,
                canDownloadBase64Image = canDownloadBase64Image,
            )
            argument.putParcelable("dialog_config", config)
            // OptionCallback is not Parcelable, so it cannot go into the Bundle and is set on the
            // instance instead; that is why a recreated sheet finds it null.
            val dialog = ShareOptionDialog().apply {
                arguments = argument
                // 绑定回调
                setCallback(optionCallback)
            }
            dialog.show(fragmentManager, "share")
        }
    }

    /**
     * One grid cell: the drawable, the label, the type reported on tap, and an optional color int
     * tint, where null means no tint.
     */
    data class Option(
        val iconRes: Int,
        val text: String,
        val optionType: ShareLauncher.OptionType,
        val tintColor: Int? = null,
    )

    class OptionAdapter(
        private val options: List<Option>,
        private val onItemClick: (Option) -> Unit,
    ) : RecyclerView.Adapter<OptionAdapter.OptionViewHolder>() {

        inner class OptionViewHolder(private val binding: AvatarTextBinding) : RecyclerView.ViewHolder(binding.root) {

            fun bind(option: Option) {
                binding.avatarImage.setImageResource(option.iconRes)
                // The tint is cleared in the else branch because holders are reused; a holder that
                // last showed a tinted cell would otherwise keep that tint.
                if (option.tintColor != null) {
                    binding.avatarImage.imageTintList = ColorStateList.valueOf(option.tintColor)
                } else {
                    binding.avatarImage.imageTintList = null
                }
                binding.nameText.text = option.text
                binding.root.setOnDebouncedClick { onItemClick.invoke(option) }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            OptionViewHolder(AvatarTextBinding.inflate(LayoutInflater.from(parent.context)))

        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) =
            holder.bind(options[position])

        override fun getItemCount(): Int = options.size
    }
}
