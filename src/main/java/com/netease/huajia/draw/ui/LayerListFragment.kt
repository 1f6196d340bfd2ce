/*
 * Shows the drawing's layers in a vertical RecyclerView and turns row taps, swipe menus, drag
 * reordering and function-menu picks into calls on the activity-scoped DrawViewModel. initView
 * builds the view once the layout is inflated: it wires the adapter callbacks, swipe-menu creation
 * and clicks, drag handling and LiveData observers, and each handler ends by notifying the adapter
 * about the rows it changed. A rename is spread over several calls: the RENAME menu stores the row
 * and layer in pendingViewHolder and pendingLayer, and either focus loss or the keyboard closing
 * commits it through clearPendingRename. The finish and blend-mode callbacks come from the outside
 * through newInstance and are only passed through.
 */
package com.netease.huajia.draw.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.binding.LayerListBinding
import com.netease.huajia.utils.dpToPx
import app.draw.action.Background
import app.draw.action.Layer
import app.draw.action.LayerMenuItem
import app.imaging.KeyboardVisibilityLiveData
import app.util.DeviceInfo
import com.netease.huajia.draw.proto.model.LayerActionModel
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener
import com.yanzhenjie.recyclerview.touch.OnItemMovementListener
import draw.vm.DrawViewModel
import resources.DrawableRes
import ui.util.setOnDebouncedClick as clickWithDelay
import util.gone
import util.visible

/**
 * Fragment that lists the canvas layers and edits them through DrawViewModel; it holds no layer
 * data of its own, only the adapter and the state of a rename in progress.
 */
class LayerListFragment : Fragment() {

