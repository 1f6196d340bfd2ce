/*
 * Hosts a layer list in a bottom sheet and swaps in a blend mode selector when a layer's blend
 * mode is tapped. Both the show listener and onStart cap the sheet at screen height, and onStart
 * also stretches it to fill the height, while the show listener makes its background transparent.
 * The list is committed under the tag "LayerListFragment", and showBlendSelector finds it by that
 * tag to hide it while the selector is added on top; popping the back stack brings the list back.
 * Any dismissal clears layer selection in the activity-scoped view model.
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
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.netease.huajia.draw.proto.model.LayerActionModel
import app.binding.FrameContainerBinding
import draw.res.ColorPickerTheme
import draw.res.ViewIds
import draw.vm.DrawViewModel
import resources.Ids
import ui.util.screenHeight

class LayerBlendBottomSheet : BottomSheetDialogFragment() {

    private lateinit var binding: FrameContainerBinding

    /**
     * Scoped to the activity, so changes made here are seen by every other component that gets
     * DrawViewModel the same way.
     */
    private val viewModel by activityViewModels<DrawViewModel>()

    companion object {
        fun create(): LayerBlendBottomSheet {
            return LayerBlendBottomSheet()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, ColorPickerTheme.bottomSheetStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet container only exists once the dialog is showing; if the view is missing or
        // not a FrameLayout, the setup is skipped.
        dialog.setOnShowListener {
            (dialog.findViewById<View>(Ids.bottomSheet) as? FrameLayout)?.let { bottomSheet ->
                val behavior = BottomSheetBehavior.from(bottomSheet)

                behavior.maxHeight = screenHeight(requireContext())

                // Make background transparent
                bottomSheet.setBackgroundColor(Color.TRANSPARENT)
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FrameContainerBinding.inflate(inflater)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, whether from the list's callback, a swipe or the back button,
        // so no layer stays selected after the sheet closes.
        viewModel.unselectAllLayers()
    }

    override fun onStart() {
        super.onStart()
        dialog?.findViewById<FrameLayout>(Ids.bottomSheet)?.let { bottomSheet ->
            bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.maxHeight = screenHeight(requireContext())
        }
    }

    @SuppressLint("CommitTransaction")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws once state has been
        // saved.
        val fragment = LayerListFragment.newInstance(
            onDismiss = { dismissAllowingStateLoss() },
            onBlendModeClick = { currentMode ->
                showBlendSelector(currentMode)
            }
        )
        
        // The tag must match the lookup in showBlendSelector, where the !! throws if no fragment
        // carries it.
        childFragmentManager.beginTransaction()
            .replace(ViewIds.fragmentContainer, fragment, "LayerListFragment")
            .addToBackStack("LayerListFragment")
            .commit()
    }

    // Hides the layer list and shows the blend mode selector on top of it
    private fun showBlendSelector(currentMode: LayerActionModel.LayerBlendMode) {
        val selector = LayerBlendSelectorFragment.newInstance(
            currentMode,
            { popBackStack() },
            { mode ->
                viewModel.getLayerActions().changeBlendMode(mode)
                popBackStack()
            }
        )
        val transaction = childFragmentManager.beginTransaction()
        // Hiding instead of removing keeps the list fragment and its state, and popping this entry
        // reverses both the hide and the add.
        val listFragment = childFragmentManager.findFragmentByTag("LayerListFragment")!!
        transaction.hide(listFragment)
            .add(ViewIds.fragmentContainer, selector)
            .addToBackStack("LayerBlendSelectorFragment")
            .commitAllowingStateLoss()
    }

    private fun popBackStack() {
        childFragmentManager.popBackStack()
    }
}
