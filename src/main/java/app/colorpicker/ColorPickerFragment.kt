package app.colorpicker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.binding.ColorPickerPanelBinding
import app.imaging.KeyboardVisibilityLiveData
import color.ColorParser
import draw.vm.ColorPaletteViewModel
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.toUpperCase
import ui.util.moveCursorToEnd
import ui.util.setOnDebouncedClick as setDebouncedClickListener

/**
 * Panel that keeps a color picker, three HSV seek bars with matching text fields and a hex field
 * in step with each other. The picker's HSV callback feeds onHsvChanged, which rewrites every
 * field and slider. Slider moves and text edits go back into the picker, and a guarded field or
 * slider listener is detached whenever its field is rewritten in code. ColorPaletteViewModel is
 * shared with the activity.
 */
class ColorPickerFragment : Fragment() {
    /**
     * Scoped to the activity: selectedIndex seeds and resets the picker, and selectedColor
     * receives each user-driven color from onHsvChanged.
     */
    private val viewModel by activityViewModels<ColorPaletteViewModel>()
    /**
     * Together with debounceDelay this detects a double click on halfColor: two clicks less than
     * 300 ms apart reset the picker.
     */
    private var lastClickTime = 0L
    private val debounceDelay = 300L
    /**
     * Assigned in onCreateView; any handler that runs before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ColorPickerPanelBinding

    private fun hideKeyboard() {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Skips the hide request when the input method manager reports no active input.
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(binding.root.applicationWindowToken, 0)
        }
    }

    /**
     * A null index from the observed LiveData is ignored and the picker keeps its color.
     */
    private fun onCurrentColorChanged(currentIndex: Int?) {
        currentIndex?.let { binding.colorPicker.setColor(it) }
    }

    /**
     * Central sync point, called from the picker's HSV callback. The three watchers are passed in
     * so each numeric field can be rewritten with its listener detached. updateViewModel is false
     * for the first callback from initView, so that callback does not overwrite
     * viewModel.selectedColor.
     */
    private fun onHsvChanged(
        updateViewModel: Boolean,
        hueWatcher: TextWatcher,
        saturationWatcher: TextWatcher,
        valueWatcher: TextWatcher,
        h: Float,
        s: Float,
        v: Float,
    ) {
        // HSVToColor returns an opaque color (alpha 0xFF), which is why the hex text below drops
        // the first two digits.
        val newColor = Color.HSVToColor(floatArrayOf(h, s, v))
        if (updateViewModel) {
            viewModel.selectedColor = newColor
        }

        // hexWatcher stays attached here, so this setText runs its afterTextChanged. A focused
        // field shows bare digits because the focused LengthFilter allows only 6 characters.
        if (binding.editColor.isFocused) {
            // Display only RGB for editing (exclude alpha)
            val hexWithAlpha = String.format("%08X", newColor)
            binding.editColor.setText(hexWithAlpha.substring(2, 8))  // Skip the alpha
        } else {
            // Display RGB with # symbol and exclude alpha (e.g., "# FFFFFF")
            val hexWithAlpha = String.format("%08X", newColor)
            binding.editColor.setText("# " + hexWithAlpha.substring(2, 8))  // Display as "# RRGGBB"
        }

        binding.editColor.moveCursorToEnd()

        binding.halfColor.setCurrentColor(newColor)
        binding.hueSeekBar.updateHsv(h, s, v)
        binding.saturationSeekBar.updateHsv(h, s, v)
        binding.valueSeekBar.updateHsv(h, s, v)
        // Hue is truncated, e.g. 359.7 becomes 359. The field is rewritten only when its number
        // differs, so typing "12" that yields h = 12.0 leaves the text and cursor untouched.
        val textRed = h.toInt()
        val inputRed = binding.editHue.text.toString().replace("°", "").toIntOrNull()
        if (inputRed == null || inputRed != textRed) {
            // Detaching first stops this setText from driving hueSeekBar.setProgress, and through
            // it the picker, again.
            binding.editHue.removeTextChangedListener(hueWatcher)
            if (binding.editHue.isFocused) {
                binding.editHue.setText(textRed.toString())
            } else {
                binding.editHue.setText(textRed.toString() + "°")
            }

            binding.editHue.addTextChangedListener(hueWatcher)
            binding.editHue.moveCursorToEnd()
        }

        // Saturation 0..1 is shown as a truncated percentage, e.g. 0.456 becomes 45.
        val textGreen = (s * 100).toInt()
        val inputGreen = binding.editSaturation.text.toString().replace("%", "").toIntOrNull()
        if (inputGreen == null || inputGreen != textGreen) {
            binding.editSaturation.removeTextChangedListener(saturationWatcher)
            if (binding.editSaturation.isFocused) {
                binding.editSaturation.setText(textGreen.toString())
            } else {
                binding.editSaturation.setText(textGreen.toString() + "%")
            }
            binding.editSaturation.addTextChangedListener(saturationWatcher)
            binding.editSaturation.moveCursorToEnd()
        }

        // Value follows the same percentage rule as saturation, with its own watcher detached.
        val textBlue = (v * 100).toInt()
        val inputBlue = binding.editValue.text.toString().replace("%", "").toIntOrNull()
        if (inputBlue == null || inputBlue != textBlue) {
            binding.editValue.removeTextChangedListener(valueWatcher)
            if (binding.editValue.isFocused) {
                binding.editValue.setText(textBlue.toString())
            } else {
                binding.editValue.setText(textBlue.toString() + "%")
            }
            binding.editValue.addTextChangedListener(valueWatcher)
            binding.editValue.moveCursorToEnd()
        }
    }
    /**
     * Slider progress is divided by 100, so 75 sets value 0.75.
     */
    private fun onValueSliderChanged(progress: Float) {
        binding.colorPicker.setValue(progress / 100f)
    }

