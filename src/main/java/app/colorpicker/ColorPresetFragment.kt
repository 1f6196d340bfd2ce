/*
 * Builds the color preset panel, a vertical list of ColorPresetGroup rows shown through
 * ColorGroupAdapter and fed from DrawDraftStore and the default palette. initView needs binding,
 * which onCreateView sets, so it runs from onViewCreated. Picking a color marks it selected,
 * unmarks the previous pick and pushes the color int into the activity-scoped
 * ColorPaletteViewModel. Tapping a group's pin icon updates the adapter's group selection and
 * publishes that group as the palette.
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
import app.binding.RecyclerListBinding
import app.device.dpToPx
import app.draw.action.ColorPreset
import app.draw.action.ColorPresetGroup
import draw.DrawDraftStore
import draw.vm.ColorPaletteViewModel

/**
 * 色彩预设面板
 */
class ColorPresetFragment : Fragment() {

    /**
     * Set in onCreateView. Reading it before then throws, because it is lateinit.
     */
    private lateinit var binding: RecyclerListBinding
    private val viewModel: ColorPaletteViewModel by activityViewModels<ColorPaletteViewModel>()

    @SuppressLint("NotifyDataSetChanged")
    private fun initView() {
        val allGroups = mutableListOf<ColorPresetGroup>()

        // A stored pin id of 0 pins the recent-colors group and 1 pins the default palette. Null
        // or any other value pins neither group.
        val pinGroup: Int? = DrawDraftStore.pinColorGroupId.getValue()
        val isRecentPin = pinGroup != null && pinGroup == 0

        val recentColorList = DrawDraftStore.recentColors.getValue().orEmpty()

        // The recent group is added only when recent colors exist, so the default palette sits at
        // position 0 or 1 depending on history.
        if (recentColorList.isNotEmpty()) {
            allGroups.add(
                ColorPresetGroup(
                    0,
                    "最近使用",
                    isRecentPin,
                    recentColorList.map { ColorPreset(it, false) })
            )
        }

        val currentPresetGroup =
            ColorPaletteViewModel.getDefaultPalette().copy(pinStatus = pinGroup != null && pinGroup == 1)

        // Clears any leftover selection so the panel opens with no swatch marked.
        currentPresetGroup.colors.forEach { it.isSelect = false }

        allGroups.add(currentPresetGroup)

        binding.list.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding.list.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                // Only the first row gets 20 dp of top spacing, and every row gets 16 dp below it.
                if (position == 0) {
                    outRect.top = 20.dpToPx(requireContext())
                }
                outRect.bottom = 16.dpToPx(requireContext())
            }
        })

        // The selection lambda captures this value so that each new pick can unmark the previous
        // one, even in another group, before the full rebind.
        var oldSelect: ColorPreset? = null

        // Colour picks are skipped once the fragment has no context. For pin taps, an already
        // pinned group clears the adapter's selection and any other group becomes selected. In
        // both cases the tapped group is then posted to paletteLiveData.
        binding.list.adapter = ColorGroupAdapter(allGroups, onColorSelectCallback = { color ->
            context ?: return@ColorGroupAdapter

            oldSelect?.isSelect = false
            color.isSelect = true
            viewModel.selectedIndexLiveData.value = color.color
            oldSelect = color
            binding.list.adapter?.notifyDataSetChanged()
        },
            onPinIconClick = { group ->
                if (group.pinStatus) {
                    (binding.list.adapter as ColorGroupAdapter).clearSelection()
                } else {
                    (binding.list.adapter as ColorGroupAdapter).selectGroup(group)
                }
                viewModel.paletteLiveData.value = group
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecyclerListBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
}
