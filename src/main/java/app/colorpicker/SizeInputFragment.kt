/*
 * Lets the user enter a canvas width, height and dpi, in pixels or millimetres, and keeps the
 * activity-scoped DrawDraftListViewModel in step with the fields. Each field's TextWatcher parses
 * its text into the view model, restyles the field against its allowed range and refreshes the
 * result text. The dpi watcher also refreshes the millimetre ranges, which depend on it. The two
 * unit buttons convert the current values between units through DeviceInfo, detaching the watchers
 * while they rewrite the fields. initView must run after onCreateView has set binding, and it
 * assigns the watchers before its first switchToPx call, which removes and re-adds them.
 */
package app.colorpicker

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.binding.SizeBinding
import app.imaging.KeyboardVisibilityLiveData
import app.util.DeviceInfo
import draw.vm.DrawDraftListViewModel
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import resources.ColorRes
import resources.DrawableRes
import ui.util.moveCursorToEnd
import ui.util.screenHeight
import ui.util.screenWidth
import ui.util.setOnDebouncedClick as setThrottledClick

class SizeInputFragment : Fragment() {

    /**
     * Kept as fields so the unit switches can detach and reattach the same instances around their
     * own setText calls. They are assigned in initView, so no switch may run before that.
     */
    private lateinit var widthTextWatcher: TextWatcher
    private lateinit var heightTextWatcher: TextWatcher
    private lateinit var dpiTextWatcher: TextWatcher
    /**
     * Scoped to the activity, so canvas size, dpi and unit choice are shared with that activity's
     * other fragments and outlive this fragment's view.
     */
    private val viewModel: DrawDraftListViewModel by activityViewModels()

