package com.netease.huajia.watermark.ui

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.alert.AlertActivity
import app.common.showToast
import app.databinding.EditorPageBinding
import app.databinding.SeekBarPanelBinding
import app.dialog.showLoadingDialog
import app.imageloader.ImageLoader
import app.route.WatermarkRouter
import app.theme.AppTheme
import app.watermark.sticker.AspectRatioAdapter
import app.watermark.sticker.DrawableSticker
import app.watermark.sticker.EditOptionAdapter
import app.watermark.sticker.IconSticker
import app.watermark.sticker.StickerType
import app.watermark.sticker.WatermarkUseTipsDialog
import app.watermark.sticker.WatermarkGroupAdapter
import app.watermark2.WatermarkHelper
import app.watermark3.WatermarkCache
import appbar.AppCommonTopAppBar
import com.netease.huajia.R
import com.netease.huajia.share.ShareUtil
import com.netease.huajia.watermark_api.model.Watermark
import com.netease.huajia.watermark_api.model.WatermarkGroup
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import listener.StickerListener
import options.EditOption
import resources.DrawableRes
import resource.ResourceStatus
import types.FilterConfig
import types.FilterState
import androidx.compose.foundation.clickable
import watermark.WatermarkViewModel
import app.nav.ActivityNavigator
import java.io.File

/**
 * The watermark tool (WatermarkRouter.startWatermark, from home after MINE's 水印模版 picks an image): the picture
 * with the picked watermark over it, the watermark groups' tabs and lists, and a save to the album. No file held this
 * screen; it is written from the pieces that name it (WatermarkActivitySaveCollector, WatermarkActivityTopBarCoroutine,
 * WatermarkActivityLoadingCoroutine) and the view model's calls. The current watermark's opacity bar, a share and the
 * use tips are the first commit's pieces (WatermarkActivitySeekBarListener, WatermarkViewModel.share, WatermarkUseTipsDialog),
 * and so are the edit options under the lists, the crop ratios in the bar's place and the watermark's delete handle
 * (EditOptionAdapter, AspectRatioAdapter, IconSticker).
 */
class WatermarkActivity : AlertActivity() {

    internal val viewModel: WatermarkViewModel by viewModels()
    internal lateinit var binding: EditorPageBinding

    private val source: WatermarkRouter.WatermarkSource by lazy { ActivityNavigator.getArgs(intent)!! }

    /**
     * The opacity bar (stubPrimary's panel, under the picture): the current watermark's opacity, 0 to 100; while 裁剪 is
     * picked, the crop ratios in its place.
     */
    private val opacityPanel by lazy {
        SeekBarPanelBinding.bind(binding.stubPrimary.inflate()).also {
            it.seekBar.setOnSeekBarChangeListener(WatermarkActivitySeekBarListener(it, this))
            it.recyclerList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            it.recyclerList.adapter = AspectRatioAdapter(FilterConfig.values().onEach { ratio -> ratio.isSelected = false }.toList(), ::onRatioPicked)
        }
    }

    /** The edit options under the watermark lists (the binding's recyclerList): the watermarks, or the crop ratios. */
    private val editOptions by lazy {
        listOf(
            EditOption(DrawableRes.watermarkEdit, getString(R.string.watermark_edit_watermark), isSelected = true),
            EditOption(DrawableRes.watermarkCrop, getString(R.string.watermark_edit_crop)),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EditorPageBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        binding.composeTop.setContent {
            AppTheme {
                AppCommonTopAppBar(
                    title = stringResource(R.string.watermark_title),
                    onNavigationClick = { viewModel.closePage() },
                    actions = {
                        Text(
                            text = stringResource(R.string.watermark_share),
                            color = MaterialTheme.colors.primary,
                            modifier = Modifier.padding(horizontal = 8.dp).clickable { viewModel.share() },
                        )
                        Text(
                            text = stringResource(R.string.watermark_save),
                            color = MaterialTheme.colors.primary,
                            modifier = Modifier.padding(horizontal = 16.dp).clickable { viewModel.saveToAlbum() },
                        )
                    },
                )
                val loading by viewModel.loadingState
                showLoadingDialog(loading)
                // The share (WatermarkActivitySaveCollector sets the flag once the watermarks may be used): the picture
                // with its watermarks, as a save would write it.
                val sharing by viewModel.sharingState
                LaunchedEffect(sharing) {
                    if (!sharing) return@LaunchedEffect
                    viewModel.sharingState.value = false
                    ShareUtil.shareBitmap(this@WatermarkActivity, binding.stickerView.captureBitmap())
                }
            }
        }
        // The use tips, once: closed, they are not shown again.
        binding.composeSide.setContent {
            AppTheme {
                var showTips by remember { mutableStateOf(!WatermarkCache.useTipsDialogShown) }
                WatermarkUseTipsDialog(showTips) {
                    showTips = false
                    WatermarkCache.useTipsDialogShown = true
                }
            }
        }
        binding.composeBottom.setContent {
            AppTheme { GroupTabs() }
        }
        binding.recyclerList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerList.adapter = EditOptionAdapter(editOptions, ::onEditOptionClicked)
        // The current watermark's handle at its top left: a tap takes it off.
        binding.stickerView.icons = listOf(
            IconSticker(getDrawable(DrawableRes.menuDelete)!!, 0, resources.displayMetrics.density.times(8).toInt()).apply {
                setListener(object : StickerListener {
                    override fun onTouchDown(view: StickerView, event: MotionEvent) = Unit
                    override fun onTouchMove(view: StickerView, event: MotionEvent) = Unit
                    override fun onTouchUp(view: StickerView, event: MotionEvent) = removeWatermarks()
                })
            },
        )
        lifecycleScope.launch { WatermarkActivityTopBarCoroutine(this@WatermarkActivity).invoke(this) }
        loadImage()
    }

    /** The groups' names; a tap shows that group's list. */
    @Composable
    private fun GroupTabs() {
        val selected by viewModel.selectedItemState
        Row(modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp)) {
            viewModel.watermarkItems.forEachIndexed { index, tab ->
                Text(
                    text = tab.name,
                    color = if (tab == selected) MaterialTheme.colors.primary else androidx.compose.ui.graphics.Color.LightGray,
                    modifier = Modifier.padding(horizontal = 8.dp).clickable {
                        viewModel.selectedItemState.value = tab
                        binding.pager.currentItem = index
                    },
                )
            }
        }
    }