    /**
     * Each click records its time. A second click within 300 ms resets the picker to
     * viewModel.selectedIndex, and a third quick click does so again.
     */
    private fun onHalfColorClicked() {
        if (System.currentTimeMillis() - lastClickTime < debounceDelay) {
            binding.colorPicker.setColor(viewModel.selectedIndex)
        }
        lastClickTime = System.currentTimeMillis()
    }

    /**
     * On focus, strips the "# " prefix and shifts the selection left by 2 to match. On blur,
     * rebuilds "# RRGGBB" from the picker. The watcher is off throughout, so these rewrites never
     * reach the picker.
     */
    private fun onHexFocusChanged(
        hexWatcher: TextWatcher,
        v: View?,
        hasFocus: Boolean,
    ) {
        binding.editColor.removeTextChangedListener(hexWatcher)
        if (hasFocus) {
            val selectionStart = binding.editColor.selectionStart
            val selectionEnd = binding.editColor.selectionEnd
            binding.editColor.setText(binding.editColor.text.toString().replace("# ", ""))
            // Example: selection 5..8 in "# 3366CC" becomes 3..6 in "3366CC". A start inside the
            // prefix is clamped to 0.
            if (selectionStart >= 2) {
                binding.editColor.setSelection(selectionStart - 2, selectionEnd - 2)
            } else {
                if (selectionEnd >= 2) {
                    binding.editColor.setSelection(0, selectionEnd - 2)
                } else {
                    binding.editColor.setSelection(0)
                }
            }
            // The filter is narrowed only after the text is already down to 6 characters.
            binding.editColor.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
        } else {
            // Widened before setText, because a LengthFilter also limits setText and would cut "#
            // RRGGBB" to 6 characters.
            binding.editColor.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(8))
            val hexWithAlpha = String.format("%08X", binding.colorPicker.getColor())
            binding.editColor.setText("# " + hexWithAlpha.substring(2, 8))
        }

