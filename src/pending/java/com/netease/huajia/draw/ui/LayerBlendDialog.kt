/*
 * Shows the layer list in a floating dialog, 312dp wide and pinned to the top-end corner, over a
 * blur view fed by the view model's bitmap and pixel-location LiveData. On view creation it clears
 * the child back stack, installs the list without a back stack entry, and positions the window
 * once below the stable top inset. That inset offset is larger when a pinned color group id is
 * stored. Tapping a blend mode hides the list, adds the selector on the back stack and turns on a
 * secondary page mask, which both selector callbacks turn off again. An outside touch cancels the
 * dialog only while no selector is open, and any dismissal clears layer selection.
 */
package com.netease.huajia.draw.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import app.binding.BlurFrameBinding
import app.cache.user.readKey
import app.device.dpToPx
import com.netease.huajia.draw.proto.model.LayerActionModel
import draw.DrawDraftStore
import draw.res.ColorPickerTheme
import draw.res.ViewIds
import draw.vm.DrawViewModel
import ui.util.applyBlur
import ui.util.clearBlur
import ui.util.onLaidOut
import ui.util.screenHeight

class LayerBlendDialog : DialogFragment() {

    private lateinit var binding: BlurFrameBinding

    private val viewModel by activityViewModels<DrawViewModel>()

    companion object {
        fun create(): LayerBlendDialog {
            return LayerBlendDialog()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, ColorPickerTheme.dialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let { window ->
            val params = WindowManager.LayoutParams()
            // A fresh LayoutParams replaces the window attributes wholesale, giving a fixed width
            // of 312dp in pixels and a height that wraps the content.
            params.width = dpToPx(312, requireContext())
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }

        // Top-end gravity makes the params.y set in the insets listener an offset from the top
        // edge.
        dialog.window?.setGravity(Gravity.TOP or Gravity.END)
        // The built-in outside-tap cancel is turned off so the touch listener in onStart can
        // decide instead.
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BlurFrameBinding.inflate(inflater)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        viewModel.unselectAllLayers()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onStart() {
        super.onStart()
        dialog?.window?.decorView?.let { view ->
            view.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (isTouchOutside(event)) {
                        // While the selector page is open, its back stack entry keeps this count
                        // above zero, so an outside tap leaves the dialog open. Returning false
                        // below lets the event continue to normal handling.
                        if (childFragmentManager.backStackEntryCount == 0) {
                            dialog?.cancel()
                        }
                    }
                }
                false
            }
        }
    }

    @SuppressLint("CommitTransaction")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.decorView?.let { decorView ->
            decorView.setOnApplyWindowInsetsListener { _, insets ->
                dialog?.window?.attributes?.let { params ->
                    if (DrawDraftStore.instance.getPinColorGroupId().readKey() != null) {
                        // For example, with an 80px inset where 68dp and 36dp convert to 136px and
                        // 72px, y is 288. Without a stored pin it is 216.
                        params.y = insets.stableInsetTop + dpToPx(68, requireContext()) + dpToPx(
                            36, requireContext()
                        )
                    } else {
                        params.y = insets.stableInsetTop + dpToPx(68, requireContext())
                    }
                    dialog?.window?.attributes = params
                    dialog?.window?.decorView?.onLaidOut {
                        // This keeps a 24dp gap below the dialog. For example, with a screen
                        // height of 2000px, y of 288 and 24dp at 48px, the limit is 1664px.
                        binding.root.maxHeight =
                            screenHeight(requireActivity()) - params.y - dpToPx(
                                24, requireContext()
                            )
                    }
                }
                // The listener removes itself after the first dispatch, so later inset changes do
                // not move the window again.
                decorView.setOnApplyWindowInsetsListener(null)
                insets
            }
            // Asks for an inset dispatch so the listener above actually runs.
            decorView.requestApplyInsets()

        }
        // Clears any entries left from a restored state, such as a selector, before the list is
        // put back.
        childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

        // The blur inputs are reset until the observers below deliver current values.
        binding.blurBackground.setBlurBitmap(null)
        binding.blurBackground.setBlurBitmapLocation(null)

        val fragment = LayerListFragment.newInstance(
            onDismiss = { dismissAllowingStateLoss() },
            onBlendModeClick = { currentMode ->
                showBlendSelectorPage(currentMode)
            }
        )

        // The list is deliberately kept off the back stack, so the count checked in onStart is
        // zero exactly when only the list is shown.
        childFragmentManager.beginTransaction()
            .replace(ViewIds.fragmentContainer, fragment, "LayerListFragment")
            .commit()

        viewModel.getBitmapState().observe(viewLifecycleOwner) {
            binding.blurBackground.setBlurBitmap(it)
        }

        viewModel.getPixelState().observe(viewLifecycleOwner) {
            binding.blurBackground.setBlurBitmapLocation(it)
        }
    }

    // Hides the layer list and shows the blend mode selector as a secondary page
    private fun showBlendSelectorPage(currentMode: LayerActionModel.LayerBlendMode) {
        // The mask is turned on before the selector appears, and each callback below turns it off
        // after popping.
        binding.blurBackground.setEnableSecondaryPageMaskColor(true)
        val selector = LayerBlendSelectorFragment.newInstance(
            currentMode,
            {
                childFragmentManager.popBackStack()
                binding.blurBackground.setEnableSecondaryPageMaskColor(false)
            },
            { mode ->
                viewModel.getLayerActions().changeBlendMode(mode)
                childFragmentManager.popBackStack()
                binding.blurBackground.setEnableSecondaryPageMaskColor(false)
            }
        )
        val transaction = childFragmentManager.beginTransaction()
        // The !! throws if the list was not committed under this tag in onViewCreated.
        val listFragment = childFragmentManager.findFragmentByTag("LayerListFragment")!!
        transaction.hide(listFragment)
            .add(ViewIds.fragmentContainer, selector)
            .addToBackStack("LayerBlendSelectorFragment")
            .commitAllowingStateLoss()
    }

    fun applyBlur() {
        // Does nothing until the dialog and its window exist.
        dialog?.window?.decorView?.let { decorView ->
            decorView.applyBlur()
        }
    }

    fun clearBlur() {
        dialog?.window?.decorView?.let { decorView ->
            decorView.clearBlur()
        }
    }

    private fun isTouchOutside(event: MotionEvent): Boolean {
        return dialog?.window?.decorView?.let { decorView ->
            val location = IntArray(2)
            // The rectangle is built in screen coordinates to match rawX and rawY. If there is no
            // dialog, the method reports the touch as inside.
            decorView.getLocationOnScreen(location)
            val rect = Rect(
                location[0],
                location[1],
                location[0] + decorView.width,
                location[1] + decorView.height
            )
            !rect.contains(event.rawX.toInt(), event.rawY.toInt())
        } ?: false
    }

}