    /** A local pick is used as it is; an artwork's url is fetched to a file first. */
    private fun loadImage() {
        viewModel.loadingState.value = true
        when (val source = source) {
            is WatermarkRouter.LocalFileSource -> onImageFile(File(source.filePath))
            is WatermarkRouter.UrlSource -> ImageLoader.loadFile(
                this,
                source.imageUrl,
                onLoadFailed = { onImageFile(null) },
                onLoadReady = { onImageFile(it) },
            )
        }
    }

    private fun onImageFile(file: File?) {
        lifecycleScope.launch {
            WatermarkActivityLoadingCoroutine(this@WatermarkActivity).invoke()
            if (file == null || !binding.stickerView.setImageFile(file)) {
                showToast(getString(R.string.watermark_image_unreadable))
                finish()
                return@launch
            }
            loadWatermarks()
        }
    }

    internal fun hideLoading() {
        viewModel.loadingState.value = false
    }

    private fun loadWatermarks() {
        viewModel.getWatermarkData().observe(this, WatermarkActivityObserverAdapter { value ->
            val resource = value as resource.Resource<*>
            if (resource.status == ResourceStatus.SUCCESS) {
                binding.pager.adapter = WatermarkGroupAdapter(viewModel.watermarkGroups, ::onWatermarkClicked)
                binding.pager.currentItem = viewModel.applyPendingSelection().coerceAtLeast(0)
            } else {
                showToast(resource.message ?: getString(R.string.watermark_load_failed))
            }
        })
    }

    /** 水印 shows the watermark lists (and the bar of the one shown), 裁剪 the crop ratios in their place. */
    private fun onEditOptionClicked(option: EditOption) {
        editOptions.forEach { it.isSelected = it == option }
        (binding.recyclerList.adapter as EditOptionAdapter).updateOptions(editOptions)
        val crop = option == editOptions[1]
        binding.pager.visibility = if (crop) View.GONE else View.VISIBLE
        binding.composeBottom.visibility = binding.pager.visibility
        opacityPanel.panelLayout.visibility = binding.pager.visibility
        opacityPanel.recyclerList.visibility = if (crop) View.VISIBLE else View.GONE
        val shown = binding.stickerView.stickers.isNotEmpty()
        opacityPanel.root.visibility = if (crop || shown) View.VISIBLE else View.GONE
    }

    /** A ratio crops the picture to its middle part of that ratio; the watermark on it is placed again for the new size. */
    private fun onRatioPicked(ratio: FilterConfig) {
        (opacityPanel.recyclerList.adapter as AspectRatioAdapter).setSelectedRatio(ratio)
        val (width, height) = ratio.title.split(":").map { it.toInt() }
        val stickerView = binding.stickerView
        stickerView.cropTo(width, height)
        val watermark = viewModel.getSelectedWatermark() ?: return
        stickerView.stickers.filterIsInstance<DrawableSticker>().forEach { shown ->
            stickerView.removeSticker(shown)
            stickerView.addSticker(createSticker(watermark).also { it.setOpacity(shown.getOpacity()) })
        }
    }

