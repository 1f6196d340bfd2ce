/*
 * Lists every LayerMenuItem entry as an icon-and-label row for one Layer and forwards each tap as
 * (layer, item) to onLayerFunctionClick. bindFunction first restores the enabled look, then sets
 * the icon and label for the entry, and greys the row out when the matching disable flag is true.
 * Both flip entries share disableFlipFunction, while COPY and LOCK have no flag. The labels for
 * alpha lock, clip mask and lock depend on the layer's state at bind time, so the list must be
 * rebound before a changed layer shows.
 */
package app.colorpicker

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.IconTextBinding
import app.draw.action.Layer
import app.draw.action.LayerMenuItem
import app.res.DrawableRes
import app.res.LayoutIds
import app.theme.ColorRes
import com.netease.huajia.draw.proto.model.LayerActionModel
import ui.util.dim
import ui.util.setOnDebouncedClick as setOnClick

/**
 * 图层功能适配器
 */
class LayerFunctionAdapter(
    private val layer: Layer,
    private val disableFlipFunction: Boolean,
    private val disableAlphaLockFunction: Boolean,
    private val disableRenameFunction: Boolean,
    private val disableDeleteFunction: Boolean,
    private val disableClearFunction: Boolean,
    private val disableClipMaskFunction: Boolean,
    private val disableMergeLayerDownFunction: Boolean,
    private val onLayerFunctionClick: (Layer, LayerMenuItem) -> Unit
) : RecyclerView.Adapter<LayerFunctionAdapter.LayerFunctionViewHolder>() {


    /**
     * Row order and count follow the enum's declaration order. Adding an entry to LayerMenuItem
     * adds a row here and needs a matching branch in the when in bindFunction.
     */
    private val functions = LayerMenuItem.entries

    /**
     * Every row acts on the single layer passed to the constructor.
     */
    private fun dispatchFunctionClick(layerFunction: LayerMenuItem) {
        onLayerFunctionClick(layer, layerFunction)
    }

    override fun onBindViewHolder(holder: LayerFunctionViewHolder, position: Int) {
        holder.bindFunction(functions[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LayerFunctionViewHolder {
        return LayerFunctionViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(LayoutIds.G, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return functions.size
    }

    inner class LayerFunctionViewHolder(itemView: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        private val binding = IconTextBinding.bind(itemView)

        /**
         * Only ever applied after the reset at the top of bindFunction, which undoes all three
         * changes when a holder is reused for another entry.
         */
        private fun applyDisabledStyle() {
            binding.root.isEnabled = false
            binding.iconImage.alpha = 0.3f
            binding.labelText.setTextColor(itemView.context.getColor(ColorRes.r))
        }

        @SuppressLint("SetTextI18n")
        fun bindFunction(layerFunction: LayerMenuItem) {
            // This reset comes first because a recycled holder may still carry the disabled look
            // from a different entry.
            itemView.isEnabled = true
            binding.iconImage.alpha = 1f
            binding.labelText.setTextColor(itemView.context.getColor(ColorRes.s))

            when (layerFunction) {
                LayerMenuItem.FLIP_HORIZONTAL -> {
                    binding.iconImage.setImageResource(DrawableRes.z)
                    binding.labelText.text = "水平翻转"

                    if (disableFlipFunction)
                        applyDisabledStyle()
                }

                LayerMenuItem.FLIP_VERTICAL -> {
                    binding.iconImage.setImageResource(DrawableRes.E)
                    binding.labelText.text = "垂直翻转"
                    if (disableFlipFunction)
                        applyDisabledStyle()
                }

                LayerMenuItem.DOWN_MERGE -> {
                    binding.iconImage.setImageResource(DrawableRes.x)
                    binding.labelText.text = "向下合并"
                    if (disableMergeLayerDownFunction)
                        applyDisabledStyle()
                }

                LayerMenuItem.ALPHA_LOCK -> {
                    binding.iconImage.setImageResource(DrawableRes.s)
                    // The label offers the opposite of the current state: lock when the layer is
                    // unlocked, release when it is locked.
                    if (!layer.isAlphaLock) {
                        binding.labelText.text = "阿尔法锁定"
                    } else {
                        binding.labelText.text = "解除锁定"
                    }
                    if (disableAlphaLockFunction)
                        applyDisabledStyle()
                }

                LayerMenuItem.CLIP_MASK -> {
                    binding.iconImage.setImageResource(DrawableRes.v)
                    // MASK_NONE and MASK_BOTTOM both offer to create a clip mask, and any other
                    // type offers to release it.
                    if (layer.clipMaskType == LayerActionModel.ClipMaskType.MASK_NONE || layer.clipMaskType == LayerActionModel.ClipMaskType.MASK_BOTTOM) {
                        binding.labelText.text = "剪辑蒙版"
                    } else {
                        binding.labelText.text = "释放蒙版"
                    }
                    if (disableClipMaskFunction)
                        applyDisabledStyle()
                }

                LayerMenuItem.RENAME -> {
                    binding.iconImage.setImageResource(DrawableRes.B)
                    binding.labelText.text = "重命名"
                    if (disableRenameFunction)
                        applyDisabledStyle()
                }

                LayerMenuItem.COPY -> {
                    // No flag in this adapter can disable COPY.
                    binding.iconImage.setImageResource(DrawableRes.u)
                    binding.labelText.text = "复制"
                }

                LayerMenuItem.CLEAR -> {
                    binding.iconImage.setImageResource(DrawableRes.t)
                    binding.labelText.text = "清空"
                    if (disableClearFunction)
                        applyDisabledStyle()
                }

                LayerMenuItem.DELETE -> {
                    binding.iconImage.setImageResource(DrawableRes.w)
                    binding.labelText.text = "删除"
                    if (disableDeleteFunction)
                        applyDisabledStyle()
                }

                LayerMenuItem.LOCK -> {
                    // LOCK has no disable flag, and both its icon and its label switch with
                    // layer.isLock.
                    if (layer.isLock) {
                        binding.iconImage.setImageResource(DrawableRes.A)
                        binding.labelText.text = "解锁"
                    } else {
                        binding.iconImage.setImageResource(DrawableRes.D)
                        binding.labelText.text = "锁定"
                    }
                }
            }

            itemView.dim(0.5f)
            // The click reports the entry bound here, so a reused holder always reports its
            // current entry rather than an earlier one.
            itemView.setOnClick {
                dispatchFunctionClick(layerFunction)
            }
        }
    }
}
