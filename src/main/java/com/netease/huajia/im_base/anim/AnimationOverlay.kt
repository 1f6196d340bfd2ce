/*
 * Draws a full-screen overlay of Lottie animations and falling-icon batches read from two state
 * flows on the controller. Each Lottie item gets its own layer keyed by id, and the falling icons
 * are drawn above them. Every layer reports when it finishes through a callback, which calls
 * removeSound or removeBatch on the controller with that item's id.
 */
package com.netease.huajia.im_base.anim

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.netease.huajia.im_base.anim.AnimationTriggerRule.AnimationType
import kotlinx.coroutines.delay
import lottie.anim.LottieAnimationItem

@Composable
fun AnimationOverlay(
    controller: AnimationManager,
    modifier: Modifier = Modifier
) {
    val overlays by controller.particleBatches.collectAsState()
    val lottieItems by controller.sounds.collectAsState()

    // Returns before the Box is composed when both lists are empty, so no full-size container is
    // laid out.
    if (overlays.isEmpty() && lottieItems.isEmpty()) return

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // key(id) ties each layer's remembered composition and effects to its item, so removing
        // one item does not restart the others.
        lottieItems.forEach { lottieItem ->
            key(lottieItem.id) {
                LottieAnimationLayer(
                    item = lottieItem,
                    onComplete = {
                        controller.removeSound(lottieItem.id)
                    }
                )
            }
        }
        // This layer is composed after the Lottie layers, so the icons draw on top of them.
        if (overlays.isNotEmpty()) {
            FallingIconsLayer(
                activeBatches = overlays,
                onBatchComplete = { batchId -> controller.removeBatch(batchId) },
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

@Composable
private fun LottieAnimationLayer(
    item: LottieAnimationItem,
    onComplete: () -> Unit
) {
    // 通过 AnimationResourceManager 获取本地路径
    val path = com.netease.huajia.im_base.anim.AnimationResourceManager.getLocalPath(item.lottieSource, AnimationType.LOTTIE)
    // Without a local file, nothing is drawn and neither completion effect is started.
    if (path == null) {
        // 资源未准备好，不显示
        return
    }

    val composition by rememberLottieComposition(
        spec = LottieCompositionSpec.File(path)
    )

    val progress by animateLottieCompositionAsState(
        composition = composition,
        isPlaying = true,
        iterations = if (item.loop) LottieConstants.IterateForever else 1
    )

    LaunchedEffect(progress, composition) {
        // A non-looping item completes once progress reaches 0.99 rather than exactly 1. The check
        // reruns on every progress or composition change, and a looping item never completes here.
        if (!item.loop && composition != null && progress >= 0.99f) {
            onComplete()
        }
    }

    // When durationMs is set, it caps display time whether or not the item loops: for example,
    // 3000 calls onComplete after three seconds.
    LaunchedEffect(item.durationMs) {
        item.durationMs?.let {
            delay(it)
            onComplete()
        }
    }

    // Progress is passed as a lambda so it is read when drawing, not during composition.
    LottieAnimation(
        composition = composition,
        progress = { progress },
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop
    )
}
