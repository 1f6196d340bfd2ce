/*
 * Shows a dialog in the top-right corner that holds a brush list and, on request, a brush-settings
 * page as child fragments, over a blurred background fed by the activity-scoped DrawViewModel.
 * initView places the list fragment, and when that fragment calls its callback a settings fragment
 * is pushed onto the child back stack; back and finish pop it again. The first window-insets pass
 * sets the dialog's top offset and then limits its height to the screen space below it. When the
 * dialog closes, the brush held by BrushViewModel is passed to the callback given to newInstance.
 */
package com.netease.huajia.draw.ui

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import app.binding.BlurHeaderBinding
import cache.readValue
import app.colorpicker.BrushSettingsFragment
import device.dpToPx
import com.netease.huajia.draw_base.model.BrushRes
import draw.DrawDraftStore
import kotlin.jvm.internal.Ref
import res.R
import util.doAfterLayout
import util.hide
import util.onClick
import util.screenHeight
import util.show
import draw.vm.BrushViewModel
import draw.vm.DrawViewModel

class BrushPickerDialog : DialogFragment() {
    /**
     * Set only through bindSelectCallback and not kept in arguments, so a fragment rebuilt from
     * saved state has no callback and onDismiss reports nothing.
     */
    private var brushSelectCallback: ((brushRes: BrushRes) -> Unit)? = null
    /**
     * Both view models are activity-scoped, so brush type, selection and blur state outlive this
     * dialog.
     */
    private val settingViewModel: DrawViewModel by activityViewModels()
    private val brushViewModel: BrushViewModel by activityViewModels()
    private lateinit var binding: BlurHeaderBinding

    companion object {
        fun newInstance(brushType: FilterConfig.BrushType, brushSelectCallback: (BrushRes) -> Unit) =
            BrushPickerDialog().apply {
                // The brush type is stored as its ordinal; onViewCreated maps it back through
                // entries and uses BRUSH when there are no arguments.
                arguments = bundleOf("brush_type" to brushType.ordinal)
            }.apply { bindSelectCallback(brushSelectCallback) }
    }

    private fun applyBlurLocation(location: IntArray?) {
        binding.blurBackground.setBlurBitmapLocation(location)
    }

    private fun bindSelectCallback(brushSelectCallback: ((BrushRes) -> Unit)?) {
        this.brushSelectCallback = brushSelectCallback
    }

    /**
     * Compares raw screen coordinates with the decor view's on-screen bounds. For example, decor
     * at (100, 200) sized 312x400 gives the rect (100, 200)–(412, 600), so a touch at (50, 300) is
     * outside. Returns false when there is no window.
     */
    private fun isTouchOutsideDialog(event: MotionEvent): Boolean {
        val w = dialog?.window?.decorView ?: return false
        val location = intArrayOf(0, 0)
        w.getLocationOnScreen(location)
        val offsetX = location[0]
        val offsetY = location[1]
        val rect = Rect(offsetX, offsetY, offsetX + w.width, offsetY + w.height)
        return !rect.contains(event.rawX.toInt(), event.rawY.toInt())
    }

    /**
     * Outside taps are turned off in onCreateDialog, so this listener is the only outside-dismiss
     * path. It acts only on ACTION_DOWN and only when no settings page is on the back stack, so an
     * outside tap while editing does nothing. It returns false so the event is never consumed.
     */
    private fun onOutsideTouch(view: View, event: MotionEvent?): Boolean {
        val touchEvent = event!!
        if (touchEvent.action == MotionEvent.ACTION_DOWN) {
            val isOutside = isTouchOutsideDialog(touchEvent)
            if (isOutside) {
                if (childFragmentManager.backStackEntryCount == 0) {
                    dialog?.cancel()
                }
            }
        }
        return false
    }

    @SuppressLint("CommitTransaction")
    private fun initView() {
        // Shared with the insets listener so that dialog positioning runs only on the first insets
        // pass.
        val state = Ref.BooleanRef()
        val activity = dialog?.window?.decorView
        activity?.setOnApplyWindowInsetsListener { v: View, insets: WindowInsets ->
            return@setOnApplyWindowInsetsListener applyWindowInsets(state, v, insets)
        }
        activity?.requestApplyInsets()

        // Clears any child back-stack entries so the list becomes the only page.
        childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        binding.apply {
            // Clears the blur until the observers below deliver a bitmap and location.
            blurBackground.setBlurBitmap(null)
            blurBackground.setBlurBitmapLocation(null)
            brushListTitle.show()
            val brushListFragment = BrushListFragment.newInstance {
                showBrushSettings()
            }
            childFragmentManager.beginTransaction().replace(
                R.id.container_layout,
                brushListFragment,
                "BrushListFragment"
            ).commit()
            finish.onClick {
                handleFinishClick()
            }
            back.onClick {
                handleBackClick()
            }
        }

        // bitmap
        settingViewModel.run {
            getBitmapState().observe(viewLifecycleOwner) {
                applyBlurBitmap(it)
            }
            getPixelState().observe(viewLifecycleOwner) {
                applyBlurLocation(it)
            }
        }
    }

