package com.netease.huajia.draw.ui

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.LayerListBinding
import com.netease.huajia.utils.dpToPx
import app.draw.action.Background
import app.draw.action.Layer
import app.draw.action.LayerMenuItem
import app.imaging.KeyboardVisibilityLiveData
import app.util.DeviceInfo
import com.netease.huajia.draw.proto.model.LayerActionModel
import draw.vm.DrawViewModel
import ui.util.setOnDebouncedClick as clickWithDelay
import util.gone
import util.visible

class LayerListFragment : Fragment() {

    companion object Factory {
        private const val BOTTOM_PADDING_DP = 8

        /**
         * Callbacks are held in plain fields, not arguments, so a fragment recreated by the system
         * starts with none and the finish and blend actions do nothing.
         */
        fun newInstance(finishClickCallback: () -> Unit, layerBlendModeClickCallback: (LayerActionModel.LayerBlendMode) -> Unit): LayerListFragment {
            val instance = LayerListFragment()
            instance.setFinishClickCallback(finishClickCallback)
            instance.setLayerBlendModeCallback(layerBlendModeClickCallback)
            return instance
        }
    }

    private var finishCallback: (() -> Unit)? = null
    private var blendModeCallback: ((LayerActionModel.LayerBlendMode) -> Unit)? = null
    private var pendingViewHolder: LayerListAdapter.LayerViewHolder? = null
    private var pendingLayer: Layer? = null
    private val viewModel: DrawViewModel by activityViewModels()

    private lateinit var layerListAdapter: LayerListAdapter
    private lateinit var binding: LayerListBinding

    // The first-use guide over the list's first row (showPopup, on the HintPopup/PopupConfig popup library, which is
    // not in the build) is left out, and with it the dismiss and the flag it sets.

    private fun addLayer() {
        // The message is shown and nothing is added when canAddLayer returns true, so every add
        // and copy path checks it the same way.
        if (viewModel.canAddLayer(requireContext())) {
            Toast.makeText(requireContext(), "已达当前画布的最大图层数量", Toast.LENGTH_LONG).show()
            return
        }
        // A null result adds nothing. The whole range is rebound, then the insert is announced,
        // and the scroll is posted 300 ms later so it runs after the insert animation has started.
        viewModel.addLayer()?.let {
            layerListAdapter.notifyItemRangeChanged(0, layerListAdapter.itemCount)
            val index = layerListAdapter.indexOfLayer(it)
            if (index >= 0) {
                layerListAdapter.notifyItemInserted(index)
                binding.layerList.postDelayed({ scrollToItem(index) }, 300)
            }
        }
    }

    private fun scrollToItem(index: Int) {
        binding.layerList.scrollToPosition(index)
    }

    /**
     * Runs on focus loss and on keyboard close; the holder is cleared first so a second trigger
     * finds nothing to do. Blank input drops the pending layer without renaming it.
     */
    private fun clearPendingRename() {
        pendingViewHolder?.let {
            pendingViewHolder = null
            val inputText = it.finishNameEdit()
            if (!inputText.isNullOrBlank()) {
                pendingLayer?.let { node ->
                    viewModel.renameLayer(node, inputText)
                    pendingLayer = null
                }
            } else {
                pendingLayer = null
            }
        }
    }


    private fun onAddLayerClick() {
        addLayer()
    }

    private fun onAddLayerPadClick() {
        addLayer()
    }

    private fun onScrollToItemRequested(targetIndex: Int) {
        binding.layerList.scrollToPosition(targetIndex)
    }

    // The rows' swipe menus (lock, copy, delete or clear: createSwipeMenu, onSwipeMenuItemClick) and the drag to
    // reorder come from a swipe list library (SwipeRecyclerView, named here by its shrunk mu.*/nu.* members) that is not
    // in the build: the list is a plain RecyclerView, and the same actions are the row's function buttons.

