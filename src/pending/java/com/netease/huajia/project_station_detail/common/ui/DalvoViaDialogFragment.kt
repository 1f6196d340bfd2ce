/*
 * Shows the abort reasons as a bottom sheet and passes the chosen reason to a view model shared
 * with the host activity. The reason groups and the current selection come from that view model's
 * abortState when the view is set up. Tapping a reason records it and closes the sheet, cancel
 * only closes it, and every dismissal clears the view model's showing flag.
 */
package com.netease.huajia.project_station_detail.common.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import checkstation.AbortOrderViewModel
import checkstation.AbortReasonAdapter
import app.ui.base.BaseBottomSheet
import binding.AbortOrderDialogBinding
import com.netease.huajia.model.OrderAbortReason
import util.setDebouncedClick

class DalvoViaDialogFragment : BaseBottomSheet() {
    private lateinit var viewBinding: AbortOrderDialogBinding
    private lateinit var mReasonAdapter: AbortReasonAdapter
    /**
     * Scoped to the activity, so a selection made here is visible to the screen that opened the
     * sheet.
     */
    private val viewModel: AbortOrderViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = AbortOrderDialogBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mReasonAdapter = AbortReasonAdapter(
            onReasonClicked = ::onReasonSelected
        )
        viewBinding.reasonList.apply {
            adapter = mReasonAdapter
            layoutManager = LinearLayoutManager(context)
        }
        // The selected type is passed so the list can mark the current choice; this fragment fills
        // the list only here.
        mReasonAdapter.update(viewModel.abortState.reasonGroups, viewModel.abortState.selectedReason?.type)

        viewBinding.cancel.setDebouncedClick(action = ::onCancelClicked)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        viewModel.setAbortDialogShowing(false)
    }

    private fun onReasonSelected(reason: OrderAbortReason) {
        viewModel.selectReason(reason)
        // The reason is stored before dismiss; onDismiss then resets the showing flag on this path
        // and on cancel alike.
        dismiss()
    }

    private fun onCancelClicked() {
        dismiss()
    }

    companion object {
        fun show(fragmentManager: FragmentManager) =
            DalvoViaDialogFragment().show(fragmentManager, "abort_order")
    }
}
