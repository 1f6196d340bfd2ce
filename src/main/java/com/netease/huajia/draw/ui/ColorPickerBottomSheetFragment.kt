/*
 * Presents a full-height bottom sheet with two tabs, preset colors and a free color picker, and
 * passes the picked color back to the host through callbacks set by newInstance. The
 * activity-scoped ColorPaletteViewModel holds the shared state: onViewCreated resets it and seeds
 * selectedIndex from the origin_color argument, and this sheet observes its LiveData for picks and
 * pin changes. Tabs switch by hiding and showing tagged child fragments inside ViewIds.CONTAINER,
 * and the picker fragment is created only on first use. A non-null pick, the done button or the
 * absorption button each dismiss the sheet with state loss allowed.
 */
package com.netease.huajia.draw.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import app.binding.ItemCardBinding
import app.colorpicker.ColorPickerFragment
import app.colorpicker.ColorPresetFragment
import app.res.ViewIds
import app.draw.action.ColorPresetGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import draw.vm.ColorPaletteViewModel
import res.Styles
import ui.util.screenHeight
import ui.util.setOnDebouncedClick as setOnSafeClick

class ColorPickerBottomSheetFragment : BottomSheetDialogFragment() {

    private lateinit var binding: ItemCardBinding

    private var pinStatusChangeCallback: ((ColorPresetGroup) -> Unit)? = null

    /**
     * Receives either selectedIndexLiveData's value or selectedColor, depending on which tab is
     * selected when done is tapped, so done may pass null.
     */
    private var colorPickedCallback: ((Int?) -> Unit)? = null

    private var absorptionClickCallback: (() -> Unit)? = null

    private val viewModel: ColorPaletteViewModel by activityViewModels()

    private fun setAbsorptionClickCallback(absorptionClickCallback: (() -> Unit)?) {
        this.absorptionClickCallback = absorptionClickCallback
    }

    private fun setColorPickedCallback(colorPickedCallback: ((Int?) -> Unit)?) {
        this.colorPickedCallback = colorPickedCallback
    }

    private fun setPinStatusChangeCallback(pinStatusChangeCallback: ((ColorPresetGroup) -> Unit)?) {
        this.pinStatusChangeCallback = pinStatusChangeCallback
    }

    private fun onAbsorptionClick() {
        absorptionClickCallback?.invoke()
        dismissAllowingStateLoss()
    }

    private fun onColorPicked(integer: Int?) {
        // Null values from the LiveData are dropped without dismissing; any other value is
        // forwarded and closes the sheet.
        if (integer == null) {
            return
        }
        colorPickedCallback?.invoke(integer)
        dismissAllowingStateLoss()
    }

    private fun onDialogShow(dialog: Dialog, di: DialogInterface) {
        // Clears the background of the Material bottom sheet container so that only the inflated
        // layout's own background is drawn.
        val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as? FrameLayout
        bottomSheet?.setBackgroundColor(Color.TRANSPARENT)
    }

    private fun onPinStatusChanged(group: ColorPresetGroup?) {
        if (group == null) {
            return
        }
        pinStatusChangeCallback?.invoke(group)
    }

    @SuppressLint("CommitTransaction")
    private fun initView() {
        // 移除可能残留的调色板页面
        val transaction = childFragmentManager.beginTransaction()
        // This runs before the preset fragment is placed, so a palette fragment left in the child
        // manager does not remain alongside it. The remove transaction is committed even when
        // nothing was found.
        val paletteFragment = childFragmentManager.findFragmentByTag("ColorPaletteFragment")
        if (paletteFragment != null) {
            transaction.remove(paletteFragment)
        }
        transaction.commit()

        // The preset fragment replaces whatever is in the container and is pushed on the back
        // stack under the same tag that the tab switches look up.
        childFragmentManager.beginTransaction()
            .replace(ViewIds.CONTAINER, ColorPresetFragment(), "ColorPresetFragment")
            .addToBackStack("ColorPresetFragment")
            .commit()

        // 默认显示预设色板
        binding.tabColorPreset.isSelected = true
        binding.tabColorPreset.setTypeface(null, Typeface.BOLD)

        // The tab buttons pass 0L to setOnSafeClick, while the other buttons use its default.
        binding.tabColorPreset.setOnSafeClick(0L) {
            showColorPresetTab()
        }
        binding.tabColorPalette.setOnSafeClick(0L) {
            showColorPaletteTab()
        }
        binding.done.setOnSafeClick {
            onDoneClick()
        }
        binding.absorption.setOnSafeClick {
            onAbsorptionClick()
        }
        // Observed with the fragment itself as lifecycle owner, so a value set on
        // selectedIndexLiveData reaches onColorPicked and can close the sheet.
        viewModel.selectedIndexLiveData.observe(this) {
            onColorPicked(it)
        }
    }