    /** A tap puts that watermark over the picture in place of the one there; a tap on the one shown takes it off. */
    private fun onWatermarkClicked(group: WatermarkGroup, watermark: Watermark) {
        val stickerView = binding.stickerView
        val wasShown = stickerView.stickers.any { (it as? DrawableSticker)?.getStickerId() == watermark.id }
        removeWatermarks()
        if (wasShown) return
        viewModel.markSelected(watermark.id)
        viewModel.updateWatermark(watermark)
        stickerView.addSticker(createSticker(watermark))
        opacityPanel.root.visibility = View.VISIBLE
        opacityPanel.seekBar.setProgress(100f)
        binding.pager.adapter?.notifyDataSetChanged()
    }

    /** Takes the watermark off the picture (a second tap on it, or its delete handle). */
    private fun removeWatermarks() {
        val stickerView = binding.stickerView
        stickerView.stickers.filterIsInstance<DrawableSticker>().forEach { stickerView.removeSticker(it) }
        viewModel.clearSelection()
        // Left shown while it holds the crop ratios.
        opacityPanel.root.visibility = opacityPanel.recyclerList.visibility
        binding.pager.adapter?.notifyDataSetChanged()
    }

    /**
     * The watermark drawn with the user's name (WatermarkHelper.getUserWatermark) over the picture: tiled over all of
     * it (FULL_SCREEN), along its bottom edge (BORDER) or in its bottom right corner (CORNER), in the first cell's
     * text colour when the watermark names one.
     */
    private fun createSticker(watermark: Watermark): DrawableSticker {
        val image = checkNotNull(binding.stickerView.image)
        val text = WatermarkHelper.getUserWatermark()
        val type = when (watermark.markType) {
            FilterState.CORNER -> StickerType.CORNER
            FilterState.BORDER -> StickerType.BORDER
            FilterState.FULL_SCREEN -> StickerType.FULL_SCREEN
        }
        val drawable: Drawable = if (type == StickerType.FULL_SCREEN) {
            BitmapDrawable(resources, WatermarkHelper.createTiledWatermark(this, image.width, image.height, text))
        } else {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                textSize = image.width / 20f
                color = watermark.markCells.firstOrNull()?.textStyle?.color
                    ?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: Color.WHITE
            }
            val width = if (type == StickerType.BORDER) image.width else (paint.measureText(text) + paint.textSize).toInt()
            val height = (paint.textSize * 2).toInt()
            val label = android.graphics.Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), android.graphics.Bitmap.Config.ARGB_8888)
            val canvas = android.graphics.Canvas(label)
            if (type == StickerType.BORDER) canvas.drawColor(0x66000000)
            paint.textAlign = if (type == StickerType.BORDER) Paint.Align.CENTER else Paint.Align.LEFT
            val x = if (type == StickerType.BORDER) width / 2f else paint.textSize / 2
            canvas.drawText(text, x, paint.textSize * 1.35f, paint)
            BitmapDrawable(resources, label)
        }
        return DrawableSticker(watermark.id, drawable, type).also { sticker ->
            sticker.setOpacity(1f)
            val dx = if (type == StickerType.CORNER) image.width - sticker.getWidth() else 0
            val dy = if (type == StickerType.FULL_SCREEN) 0 else image.height - sticker.getHeight()
            sticker.moveMatrix().setTranslate(dx.toFloat(), dy.toFloat())
        }
    }

    /**
     * Whether the picked watermarks may be used: a watermark that needs credits and hasn't been exchanged is open only
     * to a VIP member, when it is free for VIP members (asked of the server each time); otherwise its exchange page
     * (WatermarkExchangeDialog, for the watermark's product) opens, and once it closes the server is asked whether the
     * watermark is now exchanged: then the save goes on, else it is refused with a note.
     */
    internal suspend fun confirmWatermarks(watermarks: List<Watermark>): Boolean {
        val locked = watermarks.filter { it.needCredits == true && it.creditsExchanged != true }
        if (locked.isEmpty()) return true
        if (locked.all { it.isVipFree == true }) {
            when (viewModel.checkUserIsVip()) {
                true -> return true
                null -> return false
                false -> {
                    showToast(getString(R.string.watermark_needs_vip))
                    return false
                }
            }
        }
        for (watermark in locked) {
            val productId = watermark.productId
            if (productId == null) {
                showToast(getString(R.string.watermark_needs_credits))
                return false
            }
            val becameVip = openExchange(productId)
            if (becameVip && watermark.isVipFree == true) continue
            when (viewModel.checkWatermarkExchanged(watermark.id)) {
                true -> viewModel.removeWatermark(watermark.id)
                null -> return false
                false -> {
                    showToast(getString(R.string.watermark_needs_credits))
                    return false
                }
            }
        }
        return true
    }

    /** Opens the exchange page of [productId] and waits for it to close; true when the user became a VIP meanwhile. */
    private suspend fun openExchange(productId: String): Boolean = suspendCancellableCoroutine { continuation ->
        WatermarkExchangeDialog.newInstance(productId) { _, statusUpdated ->
            if (continuation.isActive) continuation.resume(statusUpdated)
        }.show(supportFragmentManager, "watermark_exchange")
    }
}