    /**
     * Set in onCreateView; every method below reads it, so none may run before that.
     */
    private lateinit var binding: SizeBinding

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    private fun initView() {
        // Clicks are throttled. Each switch converts values only when viewModel.isPixelUnit shows
        // the unit is actually changing.
        binding.unitPx.setThrottledClick {
            switchToPx()
        }

        binding.unitMm.setThrottledClick {
            switchToMm()
        }

        widthTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Empty or non-numeric text stores null rather than keeping the old value. The
                // text is parsed as a Float in both units, so a px entry of 300 stores 300.0.
                viewModel.canvasWidth = s.toString().toFloatOrNull()
                updateWidthStyle()
                updateResultText()
            }
        }
        binding.editWidth.addTextChangedListener(widthTextWatcher)
        // A focus change only swaps a valid field between its focused and normal background; an
        // invalid field keeps the error style.
        binding.editWidth.setOnFocusChangeListener { v, hasFocus -> updateWidthStyle() }

        heightTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                viewModel.canvasHeight = s.toString().toFloatOrNull()
                updateHeightStyle()
                updateResultText()
            }
        }
        binding.editHeight.addTextChangedListener(heightTextWatcher)
        binding.editHeight.setOnFocusChangeListener { v, hasFocus -> updateHeightStyle() }

        dpiTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Stored as an Int, so text like 72.5 parses to null.
                viewModel.dpi = s.toString().toIntOrNull()
                updateDpiStyle()
                // The mm ranges depend on the dpi, so everything is refreshed unless it is zero
                if (viewModel.dpi != 0) {
                    // Only a parsed 0 skips this refresh. Empty or unparsable text gives null,
                    // which is not 0, so the fields are still restyled, and in mm mode width and
                    // height then show as errors.
                    updateRangeHint()
                    updateWidthStyle()
                    updateHeightStyle()
                    updateResultText()
                }
            }
        }
        binding.editDpi.addTextChangedListener(dpiTextWatcher)
        binding.editDpi.setOnFocusChangeListener { v, hasFocus -> updateDpiStyle() }

        // setText fires the watchers added above, so the view model's width and height start as
        // the screen size before switchToPx runs.
        binding.editWidth.setText(requireContext().screenWidth.toString())
        binding.editHeight.setText(requireContext().screenHeight.toString())
        // switchToPx converts values only when viewModel.isPixelUnit is false. In either case it
        // selects px, sets integer input and restyles both fields.
        switchToPx()
        // Rerun now that px is selected, because the watcher calls above ran before this unit
        // selection was made.
        updateResultText()

        // Observed with viewLifecycleOwner, so the observer goes away with the view. When the
        // keyboard closes, clearing focus fires the focus listeners, which move valid fields back
        // to the normal background.
        val keyboard = KeyboardVisibilityLiveData(requireActivity())
        keyboard.observe(viewLifecycleOwner) { state ->
            if (state == KeyboardVisibilityLiveData.KeyboardState.CLOSED) {
                binding.editWidth.clearFocus()
                binding.editHeight.clearFocus()
                binding.editDpi.clearFocus()
            }
        }

        // Touching outside the inputs hides the soft keyboard
        binding.layoutContent.setOnTouchListener { view, event ->
            val imeManager =
                requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Asks to hide the keyboard only when the input method manager reports an active view.
            if (imeManager.isActive) {
                imeManager.hideSoftInputFromWindow(binding.root.applicationWindowToken, 0)
            }
            // Returning false leaves the touch unconsumed, so the layout and its children still
            // handle it.
            false
        }
    }

    /**
     * A valid dpi is 10 to 600 inclusive, and empty text counts as invalid. This reads the field
     * text rather than viewModel.dpi, which the watcher keeps in step.
     */
    private fun updateDpiStyle() {
        val dpi = binding.editDpi.text.toString().toIntOrNull()
        if (dpi == null || dpi < 10 || dpi > 600) {
            binding.layoutDpi.setBackgroundResource(DrawableRes.inputError)
            binding.textDpiRange.setTextColor(requireContext().getColor(ColorRes.invalid))
        } else {
            if (binding.editDpi.isFocused) {
                binding.layoutDpi.setBackgroundResource(DrawableRes.inputFocused)
            } else {
                binding.layoutDpi.setBackgroundResource(DrawableRes.inputNormal)
            }
            binding.textDpiRange.setTextColor(requireContext().getColor(ColorRes.valid))
        }
    }

    private fun updateHeightStyle() {
        // Pixel sizes must be whole numbers from 200 to canvasLimit inclusive; text like 300.5
        // fails toIntOrNull and shows as an error. If neither unit is selected, nothing is
        // restyled.
        if (binding.unitPx.isSelected) {
            val height = binding.editHeight.text.toString().toIntOrNull()
            if (height == null || height < 200 || height > DrawDraftListViewModel.canvasLimit) {
                binding.layoutHeight.setBackgroundResource(DrawableRes.inputError)
                binding.textHeightRange.setTextColor(requireContext().getColor(ColorRes.invalid))
            } else {
                if (binding.editHeight.isFocused) {
                    binding.layoutHeight.setBackgroundResource(DrawableRes.inputFocused)
                } else {
                    binding.layoutHeight.setBackgroundResource(DrawableRes.inputNormal)
                }
                binding.textHeightRange.setTextColor(requireContext().getColor(ColorRes.valid))
            }
        } else if (binding.unitMm.isSelected) {
            // The mm bounds come from computeDpiSize, so without a dpi there is no range and the
            // field is marked invalid.
            val dpi = binding.editDpi.text.toString().toIntOrNull()
            if (dpi == null) {
                binding.layoutHeight.setBackgroundResource(DrawableRes.inputError)
                binding.textHeightRange.setTextColor(requireContext().getColor(ColorRes.invalid))
                return
            }
            // range[0] is used as the lower bound and range[1] as the upper bound in mm, the same
            // pair the hint shows.
            val range = viewModel.computeDpiSize(dpi)
            // Locale.ROOT keeps '.' as the separator, so toFloat can parse the formatted bound.
            // With range[1] = 50.04 the bound becomes 50.0, so 50.04 typed in is rejected.
            val height = binding.editHeight.text.toString().toFloatOrNull()
            // Bounds are compared after rounding to one decimal, as shown in the hint
            if (height == null || height < DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(range[0]).toFloat()
                || height > DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(range[1]).toFloat()
            ) {
                binding.layoutHeight.setBackgroundResource(DrawableRes.inputError)
                binding.textHeightRange.setTextColor(requireContext().getColor(ColorRes.invalid))
            } else {
                if (binding.editHeight.isFocused) {
                    binding.layoutHeight.setBackgroundResource(DrawableRes.inputFocused)
                } else {
                    binding.layoutHeight.setBackgroundResource(DrawableRes.inputNormal)
                }
                binding.textHeightRange.setTextColor(requireContext().getColor(ColorRes.valid))
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateResultText() {
        // When the view model reports the canvas as invalid, the previous result text stays as it
        // was.
        if (!viewModel.isCanvasValid()) return
        if (binding.unitPx.isSelected) {
            // Px mode needs whole numbers; a decimal left in a field makes this return without
            // updating the result.
            val width = binding.editWidth.text.toString().toIntOrNull()
            val height = binding.editHeight.text.toString().toIntOrNull()
            if (width == null || height == null) return
            binding.textResult.text = DeviceInfo.computeMaxPixels(
                requireContext(),
                width,
                height,
            ).toString()
        } else if (binding.unitMm.isSelected) {
            val width = binding.editWidth.text.toString().toFloatOrNull()
            val height = binding.editHeight.text.toString().toFloatOrNull()
            // Mm mode also needs the dpi, read from its field, before the estimate can be made.
            val dpi = binding.editDpi.text.toString().toIntOrNull()
            if (width == null || height == null || dpi == null) return
            binding.textResult.text = DeviceInfo.estimateMaxPixels(
                requireContext(),
                width,
                height,
                dpi,
            ).toString()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateRangeHint() {
        // In px the hint is fixed. In mm it is recomputed from the dpi, and width and height share
        // it.
        if (binding.unitPx.isSelected) {
            binding.textWidthRange.text =
                "(200-${DrawDraftListViewModel.canvasLimit})"
            binding.textHeightRange.text =
                "(200-${DrawDraftListViewModel.canvasLimit})"
        } else if (binding.unitMm.isSelected) {
            val dpi = binding.editDpi.text.toString().toIntOrNull()
            // With no parsable dpi, the previous hint text stays.
            if (dpi != null) {
                val range = viewModel.computeDpiSize(dpi)
                // formatValue rounds to one decimal just like the bounds check in the style
                // methods, so the hint shows the limits that are actually enforced.
                val min = formatValue(range[0])
                val max = formatValue(range[1])
                binding.textWidthRange.text = "($min-$max)"
                binding.textHeightRange.text = "($min-$max)"
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateUnitLabels() {
        if (binding.unitPx.isSelected) {
            binding.textWidthUnit.text = "px"
            binding.textHeightUnit.text = "px"
        } else if (binding.unitMm.isSelected) {
            binding.textWidthUnit.text = "mm"
            binding.textHeightUnit.text = "mm"
        }
    }

    /**
     * Same rules as updateHeightStyle, applied to the width field and its range label. The local
     * named height holds the parsed width.
     */
    private fun updateWidthStyle() {
        if (binding.unitPx.isSelected) {
            val width = binding.editWidth.text.toString().toIntOrNull()
            if (width == null || width < 200 || width > DrawDraftListViewModel.canvasLimit) {
                binding.layoutWidth.setBackgroundResource(DrawableRes.inputError)
                binding.textWidthRange.setTextColor(requireContext().getColor(ColorRes.invalid))
            } else {
                if (binding.editWidth.isFocused) {
                    binding.layoutWidth.setBackgroundResource(DrawableRes.inputFocused)
                } else {
                    binding.layoutWidth.setBackgroundResource(DrawableRes.inputNormal)
                }
                binding.textWidthRange.setTextColor(requireContext().getColor(ColorRes.valid))
            }
        } else if (binding.unitMm.isSelected) {
            val dpi = binding.editDpi.text.toString().toIntOrNull()
            if (dpi == null) {
                binding.layoutWidth.setBackgroundResource(DrawableRes.inputError)
                binding.textWidthRange.setTextColor(requireContext().getColor(ColorRes.invalid))
                return
            }
            val range = viewModel.computeDpiSize(dpi)
            val height = binding.editWidth.text.toString().toFloatOrNull()
            if (height == null || height < DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(range[0]).toFloat()
                || height > DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(range[1]).toFloat()
            ) {
                binding.layoutWidth.setBackgroundResource(DrawableRes.inputError)
                binding.textWidthRange.setTextColor(requireContext().getColor(ColorRes.invalid))
            } else {
                if (binding.editWidth.isFocused) {
                    binding.layoutWidth.setBackgroundResource(DrawableRes.inputFocused)
                } else {
                    binding.layoutWidth.setBackgroundResource(DrawableRes.inputNormal)
                }
                binding.textWidthRange.setTextColor(requireContext().getColor(ColorRes.valid))
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private fun formatValue(value: Float): String {
        // Whole values print without decimals, e.g. 12.0 gives "12". Others are rounded to one
        // decimal, the same way as the bounds check: 12.37 gives "12.4".
        return if (value % 1 == 0f) {
            String.format("%.0f", value)
        } else {
            // The pattern 0.0 keeps a leading zero, so 0.37 shows as 0.4, where the bounds check's
            // #.0 gives .4; both parse to the same number.
            DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value)
        }
    }

    @SuppressLint("SetTextI18n", "DefaultLocale")
    private fun switchToMm() {
        // Values are converted only when leaving px, so pressing mm while already in mm just
        // reapplies the selection and styles. Without a dpi the numbers stay unchanged and are
        // then read as mm.
        if (viewModel.isPixelUnit) {
            val dpi = viewModel.dpi
            if (dpi != null) {
                // The px width comes from the field text here; it matches the view model because
                // the watcher stores each edit.
                val width = binding.editWidth.text.toString().toFloatOrNull()
                if (width != null) {
                    // Detached so setText does not rerun the watcher, which would overwrite
                    // canvasWidth with the rounded text and restyle while the unit is still px.
                    binding.editWidth.removeTextChangedListener(widthTextWatcher)
                    val newWidth = DeviceInfo.pxToMm(width, dpi)
                    viewModel.canvasWidth = newWidth
                    // formatValue drops a trailing ".0" and rounds to one decimal, so the field may
                    // show less precision than canvasWidth holds.
                    binding.editWidth.setText(formatValue(newWidth))
                    // Puts the cursor after the new text so typing continues at its end.
                    binding.editWidth.moveCursorToEnd()
                    binding.editWidth.addTextChangedListener(widthTextWatcher)
                }
                val height = binding.editHeight.text.toString().toFloatOrNull()
                if (height != null) {
                    binding.editHeight.removeTextChangedListener(heightTextWatcher)
                    val newHeight = DeviceInfo.pxToMm(height, dpi)
                    viewModel.canvasHeight = newHeight
                    binding.editHeight.setText(formatValue(newHeight))
                    binding.editHeight.moveCursorToEnd()
                    binding.editHeight.addTextChangedListener(heightTextWatcher)
                }
            }
        }
        // Every update method branches on these selection flags, so they are set before the
        // refresh calls below.
        binding.unitPx.isSelected = false
        binding.unitMm.isSelected = true
        viewModel.isPixelUnit = false
        // Allows a decimal point in mm; switchToPx removes the flag again.
        binding.editWidth.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        binding.editHeight.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        updateRangeHint()
        updateUnitLabels()
        updateWidthStyle()
        updateHeightStyle()
    }

    @SuppressLint("SetTextI18n")
    private fun switchToPx() {
        // This reads canvasWidth from the view model rather than from the field, so the unrounded
        // mm value is converted. A field showing 12.4 may hold 12.37 in canvasWidth, and the px
        // result then comes from 12.37.
        if (!viewModel.isPixelUnit) {
            val dpi = viewModel.dpi
            if (dpi != null) {
                val width = viewModel.canvasWidth
                if (width != null) {
                    binding.editWidth.removeTextChangedListener(widthTextWatcher)
                    val newWidth = DeviceInfo.mmToPx(width, dpi)
                    // Stored as a Float so that canvasWidth matches what the watcher would parse
                    // from the new text.
                    viewModel.canvasWidth = newWidth.toFloat()
                    binding.editWidth.setText(newWidth.toString())
                    binding.editWidth.moveCursorToEnd()
                    binding.editWidth.addTextChangedListener(widthTextWatcher)
                }
                val height = viewModel.canvasHeight
                if (height != null) {
                    binding.editHeight.removeTextChangedListener(heightTextWatcher)
                    val newHeight = DeviceInfo.mmToPx(height, dpi)
                    viewModel.canvasHeight = newHeight.toFloat()
                    binding.editHeight.setText(newHeight.toString())
                    binding.editHeight.moveCursorToEnd()
                    binding.editHeight.addTextChangedListener(heightTextWatcher)
                }
            }
        }
        binding.unitPx.isSelected = true
        binding.unitMm.isSelected = false
        viewModel.isPixelUnit = true
        // Pixel entry is integer-only, matching the toIntOrNull checks in px mode.
        binding.editWidth.inputType = InputType.TYPE_CLASS_NUMBER
        binding.editHeight.inputType = InputType.TYPE_CLASS_NUMBER
        updateRangeHint()
        updateUnitLabels()
        updateWidthStyle()
        updateHeightStyle()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without the container; the fragment framework attaches the returned root
        // itself.
        binding = SizeBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on each view creation, so the listeners, watchers and keyboard observer are set up
        // again for every new view.
        initView()
    }
}