    private fun showColorPresetTab() {
        binding.tabColorPreset.isSelected = true
        binding.tabColorPreset.setTypeface(null, Typeface.BOLD)
        binding.tabColorPalette.isSelected = false
        binding.tabColorPalette.setTypeface(null, Typeface.NORMAL)
        val transaction = childFragmentManager.beginTransaction()
        val paletteFragment = childFragmentManager.findFragmentByTag("ColorPaletteFragment")
        paletteFragment?.let(transaction::hide)
        val presetFragment = childFragmentManager.findFragmentByTag("ColorPresetFragment")
        presetFragment?.let(transaction::show)
        transaction.commit()
    }

    /**
     * Hide and show keep both fragments alive across tab switches. The picker is added under the
     * ColorPaletteFragment tag only when the lookup finds none.
     */
    private fun showColorPaletteTab() {
        binding.tabColorPalette.isSelected = true
        binding.tabColorPalette.setTypeface(null, Typeface.BOLD)
        binding.tabColorPreset.isSelected = false
        binding.tabColorPreset.setTypeface(null, Typeface.NORMAL)
        val transaction = childFragmentManager.beginTransaction()
        val presetFragment = childFragmentManager.findFragmentByTag("ColorPresetFragment")
        presetFragment?.let(transaction::hide)
        val paletteFragment = childFragmentManager.findFragmentByTag("ColorPaletteFragment")
        paletteFragment?.let(transaction::show)
        if (paletteFragment == null) {
            transaction.add(ViewIds.CONTAINER, ColorPickerFragment(), "ColorPaletteFragment")
        }
        transaction.commit()
    }

    private fun onDoneClick() {
        // The selected tab decides the source: the preset tab reads selectedIndexLiveData.value
        // and the palette tab reads selectedColor. Either may be null, and the sheet is dismissed
        // regardless.
        if (binding.tabColorPreset.isSelected) {
            colorPickedCallback?.invoke(viewModel.selectedIndexLiveData.value)
        } else {
            colorPickedCallback?.invoke(viewModel.selectedColor)
        }
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style 0 is DialogFragment.STYLE_NORMAL, so only the theme changes the dialog's look.
        setStyle(0, Styles.ColorPickerTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener {
            onDialogShow(dialog, it)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ItemCardBinding.inflate(inflater)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // 设置底部弹窗的高度
        val bottomSheet = dialog?.findViewById<FrameLayout?>(com.google.android.material.R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            BottomSheetBehavior.from(bottomSheet).peekHeight = screenHeight(requireContext())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is activity-scoped and outlives this sheet, so it is reset before the
        // origin_color argument is written as the starting selectedIndex. With no arguments the
        // index is 0.
        viewModel.reset()
        viewModel.selectedIndex = arguments?.getInt("origin_color") ?: 0
        viewModel.paletteLiveData.observe(viewLifecycleOwner) {
            onPinStatusChanged(it)
        }
        initView()
    }

    companion object {

        fun newInstance(
            originColor: Int,
            pinStatusChangeCallback: (ColorPresetGroup) -> Unit,
            absorptionClickCallback: () -> Unit,
            colorPickedCallback: (Int?) -> Unit
        ): ColorPickerBottomSheetFragment {
            val fragment = ColorPickerBottomSheetFragment()
            // Only the color goes into the arguments; the three callbacks live in plain fields.
            fragment.arguments = bundleOf("origin_color" to originColor)
            fragment.setPinStatusChangeCallback(pinStatusChangeCallback)
            fragment.setColorPickedCallback(colorPickedCallback)
            fragment.setAbsorptionClickCallback(absorptionClickCallback)
            return fragment
        }
    }
}
