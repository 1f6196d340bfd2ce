/*
 * Bottom sheet that shows a draft's preview image and lets the user edit the draft's name. The
 * draft id from arguments is used to load the preview through PaintDraft and to fill the field
 * from DrawDraftStore.drafts. The confirm callback lives only in a field set by setOnConfirm.
 * onCreateDialog defers setupBottomSheet to the show listener, and onViewCreated wires the
 * buttons, the length counter and the image sizing. onConfirmClicked passes the trimmed name to
 * the callback and dismisses the sheet.
 */
package com.netease.huajia.draw.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.doOnPreDraw
import androidx.core.view.updateLayoutParams
import app.binding.EditProfileBinding
import app.imageloader.ImageLoader
import app.imaging.blockNewlines
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import draft.PaintDraft
import draw.DrawDraftStore
import com.netease.huajia.R
import ui.util.setOnDebouncedClick as clickWithDelay
import ui.util.screenHeight
import ui.util.showKeyboard

class RenameDialogFragment : BottomSheetDialogFragment() {
    companion object {
        fun newInstance(
            draftId: String,
            confirmBtnClickCallback: (String) -> Unit
        ): RenameDialogFragment {
            return RenameDialogFragment()
                .apply {
                    // The draft id survives recreation through arguments, but the callback does
                    // not; DrawDraftListActivity sets it again on the sheet it gets back.
                    arguments = bundleOf("draft_id" to draftId)
                    setOnConfirm(confirmBtnClickCallback)
                }
        }
    }

    private lateinit var binding: EditProfileBinding
    /**
     * When this is null, confirm with a valid name only closes the sheet and reports the name to
     * no one.
     */
    private var onConfirm: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ColorPickerTheme_A)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Deferred to the show listener so setupBottomSheet can look up the sheet's container
        // view.
        dialog.setOnShowListener { setupBottomSheet(dialog, this, it) }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EditProfileBinding.inflate(inflater)
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment was built without a draft_id, so newInstance is the required way
        // to create it.
        val draftId = arguments?.getString("draft_id")!!
        ImageLoader
            .display(
                PaintDraft(
                    requireContext(),
                    draftId
                ).getPreviewPath(),
                binding.image
            )

        binding.close.clickWithDelay {
            dismissDialog(this@RenameDialogFragment)
        }

        binding.confirm.clickWithDelay {
            onConfirmClicked(this@RenameDialogFragment)
        }

        binding.editName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Shows the current length over 16. It does not limit the input itself.
                binding.nameView.text = "${s?.length}/16"
            }
        })
        binding.editName.blockNewlines()
        // If drafts is null or has no draft with this id, the text set is null and the field stays
        // empty.
        binding.editName.setText(
            DrawDraftStore
                .drafts
                ?.firstOrNull { it.id == draftId }
                ?.name
        )
        // Selects the whole prefilled name so that typing replaces it.
        binding.editName.setSelection(0, binding.editName.length())

        showKeyboard(requireContext(), binding.editName)

        binding.imageContainer.layoutParams.apply {
            // The height follows screen height in the ratio 297/812. For example, a 1624 px screen
            // gives 1624 × 297 / 812 = 594 px.
            height = (requireContext().screenHeight * 297 / 812.0f).toInt()
            binding.imageContainer.layoutParams = this
        }
        // Runs once before the next draw, when both views have sizes to compare.
        binding.imageContainer.doOnPreDraw {
            with(binding) {
                // A relatively wider container matches the image to its height, otherwise to its width
                if (imageContainer.width.toFloat() / imageContainer.height > image.width.toFloat() / image.height) {
                    image.updateLayoutParams {
                        height = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                } else {
                    // For a 300×400 container and a 200×100 image, 0.75 is not above 2.0, so the
                    // image fills the width.
                    image.updateLayoutParams {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                }
            }
        }
    }

    fun setOnConfirm(callback: (String) -> Unit) {
        this.onConfirm = callback
    }

    private fun setupBottomSheet(dialog: Dialog, fragment: RenameDialogFragment, di: DialogInterface) {
        (dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as? FrameLayout)?.apply {
            BottomSheetBehavior.from(this).apply {
                // A peek height equal to the screen height keeps the sheet from opening partly
                // collapsed.
                peekHeight = fragment.requireContext().screenHeight
            }
            // Makes the sheet container transparent so the inflated layout's own background is
            // what shows.
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    private fun dismissDialog(fragment: RenameDialogFragment) {
        fragment.dismissAllowingStateLoss()
    }

    private fun onConfirmClicked(fragment: RenameDialogFragment) {
        // Blank covers both empty and whitespace-only text. The toast leaves the sheet open so the
        // user can try again.
        if (fragment.binding.editName.text.isNullOrBlank()) {
            Toast.makeText(fragment.requireContext(), "名称不能为空", Toast.LENGTH_LONG).show()
        } else {
            // The surrounding whitespace is trimmed before the name is handed on, and the sheet
            // closes whether or not a callback is set.
            fragment.onConfirm?.invoke(fragment.binding.editName.text.toString().trim())
            fragment.dismissAllowingStateLoss()
        }
    }
}