    @SuppressLint("NotifyDataSetChanged", "ClickableViewAccessibility")
    private fun initView() {
        // Tablets hide the phone title, add and finish controls and drop the 16 dp top padding.
        if (DeviceInfo.isTablet(requireContext())) {
            binding.title.gone()
            binding.addLayer.gone()
            binding.finish.gone()
            binding.titleForPad.visible()
            binding.addLayerForPad.visible()
            binding.layerList.setPadding(
                0, 0, 0, dpToPx(
                    BOTTOM_PADDING_DP, requireContext()
                )
            )
        } else {
            binding.title.visible()
            binding.addLayer.visible()
            binding.finish.visible()
            binding.titleForPad.gone()
            binding.addLayerForPad.gone()
            binding.layerList.setPadding(
                0, dpToPx(16, requireContext()), 0, dpToPx(
                    BOTTOM_PADDING_DP, requireContext()
                )
            )
        }
        binding.addLayer.clickWithDelay(0L) {
            onAddLayerClick()
        }
        binding.addLayerForPad.clickWithDelay(0L) {
            onAddLayerPadClick()
        }
        binding.finish.clickWithDelay {
            onFinishClick()
        }
        binding.layerList.layoutManager = LinearLayoutManager(
            requireContext(), RecyclerView.VERTICAL, false
        )
        binding.layerList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {

                // Horizontal insets are 12 dp on tablets and 16 dp on phones, with a 4 dp gap
                // under every row.
                if (DeviceInfo.isTablet(requireContext())) {
                    outRect.left = dpToPx(12, view.context)
                    outRect.right = dpToPx(12, view.context)
                } else {
                    outRect.left = dpToPx(16, view.context)
                    outRect.right = dpToPx(16, view.context)
                }
                outRect.bottom = dpToPx(4, view.context)
            }
        })

        // Without a selected layer info the adapter, swipe menus and observers are never set up.
        val rootLayer = viewModel.selectedLayerInfo ?: return
        val layers = viewModel.layers
        layerListAdapter = LayerListAdapter(
            rootLayer,
            layers,
            onBackgroundItemClick = { sel -> onLayerTapped(sel) },
            onLayerItemClick = { position, layer, checked ->
                onLayerChecked(
                    layers, position, layer, checked
                )
            },
            onLayerOpacityChange = { targetLayer, layerValue, isFinal, newValue ->
                onLayerOpacityChanged(
                    targetLayer, layerValue, isFinal, newValue
                )
            },
            onLayerBlendModeClick = { selectedBlendMode -> onBlendModeSelected(selectedBlendMode) },
            onLayerShowStatusIconClick = { toggledLayer -> onLayerVisibilityToggled(toggledLayer) },
            onBackgroundShowStatusIconClick = { accordion -> onLayerExpanded(rootLayer, accordion) },
            onLayerFunctionClick = { layerViewHolder, target, function ->
                onFunctionSelected(
                    layerViewHolder, target, function
                )
            },
            onLayerItemExpand = { targetIndex -> onScrollToItemRequested(targetIndex) })

        binding.layerList.adapter = layerListAdapter
        val keyboardVisibilityLiveData = KeyboardVisibilityLiveData(requireActivity())
        keyboardVisibilityLiveData.observe(viewLifecycleOwner) {
            onPopupStateChanged(it)
        }

        viewModel.refreshEvents.observe(viewLifecycleOwner) {
            onRefreshRequested()
        }

        viewModel.blendModeEvents.observe(viewLifecycleOwner) {
            onBlendModeChanged(it)
        }

        // Posted so the scroll happens after the list's first layout.
        binding.layerList.post {
            val index = layerListAdapter.indexOfSelectedLayer()
            if (index != -1) {
                binding.layerList.scrollToPosition(index)
            }
        }

        viewModel.dirtyEvents.observe(viewLifecycleOwner) {
            onDataChanged(it)
        }

    }


    private fun onDataChanged(it: Unit) {
        layerListAdapter.notifyDataSetChanged()
    }

    private fun onFinishClick() {
        finishCallback?.invoke()
    }

    private fun onLayerTapped(it: Background) {
        viewModel.layerEvents.value = it
    }

    private fun onLayerChecked(layers: List<Layer>,position: Int, layer: Layer, isExpanded: Boolean) {
        // Only non-source-matching layers clear every dirty flag and call removeLayer.
        if(!layer.isSourceMatching) {
            for (element in layers) {
                element.dirty = false
            }
            viewModel.removeLayer(layer)
            layerListAdapter.notifyDataSetChanged()
        }

    }

    private fun onLayerOpacityChanged(layer: Layer, fromX: Float, isMoveEvent: Boolean, progress: Float) {
        viewModel.setLayerOpacity(layer, fromX, isMoveEvent, progress)
    }

    private fun onBlendModeSelected(selectedBlendMode: LayerActionModel.LayerBlendMode) {
        blendModeCallback?.invoke(selectedBlendMode)
    }

    private fun onLayerVisibilityToggled(toggledLayer: Layer) {
        viewModel.setLayerHidden(toggledLayer, !toggledLayer.isHide)
        layerListAdapter.notifyDataSetChanged()
    }

    private fun onLayerExpanded(rootLayer: Background, accordion: Background) {
        // Canvas visibility is set from the root layer's isHide flag, not from the accordion
        // argument.
        viewModel.setCanvasVisible(rootLayer.isHide)
        layerListAdapter.notifyDataSetChanged()
    }

    private fun onFunctionSelected(layerViewHolder: LayerListAdapter.LayerViewHolder, layer: Layer, layerFunction: LayerMenuItem) {
        when (layerFunction) {
            LayerMenuItem.FLIP_HORIZONTAL -> {
                viewModel.flipLayer(layer, LayerActionModel.LayerFlipType.FLIP_HORIZONTAL) {
                    layerViewHolder.bindLayer(layer)
                }}

            LayerMenuItem.FLIP_VERTICAL -> {
                viewModel.flipLayer(layer, LayerActionModel.LayerFlipType.FLIP_VERTICAL) {
                    layerViewHolder.bindLayer(layer)
                }}
            LayerMenuItem.DOWN_MERGE -> {
                viewModel.commitLayer(layer) {
                    layerListAdapter.notifyDataSetChanged()
                }
            }

            LayerMenuItem.ALPHA_LOCK -> {
                viewModel.unlockLayer(layer, !layer.isAlphaLock)
                layerListAdapter.notifyDataSetChanged()
            }

            LayerMenuItem.CLIP_MASK -> {
                viewModel.setClipMask(
                    layer,
                    layer.clipMaskType != LayerActionModel.ClipMaskType.MASK_TOP && layer.clipMaskType != LayerActionModel.ClipMaskType.MASK_MIDDLE,
                )
                layerListAdapter.notifyDataSetChanged()
            }

            LayerMenuItem.LOCK -> {
                viewModel.lockLayer(layer, !layer.isLock)
                layerListAdapter.notifyDataSetChanged()
            }

            LayerMenuItem.RENAME -> {
                layerViewHolder.startNameEdit()
                layerViewHolder.nameEditText.setOnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        clearPendingRename()
                    }
                }
                // Stored after the focus listener is set; the rename is applied later by
                // clearPendingRename.
                pendingViewHolder = layerViewHolder
                pendingLayer = layer
            }

            LayerMenuItem.COPY -> {
                if (viewModel.canAddLayer(requireContext())) {
                    Toast.makeText(
                        requireContext(), "已达当前画布的最大图层数量", Toast.LENGTH_LONG
                    ).show()
                    return
                }
                viewModel.duplicateLayer(layer) { duplicated ->
                    layer.dirty = false
                    val insertPosition = layerListAdapter.indexOfLayer(duplicated)
                    layerListAdapter.notifyItemRangeChanged(
                        0, layerListAdapter.itemCount
                    )
                    if (insertPosition >= 0) {
                        layerListAdapter.notifyItemInserted(insertPosition)
                        binding.layerList.postDelayed({
                            binding.layerList.scrollToPosition(insertPosition)
                        }, 300)
                    }

                }}

            LayerMenuItem.CLEAR -> {
                viewModel.clearLayer(layer) {
                    layerViewHolder.bindLayer(layer)
                }
            }

            LayerMenuItem.DELETE -> {
                val removeIndex = layerListAdapter.indexOfLayer(layer)
                viewModel.toggleLayer(layer)
                layerListAdapter.notifyItemRangeChanged(0, layerListAdapter.itemCount)
                if (removeIndex >= 0) {
                    layerListAdapter.notifyItemRemoved(removeIndex)
                }
            }
        }
    }

    private fun onPopupStateChanged(it: KeyboardVisibilityLiveData.KeyboardState) {
        if (it == KeyboardVisibilityLiveData.KeyboardState.CLOSED) {
            clearPendingRename()
        } else if (it == KeyboardVisibilityLiveData.KeyboardState.OPEN) {
            // While the keyboard is open, the row being renamed is scrolled into view.
            pendingViewHolder?.let {viewHolder ->
                binding.layerList.scrollToPosition(viewHolder.adapterPosition)
            }
        }
    }

    private fun onRefreshRequested() {
        layerListAdapter.notifyDataSetChanged()
    }

    private fun onBlendModeChanged(blendMode: LayerActionModel.LayerBlendMode) {
        // Without an active layer only the list is refreshed.
        viewModel.activeLayer?.let {
            viewModel.setLayerBlendMode(it, blendMode)
        }
        layerListAdapter.notifyDataSetChanged()
    }

    fun setFinishClickCallback(callback: () -> Unit) {
        finishCallback = callback
    }

    fun setLayerBlendModeCallback(callback: (LayerActionModel.LayerBlendMode) -> Unit) {
        blendModeCallback = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        binding = LayerListBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
}
