/*
 * Adapts one background plus a list of layers into a RecyclerView, with the layers in reverse list
 * order above a single background row at the bottom. Adapter positions map to list indices as
 * itemCount - 2 - position, so the last list element sits at position 0 and the background takes
 * the last position. Layer rows bind lock, visibility, clip-mask, thumbnail, opacity slider, blend
 * mode and a grid of function buttons, and pass each user action to the constructor callbacks.
 * Each row's expandable panel keeps its open state in layer.dirty, so a rebind restores it.
 * Renaming takes two calls: startNameEdit records selectedLayer and shows an edit field once the
 * panel has collapsed, and finishNameEdit clears it, rebinds the row and returns the typed text.
 */
package com.netease.huajia.draw.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.huajia.draw.proto.model.LayerActionModel
import common.CommonDrawableRes
import app.device.dpToPx
import util.hide
import com.netease.huajia.im_chat_detail.ui.hideKeyboard
import ui.util.screenWidth
import ui.util.setOnDebouncedClick as setOnGap
import util.showView as show
import ui.util.showKeyboard
import app.imageloader.ImageLoader
import app.draw.action.Background
import app.draw.action.Layer
import app.draw.action.LayerMenuItem
import app.colorpicker.LayerFunctionAdapter
import resources.DrawableRes
import resources.LayoutIds
import theme.ColorRes
import app.util.DeviceInfo
import app.binding.BackgroundItemBinding
import app.binding.LayerItemBinding

/**
 * Callbacks receive the bound Layer or Background itself. onLayerOpacityChange gets the new
 * opacity as a 0..1 fraction, a flag that is true only when a drag ends, and the opacity the layer
 * had when the previous drag ended.
 */
