/*
 * Shows the preset brushes for the brush type held in the activity-scoped BrushViewModel, which it
 * shares with BrushPickerSheet. When the view is created, it reads the stored selection id from
 * DrawDraftStore, puts the matching preset into the view model, and passes the list, the id and
 * two callbacks to BrushAdapter. A pick writes the brush to both the view model and the store. The
 * second callback forwards to the item callback the sheet supplied. A reset event from the view
 * model redraws every row.
 */
package com.netease.huajia.draw.ui

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerPageBinding
import app.colorpicker.BrushAdapter
import app.device.dpToPx
import app.util.DeviceInfo
import com.netease.huajia.draw.ui.BrushPickerSheet.BrushType
import com.netease.huajia.draw_base.model.BrushRes
import brush.BrushPresets
import draw.DrawDraftStore
import draw.vm.BrushViewModel

class BrushListFragment : Fragment() {

    private val viewModel: BrushViewModel by activityViewModels()
    private lateinit var binding: RecyclerPageBinding
    /**
     * Set only through newInstance; otherwise it stays null and onItemSelected does nothing.
     */
    private var itemClickCallback: (() -> Unit)? = null

    /**
     * Keeps the view model and the stored id in step; brushType decides whether the brush or the
     * eraser selection is written.
     */
    private fun onBrushPicked(res: BrushRes) {
        viewModel.brushRes = res
        when (viewModel.brushType) {
            BrushType.BRUSH -> DrawDraftStore.selectBrushId.setValue(res.id)
            BrushType.ERASER_BRUSH -> DrawDraftStore.selectEraserBrushId.setValue(res.id)
        }
    }

    private fun onItemSelected(res: BrushRes) {
        itemClickCallback?.invoke()
    }

    /**
     * The argument is ignored; any emission from resetEvents rebinds all rows.
     */
    private fun refreshAdapter(unit: Unit?) {
        binding.list.adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecyclerPageBinding.inflate(inflater)
        return binding.root
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.list.layoutManager = LinearLayoutManager(
            requireContext(), LinearLayoutManager.VERTICAL, false
        )
        val brushes = when (viewModel.brushType) {
            BrushType.BRUSH -> BrushPresets.defaultBrushes
            BrushType.ERASER_BRUSH -> BrushPresets.alternateBrushes
        }
        // Null when the stored id is missing or matches no preset in the list.
        viewModel.brushRes = when (viewModel.brushType) {
            BrushType.BRUSH -> BrushPresets.defaultBrushes.firstOrNull { it.id == DrawDraftStore.selectBrushId.getValue() }
            BrushType.ERASER_BRUSH -> BrushPresets.alternateBrushes.firstOrNull { it.id == DrawDraftStore.selectEraserBrushId.getValue() }
        }
        val selectionBrushId = when (viewModel.brushType) {
            // A missing stored id reaches the adapter as an empty string instead of null.
            BrushType.BRUSH -> DrawDraftStore.selectBrushId.getValue() ?: ""
            BrushType.ERASER_BRUSH -> DrawDraftStore.selectEraserBrushId.getValue() ?: ""
        }
        binding.list.adapter =
            BrushAdapter(brushes, selectionBrushId, { onBrushPicked(it) }, { onItemSelected(it) })
        binding.list.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val pos = parent.getChildAdapterPosition(view)
                // Example: on a phone the first row gets 19dp above and 24dp below, and later rows
                // get only 24dp below; on a tablet every row gets just 12dp below.
                if (DeviceInfo.isTablet(requireContext())) {
                    outRect.bottom = 12.dpToPx(view.context)
                } else {
                    if (pos == 0) {
                        outRect.top = 19.dpToPx(view.context)
                    }
                    outRect.bottom = 24.dpToPx(view.context)
                }
            }
        })
        // Tied to the view lifecycle so that a recreated view does not leave a stale observer
        // behind.
        viewModel.resetEvents.observe(viewLifecycleOwner) {
            refreshAdapter(it)
        }
    }

    companion object {
        fun newInstance(brushItemClickCallback: () -> Unit) : BrushListFragment {
            val f = BrushListFragment()
            f.setItemClickCallback(brushItemClickCallback)
            return f
        }
    }

    private fun setItemClickCallback(callback: () -> Unit) {
        this.itemClickCallback = callback
    }
}
