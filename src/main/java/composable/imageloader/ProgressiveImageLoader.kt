package composable.imageloader

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * With a null viewModel nothing is loaded or shown. A loading stage reaches onStage1 only if no
 * other stage follows within delayBeforeStartLoadMs, 500 ms by default.
 */
@Composable
fun <LOADING_STATE, SUCCESS_STATE, ERROR_STATE> ProgressiveImageLoader(
    lowResUrl: String?,
    midResUrl: String?,
    highResUrl: String,
    viewModel: ProgressiveLoader<LOADING_STATE, SUCCESS_STATE, ERROR_STATE>?,
    onStage1: ((LOADING_STATE) -> Unit)?,
    onStage2: ((SUCCESS_STATE) -> Unit)?,
    onStage3: ((ERROR_STATE) -> Unit)?,
    delayBeforeStartLoadMs: Long = 500,
    delayBeforeFinishedMs: Long = 0
) {
    val loadingVisible = remember { mutableStateOf(false) }
    val imageVisible = remember { mutableStateOf(false) }
    // Kept across recompositions so each stage callback can cancel the job launched by the
    // previous one.
    val loadingJob = remember { MutableValue<Job?>(null) }
    val coroutineScope = rememberCoroutineScope()
    
    Box(contentAlignment = Alignment.Center) {
        viewModel?.loadImage(
            highResUrl,
            { stage ->
                // Stage1: Loading started
                loadingJob.getValue()?.cancel()
                // Earlier pending jobs were cancelled, so only the latest loading stage can still
                // be forwarded.
                loadingJob.setValue(coroutineScope.launch {
                    delay(delayBeforeStartLoadMs) // Delay before forwarding the loading state
                    onStage1?.invoke(stage)
                })
            },
            { stage ->
                // Stage2: Success (image loaded)
                // Cancel the pending loading callback, then hide both lower layers after the delay
                loadingJob.getValue()?.cancel()
                // Cleared so a later stage finds no finished job to cancel.
                loadingJob.setValue(null)
                onStage2?.invoke(stage)
                coroutineScope.launch {
                    delay(delayBeforeFinishedMs) // Delay before hiding the lower layers
                    // Setting these flags to true hides the layers: this one the thumbnail, the
                    // next the midres layer.
                    loadingVisible.value = true
                    imageVisible.value = true
                }
            },
            { stage ->
                // Stage3: Error occurred
                loadingJob.getValue()?.cancel()
                loadingJob.setValue(null)
                onStage3?.invoke(stage)
            }
        )
        
        // Midres: middle layer - fades out once the full image has loaded
        // Once loaded itself, it hides the thumbnail
        if (midResUrl != null) {
            // Only the exit is animated. The layer appears at once and fades when the full image
            // succeeds.
            AnimatedVisibility(
                visible = !imageVisible.value,
                enter = EnterTransition.None,
                exit = fadeOut()
            ) {
                viewModel?.showLoading(
                    midResUrl,
                    null,
                    { _ ->
                        coroutineScope.launch {
                            delay(delayBeforeFinishedMs) // Delay before hiding the thumbnail
                            // The midres layer's own success hides only the thumbnail, after the
                            // same finish delay.
                            loadingVisible.value = true
                        }
                    },
                    null
                )
            }
        }
        
        // Thumbnail: bottom layer
        // Fades out once the midres or the full image has loaded
        if (lowResUrl != null) {
            AnimatedVisibility(
                visible = !loadingVisible.value,
                enter = EnterTransition.None,
                exit = fadeOut()
            ) {
                // No callbacks, so the thumbnail's loading state never affects visibility.
                viewModel?.showPlaceholder(
                    lowResUrl,
                    null,
                    null,
                    null
                )
            }
        }
    }
}