    companion object Factory {
        private const val BOTTOM_PADDING_DP = 8

        /**
         * Sets both callbacks on a new instance; they live only in fields and not in the arguments
         * bundle, and the ?.invoke calls that use them do nothing while they are null.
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
    /**
     * Row whose name field is being edited; set together with pendingLayer by the RENAME menu and
     * cleared by clearPendingRename.
     */
    private var pendingViewHolder: LayerListAdapter.LayerViewHolder? = null
    private var pendingLayer: Layer? = null
    private val viewModel: DrawViewModel by activityViewModels()

    private lateinit var layerListAdapter: LayerListAdapter
    private lateinit var binding: LayerListBinding

    // The first-use guide over the list's first row (showPopup, on the HintPopup/PopupConfig popup library, which is
    // not in the build) is left out, and with it the dismiss and the flag it sets.

    private fun addLayer() {
        // When canAddLayer returns true the layer-limit toast is shown and no layer is added; the
        // same check guards both copy paths.
        if (viewModel.canAddLayer(requireContext())) {
            Toast.makeText(requireContext(), "已达当前画布的最大图层数量", Toast.LENGTH_LONG).show()
            return
        }
        viewModel.addLayer()?.let {
            // Every row is refreshed before the insert, so rows whose content depends on their
            // position are rebound along with the new one.
            layerListAdapter.notifyItemRangeChanged(0, layerListAdapter.itemCount)
            val index = layerListAdapter.indexOfLayer(it)
            // indexOfLayer gives -1 when the new layer isn't in the adapter, and then no insert or
            // scroll is sent.
            if (index >= 0) {
                layerListAdapter.notifyItemInserted(index)
                // The scroll waits 300 ms, so the insert animation has started before the list
                // moves to the new row.
                binding.layerList.postDelayed({ scrollToItem(index) }, 300)
            }
        }
    }

    private fun scrollToItem(index: Int) {
        binding.layerList.scrollToPosition(index)
    }

    /**
     * Commits or drops a pending rename; it is called both on focus loss and on keyboard close, so
     * whichever comes first does the work and the later call finds nothing pending.
     */
    private fun clearPendingRename() {
        pendingViewHolder?.let {
            // The field is nulled before finishNameEdit runs, so any nested call that reaches this
            // method during the edit finds no pending row and returns.
            pendingViewHolder = null
            val inputText = it.finishNameEdit()
            // Null or blank input drops the pending layer without renaming it, so the layer keeps
            // its old name.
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

    /**
     * Builds the right-side swipe menu for one row. Its item order is fixed (lock/unlock, copy,
     * then delete or clear), and onSwipeMenuItemClick relies on those indices 0, 1 and 2.
     */
    private fun createSwipeMenu(
        layers: List<Layer>,
        leftMenu: SwipeMenu,
        rightMenu: SwipeMenu,
        position: Int,
    ) {
        val item = layerListAdapter.getItem(position)
        // The background row gets no swipe menu at all.
        if (item is Background) {
            binding.layerList.setSwipeItemMenuEnabled(position, false)
            return
        }
        val layer = item as? Layer ?: return
        // A layer with dirty set still gets its items added, but its swipe menu is disabled.
        binding.layerList.setSwipeItemMenuEnabled(position, !layer.dirty)
        val deleteItem = SwipeMenuItem(requireContext())
        deleteItem.setBackgroundColor(Color.WHITE)
        deleteItem.setWidth(dpToPx(60, requireContext()))
        if (layer.isLock) {
            deleteItem.setImage(DrawableRes.menuUnlock)
        } else {
            deleteItem.setImage(DrawableRes.menuLock)
        }
        rightMenu.addMenuItem(deleteItem)
        val copyMenu = SwipeMenuItem(requireContext())
        copyMenu.setBackgroundColor(Color.WHITE)
        copyMenu.setWidth(dpToPx(60, requireContext()))
        copyMenu.setImage(DrawableRes.menuCopy)
        rightMenu.addMenuItem(copyMenu)
        // With more than one layer the third item deletes; with only one layer left it clears
        // instead, so the canvas always keeps a layer. Locked layers get the locked icon variants.
        if (layers.size > 1) {
            val removeItem = SwipeMenuItem(requireContext())
            removeItem.setBackgroundColor(Color.WHITE)
            removeItem.setWidth(dpToPx(60, requireContext()))
            if (layer.isLock) {
                removeItem.setImage(DrawableRes.menuDeleteLocked)
            } else {
                removeItem.setImage(DrawableRes.menuDelete)
            }
            rightMenu.addMenuItem(removeItem)
        } else {
            val closeItem = SwipeMenuItem(requireContext())
            closeItem.setBackgroundColor(Color.WHITE)
            closeItem.setWidth(dpToPx(60, requireContext()))
            if (layer.isLock) {
                closeItem.setImage(DrawableRes.menuClearLocked)
            } else {
                closeItem.setImage(DrawableRes.menuClear)
            }

            rightMenu.addMenuItem(closeItem)
        }
    }

    /**
     * Runs the swipe-menu item at menuBridge.position for the row at position, using the same item
     * order as createSwipeMenu; rows that aren't a Layer are ignored.
     */
    private fun onSwipeMenuItemClick(
        layers: List<Layer>, menuBridge: SwipeMenuBridge, position: Int
    ) {
        val node = layerListAdapter.getItem(position) as? Layer ?: return

        when (menuBridge.position) {
            0 -> {
                // Index 0 toggles the lock, and all rows are refreshed because the icons shown
                // depend on the lock.
                viewModel.lockLayer(node, !node.isLock)
                layerListAdapter.notifyDataSetChanged()
            }

            1 -> {
                if (viewModel.canAddLayer(requireContext())) {
                    Toast.makeText(
                        requireContext(), "已达当前画布的最大图层数量", Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // The copy is inserted by the view model and its row is found afterwards in the
                // callback, since its index is only known after the insert.
                viewModel.duplicateLayer(node) { duplicated ->
                    val insertPosition = layerListAdapter.indexOfLayer(duplicated)
                    layerListAdapter.notifyItemRangeChanged(0, layerListAdapter.itemCount)
                    if (insertPosition >= 0) {
                        layerListAdapter.notifyItemInserted(insertPosition)
                        binding.layerList.postDelayed({
                            binding.layerList.scrollToPosition(insertPosition)
                        }, 300)
                    }
                }
            }

            2 -> {
                // Locked layers can be neither deleted nor cleared from the swipe menu.
                if (node.isLock) return
                if (layers.size == 1) {
                    // Looks for the visible child bound to this adapter position so that only that
                    // row is rebound after the clear; if the row is off screen the holder stays
                    // null and nothing is rebound.
                    var layerHolder: LayerListAdapter.LayerViewHolder? = null
                    for (i in 0 until binding.layerList.childCount) {
                        val child = binding.layerList.getChildAt(i)
                        if (binding.layerList.getChildAdapterPosition(child) == position) {
                            layerHolder =
                                binding.layerList.getChildViewHolder(child) as? LayerListAdapter.LayerViewHolder
                            break
                        }
                    }
                    viewModel.clearLayer(node) {
                        layerHolder?.bindLayer(node)
                    }
                } else {
                    // The index is taken before toggleLayer removes the layer, because
                    // indexOfLayer can no longer find it afterwards.
                    val removeIndex = layerListAdapter.indexOfLayer(node)
                    viewModel.toggleLayer(node)
                    layerListAdapter.notifyItemRangeChanged(0, layerListAdapter.itemCount)
                    if (removeIndex >= 0) {
                        layerListAdapter.notifyItemRemoved(removeIndex)
                    }
                }
            }
        }

        // The menu is closed for index 0 and for the index 1 and 2 paths that don't return early;
        // the layer-limit and locked-layer returns leave it open.
        menuBridge.closeMenu()
    }

    @SuppressLint("NotifyDataSetChanged", "ClickableViewAccessibility")
    private fun initView() {
        // Tablets hide the phone title, add and finish buttons and show the pad variants; the top
        // list padding of 16 dp is used only on phones, while the 8 dp bottom padding is used on
        // both.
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
        // The add buttons pass a 0 ms delay, while the finish button uses the helper's default
        // delay.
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
        // Every row gets 12 dp side insets on tablets or 16 dp on phones, plus a 4 dp gap below
        // it.
        binding.layerList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {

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

        // Without a selected layer info the method returns here, so the adapter, swipe menus, drag
        // handling and observers below are not set up.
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

        // The creator's third argument is passed on as the row position used by createSwipeMenu.
        binding.layerList.setSwipeMenuCreator { leftMenu, rightMenu, viewType ->
            createSwipeMenu(layers, leftMenu, rightMenu, viewType)
        }
        binding.layerList.setOnItemMenuClickListener { menuBridge, position ->
            onSwipeMenuItemClick(layers, menuBridge, position)
        }
        binding.layerList.setAdapter(layerListAdapter)
        // Reordering is done by long-press drag only; swipe-to-dismiss is turned off, so
        // onItemDismiss below is never needed.
        binding.layerList.setLongPressDragEnabled(true)
        binding.layerList.setItemViewSwipeEnabled(false)
        binding.layerList.setOnItemMoveListener(object : OnItemMoveListener {
            override fun onItemDismiss(srcHolder: ViewHolder) {}

            // Moves the row only on screen; the view model is updated once the drag ends. Moves
            // between different view types are refused, so a layer can't pass the background row.
            override fun onItemMove(
                srcHolder: ViewHolder,
                targetHolder: ViewHolder
            ): Boolean {
                val fromType = srcHolder.itemViewType
                val toType = targetHolder.itemViewType
                if (fromType != toType) {
                    return false
                }

                val fromPosition = srcHolder.adapterPosition
                val toPosition = targetHolder.adapterPosition
                layerListAdapter.notifyItemMoved(fromPosition, toPosition)
                return true
            }
        })

        // Drag state shared between the drag-start and drag-end calls of the listener below: the
        // start row, the drop row and the row background replaced during the drag.
        var fromPosition = 0
        var toPosition = 0
        var dragTranslateBackground: Drawable? = null

        binding.layerList.setOnItemStateChangedListener { viewHolder, status ->
            when (status) {
                // Status 0 is the end of a drag: the row scales back to full size over 150 ms, and
                // the move is committed only when that animation ends.
                0 -> {
                    toPosition = viewHolder.layoutPosition
                    viewHolder.itemView.animate().setDuration(150).scaleX(1.0f).scaleY(1.0f)
                        .withEndAction {
                            // Puts back the background saved at drag start, then clears it so a
                            // later drag can't restore it twice.
                            dragTranslateBackground?.let {
                                (viewHolder as? LayerListAdapter.LayerViewHolder)?.rootView
                                    ?.setBackgroundDrawable(it)
                                dragTranslateBackground = null
                            }

                            // layoutPosition is -1 when the holder has no position, and dropping
                            // on the start row is no move; both cases skip the view model.
                            if (toPosition != -1 && fromPosition != toPosition) {
                                // List rows run in the opposite order to layer indices: with 5
                                // layers, dragging from row 0 to row 2 calls moveLayer(4, 2).
                                viewModel.moveLayer(
                                    layers.size - 1 - fromPosition, layers.size - 1 - toPosition
                                )
                                layerListAdapter.notifyDataSetChanged()
                            }
                        }
                }

                // Status 2 is the start of a drag: the start row is recorded and the row shrinks
                // to 80 %.
                2 -> {
                    fromPosition = viewHolder.layoutPosition
                    viewHolder.itemView.animate().setDuration(150).scaleX(0.8f).scaleY(0.8f)

                    val selectedLayer = layerListAdapter.getItem(fromPosition)
                    // Only layers with isSourceMatching false get the drag background; the old
                    // background is kept so the end of the drag can restore it.
                    if (selectedLayer is Layer && !selectedLayer.isSourceMatching) {
                        (viewHolder as? LayerListAdapter.LayerViewHolder)?.rootView
                            ?.apply {
                                dragTranslateBackground = background
                                setBackgroundResource(DrawableRes.layerDragBackground)
                            }
                    }
                }
            }
        }

        binding.layerList.setOnItemMovementListener(LayerSwipeCallback())
        val keyboardVisibilityLiveData = KeyboardVisibilityLiveData(requireActivity())
        // Keyboard open and close events drive the rename flow through onPopupStateChanged.
        keyboardVisibilityLiveData.observe(viewLifecycleOwner) {
            onPopupStateChanged(it)
        }

        viewModel.refreshEvents.observe(viewLifecycleOwner) {
            onRefreshRequested()
        }

        viewModel.blendModeEvents.observe(viewLifecycleOwner) {
            onBlendModeChanged(it)
        }

        // Posted so the scroll to the selected layer runs after the list has laid out its rows.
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

    /**
     * For a layer with isSourceMatching false, clears dirty on every layer (which lets their swipe
     * menus be enabled again in createSwipeMenu), passes the layer to viewModel.removeLayer and
     * refreshes all rows. An expanded row always has its swipe menu disabled.
     */
    private fun onLayerChecked(layers: List<Layer>,position: Int, layer: Layer, isExpanded: Boolean) {
        if(!layer.isSourceMatching) {
            for (element in layers) {
                element.dirty = false
            }
            viewModel.removeLayer(layer)
            layerListAdapter.notifyDataSetChanged()
        }
        binding.layerList.setSwipeItemMenuEnabled(position, !isExpanded)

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
        // The canvas visibility is set from the root background's current isHide value, then all
        // rows are redrawn.
        viewModel.setCanvasVisible(rootLayer.isHide)
        layerListAdapter.notifyDataSetChanged()
    }

    /**
     * Runs one item of a layer's function menu. Flip and clear rebind only the row they change;
     * the other items refresh the whole list, and delete and copy also send a remove or insert.
     */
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
                // Acts as a toggle: a layer whose clip mask type is MASK_TOP or MASK_MIDDLE gets
                // false, any other type gets true.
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

            // Puts the row into edit mode and stores it as the pending rename; losing focus
            // commits the name through clearPendingRename.
            LayerMenuItem.RENAME -> {
                layerViewHolder.startNameEdit()
                layerViewHolder.nameEditText.setOnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        clearPendingRename()
                    }
                }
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
                // As on the swipe path, the index must be read before toggleLayer removes the
                // layer.
                val removeIndex = layerListAdapter.indexOfLayer(layer)
                viewModel.toggleLayer(layer)
                layerListAdapter.notifyItemRangeChanged(0, layerListAdapter.itemCount)
                if (removeIndex >= 0) {
                    layerListAdapter.notifyItemRemoved(removeIndex)
                }
            }
        }
    }

    /**
     * A closed keyboard commits any pending rename; an open keyboard scrolls the row being edited
     * into view so the field isn't hidden.
     */
    private fun onPopupStateChanged(it: KeyboardVisibilityLiveData.KeyboardState) {
        if (it == KeyboardVisibilityLiveData.KeyboardState.CLOSED) {
            clearPendingRename()
        } else if (it == KeyboardVisibilityLiveData.KeyboardState.OPEN) {
            pendingViewHolder?.let {viewHolder ->
                binding.layerList.scrollToPosition(viewHolder.adapterPosition)
            }
        }
    }

    private fun onRefreshRequested() {
        layerListAdapter.notifyDataSetChanged()
    }

    /**
     * Applies the mode to the view model's active layer, if there is one, and redraws every row
     * either way.
     */
    private fun onBlendModeChanged(blendMode: LayerActionModel.LayerBlendMode) {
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

    /**
     * Movement flags for the list: swiping is never allowed, and only layer rows can be dragged,
     * up or down.
     */
    class LayerSwipeCallback: OnItemMovementListener {

        override fun onSwipeFlags(
            recyclerView: RecyclerView, targetViewHolder: ViewHolder
        ): Int {
            return 0
        }

        override fun onDragFlags(
            recyclerView: RecyclerView, targetViewHolder: ViewHolder
        ): Int {
            // The background row returns no flags, so it can't be picked up for a drag.
            if (targetViewHolder is LayerListAdapter.BackgroundViewHolder) {
                return 0
            }
            return ItemTouchHelper.UP or ItemTouchHelper.DOWN
        }
    }
}
