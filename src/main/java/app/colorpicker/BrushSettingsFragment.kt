/*
 * Shows a brush-settings panel with four seek bars and paired text fields for brush size, opacity,
 * taper size and taper opacity, plus a small OpenGL preview that redraws one fixed S-shaped stroke
 * with the current values. initView builds the BrushCanvas, lays the stroke out on a 343×144
 * design grid scaled to the canvas, and samples it through computePathPoints. It then wires each
 * seek bar, text field and +/- button to the others. Seek bar callbacks record the chosen value in
 * a nullable field and queue a redraw on the canvas; on each selection event from the view model,
 * onViewCreated copies the recorded values into the selected BrushRes. initView needs
 * selectBrushRes set first, and computePathPoints needs the canvas and path built.
 */
package app.colorpicker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PixelFormat
import android.graphics.PointF
import android.opengl.GLSurfaceView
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
import app.binding.BrushSettingsBinding
import com.netease.huajia.utils.dpToPx
import app.draw.opengl.BrushCanvas
import app.imaging.KeyboardVisibilityLiveData
import res.ColorRes
import res.Drawables as DrawableRes
import app.util.DeviceInfo
import com.netease.huajia.draw_base.model.BrushRes
import draw.vm.BrushViewModel
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import ui.util.moveCursorToEnd
import ui.util.screenWidth
import ui.util.setOnDebouncedClick as setOnClick

/**
 * Owns the preview canvas and the controls; the three lists hold the sampled preview stroke, which
 * every queued redraw replays.
 */
class BrushSettingsFragment : Fragment() {
    private lateinit var binding: BrushSettingsBinding
    /**
     * Set from the view model in onViewCreated before initView runs; initView applies it to the
     * canvas, and selection events write the chosen values back into it.
     */
    private lateinit var selectBrushRes: BrushRes
    private lateinit var canvas: BrushCanvas
    /**
     * Each of these four stays null until its seek bar callback runs, so a selection event
     * overwrites only the BrushRes settings the user touched. Size is kept in raw bar units,
     * opacity as a 0..1 fraction, and both taper values in 0.01..1.
     */
    private var size: Float? = null
    private var opacity: Float? = null
    private var taperSize: Float? = null
    private var taperOpacity: Float? = null
    private val viewModel: BrushViewModel by activityViewModels()
    /**
     * Preview stroke in canvas pixels; initView resets and rebuilds it.
     */
    private val path = Path()
    /**
     * Interleaved x, y pairs in GL coordinates, so it holds twice as many entries as sizes and
     * opacities, which carry one relative factor per sampled point.
     */
    private val points = arrayListOf<Float>()
    private val sizes = arrayListOf<Float>()
    private val opacities = arrayListOf<Float>()

    /**
     * Walks the path at a spacing equal to the current size factor in pixels, so samples crowd
     * together where the stroke tapers; the start ramp and the end ramp each span 15% of the
     * length. It reads only canvas.taperSize and taperAlpha, so it must run again after either
     * changes, while size or opacity changes can reuse the lists.
     */
    private fun computePathPoints(canvas: BrushCanvas) {
        // 沿路径采样点，并计算每个点的大小与不透明度（两端渐细）
        points.clear()
        sizes.clear()
        opacities.clear()
        val measure = PathMeasure(path, false)
        val s = 1.0f
        var size: Float
        var opacity: Float
        val sizeTaper = canvas.taperSize
        val opacityTaper = canvas.taperAlpha
        val sizeTaperStart = 0.15f
        val sizeTaperEnd = 0.85f
        var dist = 0f
        while (dist <= measure.length) {
            val f = dist
            // Start taper: with length 300 the first 45 units ramp from the taper value at
            // distance 0 up to 1 at distance 45; the taper values are canvas.taperSize for size
            // and canvas.taperAlpha for opacity.
            if (f <= sizeTaperStart * measure.length) {
                size = sizeTaper + (f / (sizeTaperStart * measure.length)) * (1f - sizeTaper)
                opacity =
                    opacityTaper + (f / (sizeTaperStart * measure.length)) * (1f - opacityTaper)
            } else if (f >= sizeTaperEnd * measure.length) {
                // End ramp, mirroring the start: with length 300 it begins at 255 with factor 1
                // and reaches the taper value at 300, since (300 − 255) / 45 = 1.
                size =
                    1f - ((f - sizeTaperEnd * measure.length) / (sizeTaperStart * measure.length)) * (1f - sizeTaper)
                opacity =
                    1f - ((f - sizeTaperEnd * measure.length) / (sizeTaperStart * measure.length)) * (1f - opacityTaper)
            } else {
                size = 1f
                opacity = 1f
            }
            // getPosTan writes the position at distance f into p; the tangent is not needed, so
            // null is passed.
            val p = FloatArray(2)
            measure.getPosTan(f, p, null)
            val point = PointF(p[0], p[1])
            // The X coordinate is normalised against canvas.canvasWidth, the same value toPixelX
            // uses for the width, so the preview path maps to -1..1 in GL space; Y is flipped
            // because GL's Y axis points up.
            points.add(point.x / canvas.canvasWidth * 2f - 1f)
            points.add(1f - point.y / canvas.canvasHeight * 2f)
            sizes.add(size)
            opacities.add(opacity)
            // With a taper of 0.01 the first step is 0.005, and later steps grow toward 1 pixel
            // through the ramp. The 0.01 floor that the taper callbacks apply keeps these steps
            // above zero, so dist keeps advancing.
            val step = if (f == 0f) {
                s * size / 2
            } else {
                s * size
            }
            dist += step
        }
    }

