/*
 * Replays a painting's recorded drawing steps on an OpenGL canvas, with play/pause, speed choice,
 * a progress bar and video export. onCreate opens either a local draft id or a process URL that
 * the view model downloads, and init then builds the BrushCanvas and GL surface while a coroutine
 * parses the draft. onProtoRead wraps the parsed actions in runners, and tryStartPlayback starts
 * only once both the runners and the surface size are present. playHandler then feeds the runners
 * one at a time into the canvas task queue, sharing currentIndex, playedCount, playing and
 * progressMs with play, pause and onPause. Compose views draw the top bar, loading dialog and
 * toasts, and a popup list sets the speed.
 */
package com.netease.huajia.draw.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.alert.AlertActivity
import app.button2.AppBackButton
import app.button2.AppIconButton
import coroutine.withIoContext
import app.binding.GlScreenBinding
import app.binding.RecyclerOnlyBinding
import app.util.DeviceInfo
import app.dialog.showLoadingDialog
import app.device.dpToPx
import com.netease.huajia.R
import draft.PaintDraft
import ui.util.screenHeight
import ui.util.screenWidth
import ui.util.setOnDebouncedClick as setOnThrottledClickListener
import util.showView
import app.media3.FileUtils
import orderui.AppIcons
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import org.opencv.android.OpenCVLoader
import app.draw.action.LayerAction as PaintAction
import app.draw.action.PaintActionRunner
import app.draw.action.PlaybackSpeed
import app.draw.action.TransformInfo
import app.draw.action.ResolutionPreset as VideoResolution
import app.draw.opengl.BrushCanvas
import app.route.DrawLauncher
import draw.DrawDraftStore
import app.theme.AppTheme
import app.common.showToast
import appbar.AppTopBar
import draw.vm.DrawDraftListViewModel as DrawViewModel
import draw.vm.ReplayViewModel
import app.watermark2.WatermarkHelper
import java.text.SimpleDateFormat
import java.util.Date
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class ReplayActivity : AlertActivity() {

    /**
     * Read lazily from the "_arg" extra; both the extra and the cast are forced, so a missing or
     * wrong extra throws on first access in onCreate.
     */
    private val replayArgs: DrawLauncher.ReplayArgs by lazy {
        intent!!.getParcelableExtra<Parcelable>("_arg")!! as DrawLauncher.ReplayArgs
    }

    private val viewModel: ReplayViewModel by viewModels()
    private lateinit var binding: GlScreenBinding
    /**
     * Runners in playback order; each runner's index argument equals its position because
     * onProtoRead numbers them from the list's current size.
     */
    private val paintActions = ArrayList<PaintActionRunner>()

    private lateinit var paintDraftId: String
    private lateinit var canvas: BrushCanvas
    /**
     * Volatile because it is read inside the onFinished callback given to queueGlTask as well as
     * on the main thread.
     */
    @Volatile
    private var playing = false
    /**
     * Set in onPause to whether playback was running, and consumed by onRetakePlaySurface when the
     * surface reports a size again.
     */
    private var resumePending = false
    /**
     * Counts runners the handler has dispatched, so it points at the next runner; compare with
     * playedCount below.
     */
    private var currentIndex = 0
    private var surfaceReady = false
    /**
     * Despite the name, this becomes true once tryStartPlayback has started playback, so later
     * readiness signals do not start it again.
     */
    private var finished = false
    /**
     * Divides each step's delay; a step with timestamp 300 ms at speed value 2 is posted 150 ms
     * later.
     */
    private var playSpeed = PlaybackSpeed.TIMES_1
    /**
     * Sum of the timestamps of the steps scheduled so far, measured against totalMs for the
     * progress bar; reset to 0 when the last step is dispatched.
     */
    private var progressMs = 0L
    private var totalMs = 0L

    @SuppressLint("SimpleDateFormat")
    private val timeFormat = SimpleDateFormat("mm:ss")

    /**
     * Counts steps whose canvas task has run; when it equals currentIndex, no dispatched step is
     * still waiting in the canvas queue.
     */
    private var playedCount = 0

    /**
     * dispatchMessage is overridden, so a posted runner is never run directly on the main thread;
     * its Runnable is handed to the canvas queue instead.
     */
    private val playHandler = object : Handler(Looper.getMainLooper()) {
        // 每一步绘制动作都放到画布线程执行，执行完毕后再调度下一步
        override fun dispatchMessage(msg: Message) {
            // Only posted Runnables carry a callback; plain messages are dropped.
            val cb = msg.callback ?: return
            // Advanced before the canvas task runs, so the code below already sees the following
            // runner.
            currentIndex++
            canvas.queueGlTask(task = {
                cb.run()
                playedCount++
            }, onFinished = {
                if (playing) {
                    val nextAction = paintActions.getOrNull(currentIndex)
                    if (nextAction?.isReady() == true && currentIndex == playedCount) {
                        // The progress update is posted through the decor view because this
                        // callback may not run on the main thread.
                        window.decorView.post {
                            progressMs += nextAction.getTimestamp()
                            // For example, 30000 ms of 120000 ms gives 25 percent.
                            val progressPercent = (progressMs * 1f / totalMs) * 100
                            binding.progressBar.progress = progressPercent.toInt()
                        }
                        postDelayed(
                            nextAction,
                            (nextAction.getTimestamp() / playSpeed.speedValue).toLong()
                        )
                    }
                }
            })
            // Reached right after the last step is queued, so playback is marked stopped while
            // that step may still be drawing; play later restarts from zero.
            if (currentIndex >= paintActions.size) {
                progressMs = 0
                playing = false
                binding.playBtn.setImageResource(R.drawable.ic_replay_play)
                return
            }
            // After a pause, nothing further is scheduled and currentIndex stays where it is for
            // play to resume.
            if (!playing) return
            val nextAction = paintActions.getOrNull(currentIndex)
            // A null runner ends the chain here; ready runners are left to the onFinished branch
            // above.
            if (nextAction == null || nextAction.isReady()) return

            progressMs += nextAction.getTimestamp()
            val progressPercent = (progressMs * 1f / totalMs) * 100
            binding.progressBar.progress = progressPercent.toInt()
            postDelayed(
                nextAction,
                (nextAction.getTimestamp() / playSpeed.speedValue).toLong()
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility", "SimpleDateFormat", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GlScreenBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        if (!OpenCVLoader.initDebug()) {
            finish()
        }

        when {
            // A local draft id takes precedence; otherwise the process URL is downloaded and its
            // success callback supplies the draft id and size; with neither, the activity closes.
            replayArgs.draftId != null -> {
                paintDraftId = replayArgs.draftId!!
                initComposeViews(isFromDrawDraftProcess = false)
                init(false)
            }
            !replayArgs.drawDraftProcessUrl.isNullOrEmpty() -> {
                initComposeViews(isFromDrawDraftProcess = true)
                // Loading stays on through download and parsing until onProtoRead or a failure
                // clears it.
                viewModel.setLoading(true)
                viewModel.loadDrawDraftProcess(
                    activity = this,
                    drawDraftUrl = replayArgs.drawDraftProcessUrl!!,
                    successCallback = { drawDraftId, drawDraftSize ->
                        onDraftIdLoaded(drawDraftId, drawDraftSize)
                    },
                    failCallback = { finish() }
                )
            }
            else -> {
                finish()
            }
        }
    }

    /**
     * Shows the downloaded draft's size in the traffic tip, then initialises in process-draft
     * mode.
     */
    private fun onDraftIdLoaded(drawDraftId: String, drawDraftSize: Long) {
        paintDraftId = drawDraftId
        binding.internetTrafficTips.showView()
        binding.internetTrafficTips.text = "本视频预计消耗 ${FileUtils.formatSize(drawDraftSize)}"
        init(true)
    }

    /**
     * Runs on the main thread after every surface size change; it is one of the two signals
     * tryStartPlayback waits for, and it also resumes playback that onPause stopped.
     */
    private fun onRetakePlaySurface() {
        surfaceReady = true
        tryStartPlayback()
        if (resumePending) {
            play()
            resumePending = false
        }
    }

    /**
     * One action or fewer is treated as an empty canvas, and the activity closes.
     */
    private fun onProtoRead(protoList: List<PaintAction>, totalTime: Long) {
        if (protoList.size <= 1) {
            showToast(this, "当前画布无内容，无法查看绘画过程")
            viewModel.setLoading(false)
            finish()
            return
        }
        this.totalMs = totalTime
        // Minutes and seconds from milliseconds: 754000 ms gives 754000/60000 = 12 and 754 % 60 =
        // 34, shown as "12:34".
        binding.timeText.text = String.format("%02d:%02d", totalTime / 60000, totalTime / 1000 % 60)
        coroutineScope.launch {
            // Starting from the current list size keeps runner indices matching list positions; on
            // the first load this is 0.
            val startIndex = paintActions.size
            val runners = ArrayList<PaintActionRunner>()
            // Runners are built in the IO context but appended to paintActions only after that
            // block returns.
            withIoContext {
                for (paintAction in protoList) {
                    runners.add(PaintActionRunner(startIndex + runners.size, paintAction))
                }
            }
            paintActions.addAll(runners)
            // Whichever of this call and onRetakePlaySurface comes last actually starts playback.
            tryStartPlayback()
            viewModel.setLoading(false)
        }
    }

    private fun tryStartPlayback() {
        // Needs both the surface and the runners, and starts only once per activity.
        if (finished || !surfaceReady || paintActions.isEmpty()) return

        playing = true
        paintActions.getOrNull(currentIndex)?.let { action ->
            playHandler.post(action)
        }
        binding.playBtn.setImageResource(R.drawable.ic_replay_pause)
        finished = true
    }

    /**
     * Resumes from currentIndex; if playback had reached the end, the canvas and layers are
     * cleared and both counters reset so the replay starts over.
     */
    private fun play() {
        playing = true
        binding.playBtn.setImageResource(R.drawable.ic_replay_pause)
        if (currentIndex >= paintActions.size) {
            canvas.clearCanvas()
            canvas.resetLayers()
            canvas.requestRender()
            currentIndex = 0
            playedCount = 0
        }
        paintActions.getOrNull(currentIndex)?.let { action ->
            playHandler.post(action)
        }
    }

    /**
     * Removing pending messages cancels the next scheduled step; a step already queued on the
     * canvas still runs, but its onFinished sees playing false and schedules nothing.
     */
    private fun pause() {
        playing = false
        binding.playBtn.setImageResource(R.drawable.ic_replay_play)
        playHandler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        // Captured before pause clears playing.
        resumePending = playing
        pause()
    }

    /**
     * Loads the draft, rejects missing or oversized data, creates the canvas and starts parsing in
     * a coroutine, then starts the canvas and sets up the GL surface.
     */
    private fun init(isFromDrawDraftProcess: Boolean) {
        val paintDraft = PaintDraft(context = this, draftId = paintDraftId, isPaintingProcessDraft = isFromDrawDraftProcess)
        val paintData = paintDraft.getPaintData()
        if (paintData == null) {
            finish()
            return
        }
        if (!isDraftWithinLimits(this, paintDraft)) {
            showToast(this, getString(R.string.startup_draw_error_large_paint_message))
            finish()
            return
        }
        val width = paintData.width
        val height = paintData.height
        canvas = BrushCanvas(
            context = this,
            canvasWidth = width,
            canvasHeight = height,
            paintView = binding.glSurfaceView,
            enableEdit = false,
            enableRecord = false,
            paintDraftId = paintDraftId
        )
        coroutineScope.launch {
            // When the draft is in select-region mode and the replay was not opened from the draw
            // page, the pending paste transform is saved or the selection closed, and parsing
            // waits on awaitJob until that callback fires.
            if (!replayArgs.fromDrawPage && paintDraft.isInSelectRegionMode()) {
                val pendingPasteTransformInfo = paintDraft.getPendingPasteTransformInfo()
                val awaitJob = CompletableDeferred<Boolean>()
                paintDraft.run {
                    if (pendingPasteTransformInfo != null) {
                        clearPendingPasteTransformInfo()
                        savePasteTransform(
                            pendingPasteTransformInfo.layerId,
                            TransformInfo(
                                pendingPasteTransformInfo.moveX,
                                pendingPasteTransformInfo.moveY,
                                pendingPasteTransformInfo.scale,
                                pendingPasteTransformInfo.rotation
                            )
                        ) {
                            awaitJob.complete(true)
                        }
                    } else {
                        closeSelectRegion {
                            awaitJob.complete(true)
                        }
                    }
                }
                awaitJob.await()
            }
            parseDataAndPlay(isFromDrawDraftProcess)
        }
        canvas.start()
        initGlSurface(isFromDrawDraftProcess)
    }

    /**
     * Width or height unknown passes the check; otherwise a side above canvasLimit, or more layers
     * than computeMaxPixels returns for these sizes, rejects the draft.
     */
    private fun isDraftWithinLimits(context: Context, paintDraft: PaintDraft): Boolean {
        val h = paintDraft.getPaintWidth() ?: return true
        val v = paintDraft.getPaintHeight() ?: return true
        if (h > DrawViewModel.canvasLimit || v > DrawViewModel.canvasLimit) return false
        return paintDraft.getLayerInfoList().size <= DeviceInfo.computeMaxPixels(context, h, v)
    }

    private fun parseDataAndPlay(isFromDrawDraftProcess: Boolean) {
        viewModel.setLoading(true)
        // Parsed actions and their total time go to onProtoRead.
        viewModel.parseData(this, paintDraftId, canvas, isFromDrawDraftProcess) { protoList, totalTime ->
            onProtoRead(protoList, totalTime)
        }
    }

    /**
     * Sets up a GLES 3 surface that draws only on request, fits it to the container's aspect
     * ratio, and wires the play and speed buttons.
     */
    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    private fun initGlSurface(isFromDrawDraftProcess: Boolean) {
        val glView = binding.glSurfaceView
        glView.showView()
        glView.setEGLContextClientVersion(3)
        glView.setRenderer(object : GLSurfaceView.Renderer {
            override fun onDrawFrame(gl: GL10) {
                canvas.drawFrame()
            }

            override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
                canvas.onSurfaceChanged(width, height)
                // Canvas sizing happens on the GL thread; the playback check is posted to the main
                // thread.
                window.decorView.post { onRetakePlaySurface() }
            }

            override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
                canvas.onSurfaceCreated()
            }
        })
        glView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
        var lastWidth = 0
        var lastHeight = 0

        // Fits the canvas aspect ratio inside the container: a 1080x1920 container (0.5625) with a
        // 2000x1000 canvas (2.0) gives h = 1080/2 = 540, so the view is 1080x540.
        binding.container.viewTreeObserver.addOnGlobalLayoutListener {
            val containerWidth = binding.container.width
            val containerHeight = binding.container.height
            // Skipping unchanged sizes matters because assigning layout params requests another
            // layout, which would fire this listener again.
            if (lastWidth == containerWidth && lastHeight == containerHeight) return@addOnGlobalLayoutListener
            lastWidth = binding.container.width
            lastHeight = binding.container.height

            val newLayoutP  = glView.layoutParams
            val containerRation = binding.container.width.toFloat() / binding.container.height
            val canvasRation = canvas.canvasWidth.toFloat() / canvas.canvasHeight
            var w = binding.container.width
            var h = binding.container.height
            if (canvasRation > containerRation) {
                h = (w / canvasRation).toInt()
            } else {
                w = (h * canvasRation).toInt()
            }
            newLayoutP.width = w
            newLayoutP.height = h

            // The watermark is only shown for downloaded process drafts when the arguments ask for
            // it, and is tiled at the fitted canvas size.
            if (isFromDrawDraftProcess && replayArgs.showDraftWatermark) {
                binding.watermarkImage.showView()
                val watermarkImage = WatermarkHelper.createTiledWatermark(this, w, h,replayArgs.watermarkText ?: "")
                binding.watermarkImage.setImageBitmap(watermarkImage)
                // ImageView 尺寸与水印图一致
                val watermarkParams = binding.watermarkImage.layoutParams
                watermarkParams.width = watermarkImage.width
                watermarkParams.height = watermarkImage.height
                binding.watermarkImage.layoutParams = watermarkParams
            }
            glView.layoutParams = newLayoutP
        }

        val playBtn = binding.playBtn
        // One button toggles between pause and play according to the current flag.
        playBtn.setOnThrottledClickListener { if (playing) pause() else play() }

        val playSpeedView = binding.playSpeed
        playSpeedView.setOnThrottledClickListener {
            showSpeedSelectionView(binding.playSpeed)
        }
    }

    @Composable
    private fun renderBackButton() {
        AppBackButton(
            onClick = { onBackPressed() }
        )
    }

    @Composable
    private fun renderExportButton(isFromDrawDraftProcess: Boolean) {
        // Export is offered only for local drafts; playback is paused first, then the video is
        // exported at 1080p.
        if (!isFromDrawDraftProcess) {
            AppIconButton(
                icon = AppIcons.file_download_16,
                color = MaterialTheme.colorScheme.onSurface,
                onClick = {
                    pause()
                    viewModel.exportVideo(canvas, this, paintDraftId, canvas.canvasWidth, canvas.canvasHeight,
                        VideoResolution.HD_1080P)
                }
            )
        }
    }

    @Composable
    private fun renderTopBar(isFromDrawDraftProcess: Boolean) {
        AppTheme {
            renderTopBarLayout(isFromDrawDraftProcess = isFromDrawDraftProcess)
        }
    }

    @Composable
    private fun renderTopBarLayout(isFromDrawDraftProcess: Boolean) {
        AppTopBar(
            title = { renderTitle(isFromDrawDraftProcess) },
            navigationIcon = { renderBackButton() },
            actions = { renderExportButton(isFromDrawDraftProcess) },
            containerColor = Color.Transparent,
            elevation = 0.dp,
        )
    }

    @Composable
    private fun renderTitle(isFromDrawDraftProcess: Boolean) {
        if (isFromDrawDraftProcess) {
            Image(painter = painterResource(R.drawable.ic_replay_title), contentDescription = "")
        } else {
            // Looks the title up in the shared draft list by id; an unknown id shows an empty
            // title.
            val paintName = DrawDraftStore.drafts
                ?.find { it.id == paintDraftId }
                ?.name
            Text(
                text = paintName ?: "",
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Left,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.text.subtitle1,
            )
        }
    }

    @Composable
    private fun renderMainContent() {
        // Visibility and text come from view model state; dismissing the dialog cancels an export
        // in progress.
        showLoadingDialog(
            boolean = viewModel.loading.value,
            content = viewModel.statusText.value,
            onDismiss = { viewModel.cancelExport() }
        )
    }

    @Composable
    private fun renderPlayControls() {
        // Keyed on Unit, so the event stream is collected once for as long as this composition
        // lives.
        LaunchedEffect(Unit) {
            viewModel.events.collect { event ->
                when (event) {
                    is ReplayViewModel.ToastEvent.Toast -> {
                        showToast(this@ReplayActivity, event.msg)
                    }
                }
            }
        }
    }

    /**
     * The top bar and the overlay with its dialog and event handling are two separate compose
     * views in the binding.
     */
    private fun initComposeViews(isFromDrawDraftProcess: Boolean) {
        binding.composeView.setContent {
            renderTopBar(isFromDrawDraftProcess = isFromDrawDraftProcess)
        }

        binding.overlayComposeView.setContent {
            renderMainContent()
            renderPlayControls()
        }
    }

    /**
     * A 58 dp wide popup listing every PlaybackSpeed; the list uses reverse layout, so the first
     * value sits at the bottom, next to the button.
     */
    class PlaySpeedPopup(
        context: Context,
        onPlaySpeedSelectCallback: (PlaybackSpeed) -> Unit,
    ) : PopupWindow() {

        private val binding: RecyclerOnlyBinding = RecyclerOnlyBinding.inflate(LayoutInflater.from(context))

        init {
            contentView = binding.root
            width = 58.dpToPx(context)
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            binding.list.layoutManager = LinearLayoutManager(context,
                RecyclerView.VERTICAL, true)

            val adapter = PlaySpeedAdapter(
                PlaybackSpeed.values().toList(),
                { s ->
                    onPlaySpeedSelectCallback(s)
                    // Dismissed after the callback, so each pick closes the popup.
                    dismiss()
                }
            )
            binding.list.adapter = adapter
        }

        /**
         * Measures the content at most screen size before showing it, so its size is known; it is
         * centred over the anchor and its bottom placed 16 dp above the anchor's top, e.g. anchor
         * x 500, width 100 and popup width 160 give x = 470.
         */
        fun showAboveAnchor(anchor: View) {
            val contentView = getContentView()
            contentView.measure(
                View.MeasureSpec.makeMeasureSpec(anchor.context.screenWidth,
                    View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(anchor.context.screenHeight,
                    View.MeasureSpec.AT_MOST)
            )
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            val x = location[0] + anchor.width / 2 - this.getContentView().measuredWidth / 2
            val y = location[1] - this.getContentView().measuredHeight

            showAtLocation(anchor, Gravity.TOP or Gravity.START,
                x, y - 16.dpToPx(anchor.context))
        }
    }

    /**
     * A new popup is built on each click; the chosen speed affects only steps scheduled after the
     * choice.
     */
    private fun showSpeedSelectionView(anchor: View) {
        val popupWindow = PlaySpeedPopup(this) { s ->
            playSpeed = s
            binding.playSpeed.text = "${s.speedValue}x"
        }
        popupWindow.showAboveAnchor(anchor)
    }

    class PlaySpeedAdapter(
        private val playSpeeds: List<PlaybackSpeed>,
        private val onItemClickCallback: (PlaybackSpeed) -> Unit
        ) : RecyclerView.Adapter<PlaySpeedAdapter.SpeedViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeedViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_play_speed, parent, false)
            return SpeedViewHolder(view)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: SpeedViewHolder, position: Int) {
            (holder.itemView as TextView).text = "${playSpeeds[position].speedValue}x"

            // The click reports the speed at the position captured when the row was bound.
            holder.itemView.setOnThrottledClickListener {
                onItemClickCallback(playSpeeds[position])
            }
        }

        override fun getItemCount(): Int = playSpeeds.size

        class SpeedViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
