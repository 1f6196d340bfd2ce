/*
 * Shows a color chooser as a dialog pinned to the top-right of the screen. It has a preset tab and
 * an RGB picker tab, each hosted as a child fragment. newInstance stores two flags in the
 * arguments Bundle and keeps four caller callbacks as plain fields. onCreate sets the theme,
 * onCreateDialog sizes the window, onCreateView inflates the binding, and onViewCreated resets the
 * activity-scoped color view model, seeds the start index and calls initView to wire tabs, buttons
 * and observers. The chosen value reaches the caller through the done button, an observed preset
 * selection, or onDismiss when the back mode is off.
 */
package com.netease.huajia.draw.ui

import app.draw.action.ColorPresetGroup
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import app.binding.DetailPanelBinding
import app.colorpicker.ColorPickerFragment
import app.colorpicker.ColorPresetFragment
import device.dpToPx
import draw.DrawDraftStore
import res.R
import util.hideView
import util.onNextLayout
import ui.util.screenHeight
import util.setDebouncedClick
import util.showView
import draw.vm.ColorPaletteViewModel
import draw.vm.DrawViewModel

class AppWidgetRefresher :
    DialogFragment() {

    /**
     * Activity-scoped, so its state outlives this dialog; onViewCreated calls reset before seeding
     * it each time a view is created.
     */
    private val colorViewModel: ColorPaletteViewModel by activityViewModels()

    /**
     * Supplies the bitmap and pixel location that the blurred background layer draws.
     */
    private val blurViewModel: DrawViewModel by activityViewModels()

    /**
     * Receives each non-null palette group emitted by the color view model.
     */
    private var pinStatusCallback: ((ColorPresetGroup) -> Unit)? = null
    /**
     * Receives either a preset index or an RGB color, depending on which tab is selected when the
     * result is reported.
     */
    private var colorPickedCallback: ((Int?) -> Unit)? = null
    private var absorptionCallback: (() -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null

    companion object {

        /**
         * Only show_back and origin_color go into the arguments; the callbacks are assigned
         * straight to the new instance's fields.
         */
        fun newInstance(
            showBack: Boolean,
            originColor: Int,
            pinStatusChangeCallback: (ColorPresetGroup) -> Unit,
            absorptionClickCallback: () -> Unit,
            colorPickedCallback: (Int?) -> Unit,
            dismissCallback: (() -> Unit)? = null,
        ): AppWidgetRefresher {
            val fragment = AppWidgetRefresher()
            fragment.arguments = bundleOf(
                "show_back" to showBack,
                "origin_color" to originColor
            )
            fragment.pinStatusCallback = pinStatusChangeCallback
            fragment.colorPickedCallback = colorPickedCallback
            fragment.absorptionCallback = absorptionClickCallback
            fragment.dismissCallback = dismissCallback
            return fragment
        }
    }

    private lateinit var binding: DetailPanelBinding

    private fun initView() {
        // On the first insets pass, place the dialog below the top bar and cap its height
        var originHasLimitHeight = false
        dialog?.window?.decorView?.let { container ->
            container.setOnApplyWindowInsetsListener { _, windowInsets ->
                if (originHasLimitHeight) {
                    container.requestLayout()
                } else {
                    dialog?.window?.attributes?.let { layoutParams ->
                        val showBackButton = DrawDraftStore.pinColorGroupId.getValue() != null
                        if (showBackButton) {
                            layoutParams.y =
                                windowInsets.stableInsetTop + dpToPx(68, requireContext()) + dpToPx(36, requireContext())
                        } else {
                            layoutParams.y = windowInsets.stableInsetTop + dpToPx(68, requireContext())
                        }
                        dialog?.window?.attributes = layoutParams
                        // The cap waits for the next layout so the new y is in effect. Example:
                        // screen 2000px, y 232px, density 2 gives 2000 - 232 - 48 = 1720px.
                        container.onNextLayout {
                            binding.root.maxHeight =
                                requireActivity().screenHeight - layoutParams.y - dpToPx(24, requireContext())
                        }
                    }
                    originHasLimitHeight = true
                }
                windowInsets
            }
            // Forces an insets dispatch so the listener above runs at least once.
            container.requestApplyInsets()
        }

        // Back mode shows back, title and done, hides absorption, uses 12dp margins and a
        // secondary mask, and stops outside touches from cancelling. The other mode reverses these
        // and uses 56dp margins.
        if (arguments?.getBoolean("show_back") == true) {
            binding.back.showView()
            binding.back.setDebouncedClick {
                dismissAllowingStateLoss()
            }
            binding.absorption.hideView()
            binding.title.showView()
            binding.done.showView()
            binding.buttonRow.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                marginStart = dpToPx(12, requireContext())
                marginEnd = dpToPx(12, requireContext())
            }

            binding.blurBackground.setEnableSecondaryPageMaskColor(true)
            dialog?.setCanceledOnTouchOutside(false)
        } else {
            binding.back.hideView()
            binding.absorption.showView()
            binding.title.hideView()
            binding.done.hideView()
            binding.buttonRow.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                marginStart = dpToPx(56, requireContext())
                marginEnd = dpToPx(56, requireContext())
            }
        }

        // Clears any blur until the observers at the end of this method deliver fresh values.
        binding.blurBackground.setBlurBitmap(null)
        binding.blurBackground.setBlurBitmapLocation(null)
        // Drops any palette fragment already registered under its tag, so the palette tab creates
        // a new one on its first click.
        childFragmentManager.beginTransaction().run {
            childFragmentManager.findFragmentByTag("ColorPaletteFragment")?.let { palette ->
                remove(palette)
            }
            commit()
        }
        // The preset fragment is the starting content and is pushed onto the child back stack.
        childFragmentManager.beginTransaction().apply {
            replace(
                R.id.fragmentContainer,
                ColorPresetFragment(),
                "ColorPresetFragment"
            )
                .addToBackStack("ColorPresetFragment")
        }.commit()

        // default select preset tab
        binding.tabColorPreset.run {
            isSelected = true
            setTypeface(null, Typeface.BOLD)
        }
        // Zero debounce lets tabs switch on every tap. The preset tab's selected flag is what done
        // and onDismiss read to choose between index and RGB color.
        binding.tabColorPreset.setDebouncedClick(0L) {
            binding.tabColorPreset.run {
                isSelected = true
                setTypeface(null, Typeface.BOLD)
            }
            binding.tabColorPalette.run {
                isSelected = false
                setTypeface(null, Typeface.NORMAL)
            }
            childFragmentManager.beginTransaction().run {
                childFragmentManager.findFragmentByTag("ColorPaletteFragment")?.let {
                    hide(it)
                }
                childFragmentManager.findFragmentByTag("ColorPresetFragment")?.let {
                    show(it)
                }
                commit()
            }
        }
        binding.tabColorPalette.setDebouncedClick(0L) {
            binding.tabColorPalette.run {
                isSelected = true
                setTypeface(null, Typeface.BOLD)
            }
            binding.tabColorPreset.run {
                isSelected = false
                setTypeface(null, Typeface.NORMAL)
            }
            childFragmentManager.beginTransaction().run {
                childFragmentManager.findFragmentByTag("ColorPresetFragment")?.let {
                    hide(it)
                }
                val palette = childFragmentManager.findFragmentByTag("ColorPaletteFragment")
                palette?.let {
                    show(it)
                }
                // The picker is added lazily on the first palette tap and is only hidden and shown
                // after that.
                if (palette == null) {
                    add(
                        R.id.fragmentContainer,
                        ColorPickerFragment(),
                        "ColorPaletteFragment"
                    )
                }
                commit()
            }
        }
        // Done is visible only in back mode, where onDismiss returns early, so this is the single
        // report of the result in that mode.
        binding.done.setDebouncedClick {
            if (binding.tabColorPreset.isSelected) {
                colorPickedCallback?.invoke(colorViewModel.selectedIndexLiveData.value) // 预制颜色
            } else {
                colorPickedCallback?.invoke(colorViewModel.selectedColor) // RGB颜色
            }
            dismissAllowingStateLoss()
        }

        // Absorption is visible only outside back mode, so the dismissal that follows also runs
        // onDismiss, which reports the current color after this callback.
        binding.absorption.setDebouncedClick {
            absorptionCallback?.invoke()
            dismissAllowingStateLoss()
        }

        // Uses the fragment's lifecycle rather than the view's. Any non-null index is reported at
        // once and closes the dialog.
        colorViewModel.selectedIndexLiveData.observe(this) { color ->
            if (color != null) {
                colorPickedCallback?.invoke(color)
                dismissAllowingStateLoss()
            }
        }
        // Both blur observers are tied to the view lifecycle and push updates into the background
        // view.
        blurViewModel.bitmapState.observe(viewLifecycleOwner) { bitmap ->
            binding.blurBackground.setBlurBitmap(bitmap)
        }
        blurViewModel.pixelState.observe(viewLifecycleOwner) { pixelCoordinates ->
            binding.blurBackground.setBlurBitmapLocation(pixelCoordinates)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the dialog theme before the dialog is created in onCreateDialog.
        setStyle(STYLE_NORMAL, R.style.ColorPickerTheme)
    }

    /**
     * The window is 312dp wide with wrap-content height and gravity END|TOP. Its vertical offset
     * is set later by the insets listener in initView.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.let { window ->
                val params = WindowManager.LayoutParams().apply {
                    width = dpToPx(312, requireContext())
                    height = WindowManager.LayoutParams.WRAP_CONTENT
                }
                window.attributes = params
            }
            window?.setGravity(Gravity.END or Gravity.TOP)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DetailPanelBinding.inflate(inflater)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // dismissCallback runs first, in both modes.
        dismissCallback?.invoke()
        val showBack = arguments?.getBoolean("show_back") == true
        if (showBack) {
            return
        }
        // Outside back mode any dismissal, including an outside tap, reports the selection: the
        // preset index if the preset tab is selected, otherwise the RGB color.
        if (binding.tabColorPreset.isSelected) {
            colorPickedCallback?.invoke(colorViewModel.selectedIndexLiveData.value) // 预制颜色
        } else {
            colorPickedCallback?.invoke(colorViewModel.selectedColor) // RGB颜色
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        colorViewModel.reset()
        // Falls back to 0 when arguments are null; getInt also yields 0 if the key is absent.
        colorViewModel.selectedIndex = arguments?.getInt("origin_color") ?: 0
        // Forwards each non-null palette group so the caller can follow pin status changes.
        colorViewModel.paletteLiveData.observe(viewLifecycleOwner) { group ->
            group?.let {
                pinStatusCallback?.invoke(it)
            }
        }
        // initView runs after the view model is seeded, so its observers start from the reset
        // state.
        initView()
    }

}
