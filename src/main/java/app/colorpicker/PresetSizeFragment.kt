/*
 * Shows canvas size presets as a vertical list and keeps viewModel.selectedCanvas in step with the
 * highlighted preset. When the view is created, the preset already marked isSelect becomes the
 * selection. A tap sets isSelect on every preset by matching names, rebinds the list and then
 * writes the tapped preset to the view model. Selection is stored on the PresetDrawSize objects
 * themselves, so the list and the view model refer to the same instances.
 */
package app.colorpicker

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
import app.binding.PresetListBinding
import app.binding.TextTripleBinding
import app.device.dpToPx
import app.draw.action.PresetDrawSize
import com.netease.huajia.R
import draw.vm.DrawDraftListViewModel
import ui.util.setOnDebouncedClick as debounceClick

class PresetSizeFragment : Fragment() {
    /**
     * The view model is scoped to the activity, so other screens in that activity read the same
     * selectedCanvas.
     */
    private val viewModel: DrawDraftListViewModel by activityViewModels()
    private lateinit var binding: PresetListBinding
    private fun selectPresetFromList(presetDrawSize: PresetDrawSize) {
        viewModel.selectedCanvas = presetDrawSize
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PresetListBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val presetSizes = viewModel.getCanvasPresets(requireContext())
        // The selection becomes null when no preset is marked isSelect.
        viewModel.selectedCanvas = presetSizes.find { it.isSelect }
        val adapter = PresetSizeAdapter(presetSizes) {
            selectPresetFromList(it)
        }
        binding.list.adapter = adapter
        binding.list.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.list.addItemDecoration(PresetSpacingDecoration())
    }
    
    class PresetSpacingDecoration() : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Sixteen dp is converted to pixels on each call, using the item view's context.
            val spacing = 16.dpToPx(view.context)
            outRect.left = spacing
            outRect.right = spacing
            // Only the first item gets a top gap, and every item gets a bottom one. Item 0 has
            // 16dp above and below it, and each later gap stays 16dp rather than 32dp.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = spacing
            }
            outRect.bottom = spacing
        }
    }
    /**
     * Selection is kept on the presets' isSelect flags, and the chosen preset is reported through
     * onItemSelected.
     */
    class PresetSizeAdapter(private val presetDrawSizeList: List<PresetDrawSize>, private val onItemSelected: (PresetDrawSize) -> Unit) : RecyclerView.Adapter<PresetSizeAdapter.PresetSizeViewHolder>() {

        inner class PresetSizeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val binding = TextTripleBinding.bind(itemView)

            @SuppressLint("SetTextI18n")
            fun bind(presetDrawSize: PresetDrawSize) {
                binding.third.text = presetDrawSize.name
                binding.second.text = "${presetDrawSize.width} x ${presetDrawSize.height} px"
                // The first line shows the value from getPixelSize, followed by a fixed layer
                // label.
                binding.first.text = "${presetDrawSize.getPixelSize(binding.root.context)} 图层"
                if (presetDrawSize.isSelect) {
                    binding.root.setBackgroundResource(R.drawable.draw_r16_stroke3_blue)
                } else {
                    binding.root.setBackgroundResource(R.drawable.draw_r16_stroke3_gray)
                }
                binding.root.debounceClick{
                    // The flags are rewritten and rebound before the fragment's callback runs.
                    updateSelection(presetDrawSize)
                    onItemSelected(presetDrawSize)
                }
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        private fun updateSelection(selectPresetDrawSize: PresetDrawSize) {
            for (presetDrawSize in presetDrawSizeList) {
                // Presets are matched by name, so presets that share a name are selected together.
                presetDrawSize.isSelect = presetDrawSize.name == selectPresetDrawSize.name
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresetSizeViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.preset_size_item, parent, false)
            return PresetSizeViewHolder(view)
        }

        override fun onBindViewHolder(holder: PresetSizeViewHolder, position: Int) {
            holder.bind(presetDrawSizeList[position])
        }

        override fun getItemCount() = presetDrawSizeList.size
    }
}