    /**
     * Scales a y value from the 144-unit-high design grid to canvas pixels; with canvasHeight 419,
     * toPixelY(72) gives 209.5, the vertical middle.
     */
    private fun toPixelY(value: Float): Float {
        return value / 144 * canvas.canvasHeight
    }

    /**
     * Same scaling for x on the 343-unit-wide grid; the canvas is built with that 343:144 ratio,
     * so the stroke keeps its shape on every screen width.
     */
    private fun toPixelX(value: Float): Float {
        return value / 343 * canvas.canvasWidth
    }

    private fun hideKeyboard() {
        val imm =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Skips the call when the input method manager reports no active view.
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(binding.root.applicationWindowToken, 0)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // On tablets the panel gets a 7 dp top margin and its own background.
        if (DeviceInfo.isTablet(requireContext())) {
            (binding.panel.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = dpToPx(7, requireContext())
            }
            binding.panel.setBackgroundResource(DrawableRes.tabletPanelBackground)
        }
        // Canvas width is the screen width minus 32 dp, and the height keeps the 343:144 ratio; a
        // 1000-pixel width gives 1000 / 343 × 144 ≈ 419.8, truncated to 419.
        canvas = BrushCanvas(
            requireContext(),
            screenWidth(requireContext()) - dpToPx(32, requireContext()),
            ((screenWidth(requireContext()) - dpToPx(32, requireContext())) / 343f * 144).toInt(),
            canvasView = binding.canvasView
        ).apply {
            applyBrushRes(selectBrushRes)
            setBrushColor(requireContext().getColor(ColorRes.previewBrushColor))
            setTransparentBackground(true)
        }
        // Reset so a repeated initView does not append a second copy. In design units the stroke
        // starts at (40, 72), curves up to (108.5, 42), runs across and down to (245.5, 102), and
        // comes back up to (314, 72).
        path.reset()
        path.moveTo(toPixelX(40f), toPixelY(72f))
        path.quadTo(
            toPixelX(62.83f),
            toPixelY(42f),
            toPixelX(108.5f),
            toPixelY(42f)
        )
        path.cubicTo(
            toPixelX(154.17f),
            toPixelY(42f),
            toPixelX(199.83f),
            toPixelY(102f),
            toPixelX(245.5f),
            toPixelY(102f)
        )
        path.quadTo(
            toPixelX(291.17f),
            toPixelY(102f),
            toPixelX(314f),
            toPixelY(72f)
        )

        // Sampled once here with the initial taper values; the renderer draws these lists when the
        // surface first gets its size.
        computePathPoints(canvas)
        binding.canvasView.apply {
            // OpenGL ES 3 with an 8-bit RGBA surface, 16-bit depth and no stencil; the translucent
            // format and z-order on top let the panel show through the transparent canvas
            // background.
            setEGLContextClientVersion(3)
            setEGLConfigChooser(8, 8, 8, 8, 16, 0)
            holder.setFormat(PixelFormat.TRANSLUCENT)
            setZOrderOnTop(true)
            // onSurfaceChanged can run more than once; this flag keeps the initial preview stroke
            // from being drawn again on each call.
            var initialized = false
            setRenderer(object : GLSurfaceView.Renderer {
                override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
                    canvas.refreshCanvas()
                }

                override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
                    canvas.onSurfaceChanged(width, height)
                    if (!initialized) {
                        canvas.beginStroke(isInsideView = true)
                        canvas.drawPath(points, sizes, opacities, true, true)
                        canvas.finishTouchStroke(emptyList())
                        initialized = true
                    }
                }

                override fun onDrawFrame(gl: GL10?) {
                    canvas.render()
                }
            })
            // Frames are drawn only when requested; GLSurfaceView requires setRenderer to be
            // called before the render mode is set.
            renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
        }
        // The seek bar names do not match their meaning: opacitySeekBar controls size (brushSize),
        // sizeSeekBar controls opacity, spacingSeekBar controls taper size and hardnessSeekBar
        // controls taper opacity.
        binding.opacitySeekBar.progress = canvas.brushSize
        binding.editSize.setText("${canvas.brushSize.toInt()}" + "px")
        // The four watchers parse the text and push it into the matching seek bar. Text that still
        // carries a suffix, such as "12px", fails toFloatOrNull and is ignored, and out-of-range
        // values are dropped, so only bare in-range numbers move a bar.
        val sizeWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val result = s.toString().toFloatOrNull() ?: return
                if (binding.opacitySeekBar.isWithinRange(result)) {
                    binding.opacitySeekBar.progress = result
                }
            }
        }
        binding.editSize.addTextChangedListener(sizeWatcher)
        val opacityWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val result = s.toString().toFloatOrNull() ?: return
                if (binding.sizeSeekBar.isWithinRange(result)) {
                    binding.sizeSeekBar.progress = result
                }
            }
        }
        binding.editOpacity.addTextChangedListener(opacityWatcher)
        val taperSizeWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val result = s.toString().toFloatOrNull() ?: return
                if (binding.spacingSeekBar.isWithinRange(result)) {
                    binding.spacingSeekBar.progress = result
                }
            }
        }
        binding.editTaperSize.addTextChangedListener(taperSizeWatcher)
        val taperOpacityWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val result = s.toString().toFloatOrNull() ?: return
                if (binding.hardnessSeekBar.isWithinRange(result)) {
                    binding.hardnessSeekBar.progress = result
                }
            }
        }
        binding.editTaperOpacity.addTextChangedListener(taperOpacityWatcher)
        // Each progress callback records the value, then rewrites the paired field with its
        // watcher detached, so setText cannot feed back into the bar. Finally it queues a redraw
        // that commits the canvas, sets the new value and replays the stored stroke. A focused
        // field shows the bare number for editing; an unfocused one adds the unit.
        binding.opacitySeekBar.setProgressChangeCallback { brushFlow ->
            size = brushFlow
            binding.editSize.apply {
                removeTextChangedListener(sizeWatcher)
                if (isFocused) {
                    setText(brushFlow.toInt().toString())
                } else {
                    setText("${brushFlow.toInt()}px")
                }
                moveCursorToEnd()
                addTextChangedListener(sizeWatcher)
            }
            // points and sizes do not depend on brushSize, so the stored lists are replayed as
            // they are.
            canvas.queueAction {
                canvas.commitCanvas(true)
                canvas.brushSize = brushFlow
                canvas.beginStroke(true)
                canvas.drawPath(points, sizes, opacities, true, true)
                canvas.finishTouchStroke(emptyList())
            }
        }
        // Opacity is shown as a percentage: brushAlpha 0.4 sets the bar to 40 and the text to
        // "40%", and the callback divides by 100 again.
        binding.sizeSeekBar.progress = canvas.brushAlpha * 100
        binding.editOpacity.setText("${(canvas.brushAlpha * 100).toInt()}" + "%")
        binding.sizeSeekBar.setProgressChangeCallback { brushSize ->
            opacity = brushSize / 100
            binding.editOpacity.apply {
                removeTextChangedListener(opacityWatcher)
                if (isFocused) {
                    setText(brushSize.toInt().toString())
                } else {
                    setText("${brushSize.toInt()}%")
                }
                moveCursorToEnd()
                addTextChangedListener(opacityWatcher)
            }
            canvas.queueAction {
                canvas.commitCanvas(true)
                canvas.brushAlpha = brushSize / 100
                canvas.beginStroke(true)
                canvas.drawPath(points, sizes, opacities, true, true)
                canvas.finishTouchStroke(emptyList())
            }
        }
        binding.spacingSeekBar.progress = canvas.taperSize * 100
        binding.editTaperSize.setText("${(canvas.taperSize * 100).toInt()}" + "%")
        // Maps the bar's 0..100 to 0.01..1: 0 gives 0.01, 50 gives 0.505 and 100 gives 1. The
        // field shows the raw bar value, so the text and the bar stay in step.
        binding.spacingSeekBar.setProgressChangeCallback { step ->
            taperSize = (step / 100f * 0.99f + 0.01f)
            binding.editTaperSize.apply {
                removeTextChangedListener(taperSizeWatcher)
                if (isFocused) {
                    setText(step.toInt().toString())
                } else {
                    setText("${step.toInt()}%")
                }
                moveCursorToEnd()
                addTextChangedListener(taperSizeWatcher)
            }
            canvas.queueAction {
                canvas.commitCanvas(true)
                // taperSize has to be set before computePathPoints, which reads it to rebuild the
                // shared lists before the replay.
                canvas.taperSize = step / 100f * 0.99f + 0.01f
                computePathPoints(canvas)
                canvas.beginStroke(true)
                canvas.drawPath(points, sizes, opacities, true, true)
                canvas.finishTouchStroke(emptyList())
            }
        }
        binding.hardnessSeekBar.progress = canvas.taperAlpha * 100
        binding.editTaperOpacity.setText("${(canvas.taperAlpha * 100).toInt()}" + "%")
        binding.hardnessSeekBar.setProgressChangeCallback { hardness ->
            taperOpacity = (hardness / 100f * 0.99f + 0.01f)
            binding.editTaperOpacity.apply {
                removeTextChangedListener(taperOpacityWatcher)
                if (isFocused) {
                    setText(hardness.toInt().toString())
                } else {
                    setText("${hardness.toInt()}%")
                }
                moveCursorToEnd()
                addTextChangedListener(taperOpacityWatcher)
            }
            canvas.queueAction {
                canvas.commitCanvas(true)
                // Same 0.01..1 mapping as the taper size, applied to taperAlpha before resampling.
                canvas.taperAlpha = hardness / 100f * 0.99f + 0.01f
                computePathPoints(canvas)
                canvas.beginStroke(true)
                canvas.drawPath(points, sizes, opacities, true, true)
                canvas.finishTouchStroke(emptyList())
            }
        }
        // On focus the unit is stripped and the field is limited to 3 characters. On blur the
        // limit grows to fit the suffix, 5 for "999px" and 4 for "100%", and the text is rebuilt
        // from the bar's progress, so typed input that never reached the bar is discarded.
        binding.editSize.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val selectionStart = binding.editSize.selectionStart
                val selectionEnd = binding.editSize.selectionEnd
                // On focus the suffix is stripped. A selection that reached into the removed
                // suffix is pulled back: to the end of the digits for "px", by 1 for "%".
                val value = binding.editSize.text.toString().replace("px", "")
                binding.editSize.setText(value)
                if (selectionStart >= binding.editSize.length()) {
                    binding.editSize.moveCursorToEnd()
                } else if (selectionEnd >= binding.editSize.length()) {
                    // Example: "25px" with selection 1..4 becomes "25" with selection 1..2.
                    binding.editSize.setSelection(selectionStart, binding.editSize.length())
                } else {
                    binding.editSize.setSelection(selectionStart, selectionEnd)
                }
                binding.editSize.filters = arrayOf(InputFilter.LengthFilter(3))
            } else {
                binding.editSize.filters = arrayOf(InputFilter.LengthFilter(5))
                binding.editSize.setText("${binding.opacitySeekBar.progress.toInt()}" + "px")
            }
        }
        binding.editOpacity.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val selectionStart = binding.editOpacity.selectionStart
                var selectionEnd = binding.editOpacity.selectionEnd
                val value = binding.editOpacity.text.toString().replace("%", "")
                binding.editOpacity.setText(value)
                if (selectionStart >= binding.editOpacity.length()) {
                    binding.editOpacity.moveCursorToEnd()
                } else if (selectionEnd >= binding.editOpacity.length()) {
                    // Example: "50%" selected 0..3 becomes "50" selected 0..2.
                    binding.editOpacity.setSelection(selectionStart, --selectionEnd)
                } else {
                    binding.editOpacity.setSelection(selectionStart, selectionEnd)
                }
                binding.editOpacity.filters = arrayOf(InputFilter.LengthFilter(3))
            } else {
                binding.editOpacity.filters = arrayOf(InputFilter.LengthFilter(4))
                binding.editOpacity.setText("${binding.sizeSeekBar.progress.toInt()}" + "%")
            }
        }
        binding.editTaperSize.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val selectionStart = binding.editTaperSize.selectionStart
                var selectionEnd = binding.editTaperSize.selectionEnd
                val value = binding.editTaperSize.text.toString().replace("%", "")
                binding.editTaperSize.setText(value)
                if (selectionStart >= binding.editTaperSize.length()) {
                    binding.editTaperSize.moveCursorToEnd()
                } else if (selectionEnd >= binding.editTaperSize.length()) {
                    binding.editTaperSize.setSelection(selectionStart, --selectionEnd)
                } else {
                    binding.editTaperSize.setSelection(selectionStart, selectionEnd)
                }
                binding.editTaperSize.filters = arrayOf(InputFilter.LengthFilter(3))
            } else {
                binding.editTaperSize.filters = arrayOf(InputFilter.LengthFilter(4))
                binding.editTaperSize.setText("${binding.spacingSeekBar.progress.toInt()}" + "%")
            }
        }
        binding.editTaperOpacity.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val selectionStart = binding.editTaperOpacity.selectionStart
                var selectionEnd = binding.editTaperOpacity.selectionEnd
                val value = binding.editTaperOpacity.text.toString().replace("%", "")
                binding.editTaperOpacity.setText(value)
                if (selectionStart >= binding.editTaperOpacity.length()) {
                    binding.editTaperOpacity.moveCursorToEnd()
                } else if (selectionEnd >= binding.editTaperOpacity.length()) {
                    binding.editTaperOpacity.setSelection(selectionStart, --selectionEnd)
                } else {
                    binding.editTaperOpacity.setSelection(selectionStart, selectionEnd)
                }
                binding.editTaperOpacity.filters = arrayOf(InputFilter.LengthFilter(3))
            } else {
                binding.editTaperOpacity.filters = arrayOf(InputFilter.LengthFilter(4))
                binding.editTaperOpacity.setText("${binding.hardnessSeekBar.progress.toInt()}" + "%")
            }
        }
        // When the keyboard closes, focus is cleared from all four fields; this runs their blur
        // branches and restores the unit suffixes.
        val keyboardVisibilityLiveData = KeyboardVisibilityLiveData(
            activity = requireActivity()
        )
        keyboardVisibilityLiveData.observe(viewLifecycleOwner) {
            when (it) {
                KeyboardVisibilityLiveData.KeyboardState.CLOSED -> {
                    binding.editSize.clearFocus()
                    binding.editOpacity.clearFocus()
                    binding.editTaperSize.clearFocus()
                    binding.editTaperOpacity.clearFocus()
                }

                else -> {

                }
            }
        }
        // setOnClick is the imported setOnDebouncedClick. Each +/- button steps its own bar and
        // then hides the keyboard.
        binding.increaseSize.setOnClick {
            binding.opacitySeekBar.increment()
            hideKeyboard()
        }
        binding.minusSize.setOnClick {
            binding.opacitySeekBar.decrement()
            hideKeyboard()
        }
        binding.increaseOpacity.setOnClick {
            binding.sizeSeekBar.increment()
            hideKeyboard()
        }
        binding.minusOpacity.setOnClick {
            binding.sizeSeekBar.decrement()
            hideKeyboard()
        }
        binding.increaseTaperSize.setOnClick {
            binding.spacingSeekBar.increment()
            hideKeyboard()
        }
        binding.minusTaperSize.setOnClick {
            binding.spacingSeekBar.decrement()
            hideKeyboard()
        }
        binding.increaseTaperOpacity.setOnClick {
            binding.hardnessSeekBar.increment()
            hideKeyboard()
        }
        binding.minusTaperOpacity.setOnClick {
            binding.hardnessSeekBar.decrement()
            hideKeyboard()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit and assigned here, so initView can only run after onCreateView.
        binding = BrushSettingsBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // brushRes must already be set in the activity-scoped view model, or the !! throws. It is
        // assigned before initView, which applies it to the canvas.
        selectBrushRes = viewModel.brushRes!!
        initView()
        // On each selection event, only the fields that a callback has set are written into
        // selectBrushRes, in the same units the canvas uses.
        viewModel.selectionEvents.observe(viewLifecycleOwner) {
            size?.let {
                selectBrushRes.brushSize = it
            }
            opacity?.let {
                selectBrushRes.brushOpacity = it
            }
            taperSize?.let {
                selectBrushRes.brushTaperSize = it
            }
            taperOpacity?.let {
                selectBrushRes.brushTaperOpacity = it
            }
        }
    }
}