class LayerListAdapter(
    private val background: Background,
    private val layerList: List<Layer>,
    private val onBackgroundItemClick: (Background) -> Unit,
    private val onLayerItemClick: (Int, Layer, Boolean) -> Unit,
    private val onLayerOpacityChange: (Layer, Float, Boolean, originalOpacity: Float) -> Unit,
    private val onLayerBlendModeClick: (LayerActionModel.LayerBlendMode) -> Unit,
    private val onLayerShowStatusIconClick: (Layer) -> Unit,
    private val onBackgroundShowStatusIconClick: (Background) -> Unit,
    private val onLayerFunctionClick: (LayerViewHolder, Layer, LayerMenuItem) -> Unit,
    private val onLayerItemExpand: (position: Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Layer currently being renamed, or null when no rename is in progress; bindLayer matches it
     * by layerId to decide whether a row shows the edit field or the plain name.
     */
    private var selectedLayer: Layer? = null
    /**
     * Captured on attach so finishNameEdit can check isComputingLayout before it asks for a
     * rebind.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Positions run in reverse order. With 3 layers itemCount is 4, so position 3 returns the
     * background, position 0 returns layerList[2] and position 2 returns layerList[0].
     */
    fun getItem(position: Int): Any {
        return if (position == itemCount - 1) {
            background
        } else {
            layerList[itemCount - 2 - position]
        }
    }

    /**
     * Returns an adapter position rather than a list index, matched with equals; -1 when the layer
     * is absent.
     */
    fun indexOfLayer(layer: Layer): Int {
        for (i in 0 until itemCount) {
            if (layer == getItem(i)) {
                return i
            }
        }
        return -1
    }

    /**
     * Scans from the top row and returns the adapter position of the first layer flagged
     * isSourceMatching, or -1 when none is flagged.
     */
    fun indexOfSelectedLayer(): Int {
        for (i in 0 until itemCount) {
            val item = getItem(i)
            if (item is Layer && item.isSourceMatching) {
                return i
            }
        }
        return -1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) {
            ITEM_BACKGROUND
        } else {
            ITEM_LAYER
        }
    }

    /**
     * The extra item is the background row, so an empty layer list still yields one row.
     */
    override fun getItemCount(): Int {
        return layerList.size + 1
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Uses the same reversed index as getItem, so both must change together.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BackgroundViewHolder) {
            holder.bindBackground(background)
        } else if (holder is LayerViewHolder) {
            holder.bindLayer(layerList[itemCount - 2 - position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_BACKGROUND) {
            BackgroundViewHolder(
                LayoutInflater.from(parent.context).inflate(LayoutIds.item_background, parent, false),
            )
        } else {
            LayerViewHolder(
                LayoutInflater.from(parent.context).inflate(LayoutIds.item_layer, parent, false),
            )
        }
    }

    /**
     * The longer side gets maxSize and the shorter side is scaled by the aspect ratio, never
     * dropping below minSize. On a phone (64dp max, 32dp min) a 1000x2000 image gives 32dp x 64dp,
     * and a 1000x4000 image computes 16dp, which is raised to 32dp. Equal sides, including both
     * zero, give a square of maxSize.
     */
    private fun calculateThumbnailSize(context: Context, imageWidth: Int, imageHeight: Int): Size {
        val isTablet = DeviceInfo.isTablet(context)
        val maxSize = if (isTablet) 48.dpToPx(context) else 64.dpToPx(context)
        val minSize = if (isTablet) 24.dpToPx(context) else 32.dpToPx(context)
        if (imageHeight > imageWidth) {
            val ratio = imageHeight.toFloat() / imageWidth
            return Size((maxSize / ratio).toInt().coerceAtLeast(minSize), maxSize)
        }
        if (imageWidth > imageHeight) {
            val ratio = imageWidth.toFloat() / imageHeight
            return Size(maxSize, (maxSize / ratio).toInt().coerceAtLeast(minSize))
        }
        return Size(maxSize, maxSize)
    }

    inner class BackgroundViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = BackgroundItemBinding.bind(itemView)

        @SuppressLint("SetTextI18n")
        fun bindBackground(background: Background) {
            binding.title.text = "\u80cc\u666f"
            val size = calculateThumbnailSize(itemView.context, background.opacity, background.hardness)
            binding.preview.layoutParams = binding.preview.layoutParams.also {
                it.width = size.width
                it.height = size.height
            }
            if (background.isHide) {
                binding.showStatus.setImageResource(DrawableRes.ic_hidden)
            } else {
                binding.showStatus.setImageResource(DrawableRes.ic_visible)
            }
            binding.preview.setImageDrawable(ColorDrawable(background.strokeWidth))
            // The visibility icon passes a gap of 0L, while the whole-row click uses the call's
            // default gap.
            binding.showStatus.setOnGap(0L) {
                onBackgroundShowStatusIconClick(background)
            }
            itemView.setOnGap {
                onBackgroundItemClick(background)
            }
        }

    }

    /**
     * Implements TextWatcher so it can register itself on editName while a rename is active and
     * collect the typed text.
     */
    inner class LayerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), TextWatcher {

        private val binding = LayerItemBinding.bind(itemView)

        val rootView: View
            get() = binding.root

        val nameEditText: EditText
            get() = binding.editName

        /**
         * The when is exhaustive over the enum, so adding a blend mode needs a new branch here;
         * UNRECOGNIZED maps to an empty string.
         */
        private fun getBlendModeName(layer: Layer): String {
            return when (layer.blendMode) {
                LayerActionModel.LayerBlendMode.NORMAL -> "\u6b63\u5e38"
                LayerActionModel.LayerBlendMode.Multiply -> "\u6b63\u7247\u53e0\u5e95"
                LayerActionModel.LayerBlendMode.SCREEN -> "\u6ee4\u8272"
                LayerActionModel.LayerBlendMode.OVERLY -> "\u53e0\u52a0"
                LayerActionModel.LayerBlendMode.UNRECOGNIZED -> ""
            }
        }

        /**
         * Joins the opacity percentage and the blend-mode name with a space, hiding the view when
         * both are at defaults. For example, opacity 0.5 with SCREEN shows "50%" and then the
         * SCREEN name. The percentage is truncated, so 0.999 shows 99%, and only an opacity of
         * exactly 1.0f omits it.
         */
        private fun updateAttributeText(layer: Layer) {
            val appendText = StringBuffer()
            if (layer.opacity != 1.0f) {
                appendText.append("${(layer.opacity * 100).toInt()}%")
            }
            if (layer.blendMode != LayerActionModel.LayerBlendMode.NORMAL) {
                if (appendText.isNotEmpty()) {
                    appendText.append(" ")
                }
                appendText.append(getBlendModeName(layer))
            }
            if (appendText.isNotEmpty()) {
                binding.attribute.show()
                binding.attribute.text = appendText
            } else {
                binding.attribute.hide()
            }
        }

        @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
        fun bindLayer(layer: Layer) {
            // The selected state drives the row's background and text colours below.
            binding.root.isSelected = layer.isSourceMatching

            // The clip-mask background appears only on unselected rows whose layer is clipped and
            // not of type MASK_BOTTOM.
            if (binding.root.isSelected || !layer.clipMask || layer.clipMaskType == LayerActionModel.ClipMaskType.MASK_BOTTOM) {
                binding.root.setBackgroundResource(DrawableRes.bg_layer_item)
            } else {
                binding.root.setBackgroundResource(DrawableRes.bg_layer_item_clip_mask)
            }

            // Bind layer name.
            binding.name.text = layer.displayName
            // Seeds the edit field with the current name, so a rename starts from it.
            binding.editName.setText(binding.name.text)
            if (layer.isSourceMatching) {
                binding.name.setTextColor(itemView.context.getColor(ColorRes.text_highlight))
                binding.attribute.setTextColor(itemView.context.getColor(ColorRes.text_highlight))
            } else {
                binding.name.setTextColor(itemView.context.getColor(ColorRes.text_primary))
                binding.attribute.setTextColor(itemView.context.getColor(ColorRes.text_secondary))
            }
            if (layer.isLock) {
                binding.lockIcon.show()
            } else {
                binding.lockIcon.hide()
            }
            if (layer.isAlphaLock) {
                binding.alphaLockIcon.show()
                binding.cover.setImageResource(DrawableRes.ic_alpha_lock_on)
            } else {
                binding.alphaLockIcon.hide()
                binding.cover.setImageResource(DrawableRes.ic_alpha_lock_off)
            }
            // Same clip condition as the background choice, but independent of selection.
            if (layer.clipMask && layer.clipMaskType != LayerActionModel.ClipMaskType.MASK_BOTTOM) {
                binding.clipMaskIcon.show()
            } else {
                binding.clipMaskIcon.hide()
            }

            // Bind layer thumbnail.
            val size = calculateThumbnailSize(itemView.context, layer.originalWidth, layer.originalHeight)
            binding.image.layoutParams = binding.image.layoutParams.also {
                it.width = size.width
                it.height = size.height
            }
            // Any request still attached to this recycled view is cancelled before the bitmap is
            // set directly or cleared.
            ImageLoader.cancelRequest(binding.image)
            if (null != layer.thumbnail) {
                layer.thumbnail?.let { binding.image.setImageBitmap(it) }
            } else {
                binding.image.setImageDrawable(null)
            }

            // Bind layer attributes.
            if (layer.isLock) {
                // Locked layers get disabled colours and arrow here; the slider is disabled
                // further down.
                binding.hint.setTextColor(itemView.context.getColor(ColorRes.text_disabled))
                binding.blendMode.setTextColor(itemView.context.getColor(ColorRes.text_disabled))
                binding.blendMode.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, itemView.context.getDrawable(DrawableRes.ic_arrow_down_disabled), null,
                )
                binding.minLabel.setTextColor(itemView.context.getColor(ColorRes.text_disabled))
                binding.maxLabel.setTextColor(itemView.context.getColor(ColorRes.text_disabled))
            } else {
                binding.hint.setTextColor(itemView.context.getColor(ColorRes.text_primary))
                binding.blendMode.setTextColor(itemView.context.getColor(ColorRes.text_primary))
                binding.blendMode.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, itemView.context.getDrawable(CommonDrawableRes.ic_arrow_down), null,
                )
                binding.minLabel.setTextColor(itemView.context.getColor(ColorRes.text_primary))
                binding.maxLabel.setTextColor(itemView.context.getColor(ColorRes.text_primary))
            }

            // Bind show status.
            if (layer.isHide) {
                binding.showStatus.setImageResource(DrawableRes.ic_hidden)
            } else {
                binding.showStatus.setImageResource(DrawableRes.ic_visible)
            }
            // The slider can be changed only on unlocked layers.
            binding.slider.isEnabled = !layer.isLock
            binding.showStatus.setOnGap(0L) {
                onLayerShowStatusIconClick(layer)
            }
            updateAttributeText(layer)
            // The label and the slider both use a 0..100 scale, derived from the 0..1 opacity.
            binding.maxLabel.text = "${(layer.opacity * 100).toInt()}%"
            binding.slider.progress = layer.opacity * 100f
            binding.slider.setOnSeekBarChangeListener(
                object : BrushParamSeekBar.OnSeekBarChangeListener {

                    // Opacity as of the last finished drag, sent as originalOpacity on every
                    // callback during the next drag. It is updated only on stop, from
                    // layer.opacity after the callback has run.
                    private var lastOpacity = layer.opacity

                    override fun onStartTrackingTouch(progress: Float) {

                    }

                    override fun onStopTrackingTouch(progress: Float) {
                        // The true flag marks the final value of a drag.
                        onLayerOpacityChange(layer, progress / 100f, true, lastOpacity)
                        updateAttributeText(layer)
                        binding.maxLabel.text = "${(layer.opacity * 100f).toInt()}%"
                        lastOpacity = layer.opacity
                    }

                    override fun onProgressChanged(progress: Float) {
                        // Intermediate values pass false. The label reads layer.opacity rather
                        // than progress, so it shows whatever the callback stored on the layer.
                        onLayerOpacityChange(layer, progress / 100f, false, lastOpacity)
                        updateAttributeText(layer)
                        binding.maxLabel.text = "${(layer.opacity * 100f).toInt()}%"
                    }
                },
            )

            // Pick the span count from the gap left between the function buttons.
            val lineSize = if (DeviceInfo.isTablet(itemView.context)) {
                312.dpToPx(itemView.context)
            } else {
                screenWidth(itemView.context)
            }
            // The span starts at 5 and becomes 6 or 4 depending on the gap left per button. A
            // 360dp phone gives (328 - 240) / 5 = 17.6dp and stays at 5. A 312dp tablet panel
            // gives (280 - 240) / 5 = 8dp, which is at most 16dp, so it drops to 4. A 600dp width
            // gives 65.6dp, which is at least 46dp, so it rises to 6.
            var spanCount = 5
            val contentSize = lineSize - 32.dpToPx(itemView.context)
            val buttonSize = 48.dpToPx(itemView.context)
            val spaceSize = (contentSize - buttonSize * spanCount).toFloat() / spanCount
            if (spaceSize >= 46.dpToPx(itemView.context)) {
                spanCount = 6
            } else if (spaceSize <= 16.dpToPx(itemView.context)) {
                spanCount = 4
            }
            // Each bind creates a new layout manager and decoration, so a recycled row takes the
            // span count computed for its current width.
            binding.list.layoutManager = GridLayoutManager(itemView.context, spanCount)
            for (i in 0 until binding.list.itemDecorationCount) {
                binding.list.removeItemDecorationAt(i)
            }
            binding.list.addItemDecoration(LayerItemDecoration(spanCount))
            // The flags come from the lock state, from whether this is the only layer, and from
            // whether this row sits just above the background (position itemCount - 2). The last
            // flag also reads the layer one row below; the position check short-circuits first, so
            // the cast never reaches the background row.
            binding.list.adapter = LayerFunctionAdapter(
                layer,
                layer.isLock,
                layer.isLock,
                layer.isLock,
                layerList.size == 1 || layer.isLock,
                layer.isLock,
                bindingAdapterPosition == itemCount - 2 || layer.isLock,
                bindingAdapterPosition == itemCount - 2 || layer.isLock ||
                    (getItem(bindingAdapterPosition + 1) as Layer).isLock,
                { layer, layerFunction ->
                    onLayerFunctionClick(this, layer, layerFunction)
                },
            )
            binding.blendMode.text = getBlendModeName(layer)
            // A recycled holder may still carry an earlier listener, so locked rows clear it
            // explicitly.
            if (!layer.isLock) {
                binding.blendMode.setOnGap {
                    onLayerBlendModeClick(layer.blendMode)
                }
            } else {
                binding.blendMode.setOnClickListener(null)
            }
            // Restore the expansion state of the attribute layout when bind.
            binding.expandable.setOnExpansionUpdateListener(null)
            // layer.dirty holds whether the panel is open, and the divider is fully visible only
            // when it is.
            if (layer.dirty) {
                binding.expandable.expand(false)
                binding.divider.alpha = 1.0f
            } else {
                binding.expandable.collapse(false)
                binding.divider.alpha = 0.0f
            }
            // Only a tap on the already selected layer, while no rename is showing, flips dirty
            // and toggles the panel. The listener set after the toggle tracks the divider alpha
            // and reports the position once the status equals STATUS_EXPANDED. Every tap,
            // including the first tap on an unselected row, is then forwarded with the current
            // expansion state.
            itemView.setOnGap(0L) {
                if (layer.isSourceMatching) {
                    if (binding.editName.visibility != View.VISIBLE) {
                        layer.dirty = !layer.dirty
                        binding.expandable.toggle()
                        binding.expandable.setOnExpansionUpdateListener { y, status ->
                            binding.divider.alpha = y
                            if (status == STATUS_EXPANDED) {
                                onLayerItemExpand(bindingAdapterPosition)
                            }
                        }
                    }
                }
                onLayerItemClick(bindingAdapterPosition, layer, binding.expandable.isExpanded())
            }
            // The row being renamed shows the edit field and hides the name and both lock icons,
            // even when the earlier branches showed them.
            if (selectedLayer?.layerId == layer.layerId) {
                binding.editName.show()
                binding.name.hide()
                binding.lockIcon.hide()
                binding.alphaLockIcon.hide()
            } else {
                binding.editName.hide()
                binding.name.show()
            }
        }

        /**
         * Last text seen by afterTextChanged during a rename; null until something is typed, and
         * reset by finishNameEdit.
         */
        private var pendingText: String? = null

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            pendingText = s.toString()
        }

        /**
         * Detaches the watcher, clears selectedLayer and refreshes the row. While the RecyclerView
         * is computing layout, a notify call is not allowed, so the row is rebound directly after
         * clearing. Otherwise notifyItemChanged runs first and selectedLayer is cleared
         * afterwards, before the rebind takes place. Returns the pending text, or null if nothing
         * was typed, and resets it.
         */
        fun finishNameEdit(): String? {
            binding.editName.removeTextChangedListener(this)
            if (recyclerView?.isComputingLayout == true) {
                selectedLayer?.let {
                    selectedLayer = null
                    bindLayer(it)
                }
            } else {
                notifyItemChanged(bindingAdapterPosition)
                selectedLayer = null
            }
            binding.editName.hideKeyboard()
            return pendingText.also {
                pendingText = null
            }
        }

        /**
         * Records the layer (null if the item is the background), then collapses the panel. Only
         * when the collapse listener reports STATUS_COLLAPSED does it show the edit field, select
         * all of its text, attach the watcher and show the keyboard. dirty is cleared so a rebind
         * keeps the panel closed.
         */
        fun startNameEdit() {
            selectedLayer = getItem(bindingAdapterPosition) as? Layer
            binding.expandable.setOnExpansionUpdateListener { y, status ->
                binding.divider.alpha = y
                if (status == STATUS_COLLAPSED) {
                    binding.editName.show()
                    binding.editName.setSelection(0, binding.editName.length())
                    binding.name.hide()
                    binding.lockIcon.hide()
                    binding.alphaLockIcon.hide()
                    binding.editName.addTextChangedListener(this)
                    showKeyboard(itemView.context, binding.editName)
                }
            }
            binding.expandable.collapse()
            selectedLayer?.dirty = false
        }

        /**
         * Adds a 16dp top gap to every grid row after the first. With spanCount 5, position 4 is
         * in row 0 and gets no gap, while position 5 gets one. A position of -1 also divides to 0,
         * so it gets no gap.
         */
        inner class LayerItemDecoration(private val spanCount: Int) : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val adapterPosition = parent.getChildAdapterPosition(view)
                if (adapterPosition / spanCount > 0) {
                    outRect.top = 16.dpToPx(view.context)
                }
            }
        }
    }

    /**
     * The STATUS values are compared with the status passed to the expansion-update listeners.
     */
    companion object {
        private const val ITEM_BACKGROUND = 0
        private const val ITEM_LAYER = 1
        private const val STATUS_COLLAPSED = 0
        private const val STATUS_EXPANDED = 3
    }

}