    private fun showBrushList() {
        // Popping synchronously undoes the transaction that hid the list and added the settings
        // fragment, so the list shows again at once.
        childFragmentManager.popBackStackImmediate()
        binding.back.hide()
        binding.finish.hide()
        binding.brushSettingTitle.hide()
        binding.brushListTitle.show()
        binding.blurBackground.setEnableSecondaryPageMaskColor(false)
    }

    // Positions the dialog below the top bar on the first insets pass; later passes only relayout.
    private fun applyWindowInsets(
        state: Ref.BooleanRef,
        v: View,
        insets: WindowInsets
    ): WindowInsets {
        if (state.element.not()) {
            dialog?.window?.attributes?.let { lp ->
                val hasPinColor = DrawDraftStore.instance.getPinColorGroupId().readValue()
                if (hasPinColor != null) {
                    // Example at density 2 with stableInsetTop 24px: 68dp gives 136px, and the
                    // extra 36dp gives 72px, so y = 232 when a pin color group exists and 160 when
                    // none does.
                    lp.y = insets.stableInsetTop + dpToPx(68, requireContext()) + dpToPx(36, requireContext())
                } else {
                    lp.y = insets.stableInsetTop + dpToPx(68, requireContext())
                }
                dialog?.window?.attributes = lp
                // Runs after layout. With y = 232, the max height is the screen height minus 232
                // minus 48px, which keeps a 24dp margin at the bottom.
                dialog?.window?.decorView?.doAfterLayout {
                    binding.root.maxHeight = requireActivity().screenHeight() - lp.y - dpToPx(24, requireContext())
                }
            }
            state.element = true
            return insets
        }
        v.requestLayout()
        return insets
    }

    private fun showBrushSettings() {
        binding.apply {
            back.show()
            brushSettingTitle.show()
            finish.show()
            brushListTitle.hide()
            // The !! relies on initView having added the list under this tag. The list is hidden,
            // not replaced, so popping brings back the same instance.
            childFragmentManager.beginTransaction()
                .hide(childFragmentManager.findFragmentByTag("BrushListFragment")!!)
                .add(
                    R.id.container_layout,
                    BrushSettingsFragment()
                )
                .addToBackStack("BrushSettingFragment")
                .commit()
            blurBackground.setEnableSecondaryPageMaskColor(true)
        }
    }

    private fun handleFinishClick() {
        // A visible back button marks that the settings page is open. Finish then saves the
        // selection and reset events and returns to the list; from the list itself it closes the
        // dialog.
        if (binding.back.visibility == View.VISIBLE) {
            brushViewModel.getSelectionEvents().save()
            brushViewModel.getResetEvents().save()
            showBrushList()
        } else {
            dismissAllowingStateLoss()
        }
    }

    private fun handleBackClick() {
        showBrushList()
    }

    private fun applyBlurBitmap(new: Bitmap?) {
        binding.blurBackground.setBlurBitmap(new)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BrushDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            val layoutParams = WindowManager.LayoutParams()
            // The width is fixed at 312dp and the height wraps its content; maxHeight is capped
            // later in applyWindowInsets.
            layoutParams.width = dpToPx(312, requireContext())
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = layoutParams
        }
        // With TOP gravity, the lp.y set in applyWindowInsets acts as an offset from the top edge.
        dialog.window?.setGravity(Gravity.TOP or Gravity.END)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = BlurHeaderBinding.inflate(inflater)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The callback fires on every dismissal, whether by finish or by an outside tap, but only
        // when the view model holds a brush.
        brushViewModel.getBrushRes()?.let { res ->
            brushSelectCallback?.invoke(res)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onStart() {
        super.onStart()
        // Set in onStart, when the dialog window exists. Touches on the decor view go to
        // onOutsideTouch.
        dialog?.window?.decorView?.setOnTouchListener { view, event ->
            return@setOnTouchListener onOutsideTouch(view, event)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val index = arguments?.getInt("brush_type") ?: FilterConfig.BrushType.BRUSH.ordinal
        brushViewModel.setBrushType(FilterConfig.BrushType.entries.toTypedArray()[index])
        initView()
    }
}