        binding.editColor.addTextChangedListener(hexWatcher)
    }

    /**
     * Hue counterpart of onHexFocusChanged, with a "°" suffix. The old selection is compared with
     * the new, shorter length.
     */
    private fun onHueFocusChanged(
        hueWatcher: TextWatcher,
        v: View?,
        hasFocus: Boolean,
    ) {
        binding.editHue.removeTextChangedListener(hueWatcher)
        if (hasFocus) {
            val selectionStart = binding.editHue.selectionStart
            val selectionEnd = binding.editHue.selectionEnd
            binding.editHue.setText(binding.editHue.text.toString().replace("°", ""))
            // Example: "120°" with selection 0..4 becomes "120". The end 4 ≥ 3, so the selection
            // becomes 0..3, and a caret at 4 moves to the end.
            if (selectionStart >= binding.editHue.text.length) {
                binding.editHue.moveCursorToEnd()
            } else if (selectionEnd >= binding.editHue.text.length) {
                binding.editHue.setSelection(selectionStart, selectionEnd - 1)
            } else {
                binding.editHue.setSelection(selectionStart, selectionEnd)
            }
            // Three digits while editing. Four characters when blurred fit the "359°" form.
            binding.editHue.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(3))
        } else {
            binding.editHue.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(4))
            // The blurred text comes from the slider progress, truncated, not from what was typed.
            val hue = binding.hueSeekBar.getProgress().toInt().toString()
            binding.editHue.setText("$hue°")
        }

        binding.editHue.addTextChangedListener(hueWatcher)
    }

    /**
     * Same focus handling as hue, with a "%" suffix and the saturation slider as the source on
     * blur.
     */
    private fun onSaturationFocusChanged(
        saturationWatcher: TextWatcher,
        v: View?,
        hasFocus: Boolean,
    ) {
        binding.editSaturation.removeTextChangedListener(saturationWatcher)
        if (hasFocus) {
            val selectionStart = binding.editSaturation.selectionStart
            val selectionEnd = binding.editSaturation.selectionEnd
            binding.editSaturation.setText(binding.editSaturation.text.toString().replace("%", ""))
            if (selectionStart >= binding.editSaturation.text.length) {
                binding.editSaturation.moveCursorToEnd()
            } else if (selectionEnd >= binding.editSaturation.text.length) {
                binding.editSaturation.setSelection(selectionStart, selectionEnd - 1)
            } else {
                binding.editSaturation.setSelection(selectionStart, selectionEnd)
            }
            binding.editSaturation.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(3))
        } else {
            binding.editSaturation.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(4))
            val saturation = binding.saturationSeekBar.getProgress().toInt().toString()
            binding.editSaturation.setText("$saturation%")
        }

        binding.editSaturation.addTextChangedListener(saturationWatcher)
    }

    /**
     * Same focus handling as saturation, applied to the value field and slider.
     */
    private fun onValueFocusChanged(
        valueWatcher: TextWatcher,
        v: View?,
        hasFocus: Boolean,
    ) {
        binding.editValue.removeTextChangedListener(valueWatcher)
        if (hasFocus) {
            val selectionStart = binding.editValue.selectionStart
            val selectionEnd = binding.editValue.selectionEnd
            binding.editValue.setText(binding.editValue.text.toString().replace("%", ""))
            if (selectionStart >= binding.editValue.text.length) {
                binding.editValue.moveCursorToEnd()
            } else if (selectionEnd >= binding.editValue.text.length) {
                binding.editValue.setSelection(selectionStart, selectionEnd - 1)
            } else {
                binding.editValue.setSelection(selectionStart, selectionEnd)
            }
            binding.editValue.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(3))
        } else {
            binding.editValue.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(4))
            val value = binding.valueSeekBar.getProgress().toInt().toString()
            binding.editValue.setText("$value%")
        }

        binding.editValue.addTextChangedListener(valueWatcher)
    }

    /**
     * Closing the keyboard clears focus from all four fields. This runs their blur branches, which
     * restore the "# ", "°" and "%" decorations.
     */
    private fun onPanelStateChanged(state: KeyboardVisibilityLiveData.KeyboardState) {
        if (state == KeyboardVisibilityLiveData.KeyboardState.CLOSED) {
            binding.editColor.clearFocus()
            binding.editHue.clearFocus()
            binding.editSaturation.clearFocus()
            binding.editValue.clearFocus()
        }
    }

    /**
     * Registers every listener before seeding the picker from viewModel.selectedIndex. Any HSV
     * callback that seeding produces therefore arrives with updateViewModel false.
     */
    @SuppressLint("SetTextI18n")
    private fun initView() {
        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed.
        viewModel.selectedIndexLiveData.observe(viewLifecycleOwner) { currentIndex ->
            onCurrentColorChanged(currentIndex)
        }

        val hexWatcher: TextWatcher =
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                // Uppercases the text in place, then parses it once at least 6 characters are
                // present.
                override fun afterTextChanged(s: Editable?) {
                    if (s != null) {
                        // Editable.replace notifies watchers, so this watcher detaches itself to
                        // avoid recursing into its own update.
                        binding.editColor.removeTextChangedListener(this)
                        s.replace(0, s.length, s.toString().toUpperCase(LocaleList.current))
                        binding.editColor.addTextChangedListener(this)
                    }

                    // Partial input such as "3366" is ignored. A null Editable becomes "null",
                    // whose 4 characters also return here.
                    if (s.toString().length < 6) return

                    // An unparsable string yields null and changes nothing. The picker is set only
                    // when the parsed color differs from its current one.
                    val color = ColorParser.parseColorOrNull("#$s")
                    color?.let { if (it != binding.colorPicker.getColor()) binding.colorPicker.setColor(it) }
                }
            }
        binding.editColor.addTextChangedListener(hexWatcher)

        val hueWatcher: TextWatcher =
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Empty or non-numeric text, e.g. "" or "-", returns early. Numbers the slider
                    // rejects through isValidProgress are also dropped.
                    val hueValue = s.toString().toFloatOrNull() ?: return
                    if (binding.hueSeekBar.isValidProgress(hueValue)) {
                        binding.hueSeekBar.setProgress(hueValue)
                    }
                }
            }
        binding.editHue.addTextChangedListener(hueWatcher)

        val saturationWatcher: TextWatcher =
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Saturation text is treated as slider progress, so "45" moves the slider to
                    // 45 and the slider callback passes 0.45 to the picker.
                    val saturationValue = s.toString().toFloatOrNull() ?: return
                    if (binding.saturationSeekBar.isValidProgress(saturationValue)) {
                        binding.saturationSeekBar.setProgress(saturationValue)
                    }
                }
            }
        binding.editSaturation.addTextChangedListener(saturationWatcher)

        val valueWatcher: TextWatcher =
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Value text follows the same path as saturation through the value slider.
                    val valueValue = s.toString().toFloatOrNull() ?: return
                    if (binding.valueSeekBar.isValidProgress(valueValue)) {
                        binding.valueSeekBar.setProgress(valueValue)
                    }
                }
            }
        binding.editValue.addTextChangedListener(valueWatcher)

        // The first HSV change is not written back to the view model
        var isInitialChange = true

        // The lambda captures isInitialChange; after the first callback it stays false for the
        // rest of this view's life.
        binding.colorPicker.setHSVChangeCallback { h: Float, s: Float, v: Float ->
            val updateViewModel = !isInitialChange
            isInitialChange = false
            onHsvChanged(
                updateViewModel,
                hueWatcher,
                saturationWatcher,
                valueWatcher,
                h,
                s,
                v,
            )
        }

        // The plus and minus buttons step the slider, and that slider's progress callback then
        // updates the picker.
        binding.increaseHue.setDebouncedClickListener { onIncreaseHueClicked() }
        binding.minusHue.setDebouncedClickListener { onDecreaseHueClicked() }
        // Hue progress goes to the picker unscaled, while saturation and value are divided by 100.
        binding.hueSeekBar.setProgressChangeCallback { progress: Float -> onHueSliderChanged(progress) }

        binding.increaseSaturation.setDebouncedClickListener { onIncreaseSaturationClicked() }
        binding.minusSaturation.setDebouncedClickListener { onDecreaseSaturationClicked() }
        binding.saturationSeekBar.setProgressChangeCallback { progress: Float -> onSaturationSliderChanged(progress) }

        binding.increaseValue.setDebouncedClickListener { onIncreaseValueClicked() }
        binding.minusValue.setDebouncedClickListener { onDecreaseValueClicked() }
        binding.valueSeekBar.setProgressChangeCallback { progress: Float -> onValueSliderChanged(progress) }

        // Seeds both the live picker and halfColor's origin from the same selectedIndex.
        binding.colorPicker.setColor(viewModel.selectedIndex)
        binding.halfColor.setOriginColor(viewModel.selectedIndex)
        // Uses the shared debounced-click helper, and onHalfColorClicked applies its own 300 ms
        // timing on top.
        binding.halfColor.setDebouncedClickListener { onHalfColorClicked() }
        binding.editColor.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                onHexFocusChanged(hexWatcher, v, hasFocus)
            }
        binding.editHue.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                onHueFocusChanged(hueWatcher, v, hasFocus)
            }
        binding.editSaturation.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                onSaturationFocusChanged(saturationWatcher, v, hasFocus)
            }
        binding.editValue.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                onValueFocusChanged(valueWatcher, v, hasFocus)
            }

        // A new KeyboardVisibilityLiveData is created per view and observed with the view's
        // lifecycle.
        val keyboardVisibilityLiveData = KeyboardVisibilityLiveData(requireActivity())
        keyboardVisibilityLiveData.observe(viewLifecycleOwner) {
            onPanelStateChanged(
                it,
            )
        }
    }

    /**
     * Hiding the keyboard here also clears field focus through onPanelStateChanged, if the
     * LiveData reports CLOSED.
     */
    private fun onIncreaseHueClicked() {
        binding.hueSeekBar.increase()
        hideKeyboard()
    }

    private fun onDecreaseHueClicked() {
        binding.hueSeekBar.decrease()
        hideKeyboard()
    }

    /**
     * Receives hue progress from the slider's callback, which also fires after edits in the hue
     * text field.
     */
    private fun onHueSliderChanged(progress: Float) {
        binding.colorPicker.setHue(progress)
    }

    private fun onIncreaseSaturationClicked() {
        binding.saturationSeekBar.increase()
        hideKeyboard()
    }

    private fun onDecreaseSaturationClicked() {
        binding.saturationSeekBar.decrease()
        hideKeyboard()
    }

    /**
     * Example: progress 60 sets saturation 0.6.
     */
    private fun onSaturationSliderChanged(progress: Float) {
        binding.colorPicker.setSaturation(progress / 100f)
    }

    private fun onIncreaseValueClicked() {
        binding.valueSeekBar.increase()
        hideKeyboard()
    }

    private fun onDecreaseValueClicked() {
        binding.valueSeekBar.decrease()
        hideKeyboard()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without a parent container, so binding.root takes no layout params from
        // container.
        binding = ColorPickerPanelBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after super.onViewCreated, once binding exists and viewLifecycleOwner is available
        // for the observers.
        initView()
    }
}
