/*
 * Shows a popup menu of drawing tools pinned to the top-right of the screen. Each tapped item
 * passes its ToolType to the callback given to newInstance, then closes the dialog. Once the panel
 * is laid out, the window is sized to the panel width plus its end margin. When insets first
 * arrive, the window is pushed below the stable top inset. The blurred backdrop follows the bitmap
 * and location LiveData of the activity-scoped DrawViewModel, so it shares that state with the
 * host activity.
 */
package com.netease.huajia.draw.ui

import app.draw.action.ToolType
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import app.cache.user.UserConfigField
import app.binding.ToolPanelBinding
import device.dpToPx
import draw.DrawDraftStore
import theme.ColorPickerTheme
import util.setDebouncedClick
import util.setOnLayoutReady
import util.setPressAlpha
import draw.vm.DrawViewModel

class DrawMenuDialog : DialogFragment() {

    companion object {
        /**
         * The callback is kept only in a field, so an instance not built here has a null callback
         * and its items just dismiss.
         */
        fun newInstance(menuItemClickCallback: (toolType: ToolType) -> Unit): DrawMenuDialog {
            val dialog = DrawMenuDialog()
            dialog.setCallback(menuItemClickCallback)
            return dialog
        }
    }

    private lateinit var binding: ToolPanelBinding
    private val viewModel: DrawViewModel by activityViewModels()
    private var callback: ((toolType: ToolType) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, ColorPickerTheme.dialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ToolPanelBinding.inflate(inflater)
        return binding.root
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onStart() {
        super.onStart()
        // Window width needs the panel's measured width, so sizing waits until the root has been
        // laid out.
        binding.root.setOnLayoutReady {
            sizeDialogToContent(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun sizeDialogToContent(view: View) {
        dialog?.window?.let { window ->
            window.attributes = dialog?.window?.attributes?.let { attr ->
                attr.width = binding.root.width + (binding.root.layoutParams.run {
                    if (this is MarginLayoutParams) marginEnd else 0
                })
                attr.height = ViewGroup.LayoutParams.WRAP_CONTENT
                attr
            }
        }
        dialog?.window?.setGravity(Gravity.TOP or Gravity.END)
    }

    private fun setCallback(callback: (toolType: ToolType) -> Unit) {
        this.callback = callback
    }

    private fun initView() {
        // The blur inputs start out null until the view model's LiveData delivers a bitmap and
        // location.
        binding.blurBackground.cornerRadius = dpToPx(4, requireContext())
        binding.blurBackground.allCornerRound = true
        binding.blurBackground.blurBitmap = null
        binding.blurBackground.blurBitmapLocation = null
        dialog?.window?.decorView?.let { decorView ->
            decorView.setOnApplyWindowInsetsListener { _, insets ->
                dialog?.window?.attributes?.let { attributes ->
                    val isPinColorGroup = UserConfigField.readValue(DrawDraftStore.instance.pinColorGroupId) != null
                    // The y offset is the stable top inset plus 52dp, plus another 36dp when a
                    // pinned colour group id is stored. For example, at density 2 with a 60px
                    // inset, y is 164px, or 236px with a pinned group.
                    if (isPinColorGroup) {
                        // 需要额外高度
                        attributes.y = insets.stableInsetTop + dpToPx(52, requireContext()) + dpToPx(36, requireContext())
                    } else {
                        attributes.y = insets.stableInsetTop + dpToPx(52, requireContext())
                    }
                    dialog?.window?.attributes = attributes
                }
                // The listener removes itself, so y is set from the first inset pass only and
                // later passes leave the position alone.
                decorView.setOnApplyWindowInsetsListener(null)
                insets
            }
            // Forces an inset dispatch so the listener above runs even if insets were already
            // applied.
            decorView.requestApplyInsets()
        }
        // The cast requires the root's parent to give MarginLayoutParams. The 12dp marginEnd set
        // here is what sizeDialogToContent adds to the window width.
        val lp = (binding.root.layoutParams as MarginLayoutParams).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            marginEnd = dpToPx(12, requireContext())
        }
        binding.root.layoutParams = lp
        // Observing with viewLifecycleOwner drops both observers when the view is destroyed, so no
        // stale binding is touched.
        viewModel.bitmapState.observe(viewLifecycleOwner) { bitmap ->
            bindBlurBitmap(bitmap)
        }
        viewModel.pixelState.observe(viewLifecycleOwner) { location ->
            bindBlurLocation(location)
        }
        binding.selectRegion.setPressAlpha(0.8f)
        binding.selectRegion.setDebouncedClick {
            onSelectRegionClick()
        }
        binding.salixleafPen.setPressAlpha(0.8f)
        binding.salixleafPen.setDebouncedClick {
            onSalixleafPenClick()
        }
        binding.drawProcess.setPressAlpha(0.8f)
        binding.drawProcess.setDebouncedClick {
            onDrawProcessClick()
        }
        binding.tutorial.setPressAlpha(0.8f)
        binding.tutorial.setDebouncedClick {
            onTutorialClick()
        }
        binding.share.setPressAlpha(0.8f)
        binding.share.setDebouncedClick {
            onShareClick()
        }
        binding.export.setPressAlpha(0.8f)
        binding.export.setDebouncedClick {
            onExportClick()
        }
    }

    private fun bindBlurBitmap(bmp: Bitmap?) {
        binding.blurBackground.blurBitmap = bmp
    }

    private fun bindBlurLocation(location: IntArray?) {
        binding.blurBackground.blurBitmapLocation = location
    }

    private fun onSelectRegionClick() {
        // The callback runs before dismissal. dismissAllowingStateLoss lets a click that arrives
        // after state is saved close the dialog without throwing.
        callback?.invoke(ToolType.SELECT_REGION)
        dismissAllowingStateLoss()
    }

    private fun onSalixleafPenClick() {
        callback?.invoke(ToolType.SALIXLEAF_PEN)
        dismissAllowingStateLoss()
    }

    private fun onDrawProcessClick() {
        callback?.invoke(ToolType.DRAW_PROCESS)
        dismissAllowingStateLoss()
    }

    private fun onTutorialClick() {
        callback?.invoke(ToolType.TUTORIAL)
        dismissAllowingStateLoss()
    }

    private fun onShareClick() {
        callback?.invoke(ToolType.SHARE)
        dismissAllowingStateLoss()
    }

    /**
     * Follows the same pattern as the other items: it reports its ToolType, then closes.
     */
    private fun onExportClick() {
        callback?.invoke(ToolType.EXPORT)
        dismissAllowingStateLoss()
    }

}
