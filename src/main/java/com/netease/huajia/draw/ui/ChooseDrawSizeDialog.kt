/*
 * A bottom sheet dialog lets the user choose a canvas size, either from presets on page 0 or by
 * typing values on page 1 of a two-page ViewPager. Two tab-like buttons stay in sync with the
 * current page both ways. The confirm button reads the chosen size from the activity-scoped
 * DrawDraftListViewModel and reports width, height and dpi to the callback set through
 * newInstance, then dismisses the dialog. onStart sizes the sheet to a fixed share of the screen
 * height and opens it at that full height.
 */
package com.netease.huajia.draw.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import app.button2.AppButtonLarge as appButtonLarge
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.binding.PagerScreenBinding
import app.colorpicker.PresetSizeFragment
import app.colorpicker.SizeInputFragment
import res.Styles
import app.theme.AppTheme
import app.util.DeviceInfo as UnitConverter
import ui.util.setOnDebouncedClick as click
import ui.util.screenHeight
import draw.vm.DrawDraftListViewModel

class ChooseDrawSizeDialog : BottomSheetDialogFragment() {
    companion object {
        /**
         * The callback is kept in a plain field, not in the fragment arguments.
         */
        fun newInstance(chooseCallback: (width: Int, height: Int, dpi: Int) -> Unit) =
            ChooseDrawSizeDialog().apply {
                setChooseCallback(chooseCallback)
            }
    }

    private lateinit var binding: PagerScreenBinding

    /**
     * This model is scoped to the host activity, so its state outlives a single showing of this
     * dialog.
     */
    private val viewModel: DrawDraftListViewModel by activityViewModels()

    /**
     * Stays null until setChooseCallback runs; it is invoked with a safe call, so without it the
     * confirm button only dismisses.
     */
    private var callback: ((width: Int, height: Int, dpi: Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run in onCreate, before the dialog is built in onCreateDialog, for the
        // theme to apply.
        setStyle(STYLE_NORMAL, Styles.ColorPickerTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener { di ->
                val bottomSheet = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as? FrameLayout
                // Colour 0 is fully transparent, so the Material sheet container no longer paints
                // over the inflated layout's own background.
                bottomSheet?.setBackgroundColor(0)
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PagerScreenBinding.inflate(inflater)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val bottomSheet = dialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            // 弹窗高度设为屏幕高度的 87.8%
            bottomSheet.layoutParams.height = (screenHeight(requireContext()) * 0.878f).toInt()
            // peekHeight is set equal to the sheet height so the sheet opens fully instead of half
            // collapsed; on a 2000 px screen both become 1756 px.
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.peekHeight = bottomSheet.layoutParams.height
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shared model is reset before initView attaches the pager adapter, so each showing
        // starts from the reset state.
        viewModel.resetState()
        initView()
    }

    private fun initView() {
        binding.run {
            // Matches the pager's initial page 0.
            preset.isSelected = true
            // A tap sets both buttons and moves the pager; the page listener then applies the same
            // selection again.
            preset.click(0L) {
                binding.preset.isSelected = true
                binding.custom.isSelected = false
                binding.pager.currentItem = 0
            }
            custom.click(0L) {
                binding.preset.isSelected = false
                binding.custom.isSelected = true
                binding.pager.currentItem = 1
            }
            // Keeps the buttons in sync when the user swipes: position 0 selects preset, any other
            // position selects custom.
            pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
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
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {}
            })
            // childFragmentManager makes the page fragments belong to this dialog rather than to
            // the activity.
            pager.adapter = ChooseDrawSizePagerAdapter(childFragmentManager)
            composeView.setContent {
                AppTheme {
                    appButtonLarge(
                        "确定",
                        modifier = Modifier.padding(horizontal = 12.dp),
                        onClick = {
                            if (binding.pager.currentItem == 0) {
                                // With no preset chosen the tap is ignored and the dialog stays
                                // open.
                                if (viewModel.selectedCanvas == null) return@appButtonLarge
                                viewModel.selectedCanvas?.run {
                                    callback?.invoke(width, height, dpi)
                                }
                                dismissAllowingStateLoss()
                            } else {
                                // Invalid custom input shows a toast and keeps the dialog open.
                                if (viewModel.isCanvasValid().not()) {
                                    viewModel.showToast("填写数值不在有效范围内")
                                    return@appButtonLarge
                                }
                                // The non-null assertions run only after isCanvasValid returned
                                // true. Pixel values are truncated by toInt, so 1080.7 becomes
                                // 1080; other values go through mmToPx with the entered dpi.
                                val (width, height) = if (viewModel.isPixelUnit) {
                                    viewModel.canvasWidth!!.toInt() to viewModel.canvasHeight!!.toInt()
                                } else {
                                    UnitConverter.mmToPx(
                                        viewModel.canvasWidth!!,
                                        viewModel.dpi!!
                                    ) to UnitConverter.mmToPx(viewModel.canvasHeight!!, viewModel.dpi!!)
                                }
                                // The dpi is passed unchanged in either unit.
                                callback?.invoke(width, height, viewModel.dpi!!)
                                dismissAllowingStateLoss()
                            }
                        }
                    )
                }
            }
        }
    }

    class ChooseDrawSizePagerAdapter internal constructor(private val fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager) {
        override fun getCount(): Int {
            // Two pages, one per button.
            return 2
        }

        override fun getItem(position: Int): Fragment {
            return when (position) {
                // Any other position falls back to the preset page.
                0 -> PresetSizeFragment()
                1 -> SizeInputFragment()
                else -> PresetSizeFragment()
            }
        }
    }

    /**
     * Called only from newInstance.
     */
    private fun setChooseCallback(chooseCallback: (width: Int, height: Int, dpi: Int) -> Unit) {
        callback = chooseCallback
    }
}
