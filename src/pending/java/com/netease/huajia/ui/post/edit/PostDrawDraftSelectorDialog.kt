/*
 * Shows a bottom sheet where the user picks a drawing draft and a watermark choice, then hands
 * both to a confirm callback. The companion show method builds the dialog with the callback and
 * packs the watermark options into fragment arguments. onViewCreated then copies those arguments
 * into the view model's state. The composable content passes the view model's selected draft and
 * watermark choice to the callback and dismisses, and it turns view model message events into
 * toasts.
 */
package com.netease.huajia.ui.post.edit

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import app.common.showToast
import app.topic.postDrawDraftSelectorDialogContent
import com.netease.huajia.draw_base.model.DrawDraft
import composable.dialog.ComposeBottomDialogFragment
import ui.scope.BottomSheetScope
import ui.util.AppContextHolder
import ui.util.screenHeight

internal class PostDrawDraftSelectorDialog(
    private val onConfirm: ((DrawDraft?, Boolean) -> Unit)? = null
) : ComposeBottomDialogFragment(
    3,
    false,
    screenHeight(AppContextHolder.appContext)
) {

    val viewModel by viewModels<PostDrawDraftSelectorViewModel>()

    companion object {

        fun show(
            fragmentManager: FragmentManager,
            showWatermarkCheckBox: Boolean = false,
            initialWatermarkSelected: Boolean = false,
            onConfirm: ((DrawDraft?, Boolean) -> Unit)? = null,
        ) {
            // The callback lives only on this instance, while the two watermark flags travel in
            // the arguments bundle.
            val drawDraftSelectorDialog = PostDrawDraftSelectorDialog(onConfirm = onConfirm)

            // Init fragment arguments
            drawDraftSelectorDialog.arguments = bundleOf(
                "show_watermark_checkbox" to showWatermarkCheckBox,
                "initial_watermark_selected" to initialWatermarkSelected,
            )

            drawDraftSelectorDialog.show(fragmentManager, "PostDrawDraftSelectorDialog")
        }
    }

    override fun onResume() {
        super.onResume()
        if (onConfirm == null) {
            // Without a confirm callback the dialog has nothing to deliver
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Handle fragment arguments
        viewModel.showWatermarkCheckbox.value =
            arguments?.getBoolean("show_watermark_checkbox") == true
        // A missing bundle or key yields false, which overrides the view model's default of true
        // for watermarkSelected.
        viewModel.watermarkSelected.value =
            arguments?.getBoolean("initial_watermark_selected") == true
    }

    @Composable
    override fun BottomSheetScope.DialogContent() {
        postDrawDraftSelectorDialogContent(
            viewModel = viewModel,
            onConfirm = {
                onConfirm?.invoke(viewModel.selectedDraft.value, viewModel.watermarkSelected.value)
                dismiss()
            },
            onCancel = {
                dismiss()
            }
        )

        // Keyed on Unit, collection starts once when the content enters composition and stops when
        // it leaves; events emitted with no collector are lost, since the flow replays nothing.
        LaunchedEffect(Unit) {
            viewModel.events.collect { event ->
                when (event) {
                    is PostDrawDraftSelectorViewModel.PostDrawDraftEvent.ShowMessage -> {
                        requireContext().showToast(event.message)
                    }
                }
            }
        }
    }
}
