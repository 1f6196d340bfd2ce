/*
 * Draws each active batch's icons falling down a Canvas, swaying sideways and turning as they
 * fall, all driven by frame timestamps. One effect loads each icon's bitmap on the IO dispatcher
 * into a state map keyed by URL. Another effect writes every frame time into state, which redraws
 * the Canvas and re-runs the completion check. Each particle's position comes only from the time
 * elapsed since its batch started, minus its own delay. Batches whose last particle ended more
 * than 200 ms ago are reported through onBatchComplete.
 */
package com.netease.huajia.im_base.anim

import android.graphics.BitmapFactory
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import app.image2.ImageUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.PI
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * 飘落图标动画 Compose 层
 *
 * 管理 Bitmap 加载、帧循环、Canvas 渲染、自动清理。
 * 坐标使用相对值（相对于 Canvas 宽高的百分比），不依赖全屏尺寸，适配不同分辨率和分屏。
 *
 * @param activeBatches 当前活跃的飘落批次列表
 * @param onBatchComplete 批次动画完成后的清理回调
 * @param modifier Compose Modifier
 */
@Composable
fun FallingIconsLayer(
    activeBatches: List<FallingBatch>,
    onBatchComplete: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Returning before any remember call drops the bitmap cache and the frame loop while the list
    // is empty, so a later non-empty list starts them again from scratch.
    if (activeBatches.isEmpty()) return

    // 加载的 Bitmap 缓存: iconUrl -> ImageBitmap
    val bitmapCache = remember { mutableStateMapOf<String, ImageBitmap>() }

    // 时间驱动：存帧时间戳 (nanoseconds)
    var currentTimeNanos by remember { mutableLongStateOf(System.nanoTime()) }
    val currentTimeMs by remember {
        derivedStateOf { currentTimeNanos / 1_000_000 }
    }

    // 预计算常量
    val twoPi = remember { 2 * PI }

    // 加载需要的 Bitmap
    val iconUrls = activeBatches.map { it.iconUrl }.toSet()
    // Keyed on the set of URLs, so adding a batch that reuses a loaded icon does not restart
    // loading. A missing path or a failed decode leaves no entry, and it is retried only when the
    // URL set changes.
    LaunchedEffect(iconUrls) {
        activeBatches.forEach { batch ->
            if (!bitmapCache.containsKey(batch.iconUrl)) {
                val bitmap = withContext(Dispatchers.IO) {
                    AnimationResourceManager.getLocalPath(
                        batch.iconUrl, AnimationTriggerRule.AnimationType.FALLING
                    )?.let { decodeFallingBitmap(it) }
                }
                bitmap?.let { bitmapCache[batch.iconUrl] = it }
            }
        }
    }

    // 动画帧回调
    LaunchedEffect(Unit) {
        while (true) {
            // Each write changes state, which invalidates the Canvas and completedIds once per
            // frame.
            withFrameNanos { frameNanos ->
                currentTimeNanos = frameNanos
            }
        }
    }

    // 自动清理已完成的批次（只在完成 ID 变化时触发，避免每帧重复调用）
    val completedIds by remember(activeBatches) {
        derivedStateOf {
            val now = currentTimeNanos
            activeBatches.mapNotNull { batch ->
                val maxEnd = batch.particles.maxOfOrNull { it.delayMs + it.durationMs } ?: 0L
                val batchDuration = (now - batch.startTimeNs) / 1_000_000L
                if (batchDuration > maxEnd + 200) batch.id else null
            }
        }
    }
    // derivedStateOf only passes on a list that differs by equality, so this runs when the set of
    // finished IDs changes, not on every frame.
    LaunchedEffect(completedIds) {
        completedIds.forEach { onBatchComplete(it) }
    }

    Canvas(modifier = modifier) {
        val width = size.width
        val height = size.height

        activeBatches.forEach { batch ->
            val bitmap = bitmapCache[batch.iconUrl] ?: return@forEach
            val imgW = bitmap.width.toFloat()
            val startMs = batch.startTimeNs / 1_000_000

            batch.particles.forEach { particle ->
                val elapsed = currentTimeMs - startMs - particle.delayMs
                if (elapsed < 0 || elapsed > particle.durationMs) return@forEach

                val progress = elapsed.toFloat() / particle.durationMs

                // 正弦晃动
                val oscillate = sin(particle.swingFrequencyHz * progress * twoPi).toFloat() * particle.swingAmplitudePx

                // 缩放后的图标尺寸（按图片宽度绘制为正方形）
                val drawSize = imgW * particle.scale

                // 绝对坐标：百分比 → 像素
                val x = particle.startX * width + oscillate
                // y runs from -drawSize to height + drawSize. With height 1000 and drawSize 100,
                // progress 0.5 gives -100 + 1200 × 0.5 = 500.
                val y = -drawSize + (height + drawSize * 2) * progress

                // 透明度（最后 15% 淡出）
                val alpha = if (progress > 0.85f) {
                    ((1f - progress) / (1f - 0.85f)).coerceIn(0f, 1f)
                } else 1f

                // 透明度为 0 跳过绘制
                if (alpha <= 0.01f) return@forEach

                // Alpha example: progress 0.925 gives 0.075 / 0.15 = 0.5.
                val rotDeg = particle.rotationDegrees * progress

                withTransform({
                    translate(x, y)
                    // The pivot is measured after the translate, so the icon spins about the
                    // centre of its drawn square.
                    rotate(rotDeg, pivot = Offset(drawSize / 2, drawSize / 2))
                }) {
                    drawImage(
                        image = bitmap,
                        dstOffset = IntOffset.Zero,
                        dstSize = IntSize(drawSize.roundToInt(), drawSize.roundToInt()),
                        alpha = alpha,
                    )
                }
            }
        }
    }
}

/**
 * 从磁盘缓存路径按采样率解码 Bitmap
 */
private fun decodeFallingBitmap(path: String): ImageBitmap? {
    // The first decode only fills outWidth and outHeight. The second decode uses the computed
    // sample size to load a smaller bitmap.
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(path, options)
    val sampleSize = ImageUtil.calculateSampleSize(
        options.outWidth, options.outHeight,
        40000, 200L
    )
    options.inJustDecodeBounds = false
    options.inSampleSize = sampleSize
    // Returns null if decoding fails, so the caller leaves the cache unfilled for that URL.
    return BitmapFactory.decodeFile(path, options)?.asImageBitmap()
}
