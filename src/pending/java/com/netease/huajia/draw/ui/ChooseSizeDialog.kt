/*
 * Shows a dialog for choosing a canvas size, either from a preset page or from a custom-input
 * page, hosted in a two-page ViewPager with matching tab buttons. The selection lives in an
 * activity-scoped view model, which this dialog reads when the user confirms. On confirm, the
 * result is converted to pixel width, pixel height and dpi, passed to the callback, and the dialog
 * is dismissed. The lifecycle order matters: onCreateView creates the binding, onViewCreated
 * resets the view model and then wires the views, and onResume sizes the window.
 */
package com.netease.huajia.draw.ui

import theme.ColorPickerTheme
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import app.binding.PagerTabsBinding
import app.colorpicker.PresetSizeFragment
import app.colorpicker.SizeInputFragment
import ui.util.dpToPx
import app.util.DeviceInfo
import draw.vm.DrawDraftListViewModel
import zenteria.debounceClick
import ui.util.screenWidth

class ChooseSizeDialog : DialogFragment() {
    private lateinit var binding: PagerTabsBinding
    /**
     * Scoped to the host activity rather than this dialog, so its state is reset in onViewCreated
     * before the views are wired.
     */
    private val viewModel: DrawDraftListViewModel by activityViewModels()
    /**
     * Set only through newInstance; if it is null, confirming just dismisses the dialog.
     */
    private var callback: ((width: Int, height: Int, dpi: Int) -> Unit)? = null

    private fun initView() {
        // Page 0 is shown first, so the preset tab starts highlighted.
        binding.preset.isSelected = true
        binding.preset.debounceClick(0L) {
            binding.preset.isSelected = true
            binding.custom.isSelected = false
            binding.pager.currentItem = 0
        }
        binding.custom.debounceClick(0L) {
            binding.preset.isSelected = false
            binding.custom.isSelected = true
            binding.pager.currentItem = 1
        }
        binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {  // 页面滚动回调
            }

            // Keeps the tab highlight in sync when the user swipes; any position other than 0
            // highlights the custom tab.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    binding.preset.isSelected = true
                    binding.custom.isSelected = false
                } else {
                    binding.preset.isSelected = false
                    binding.custom.isSelected = true
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        binding.pager.adapter = ChooseSizePagerAdapter(childFragmentManager)
        binding.confirm.debounceClick {
            // On the preset page with nothing selected, confirm does nothing and the dialog stays
            // open.
            if (binding.pager.currentItem == 0) {
                val preset = viewModel.selectedCanvas
                if (preset != null) {
                    callback?.invoke(preset.width, preset.height, preset.dpi)
                    dismissAllowingStateLoss()
                }
            } else {
                // Validation runs before the non-null assertions below, which throw if width,
                // height or dpi is still null.
                if (!viewModel.isCanvasValid()) {
                    viewModel.showToast("填写数值不在有效范围内")
                } else {
                    val pixelWidth: Int
                    val pixelHeight: Int
                    if (viewModel.isPixelUnit) {
                        pixelWidth = viewModel.canvasWidth!!.toInt()
                        pixelHeight = viewModel.canvasHeight!!.toInt()
                    } else {
                        // Millimetre input is converted to pixels at the chosen dpi; pixel input
                        // above is only truncated to Int.
                        pixelWidth = DeviceInfo.mmToPx(viewModel.canvasWidth!!, viewModel.dpi!!)
                        pixelHeight = DeviceInfo.mmToPx(viewModel.canvasHeight!!, viewModel.dpi!!)
                    }
                    // Both branches report dpi as entered, whatever the unit.
                    callback?.invoke(pixelWidth, pixelHeight, viewModel.dpi!!)
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    class ChooseSizePagerAdapter(fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager) {
        /**
         * Page indices must match the tab handlers: 0 is the preset page and 1 is custom input.
         */
        override fun getCount(): Int {
            return 2
        }

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> PresetSizeFragment()
                1 -> SizeInputFragment()
                else -> PresetSizeFragment()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, ColorPickerTheme.dialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = PagerTabsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.let {
            // The width is 540dp, capped at the screen width minus 48dp. For example, a 360dp
            // screen gets 312dp, while a wide tablet keeps 540dp.
            val fixedWidth = 540.dpToPx(requireContext())
            val screenWidth = screenWidth(requireContext())
            val validWidth = fixedWidth.coerceAtMost(screenWidth - 48.dpToPx(requireContext()))
            it.setLayout(
                validWidth, WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.resetState()
        initView()
    }

    companion object {
        /**
         * @param chooseCallback (width, height, dpi) -> Unit
         */
        fun newInstance(chooseCallback: (Int, Int, Int) -> Unit): ChooseSizeDialog {
            // The callback is set on the new instance before it is shown.
            return ChooseSizeDialog().apply { callback = chooseCallback }
        }
    }
}
