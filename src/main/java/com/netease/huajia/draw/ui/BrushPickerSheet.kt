/*
 * Hosts a full-height bottom sheet that switches between a brush list page and a brush settings
 * page in its own child fragment manager. The list is added once under a tag and kept on the back
 * stack. Opening settings hides the list and stacks the settings page on top; popping that entry
 * brings the list back. Whether the back icon is visible records which page is showing, and a
 * title click reads it to either confirm the settings or return the chosen brush to the caller.
 */
package com.netease.huajia.draw.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.activityViewModels
import app.binding.ItemBlurBinding
import app.colorpicker.BrushSettingsFragment
import com.google.android.material.R as MaterialR
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.netease.huajia.draw_base.model.BrushRes
import draw.vm.BrushViewModel
import com.netease.huajia.R
import res.Styles
import util.hide
import ui.util.setOnDebouncedClick as onClick
import ui.util.screenHeight
import util.showView as show

/**
 * 画笔选择页sheet。
 *
 * 其内部子页面画笔列表页和画笔设置页，通过 childFragmentManager 管理，
 * 页面间的返回通过 backstack 在 fragment 之间传递。
 */
class BrushPickerSheet : BottomSheetDialogFragment() {

    private val viewModel: BrushViewModel by activityViewModels()
    private var onBrushSelected: ((BrushRes) -> Unit)? = null
    private lateinit var binding: ItemBlurBinding

    @SuppressLint("CommitTransaction")
    private fun initView() {
        // On a restore the child fragments already exist, so only the header is rebuilt; more than
        // one back-stack entry means the settings page sits above the list.
        if (childFragmentManager.findFragmentByTag("BrushListFragment") == null) {
            childFragmentManager.beginTransaction().add(
                R.id.container,
                BrushListFragment.newInstance {
                    showBrushSettings()
                },
                "BrushListFragment"
            ).addToBackStack("BrushListFragment").commit()
        } else if (childFragmentManager.backStackEntryCount > 1) {
            binding.iconView.show()
            binding.subtitleView.text = "画笔设置"
        }
        binding.titleView.onClick {
            onDoneClicked()
        }
        binding.iconView.onClick {
            onBackClicked()
        }
    }

    /**
     * Pops the top entry, which undoes the hide-and-add from showBrushSettings and shows the list
     * again.
     */
    private fun resetHeader() {
        childFragmentManager.popBackStack()
        binding.iconView.hide()
        binding.subtitleView.text = "画笔"
    }

    private fun showBrushSettings() {
        binding.iconView.show()
        // The list is hidden rather than removed, so its view and scroll position survive; the
        // non-null assertion relies on initView having added it under this tag.
        childFragmentManager.beginTransaction()
            .hide(childFragmentManager.findFragmentByTag("BrushListFragment")!!)
            .add(R.id.container, BrushSettingsFragment())
            .addToBackStack("BrushSettingFragment")
            .commit()
        binding.subtitleView.text = "画笔设置"
    }

    private fun onDoneClicked() {
        if (binding.iconView.isVisible) {
            // this is the brush settings fragment
            viewModel.selectionEvents.call()
            // Makes the list page redraw its rows before the settings page is popped.
            viewModel.resetEvents.call()
            resetHeader()
        } else {
            // this is the brush list fragment
            viewModel.brushRes?.let { onBrushSelected?.invoke(it) }
            dismissAllowingStateLoss()
        }
    }

    private fun onBackClicked() {
        resetHeader()
    }

    private fun makeBackgroundTransparent(dialog: Dialog, di: DialogInterface) {
        (dialog.findViewById<View>(MaterialR.id.design_bottom_sheet) as? FrameLayout)?.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A restored list page is rebuilt through this factory, so it gets its item callback back.
        childFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className == BrushListFragment::class.java.name) {
                    BrushListFragment.newInstance { showBrushSettings() }
                } else {
                    super.instantiate(classLoader, className)
                }
        }
        // Runs after the factory is assigned, because this call re-creates saved child fragments
        // through it.
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, Styles.ColorPickerTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Clears the Material sheet container's background once the dialog is shown, so only this
        // layout's own background is visible.
        dialog.setOnShowListener { di ->
            makeBackgroundTransparent(dialog, di)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ItemBlurBinding.inflate(inflater)
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        val sheet = dialog?.findViewById<FrameLayout>(MaterialR.id.design_bottom_sheet)
        sheet?.let {
            // Full height together with a peek height equal to the screen height makes the sheet
            // open fully expanded rather than part-way.
            it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            BottomSheetBehavior.from(it).peekHeight = requireContext().screenHeight
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to BRUSH; this must run before initView so the list page
        // reads the right type.
        viewModel.brushType = BrushType.values()[arguments?.getInt("brush_type") ?: BrushType.BRUSH.ordinal]
        initView()
    }

    companion object {
        fun newInstance(brushType: BrushType, brushSelectCallback: ((BrushRes) -> Unit)) : BrushPickerSheet {
            val fragment = BrushPickerSheet()
            fragment.arguments = bundleOf("brush_type" to brushType.ordinal)

            fragment.setBrushSelectCallback(brushSelectCallback)
            return fragment
        }
    }

    private fun setBrushSelectCallback(callback: ((BrushRes) -> Unit)) {
        this.onBrushSelected = callback
    }

    /**
     * Stored by ordinal in the arguments, so the order of these constants decides how saved values
     * map back to types.
     */
    enum class BrushType {
        BRUSH,
        ERASER_BRUSH
    }
}
