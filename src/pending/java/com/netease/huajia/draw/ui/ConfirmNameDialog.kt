/*
 * Lets the user confirm or edit a draft's name while showing that draft's preview image. create
 * puts the draft id in the arguments and keeps the callback in a field. onViewCreated reads the id
 * back, loads the preview, prefills the name from DrawDraftStore and wires the confirm button, and
 * onResume sizes the window. The preview container is resized first, and ImageFitRunnable then
 * fits the image before the next draw.
 */
package com.netease.huajia.draw.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.DialogFragment
import app.R
import app.binding.InputItemBinding
import app.device.dpToPx
import app.imageloader.ImageLoader
import app.imaging.blockNewlines
import draw.DrawDraftStore
import draft.PaintDraft
import ui.util.screenHeight
import ui.util.screenWidth
import ui.util.setDebouncedClick
import ui.util.showKeyboard

class ConfirmNameDialog : DialogFragment() {
    companion object {
        /**
         * The callback is held only in an instance field, not in the arguments bundle.
         */
        fun create(draftId: String, confirmBtnClickCallback: (String) -> Unit): ConfirmNameDialog {
            return ConfirmNameDialog().apply {
                arguments = bundleOf(
                    "draft_id" to draftId,
                )
                setConfirmCallback(confirmBtnClickCallback)
            }
        }
    }

    /**
     * Kept internal so ImageFitRunnable can read the container and image sizes; it is usable only
     * after onCreateView has run.
     */
    internal lateinit var binding: InputItemBinding
        private set

    private var confirmCallback: ((String) -> Unit)? = null

    fun setConfirmCallback(callback: (String) -> Unit) {
        this.confirmCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ColorPickerTheme_C)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.binding = InputItemBinding.inflate(inflater)
        return this.binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the dialog was built without a draft_id argument, so create is the expected
        // way to build it.
        val draftId = arguments?.getString("draft_id")!!
        val previewPath = PaintDraft(requireContext(), draftId).previewPath
        ImageLoader.displayDefaults(previewPath, binding.image)
        binding.confirm.setDebouncedClick {
            // 确定按钮
            if (binding.editName.text.isNullOrBlank()) {
                Toast.makeText(requireContext(), "名称不能为空", Toast.LENGTH_LONG).show()
                return@setDebouncedClick
            }

            confirmCallback?.invoke(binding.editName.text.toString().trim())
            dismissAllowingStateLoss()
        }
        binding.editName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                text: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                text: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Shows the current length over 16, for example "5/16"; it only reports the count
                // and does not limit input.
                binding.subtitleText.text = "${s?.length}/16"
            }

        })
        binding.editName.blockNewlines()
        // If no stored draft matches the id, setText receives null and the field stays empty.
        binding.editName.setText(DrawDraftStore.getDrafts()?.find { it.id == draftId }?.name)
        // The whole prefilled name is selected, so typing replaces it.
        binding.editName.setSelection(0, binding.editName.length())
        // preview height follows the screen height at a fixed 297:812 ratio
        binding.imageContainer.apply {
            // Example: a screen 1624 px tall gives a container 594 px tall.
            layoutParams.height = (screenHeight(requireContext()) * 297 / 812f).toInt()
            // Assigning layoutParams back to the view makes it apply the changed height.
            layoutParams = layoutParams
        }
        // fit the preview image into the container once it has been measured
        OneShotPreDrawListener.add(binding.imageContainer, ImageFitRunnable(binding.imageContainer, this))
        dialog?.setCanceledOnTouchOutside(false)
        view.postDelayed({ focusAndShowKeyboard() }, 300)
    }

    private fun focusAndShowKeyboard() {
        showKeyboard(requireContext(), binding.editName)
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.apply {
            // The target width is 540 dp, capped at the screen width minus 48 dp, so screens
            // narrower than 588 dp get the capped value; the height wraps the content.
            val width = dpToPx(480 + 60, requireContext())
            val screenW = screenWidth(requireContext())
            setLayout(minOf(width, screenW - dpToPx(48, requireContext())), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
